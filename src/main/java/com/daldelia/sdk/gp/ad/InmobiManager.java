/*
 * Adapts the InMobi SDK to the BaseChannel contract, serving interstitial (PushType.AD) and video
 * (PushType.Video) units with one InMobiInterstitial per placement. Both init paths first run a
 * once-only SDK initialisation. Each then parses every configured unit id as a numeric placement
 * and builds an ad whose listener turns SDK events into BaseChannel callbacks. The ad is stored
 * with setAdView under the id string and a load is started. Showing, readiness checks and reloads
 * look the ad up again by type and unit id, so the stored key must match the string a PushItem
 * carries.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InmobiManager extends BaseChannel {
    /**
     * Eager singleton; the private constructor means every caller shares this one instance and its
     * stored ad views.
     */
    private static InmobiManager Instance = new InmobiManager();

    private InmobiManager() { }

    public static InmobiManager getInstance() {
        return Instance;
    }

    private void tryInit() {
        // doInitAdLogic and doInitVideoLogic both call this, and the flag is set before the SDK
        // call, so InMobiSdk.init runs at most once whichever path comes first.
        if (this.isChannelIntialized()) return;
        setChannelIntialized();
        // initialise the sdk with account id
        JSONObject consentObject = new JSONObject();
        // JSONObject.put declares a checked exception; it is only printed, and init still goes
        // ahead with whatever entries were added.
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The base-class app id is passed as the InMobi account id, together with the fixed
        // consent object.
        InMobiSdk.init(getActivity(), getAppId(), consentObject);
    }

    @Override
    protected void doInitAdLogic() {
        tryInit();

        List<String> adParams = getAdParams(PushType.AD);

        for(int i =0 ; i< adParams.size(); i++) {
            final String adId = adParams.get(i);
            long placementId = 0;
            // Ids that fail to parse are skipped: "1234" becomes placement 1234, while "abc" is
            // logged and gets no ad. The ad is stored under the original string, but its callbacks
            // report the long turned back into text. These match only when the id has no leading
            // zeros or plus sign, so "01234" is stored under "01234" and reported as "1234".
            try {
                placementId = Long.parseLong(adId) ;
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            InMobiInterstitial ad = this.createAd(PushType.AD, placementId);
            setAdView(PushType.AD, adId, ad);
            // reloadAd applies the PushPoolManager gate, so an ad created here may stay unloaded
            // until a later reload is allowed.
            reloadAd(PushType.AD, adId);
        }
    }

    @Override
    protected void doInitVideoLogic() {
        tryInit();

        List<String> adParams = getAdParams(PushType.Video);

        for(int i =0 ; i< adParams.size(); i++) {
            final String adId = adParams.get(i);
            long placementId = 0;
            try {
                placementId = Long.parseLong(adId) ;
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            // Same steps as the interstitial path, with the ads stored under PushType.Video.
            InMobiInterstitial ad = this.createAd(PushType.Video, placementId);
            setAdView(PushType.Video, adId, ad);
            reloadAd(PushType.Video, adId);
        }

    }

    @Override
    public void showAd(int position, PushItem pi) {
        super.showAd(position, pi);

        InMobiInterstitial view = (InMobiInterstitial) getAdView(PushType.AD, pi.mUnitId);
        // A unit with no stored ad, for example one whose id did not parse, is reported as a cache
        // error.
        if(view == null) {
            this.onCacheError(PushType.AD, pi);
            return;
        }
        // If the ad exists but is not ready, nothing is shown and no callback is raised.
        if (view.isReady())
            view.show();
    }

    @Override
    public void showVideo(int position, PushItem pi) {
        super.showVideo(position, pi);
        InMobiInterstitial view = (InMobiInterstitial) getAdView(PushType.Video, pi.mUnitId);
        if(view == null) {
            this.onCacheError(PushType.Video, pi);
            return;
        }
        if (view.isReady())
            view.show();
    }

    /**
     * Builds one ad whose listener captures type and placement id. Every channel callback is keyed
     * by that type and by the id as a decimal string.
     */
    private InMobiInterstitial createAd(final PushType type, final long id){
        this.printLog(type, "createAd>>>" + id);
        InterstitialAdEventListener listener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onAdLoadSucceeded>>>" + ad.getCreativeId());
                InmobiManager.this.onAdLoaded(type, id + "");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onAdDismissed>>>" + ad.getCreativeId());
                InmobiManager.this.onAdClose(type, id + "");
                // An interstitial is completed by its close, a video by its reward.
                if(type == PushType.AD) InmobiManager.this.onAdCompletion(type, id + "");
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onAdDisplayFailed>>>" + ad.getCreativeId());
                // Display failures and load failures (below) both go through onAdPlayError; only
                // the reason text differs.
                InmobiManager.this.onAdPlayError(type, id + "", "onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onAdDisplayed>>>" + ad.getCreativeId());
                // onAdDisplay is reported only when the displayed ad is no longer ready.
                if(ad.isReady()) return;
                InmobiManager.this.onAdDisplay(type, id +"");
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                InmobiManager.this.printLog(type, "onAdLoadFailed>>>" + ad.getCreativeId() + ", " + status.getMessage());
                // The "" + prefix turns a null status message into the text "null" rather than
                // passing null.
                InmobiManager.this.onAdPlayError(type, id + "", "" + status.getMessage());
            }

            @Override
            public void onAdReceived(InMobiInterstitial ad) {
                // This and the callbacks below, up to the reward callback, only log and change no
                // channel state.
                InmobiManager.this.printLog(type, "onAdReceived>>>"  + ad.getCreativeId());
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onAdWillDisplay>>>"  + ad.getCreativeId());
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial ad) {
                InmobiManager.this.printLog(type, "onUserLeftApplication>>>"  + ad.getCreativeId());
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                InmobiManager.this.printLog(type, "onAdClicked>>>"  + inMobiInterstitial.getCreativeId());
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                InmobiManager.this.printLog(type, "onRequestPayloadCreated>>>");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                InmobiManager.this.printLog(type, "onRequestPayloadCreationFailed>>>");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                InmobiManager.this.printLog(type, "onRewardsUnlocked>>>"  + inMobiInterstitial.getCreativeId());
                // For video this is the only completion signal. For interstitials, completion is
                // also reported on dismissal.
                InmobiManager.this.onAdCompletion(type, id + "");
            }
        };
        return new InMobiInterstitial(getActivity(), id, listener);
    }

    @Override
    public ChannelType getChannel() { return ChannelType.inmobi; }

    @Override
    public boolean validateParam(final PushType type){
        // Valid only with an app id and at least one configured unit id for the requested type.
        if(TextUtils.isEmpty(this.getAppId())) return  false;
        List<String> pars = this.getAdParams(type);
        if (pars.size() > 0) return true;
        return false;
    }

    @Override
    public boolean isReady(PushItem item) {
        // Uses the item's own type, so one check serves both AD and Video items.
        InMobiInterstitial view = (InMobiInterstitial) getAdView(item.mUnitType, item.mUnitId);
        if (view == null) return false;
        return view.isReady();
    }


    @Override
    public boolean hasAdType(PushType type) {
        switch(type) {
            case Video:
            case AD:
                return true;
        }
        return false;
    }

    @Override
    public void reloadAd(PushType type, String adId) {
        // The gate runs before the lookup; a refused unit, or one with no stored ad, returns
        // without loading or reporting anything.
        if (!PushPoolManager.checkCanLoadUnit(getChannel(), type, adId)) return;
        InMobiInterstitial view = (InMobiInterstitial) getAdView(type, adId);
        if (view == null) return;
        view.load();
    }
}
