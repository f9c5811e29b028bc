/*
 * Checks the app's start-up and lifecycle. LocalApp must be the application, each SDK must log
 * under its tag, and the start logo must stay until JSBlaunch. Pause, resume and destroy must
 * reach Adjust and the banner.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.joyient.client.JClientUtils;
import com.android.joyient.sdk.other.JHeyzap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    ActivityController<AppActivity> app;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        app = Host.start();
    }

    @Test
    public void theAppStartsTheSdksAndShowsTheLogoUntilJsHidesIt() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LocalApp);
        for (String tag : new String[] {"Adjust", "GameAnalytics", "HeyzapAds", "OneSignal", "UMConfigure", "BuglyUtils"}) {
            assertFalse(tag, Host.messages(tag).isEmpty());
        }
        // The billing service logs the API version the app asks for, so this expects version 3.
        assertTrue(Host.messages("PlayStoreBilling").get(0).startsWith("billing v3"));

        ViewGroup content = app.get().findViewById(android.R.id.content);
        // The logo is expected as the last child added to the content view.
        View logo = content.getChildAt(content.getChildCount() - 1);
        assertTrue(logo instanceof ImageView);
        assertEquals(View.VISIBLE, logo.getVisibility());
        JClientUtils.JSBlaunch();
        Host.settle();
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void theLifecycleReachesTheSdks() throws Exception {
        JHeyzap.JSBDisplay(1, 3, "banner");
        // Clearing the log makes the pause the first Adjust message.
        ShadowLog.clear();
        app.pause();
        assertEquals("session paused", Host.messages("Adjust").get(0));
        app.resume();
        assertEquals("session resumed", Host.messages("Adjust").get(1));
        // Destroying the activity is expected to hide the banner's container shown at the start of
        // the test.
        app.pause().stop().destroy();
        assertEquals(View.GONE, app.get().getmFrameLayout().getChildAt(0).getVisibility());
    }
}
