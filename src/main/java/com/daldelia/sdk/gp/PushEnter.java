/*
 * Serves as the game activity on top of AppActivity and wires the platform modules together in
 * onCreate. It stores itself in AppConfig and sets up payment, permissions and remote config. It
 * then installs a home-key watcher, an event logger that forwards key events to
 * FirebaseAnalystics, and the IGame bridge through which PushAPI reaches Facebook and remote
 * config. AppConfig.isBackFromHome is set by the home watcher and cleared in onResume, and it
 * decides whether returning to the game shows an ad. Activity results go to every registered
 * callback first, then to payment for REQUEST_BUY or to the superclass otherwise.
 */
package com.daldelia.sdk.gp;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.IGame;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.gp.fcm.FirebaseAnalystics;
import com.daldelia.sdk.gp.pay.PayBase;
import com.daldelia.sdk.gp.pay.Payment;

import java.util.ArrayList;

import org.cocos2dx.javascript.AppActivity;

public class PushEnter extends AppActivity {

    /**
     * Receivers for every activity result. In this class only the Facebook callback is added, and
     * only when initModule returns non-null.
     */
    private ArrayList<_Callback> mActivityResultCallbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存环境
        AppConfig.setContext(this);
        //初始化支付类
        Payment.initPay(this);
        //智能创建授权申请
        PermissionUtils.requestMultiPermissions(this, null);

        // Both Exception and Error are caught, so a failed remote config setup still lets doInit
        // and the rest of onCreate run.
        try {
            FirebaseRemoteConfigModule.init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        doInit();
        PushDataControl.addGameTimes();
        //初始化fb
        _Callback fbCallback = FBManager.initModule();
        // initModule returns null without the Facebook SDK, and in that case nothing is
        // registered.
        if (fbCallback != null) {
            mActivityResultCallbacks.add(fbCallback);
        }
        //打印firebase的token
        Logger.i("token=" + FirebaseInstanceId.getInstance().getToken());
    }


    private void doInit() {
        Logger.i("DoInit");

        // A home press or long press sets AppConfig.isBackFromHome, which onResume reads to decide
        // whether to show an ad.
        HomeWatcher homeWatcher = new HomeWatcher(this);
        // 设置监听
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                AppConfig.isBackFromHome = true;
            }

            @Override
            public void onHomeLongPressed() {
                AppConfig.isBackFromHome = true;
            }
        });
        // 开始监听
        homeWatcher.startWatch();

        //设置事件接口管理类
        LogManager.setLogger(new LogBase() {
            @Override
            public void onStartLoadLog(ChannelType product, PushType pushType) {
                Logger.i("onStartLoadLog: " + product + ", " + pushType);
            }

            @Override
            public void onLoadResultLog(PushItem data, boolean result, String error) {
                Logger.i("onLoadResultLog: " + result + ", " + error + " >> " + data);
            }

            @Override
            public void onAdPlayStartLog(int type, PushItem data) {
                Logger.i("onAdPlayStartLog: " + type + " >> " + data);
            }

            @Override
            public void onAdPlayResultLog(int type, PushItem data, String info) {
                Logger.i("onAdPlayResultLog: " + type + ", " + info + " >> " + data);
            }

            @Override
            public void onClickPlayVideoAdLog(int type) {
                Logger.i("onClickPlayVideoAdLog: " + type);

            }

            @Override
            public void sendKeyEvent(String eventName, String eventValue) {
                // Only sendKeyEvent reaches analytics; the other hooks only write to the log.
                FirebaseAnalystics.sendEvent(eventName, eventValue);
            }

        });

        //构建与游戏的交互接口
        PushAPI.setGameImpl(new IGame() {
            // Each bridge method delegates to FBManager or FirebaseRemoteConfigModule, so
            // parameter lookups return the caller's default until non-empty remote values exist.
            @Override
            public void doFBLogin(_Callback callback) {
                FBManager.doLogin(callback);
            }

            @Override
            public void jumpToFBPage(String namecode) {
                FBManager.jumpToFBPage(namecode);
            }

            @Override
            public void shareToFB(String path, _Callback callback) {
                FBManager.doShare(path, callback);
            }

            @Override
            public String getParamS(String name, String defaultValue) {
                return FirebaseRemoteConfigModule.getString(name, defaultValue);
            }

            @Override
            public boolean getParamB(String name, boolean defaultValue) {
                return FirebaseRemoteConfigModule.getBoolean(name, defaultValue);
            }

            @Override
            public long getParamL(String name, long defaultValue) {
                return FirebaseRemoteConfigModule.getLong(name, defaultValue);
            }

            @Override
            public double getParamD(String name, double defaultValue) {
                return FirebaseRemoteConfigModule.getDouble(name, defaultValue);
            }

            @Override
            public boolean exitGame() {
                return false;
            }

        });
    }

    //返回游戏
    @Override
    protected void onResume() {
        super.onResume();
        // After a home press, returning shows an ad of type 0 unless a video or ad view is already
        // up. The flag is cleared either way, so a resume that did not follow a home press shows
        // no ad.
        if (AppConfig.isBackFromHome && !BaseChannel.hasVideoOrAdViewShowing) {
            PushAPI.showScreenOrVideoAd(0, null);
        }
        AppConfig.isBackFromHome = false;
    }


    //从provider界面回调回来的都走这里
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //其他地方使用activityresult就走这里
        if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
            // One ActivityResultData is built and handed to every non-null callback in list order.
            ActivityResultData resultData = new ActivityResultData();
            resultData.requestCode = requestCode;
            resultData.resultCode = resultCode;
            resultData.intent = data;
            for (int i = 0; i < mActivityResultCallbacks.size(); i++) {
                _Callback listener = mActivityResultCallbacks.get(i);
                if (listener != null) {
                    listener.OnResult(resultData);
                }
            }
        }

        //支付的请求回调
        if (requestCode == PayBase.REQUEST_BUY) {
            Payment.HandleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
