/*
 * Connects the ad channel framework to Google Mobile Ads for four ad kinds: interstitial, rewarded
 * video, banner and native. Each doInit*Logic method runs tryInitAdmob once, then builds one SDK
 * object per configured unit id and files it where later calls can find it: getAdView for
 * interstitial and video, BannerManager for banners, NativeManager for natives. Loads are posted
 * as messages to one main-looper Handler, which finds the object again by unit id, so an object
 * must be stored before its load message runs. SDK callbacks are passed on to the inherited
 * onAdLoaded, onAdNoFill, onAdPlayError, onAdDisplay, onAdClose and onAdCompletion hooks.
 */
package com.daldelia.sdk.gp.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base.log.Logger;

import java.util.List;

public class AdMobManager extends BaseChannel
{
	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares one instance and
	 * one Handler.
	 */
	private static AdMobManager _instance = new AdMobManager();

	public static AdMobManager getInstance()
	{
		return _instance;
	}

	private AdMobManager()
	{
	}

	@Override
	protected void doInitVideoLogic()
	{
		tryInitAdmob();
		List<String> videoIds = getAdParams(PushType.Video);
		for(int i = 0; i < videoIds.size(); i++)
		{
			final String videoId = videoIds.get(i);
			Message msg = new Message();
			msg.what = MSG_CREATE_VIDEO;
			msg.obj = videoId;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Stores the rewarded video object under the unit id before asking for a load, because the
	 * MSG_LOAD_VIDEO handler gets it back through getAdView and drops the message if nothing is
	 * stored.
	 */
	private void createVideo(final String videoId)
	{
		printLog(PushType.Video, " 尝试加载[" + videoId + "]");

		RewardedVideoAd view = MobileAds.getRewardedVideoAdInstance(getActivity());
		setAdView(PushType.Video, videoId, view);
		view.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
			@Override
			public void onRewardedVideoAdLoaded()
			{
				AdMobManager.this.onAdLoaded(PushType.Video, videoId);
			}
			@Override
			public void onRewardedVideoAdOpened()
			{
				AdMobManager.this.onAdDisplay(PushType.Video, videoId);
			}
			@Override
			public void onRewardedVideoStarted()
			{

			}
			@Override
			public void onRewardedVideoAdClosed()
			{
				AdMobManager.this.onAdClose(PushType.Video, videoId);
			}
			@Override
			public void onRewarded(RewardItem rewardItem)
			{
				//视频广告播放完毕 判定播放完成
				AdMobManager.this.onAdCompletion(PushType.Video, videoId);
			}
			@Override
			public void onRewardedVideoAdLeftApplication()
			{

			}
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode)
			{
				// Error code 3 goes to onAdNoFill. Any other code goes to onAdPlayError as its
				// decimal string, so 2 becomes "2".
				if(errorCode == 3)
				{
					AdMobManager.this.onAdNoFill(PushType.Video, videoId);
				} else
				{
					AdMobManager.this.onAdPlayError(PushType.Video, videoId, errorCode + "");
				}
			}

			@Override
			public void onRewardedVideoCompleted()
			{

			}
		});

		// reloadAd only posts MSG_LOAD_VIDEO when PushPoolManager allows this unit; otherwise the
		// object stays stored but unloaded.
		reloadAd(PushType.Video, videoId);
	}

	@Override
	protected void doInitAdLogic()
	{
		tryInitAdmob();
		List<String> adIds = getAdParams(PushType.AD);
		for(int i = 0; i < adIds.size(); i++)
		{
			String adId = adIds.get(i);
			createAd(adId);
		}
	}

	/**
	 * Builds an interstitial, stores it with setAdView before reloadAd so the MSG_LOAD_AD handler
	 * can find it, and sets its unit id on the object, because its load request carries no id.
	 */
	private void createAd(final String adId)
	{
		printLog(PushType.AD, " 尝试加载[" + adId + "]");
		InterstitialAd view = new InterstitialAd(getActivity());
		setAdView(PushType.AD, adId, view);
		view.setAdUnitId(adId);
		view.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				// Closing an interstitial reports both close and completion, in that order; no
				// other callback in this listener reports completion.
				super.onAdClosed();
				AdMobManager.this.onAdClose(PushType.AD, adId);
				AdMobManager.this.onAdCompletion(PushType.AD, adId);
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				if(errorCode == 3)
				{
					AdMobManager.this.onAdNoFill(PushType.AD, adId);
				} else
				{
					AdMobManager.this.onAdPlayError(PushType.AD, adId, errorCode + "");
				}
			}

			@Override
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				// Qualified as AdMobManager.super because the listener's own no-argument
				// onAdLoaded hides the outer two-argument method, so an unqualified call would not
				// resolve.
				AdMobManager.super.onAdLoaded(PushType.AD, adId);
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
				AdMobManager.this.onAdDisplay(PushType.AD, adId);
			}
		});
		reloadAd(PushType.AD, adId);
	}

	@Override
	protected void doInitBannerLogic()
	{
		tryInitAdmob();
		List<String> bannerIds = getAdParams(PushType.Banner);
		for(int i = 0; i < bannerIds.size(); i++)
		{
			String bannerId = bannerIds.get(i);
			createBanner(bannerId);
		}
	}

	/**
	 * Banners skip setAdView and reloadAd. The view asks for its own load at once, and
	 * BannerManager gets the view only when that load succeeds. The view is returned so showBanner
	 * can place it even before that.
	 */
	private AdView createBanner(final String bannerId)
	{
		printLog(PushType.Banner, " 尝试加载[" + bannerId + "]");
		final PushType bannerType = PushType.Banner;
		final AdView view = new AdView(getActivity());

		view.setAdUnitId(bannerId);
		view.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{

			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				if(errorCode == 3)
				{
					AdMobManager.this.onAdNoFill(bannerType, bannerId);
				} else
				{
					AdMobManager.this.onAdPlayError(bannerType, bannerId, errorCode + "");
				}
				// A failed load marks the unit not ready in BannerManager, so isReady returns
				// false for it even if an older view is still stored.
				BannerManager.setBannerStatus(bannerId, false);
			}

			@Override
			public void onAdLeftApplication()
			{

			}

			@Override
			public void onAdOpened()
			{

			}

			@Override
			public void onAdLoaded()
			{
				// Status and view are stored only after the base hook runs, and the
				// MSG_LOAD_BANNER handler finds nothing to reload for a banner that has never
				// loaded.
				AdMobManager.super.onAdLoaded(bannerType, bannerId);
				BannerManager.setBannerStatus(bannerId, true);
				BannerManager.setBannerView(bannerId, view);
			}

			@Override
			public void onAdClicked()
			{

			}

			@Override
			public void onAdImpression()
			{

			}
		});
		// FULL_WIDTH with height 50 makes a banner as wide as its container and 50
		// density-independent pixels tall.
		AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 50);
		view.setAdSize(adSize);
		view.loadAd(getRequest());
		return view;
	}

	@Override
	protected void doInitNativeLogic()
	{
		tryInitAdmob();
		List<String> adIds = getAdParams(PushType.Native);
		for(int i = 0; i < adIds.size(); i++)
		{
			String adId = adIds.get(i);
			createNative(adId);
		}
	}

	/**
	 * Inflates the native layout found by resource name, stores the AdLoader on the view's tag and
	 * the view in NativeManager, then posts MSG_LOAD_NATIVE; the handler reads the loader back
	 * from that tag. This path skips reloadAd, so PushPoolManager is not consulted.
	 */
	private void createNative(final String adId)
	{
		printLog(PushType.Native, " 尝试加载[" + adId + "]");
		final PushType adType = PushType.Native;
		final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(Tools.getId(getActivity(), "admob_native_ad_unit", "layout"), null);
		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adId);
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
		{
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
			{
				// The unqualified onAdLoaded resolves to the outer class here, because this
				// listener type declares no method of that name. The unit is marked ready before
				// the null check, so a missing layout still leaves status true.
				onAdLoaded(adType, adId);
				NativeManager.setNativeStatus(adId, true);
				if(adView == null)
				{
					return;
				}

				populateUnifiedNativeAdView(unifiedNativeAd, adView);
			}
		});
		VideoOptions videoOptions = new VideoOptions.Builder().build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder.withAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Native failures are not split by error code: every failure, 3 included, goes to
				// onAdPlayError and clears the ready status.
				AdMobManager.this.onAdPlayError(PushType.Native, adId, errorCode + "");
				NativeManager.setNativeStatus(adId, false);
			}
		}).build();

		NativeManager.setNativeView(adId, adView);
		adView.setTag(adLoader);

		Message msg = new Message();
		msg.what = MSG_LOAD_NATIVE;
		msg.obj = adId;
		GetHandler().sendMessage(msg);
	}

	/**
	 * Registers each asset view with the native ad view, fills it from the ad, and binds the ad
	 * last with setNativeAd. The headline is always set. Other missing assets are hidden:
	 * INVISIBLE keeps their layout space, while a missing icon uses GONE and frees its space.
	 */
	private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
	{
		MediaView mediaView = (MediaView) adView.findViewById(Tools.getId(getActivity(), "native_ad_media", "id"));

		adView.setMediaView(mediaView);
		adView.setHeadlineView(adView.findViewById(Tools.getId(getActivity(), "ad_headline", "id")));
		adView.setBodyView(adView.findViewById(Tools.getId(getActivity(), "ad_body", "id")));
		adView.setCallToActionView(adView.findViewById(Tools.getId(getActivity(), "ad_call_to_action", "id")));
		adView.setIconView(adView.findViewById(Tools.getId(getActivity(), "ad_app_icon", "id")));
		adView.setPriceView(adView.findViewById(Tools.getId(getActivity(), "ad_price", "id")));
		adView.setStarRatingView(adView.findViewById(Tools.getId(getActivity(), "ad_stars", "id")));
		adView.setStoreView(adView.findViewById(Tools.getId(getActivity(), "ad_store", "id")));
		adView.setAdvertiserView(adView.findViewById(Tools.getId(getActivity(), "ad_advertiser", "id")));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
		if(nativeAd.getBody() == null)
		{
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else
		{
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}
		Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
		if(nativeAd.getCallToAction() == null)
		{
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else
		{
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
		if(nativeAd.getIcon() == null)
		{
			adView.getIconView().setVisibility(View.GONE);
		} else
		{
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
		if(nativeAd.getPrice() == null)
		{
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else
		{
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}
		Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
		if(nativeAd.getStore() == null)
		{
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else
		{
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}
		Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
		if(nativeAd.getStarRating() == null)
		{
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else
		{
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
		if(nativeAd.getAdvertiser() == null)
		{
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else
		{
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
		}

		adView.setNativeAd(nativeAd);
	}

	@Override
	public void showVideo(int code, PushItem item)
	{
		// super.showVideo runs before the lookup. A unit with no stored object is reported through
		// onCacheError and not shown.
		super.showVideo(code, item);

		// show is called without an isLoaded check; isReady makes that check.
		RewardedVideoAd view = (RewardedVideoAd) getAdView(PushType.Video, item.mUnitId);

		if(view == null)
		{
			onCacheError(PushType.Video, item);
			return;
		}

		view.show();
	}

	@Override
	public void reloadAd(PushType adType, String unitId)
	{
		if(!PushPoolManager.checkCanLoadUnit(getChannel(), adType, unitId))
		{
			return;
		}

		Message msg = new Message();
		msg.obj = unitId;
		switch(adType)
		{
			case AD:
				msg.what = MSG_LOAD_AD;
				break;
			case Video:
				msg.what = MSG_LOAD_VIDEO;
				break;
			case Banner:
				msg.what = MSG_LOAD_BANNER;
				break;
			case Native:
				msg.what = MSG_LOAD_NATIVE;
				break;
		}
		GetHandler().sendMessage(msg);
	}

	@Override
	public void showAd(int code, PushItem item)
	{
		super.showAd(code, item);

		InterstitialAd view = (InterstitialAd) getAdView(PushType.AD, item.mUnitId);

		if(view == null)
		{
			onCacheError(PushType.AD, item);
			return;
		}

		// An interstitial that is stored but not yet loaded is not shown, and no hook is called
		// for it.
		if(view.isLoaded())
		{
			view.show();
		}
	}

	@Override
	protected void showBanner(int code, PushItem item)
	{
		super.showBanner(code, item);

		// If BannerManager has no view, one is made and returned before it has loaded. It is added
		// to the screen only when it has no parent, so a banner already on screen is never added
		// twice.
		AdView view = (AdView) BannerManager.getBannerView(item.mUnitId);
		if(view == null)
		{
			view = createBanner(item.mUnitId);
		}

		if(view.getParent() == null)
		{
			BannerManager.addBannerToScreen(view);
		}
	}

	@Override
	public ChannelType getChannel()
	{
		return ChannelType.admob;
	}

	@Override
	public boolean hasAdType(PushType adType)
	{
		// All four ad kinds are supported; any other PushType returns false.
		switch(adType)
		{
			case AD:
				return true;
			case Video:
				return true;
			case Banner:
				return true;
			case Native:
				return true;
		}

		return false;
	}

	@Override
	public boolean validateParam(PushType adType)
	{
		// A type counts as configured only when the app id is non-empty and at least one unit id
		// is listed for that type.
		if(TextUtils.isEmpty(getAppId()))
		{
			return false;
		}

		List<String> ids = getAdParams(adType);
		if(ids.size() <= 0)
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean isReady(PushItem item)
	{
		// Interstitial and video use the SDK's isLoaded. Banner and native need both a stored view
		// and a true status flag, and those flags are set by the load and failure callbacks above.
		switch(item.mUnitType)
		{
			case AD:
			{
				InterstitialAd view = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
				if(view == null)
				{
					return false;
				}

				return view.isLoaded();
			}

			case Video:
			{
				RewardedVideoAd view = (RewardedVideoAd) getAdView(item.mUnitType, item.mUnitId);
				if(view == null)
				{
					return false;
				}

				return view.isLoaded();
			}
			case Banner:
			{
				View view = BannerManager.getBannerView(item.mUnitId);
				boolean isReady = BannerManager.getBannerStatus(item.mUnitId);
				return view != null && isReady;

			}

			case Native:
			{
				UnifiedNativeAdView view = (UnifiedNativeAdView) NativeManager.getNativeView(item.mUnitId);
				if(view == null)
				{
					return false;
				}

				boolean isReady = NativeManager.getNativeStatus(item.mUnitId);
				return isReady;
			}

		}
		return false;
	}

	private void tryInitAdmob()
	{
		// The channel is marked initialized before the app id is checked, so an empty id also
		// stops every later call from trying again.
		if(isChannelIntialized())
		{
			return;
		}
		setChannelIntialized();

		String admobId = getAppId();
		printLog(PushType.Null, "admobId == " + admobId);
		// Only an exact empty string stops initialization here.
		if("".equals(admobId))
		{
			return;
		}

		ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
		// Personalized is set before the SDK is initialized only while the user has made no choice.
		if(consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN)
		{
			consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
		}
		MobileAds.initialize(getActivity(), admobId);
	}

	/**
	 * Builds a new request for each load. The device id is non-empty, so it is always trimmed and
	 * registered as a test device.
	 */
	private AdRequest getRequest()
	{
		String deviceId = "TEST_DEVICE_ID_PLACEHOLDER";
		AdRequest.Builder builder = new AdRequest.Builder();
		if(!TextUtils.isEmpty(deviceId))
		{
			builder.addTestDevice(deviceId.trim());
		}

		return builder.build();
	}

	/**
	 * The handler is made on first use and bound to the main looper, so all loads, and video
	 * creation, run on the UI thread whatever thread posted them.
	 */
	private Handler GetHandler()
	{
		if(mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void dispatchMessage(Message msg)
				{
					// Handled codes are processed here and then passed to super.dispatchMessage. A
					// case that returns early because no object is stored also skips
					// super.dispatchMessage.
					switch(msg.what)
					{
						case MSG_LOAD_AD:
						{
							String adId = msg.obj.toString();
							InterstitialAd view = (InterstitialAd) AdMobManager.this.getAdView(PushType.AD, adId);
							if(view == null)
							{
								return;
							}
							view.loadAd(getRequest());
						}
						break;
						case MSG_LOAD_VIDEO:
						{
							String adId = msg.obj.toString();
							RewardedVideoAd view = (RewardedVideoAd) AdMobManager.this.getAdView(PushType.Video, adId);
							if(view == null)
							{
								return;
							}
							view.loadAd(adId, getRequest());
						}
						break;
						case MSG_LOAD_BANNER:
						{
							AdView view = (AdView) BannerManager.getBannerView(msg.obj.toString());
							if(view != null)
							{
								view.loadAd(getRequest());
							}
						}
						break;
						case MSG_LOAD_NATIVE:
						{
							String adId = msg.obj.toString();
							UnifiedNativeAdView view = (UnifiedNativeAdView) NativeManager.getNativeView(adId);
							if(view == null)
							{
								return;
							}

							// The AdLoader comes from the view tag that createNative set; a view
							// without that tag is never loaded.
							AdLoader adLoader = (AdLoader) view.getTag();
							if(adLoader == null)
							{
								return;
							}
							adLoader.loadAd(getRequest());
						}
						break;
						case MSG_CREATE_VIDEO:
						{
							createVideo(msg.obj.toString());
						}
						break;
					}

					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}

	private Handler mHandler = null;

	/**
	 * Each message code must differ from the others, because dispatchMessage picks the action from
	 * msg.what alone.
	 */
	private static final int MSG_LOAD_AD = 1;
	private static final int MSG_LOAD_VIDEO = 2;
	private static final int MSG_LOAD_BANNER = 4;
	private static final int MSG_LOAD_NATIVE = 5;

	private static final int MSG_CREATE_VIDEO = 6;
}
