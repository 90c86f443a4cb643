/*
 * Connects the Vungle SDK for interstitial (AD) and video units. Init is asynchronous: each
 * doInit*Logic calls tryInit, and if the SDK is not yet initialized it sets a flag and returns;
 * onSuccess re-runs the flagged init paths, which then find the SDK ready and call reloadAd for
 * each configured unit. reloadAd is gated by PushPoolManager before loadAd asks the SDK to load
 * and reports the result. Both ad types are shown through playAd, whose callback maps SDK events
 * to base-class events.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.log.Logger;

import java.util.List;

public class VungleManager extends BaseChannel
{
    private static VungleManager Instance = new VungleManager();
    public  static VungleManager getInstance(){return Instance;}

    /**
     * Set by the init paths when the SDK is still starting; read in onSuccess to decide which
     * types to load.
     */
    private boolean loadAdAfterInitialized = false;
    private boolean loadVideoAfterInitialized = false;
    private VungleManager()
    {

    }

    /**
     * Runs its body once per channel; the flag is set before the id check, so with an empty app id
     * the channel counts as initialized and Vungle.init is never called.
     */
    private void tryInit()
    {
        if (isChannelIntialized())
        {
            return;
        }

        setChannelIntialized();

        //获取AppId
        String vungleId = getAppId();

        if (TextUtils.isEmpty(vungleId))
        {
            return;
        }

        try
        {
            // The application context is passed rather than the activity itself.
            Vungle.init(vungleId, getActivity().getApplicationContext(), new InitCallback()
            {
                @Override
                public void onSuccess()
                {
                    Logger.e("Vungle Init Success");
                    // Replays each init path requested before start-up finished; on that second
                    // pass tryInit returns at once and isInitialized is true, so the units load.
                    if (loadAdAfterInitialized)
                    {
                        printLog(PushType.AD,"初始化插屏..");
                        doInitAdLogic();
                    }
                    if (loadVideoAfterInitialized)
                    {
                        printLog(PushType.Video,"初始化视频..");
                        doInitVideoLogic();
                    }

                }

                @Override
                public void onError(Throwable exception)
                {
                    if (exception == null)
                        Logger.e("Vungle Init onFailure: null..");
                    else
                        Logger.e("Vungle Init onFailure:" + exception.getMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId)
                {
                    //自动下载..
                    Logger.e("Vungle Init onAutoCacheAdAvailable>> "+ placementId);
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        catch (Error exp)
        {

        }
    }
    @Override
    protected void doInitAdLogic()
    {
        tryInit();

        //检查SDK是否已经初始化..
        //尚未初始化完成..
        if (!Vungle.isInitialized())
        {
            printLog(PushType.AD,"wait for initialize..");
            //等待初始化完成后,继续加载..
            loadAdAfterInitialized = true;
            return;
        }

        List<String> ads = getAdParams(PushType.AD);
        for (int i= 0 ; i < ads.size(); ++i)
        {
            String adId = ads.get(i);
            reloadAd(PushType.AD,adId);
        }

    }
    private void loadAd(final PushType adType, String placementId)
    {
        printLog(adType," 开始加载版位:"+placementId );
        Vungle.loadAd(placementId,new LoadAdCallback()
        {
            @Override
            public void onAdLoad(String id)
            {
                // Loaded is reported under the id the SDK returns.
                onAdLoaded(adType,id);
            }

            @Override
            public void onError(String id, Throwable throwable)
            {
                // A null throwable is reported as "error_init".
                onAdPlayError(adType,id,throwable == null ? "error_init" : throwable.getMessage());
            }
        });
    }

    @Override
    protected void doInitVideoLogic()
    {
        tryInit();

        //检查SDK是否已经初始化..
        //尚未初始化完成..
        if (!Vungle.isInitialized())
        {
            printLog(PushType.Video,"wait for initialize..");
            //等待初始化完成后,继续加载..
            loadVideoAfterInitialized = true;
            return;
        }

        List<String> ads = getAdParams(PushType.Video);
        for (int i= 0 ; i < ads.size(); ++i)
        {
            String adId = ads.get(i);
            reloadAd(PushType.Video,adId);
        }
    }


    @Override
    public ChannelType getChannel()
    {
        return ChannelType.vungle;
    }

    @Override
    public void reloadAd(PushType type, String adId)
    {
        // Units the pool manager does not allow are skipped before any SDK call.
        if (!PushPoolManager.checkCanLoadUnit(getChannel(),type,adId))
        {
            return;
        }
        loadAd(type, adId);
    }

    @Override
    public void showVideo(int position, PushItem item)
    {
        super.showVideo(position,item  );
        playAd(PushType.Video,item );
    }

    @Override
    public void showAd(int position, PushItem item)
    {
        super.showAd(position, item);
        playAd(PushType.AD, item);
    }

    private void playAd(final PushType adType,final PushItem item)
    {
        // Passes null ad config, so the SDK's default play settings apply.
        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                onAdDisplay(adType, id);
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :"+id+","+completed+","+isCTAClicked);

                onAdClose(adType,id);
                // Only an unfinished video counts as a skip: a video closed early gives close then
                // skip, while an interstitial always gives close then completion.
                if(!completed && adType != PushType.AD)
                {
                    //未播放完成..
                    onAdSkip(id);
                }
                else
                {
                    onAdCompletion(adType,id);
                }
            }

            @Override
            public void onError(String id, Throwable throwable) {

                // A null throwable is reported as "null_play".
                String errorMsg = (throwable == null) ? "null_play" : throwable.getMessage();
                onAdPlayError( adType,id, errorMsg);
            }
        });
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

    @Override
    public boolean validateParam(PushType type)
    {
        //是否存在Key
        String vungleId = getAppId();
        if (TextUtils.isEmpty(vungleId))
        {
            return false;
        }

        // Both branches return true, so the result depends on the app id alone.
        if (getAdParams(type).size() == 0)
        {
            return true;
        }

        return true;
    }

    @Override
    public boolean isReady(PushItem item)
    {
        switch(item.mUnitType)
        {
            case AD:
            case Video:
                // AD and Video readiness both come from canPlayAd for the unit id; other types are
                // false.
                return Vungle.canPlayAd(item.mUnitId);

        }
        return false;
    }

}
