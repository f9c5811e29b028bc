// Stand-in for the Cocos2d-x engine's activity: no engine, GL view or JS engine runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /** There is no GL thread: the task runs at once. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
