/*
 * Connects the Mintegral SDK to the BaseChannel framework for interstitial (AD) and rewarded video
 * units. Init requests from the base class are posted to a main-looper Handler, which starts the
 * SDK once, then builds one SDK handler per configured unit id, stores it with setAdView and asks
 * reloadAd for a first load. reloadAd is gated by PushPoolManager and posts a request message; the
 * same Handler looks the stored view up again and calls preload or load. SDK listener events are
 * turned into base-class events (loaded, display, close, completion, skip, error). Interstitial
 * readiness is tracked through a Redis flag set on load and cleared on show, while video readiness
 * is asked of the SDK handler directly.
 */
package com.daldelia.sdk.gp.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Redis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel
{
    /**
     * Eager singleton with a private constructor, so every caller shares one instance and
     * therefore one Handler and one set of stored ad views.
     */
    private static MobvistaManager _instance = new MobvistaManager();
    public static MobvistaManager getInstance() {return _instance;}

    /**
     * Message codes routed by the Handler built in GetHandler; the values only need to differ from
     * each other.
     */
    private static final int MSG_REQUEST_VIDEO = 2;
    private static final int MSG_REQUEST_AD = 3;
    private static final int MSG_INIT_AD_LOGIC = 4;
    private static final int MSG_INIT_VIDEO_LOGIC = 5;

    private String mAppId = "";
    private String mAppKey = "";


    private MobvistaManager()
    {

    }

    /**
     * Runs its body once per channel: the flag is set before any SDK call, and both init paths
     * call this first, so whichever path runs first starts the SDK and the other returns at once.
     */
    private void tryInitSDK()
    {
        if(isChannelIntialized())
        {
            return;
        }

        setChannelIntialized();

        //初始化SDK..
        mAppId = getAppId();
        mAppKey =getAppKey();

        printLog(PushType.Null,"mAppId == " + mAppId);
        printLog(PushType.Null,"mAppKey == " + mAppKey);

        // The configuration map is derived from the app id and key, then handed to init together
        // with the current activity.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

        //获取参数Map
        Map<String, String> map = sdk.getMTGConfigurationMap(mAppId, mAppKey);

        //初始化SDK
        sdk.init(map, getActivity());

        sdk.setUserPrivateInfoType(getActivity(), "authority_all_info", 1);

    }

    // 初始化视频逻辑..
    @Override
    protected void doInitVideoLogic()
    {
        // Posted instead of run directly so SDK start-up and handler creation happen on the main
        // looper, whatever thread the base class calls from.
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }

    /**
     * Reached only through MSG_INIT_VIDEO_LOGIC; with an empty unit list it starts the SDK and
     * creates no video handlers.
     */
    protected void __DoInitVideoLogic()
    {
        tryInitSDK();

        //视频..
        List<String> ads = getAdParams(PushType.Video);
        for (int i= 0 ; i < ads.size(); ++i)
        {
            String videoId = ads.get(i);
            initVideo(videoId);
        }

    }

    /**
     * Builds the SDK reward-video handler for one unit, maps its listener onto base-class events,
     * stores it and requests the first load.
     */
    private void initVideo(final String videoId)
    {
        printLog(PushType.Video," 尝试加载[" + videoId + "]");

        //初始化一个MTGRewardVideoHandler对象
        MTGRewardVideoHandler videoHandler = new MTGRewardVideoHandler(getActivity(), videoId);
        // Every callback reports the captured videoId, not the SDK's unitId argument, so events
        // are keyed exactly as the unit was configured.
        videoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String unitId)
            {
            }

            //这个有用..
            @Override
            public void onVideoLoadSuccess(String unitId)
            {
                // Loaded is reported only here; onLoadSuccess above stays empty.
                onAdLoaded(PushType.Video,videoId);
            }

            @Override
            public void onVideoLoadFail(String errorMsg)
            {
                // Load failures and show failures both end in onAdPlayError with the SDK's
                // message.
                onAdPlayError(PushType.Video, videoId, errorMsg );
            }

            @Override
            public void onShowFail(String errorMsg)
            {
                onAdPlayError(PushType.Video, videoId, errorMsg );
            }

            @Override
            public void onAdShow()
            {
               onAdDisplay(PushType.Video,videoId);
            }

            @Override
            public void onAdClose(boolean isComplete, String reason, float rewardAmout)
            {
                // Qualified with MobvistaManager.super because inside this listener the bare name
                // onAdClose resolves to the listener's own three-argument method, so the
                // base-class version would not be found.
                MobvistaManager.super.onAdClose(PushType.Video, videoId);
                // Close is always reported first, then one outcome: for example a user who quits
                // early gives isComplete false, so onAdClose then onAdSkip.
                if (isComplete)
                {
                    onAdCompletion(PushType.Video,videoId);
                }
                else
                {
                    onAdSkip(videoId);
                }
            }

            @Override
            public void onVideoComplete(String unitId)
            {

            }

            @Override
            public void onEndcardShow(String unitId)
            {

            }

            @Override
            public void onVideoAdClicked(String unitId) {

            }
        });

        //将初始化对象存到Map表中
        setAdView(PushType.Video, videoId, videoHandler);

        //加载，是必要的..
        reloadAd( PushType.Video, videoId);

    }

    @Override
    protected void doInitAdLogic()
    {
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }

    /**
     * Same flow as the video path: start the SDK once, then one interstitial handler per
     * configured AD unit.
     */
    protected  void __DoInitAdLogic()
    {
        tryInitSDK();

        List<String> ads = getAdParams(PushType.AD);
        for (int i= 0 ; i < ads.size(); ++i)
        {
            String adId = ads.get(i);
            InitAd(adId);
        }

    }
    private void InitAd( final String adId)
    {
        printLog(PushType.AD," 尝试加载[" + adId + "]");


        // The interstitial handler receives its unit id through a map under the "unit_id" key.
        HashMap<String,Object> mapParam = new HashMap<>();
        mapParam.put("unit_id",adId);
        MTGInterstitialHandler mtgInterstitialHandler = new MTGInterstitialHandler(getActivity(),mapParam);

        mtgInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess()
            {
                //预加载成功..
                Redis.setKey(getInterstitialReadyKey(adId),true);
                onAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg)
            {
                onAdPlayError(PushType.AD, adId, errorMsg );
            }

            @Override
            public void onInterstitialShowSuccess()
            {
                //播放
                Redis.setKey(getInterstitialReadyKey(adId),false);
                onAdDisplay(PushType.AD, adId);
            }

            @Override
            public void onInterstitialShowFail(String errorMsg)
            {
                onAdPlayError(PushType.AD, adId, errorMsg );
            }

            @Override
            public void onInterstitialAdClick()
            {

            }

            @Override
            public void onInterstitialClosed()
            {
                // Interstitials have no skip outcome: every close is followed by completion.
                onAdClose(PushType.AD, adId);
                onAdCompletion(PushType.AD,adId);
            }
        });

        setAdView(PushType.AD,adId,mtgInterstitialHandler);
        reloadAd(PushType.AD,adId);
    }

    @Override
    public void reloadAd(final PushType adType, final String adId)
    {
        // Units the pool manager does not allow are not loaded at all, so no message is posted.
        if (!PushPoolManager.checkCanLoadUnit(getChannel(), adType, adId))
        {
            //不需要预加载的广告..
            return;
        }

        // obj carries the unit id that the Handler reads back; a type other than AD or Video
        // leaves what at 0, which no case matches.
        Message msg = new Message();
        msg.obj = adId;
        switch (adType)
        {
            case AD:
            {
                msg.what = MSG_REQUEST_AD;
            }
            break;
            case Video:
            {
                msg.what = MSG_REQUEST_VIDEO;
            }
        }

        // Even when called from initVideo on the main thread, the load runs on a later loop turn,
        // after setAdView has stored the handler.
        GetHandler().sendMessage(msg);
    }

    @Override
    public void showVideo(int code,PushItem item)
    {
        super.showVideo(code, item);

        // The cast holds because initVideo stores only reward-video handlers under PushType.Video.
        MTGRewardVideoHandler mtgRewardVideoHandler = (MTGRewardVideoHandler)getAdView(PushType.Video, item.mUnitId);
        if(mtgRewardVideoHandler == null)
        {
            // No stored handler (init not yet run, or the unit not configured) is reported as a
            // cache error instead of showing.
            onCacheError(PushType.Video,item);
            return;
        }

        //具体要播放..
        mtgRewardVideoHandler.show("1", "123");
    }

    private String getInterstitialReadyKey(String adId)
    {
        // For unit "u1" this yields "mobvista__AD_u1__ad_ready_key", so each interstitial unit has
        // its own flag.
        return getChannel().name()+"__" + PushType.AD.name() +"_"+adId+"__ad_ready_key";
    }


    @Override
    public void showAd(int code, PushItem item)
    {
        super.showAd(code,item);

        // Same lookup pattern as showVideo, after the base class has handled the show request.
        MTGInterstitialHandler view = (MTGInterstitialHandler)getAdView(PushType.AD, item.mUnitId);

        if(view == null)
        {
            //缓存OP..
            onCacheError(PushType.AD, item);
            return;
        }
        view.show();
    }

    @Override
    public ChannelType getChannel()
    {
        return ChannelType.mobvista;
    }


    @Override
    public boolean validateParam(PushType type)
    {
        // Valid only when app id, app key and at least one unit for the type are all present.
        if (TextUtils.isEmpty(getAppId()))
        {
            return false;
        }

        if (TextUtils.isEmpty(getAppKey()))
        {
            return false;
        }

        {
            if (getAdParams(type).size() == 0)
            {
                return false;
            }
        }

        return true;
    }


    @Override
    public boolean isReady(PushItem item)
    {
        // Video readiness comes from the SDK handler; AD readiness comes from the Redis flag,
        // where a missing flag (never loaded) gives false; other types are false.
        switch(item.mUnitType)
        {
            case Video:
                MTGRewardVideoHandler view = (MTGRewardVideoHandler)getAdView(PushType.Video, item.mUnitId);
                if(view == null)
                {
                    return false;
                }
                else
                {
                    return view.isReady();
            }
            case AD:
            {
                Object ready = Redis.getKey(getInterstitialReadyKey(item.mUnitId));
                if (ready !=  null)
                {
                    // The cast matches the boolean values the interstitial listener stores.
                    return (Boolean)ready;
                }
            }
            break;
        }

        return false;
    }

   @Override
    public boolean hasAdType(PushType type)
   {
       switch (type)
       {
            case AD:
            case Video:
                return true;
       }
       return false;
   }



    /**
     * Created on the first GetHandler call and bound to the main looper, so all init and load work
     * runs on the main thread.
     */
    private Handler mHandler= null;
    private Handler GetHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_INIT_AD_LOGIC:  //初始化插屏..
                        {
                            __DoInitAdLogic();
                        }
                        break;
                        case MSG_INIT_VIDEO_LOGIC:  //初始化视频..
                        {
                            __DoInitVideoLogic();
                        }
                        break;
                        case MSG_REQUEST_AD://插屏
                        {
                            final  String unitId = msg.obj.toString();

                            MTGInterstitialHandler view = (MTGInterstitialHandler)getAdView(PushType.AD, unitId);
                            if (view == null)
                            {
                                return;
                            }
                            // Interstitials use preload while videos use load, matching the two
                            // SDK handler types.
                            view.preload();
                        }
                        break;
                        case MSG_REQUEST_VIDEO: //视频
                        {
                            final  String unitId = msg.obj.toString();

                            MTGRewardVideoHandler view = (MTGRewardVideoHandler)getAdView(PushType.Video, unitId);
                            if (view == null)
                            {
                                return;
                            }

                            view.load();
                        }
                        break;

                    }//switch

                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }
}
