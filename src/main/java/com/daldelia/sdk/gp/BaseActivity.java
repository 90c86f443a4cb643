/*
 * Builds a test screen entirely in code: a vertical root holds a scroll view, and the scroll view
 * holds a vertical column that gets one full-width button per addButton call. onCreate stores the
 * activity in mContext before building the layout, so every click handler and Toast uses that
 * reference. Each built-in button calls PushAPI to show an interstitial, a video or a banner, or
 * to exit. The asynchronous PushReqResult is reported through the log and a short Toast, where a
 * result of 1 counts as success and any other value as failure.
 */
package com.daldelia.sdk.gp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.base.log.Logger;

public class BaseActivity extends Activity {

    /**
     * One LayoutParams instance, full width with wrap-content height, is shared by every button
     * that addButton creates.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    protected Activity mContext = null;
    private ScrollView root = null;
    protected LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so the views and click handlers built there have a non-null context.
        mContext = this;
        init();
    }

    private void init() {
        LinearLayout viewRoot = new LinearLayout(mContext);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        root = new ScrollView(mContext);
        LinearLayout.LayoutParams rootParam = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the scroll view fill the space left in the vertical root instead of only
        // its content height.
        rootParam.weight = 1.0f;
        root.setLayoutParams(rootParam);

        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentParam);
        // Buttons appear top to bottom in the order addButton is called. This one passes 1 to
        // showScreenOrVideoAd and the next passes -1, and only the labels and messages tell the
        // two apart.
        addButton("播放插屏", new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                PushAPI.showScreenOrVideoAd(1, new PushReqResult() {
                    @Override
                    public void onResult(int result, int code, String message) {
                        Logger.e("播放插屏 >> onResult: " + result + ", " + code + ", " + message);
                        if (result == 1) {
                            //播放成功
                            Toast.makeText(mContext, "插屏播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //播放失败
                            Toast.makeText(mContext, "插屏播放失败:" + message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
        addButton("播放视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showScreenOrVideoAd(-1, new PushReqResult() {
                    @Override
                    public void onResult(int result, int code, String message) {
                        Logger.e("播放视频 >> onResult: " + result + ", " + code + ", " + message);
                        if (result == 1) {
                            //播放成功
                            Toast.makeText(mContext, "视频播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //播放失败
                            Toast.makeText(mContext, "视频播放失败:" + message, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });
        // showBanner gets true here and false in the next button, and the labels mark them as
        // bottom and top placement.
        addButton("播放Banner-底", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showBanner(true, new PushReqResult() {
                    @Override
                    public void onResult(int result, int code, String message) {
                        Logger.e("播放Banner >> onResult: " + result + ", " + code + ", " + message);
                        if (result == 1) {
                            //播放成功
                            Toast.makeText(mContext, "Banner播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //播放失败
                            Toast.makeText(mContext, "Banner播放失败:" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        addButton("播放Banner-顶", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showBanner(false, new PushReqResult() {
                    @Override
                    public void onResult(int result, int code, String message) {
                        Logger.e("播放Banner >> onResult: " + result + ", " + code + ", " + message);
                        if (result == 1) {
                            //播放成功
                            Toast.makeText(mContext, "Banner播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            //播放失败
                            Toast.makeText(mContext, "Banner播放失败:" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        });
        // No result callback is given; exitGame is called straight away.
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.exitGame();

            }
        });

        // The column goes into the scroll view and the scroll view into the root. setContentView
        // comes last, so the screen is shown with every button already added.
        root.addView(content);
        viewRoot.addView(root);
        setContentView(viewRoot);
    }

    /**
     * Appends a button to the content column and returns it so callers can change it further.
     * content only exists after onCreate has run init, so subclasses must call this after
     * super.onCreate.
     */
    protected Button addButton(String text, View.OnClickListener lis) {
        Button button = new Button(this);
        button.setText(text);
        button.setLayoutParams(param);
        button.setOnClickListener(lis);
        content.addView(button);
        return button;
    }

}
