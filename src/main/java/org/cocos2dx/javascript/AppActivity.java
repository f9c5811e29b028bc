/*
 * Cocos2dx host activity that forwards its lifecycle callbacks, activity results, focus changes
 * and permission results to SDKUtils, each after the superclass has handled it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.joyient.client.JLaunch;
import com.android.joyient.sdk.SDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first. The two init calls then run before JLaunch.launch, in this
        // order.
        SDKUtils.initOther(this);
        SDKUtils.initGoogle(this);
        JLaunch.launch(this);
    }

    /**
     * Makes the mFrameLayout field inherited from Cocos2dxActivity available to code outside the
     * subclass.
     */
    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtils.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtils.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
