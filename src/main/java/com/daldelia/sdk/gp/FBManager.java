/*
 * Wraps Facebook login, sharing and page opening behind static calls that report their outcome as
 * a Boolean through a _Callback. Share and login both register on one CallbackManager held in
 * mFbCB, which getFbCallback creates on demand. The hosting activity must feed its
 * onActivityResult data into the callback returned by initModule, which hands one result to that
 * manager and clears it. A share first runs doLogin and only builds and shows the dialog once
 * login reports true, so after a fresh login the share registers on a new manager for its own
 * result.
 */
package com.daldelia.sdk.gp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;

/*
FB相关操作
 */
public class FBManager {
    /**
     * Null until a login or share needs it, and reset to null each time an activity result is
     * handed over.
     */
    private static CallbackManager mFbCB;

    //监听回调
    public static _Callback initModule() {
        // Returns null when the Facebook SDK class cannot be loaded, so callers must add the
        // returned callback only when it is non-null.
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        _Callback activityResultCallback = new _Callback() {
            @Override
            public void OnResult(Object data) {
                // Any other data type is ignored, and when no manager is pending the result is
                // dropped.
                if (data instanceof ActivityResultData) {
                    ActivityResultData resultData = (ActivityResultData) data;
                    // The callback manager is used for one result only and is dropped before it
                    // is handed that result, so a share started from a login's result registers
                    // on a fresh one.
                    if (mFbCB != null) {
                        CallbackManager callbackManager = mFbCB;
                        mFbCB = null;
                        callbackManager.onActivityResult(resultData.requestCode, resultData.resultCode, resultData.intent);
                    }
                }
            }
        };
        return activityResultCallback;
    }

    /**
     * Reports false at once if the SDK is missing and false if login fails or is cancelled;
     * otherwise it reports the share outcome.
     */
    public static void doShare(final String imagePath, final _Callback callback) {
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            if (callback != null) {
                callback.OnResult(false);
            }
            return;
        }

        doLogin(new _Callback() {
            @Override
            public void OnResult(Object data) {
                Logger.i("facebook login result:" + data);
                // Unboxes the login result, which doLogin always passes as a Boolean true or
                // false.
                boolean flag = (boolean) data;
                if (!flag) {
                    //登录失败，分享失败
                    if (callback != null) {
                        callback.OnResult(false);
                    }
                    return;
                }
                doShareLogic(imagePath, callback);
            }
        });

    }

    /**
     * Chooses link content when imagePath is null or empty and photo content otherwise. If the
     * dialog cannot show the chosen type, content stays null and the caller gets false without any
     * dialog.
     */
    private static void doShareLogic(String imagePath, final _Callback callback) {
        FacebookCallback<Sharer.Result> fbCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.OnResult(true);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.OnResult(false);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.OnResult(false);
                }

            }
        };
        ShareContent content = null;
        if (TextUtils.isEmpty(imagePath)) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // For package com.example.app the link becomes the store details URL with
                // id=com.example.app, followed by &referrer=utm_source%3DFB.
                String url = "https://play.google.com/store/apps/details?id=" + AppConfig.getContext().getPackageName();
                url += "&referrer=utm_source%3DFB";
                content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setQuote("Top 10 New Games,Free Download today!")
                        .build();
            }
        } else {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                String filePath = imagePath;
                if (!filePath.startsWith("file")) {
                    filePath = "file://" + filePath;
                }
                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(Uri.parse(filePath))
                        .build();

                content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
            }
        }

        if (content != null) {
            ShareDialog shareDialog = new ShareDialog(AppConfig.getActivity());
            // Registered with request code 1234 on the shared manager, so the share result only
            // arrives if the activity result is passed through the initModule callback.
            shareDialog.registerCallback(getFbCallback(), fbCallback, 1234);
            shareDialog.show(content);
        } else {
            if (callback != null) {
                callback.OnResult(false);
            }
        }
    }

    private static CallbackManager getFbCallback() {
        if (mFbCB == null) {
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Counts as logged in only when a current token exists and has not expired.
     */
    private static boolean checkIsLogged() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Uses the native app with fallback when the package com.facebook.katana is installed, and web
     * view only otherwise. An existing valid token skips the login flow and reports true straight
     * away.
     */
    public static void doLogin(final _Callback callback) {
        if (Tools.isInstall(AppConfig.getContext(), "com.facebook.katana")) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }
        if (!checkIsLogged()) {
            // Success reports true, while cancel and error both report false; the result comes
            // back through onActivityResult into the shared manager.
            LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Logger.i("facebook login onSuccess:" + result.getAccessToken());
                    if (callback != null) {
                        callback.OnResult(true);
                    }
                }

                @Override
                public void onCancel() {
                    Logger.i("facebook login onCancel");
                    if (callback != null) {
                        callback.OnResult(false);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Logger.i("facebook login onSuccess:" + error.getMessage());
                    if (callback != null) {
                        callback.OnResult(false);
                    }
                }
            });
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            // Asks only for public_profile.
            LoginManager.getInstance().logInWithReadPermissions(AppConfig.getActivity(), permissions);
        } else {
            //已登录，直接返回成功
            if (callback != null) {
                callback.OnResult(true);
            }
        }
    }

    /**
     * Does nothing when the package com.facebook.katana is not installed; otherwise it opens url
     * in that app. Any exception while starting it is printed and swallowed.
     */
    public static void jumpToFBPage(String url) {
        try {
            Activity act = AppConfig.getActivity();
            if (!Tools.isInstall(act, "com.facebook.katana")) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(url));
            act.startActivity(intent);//直接跳转
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
