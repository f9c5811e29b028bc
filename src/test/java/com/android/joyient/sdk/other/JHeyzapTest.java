/*
 * Drives the ad bridge JHeyzap through its static JSB calls and checks the scripts sent back to
 * JavaScript, which Host reads from the bridge's log tag. It also checks the banner views placed
 * in the activity's frame layout. Each result echoes the first two numbers and the tag of its
 * request. lastScript settles the main looper before reading, so results posted there are counted.
 */
package com.android.joyient.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.heyzap.sdk.ads.BannerAdView;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JHeyzapTest {
    /**
     * The activity built by Host.start, kept for its frame layout, connectivity service and
     * started intents.
     */
    AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        activity = Host.start().get();
    }

    @Test
    public void aFetchedAdIsAvailableAndDisplaysOnce() throws Exception {
        // Before any fetch, the tag is not available.
        JHeyzap.JSBAvailable(1, 0, "level");
        assertEquals("jHeyzap.onJSBAvailableResult(1,0,'level',false)", Host.lastScript());
        JHeyzap.JSBFetch(0, "level");
        JHeyzap.JSBAvailable(1, 0, "level");
        assertEquals("jHeyzap.onJSBAvailableResult(1,0,'level',true)", Host.lastScript());
        JHeyzap.JSBDisplay(2, 0, "level");
        assertEquals("jHeyzap.onJSBDisplayResult(2,0,\"level\",true)", Host.lastScript());
        // A second display without a new fetch fails, so showing a fetched ad uses it up.
        JHeyzap.JSBDisplay(2, 0, "level");
        assertEquals("jHeyzap.onJSBDisplayResult(2,0,\"level\",false)", Host.lastScript());
    }

    @Test
    public void aWatchedRewardedAdRewardsThePlayer() throws Exception {
        JHeyzap.JSBFetch(2, "bonus");
        JHeyzap.JSBDisplay(3, 2, "bonus");
        Host.settle();
        // The explicit settle is needed because scripts() does not settle itself. The whole list
        // is compared, so start-up must send no script.
        assertEquals(Arrays.asList("jHeyzap.onJSBDisplayResult(3,2,\"bonus\",true)",
                "jHeyzap.onJSBDisplayInterstitialResult(true)"), Host.scripts());
    }

    @Test
    public void theBannerSitsAtTheBottomOfTheFrameLayoutUntilClosed() throws Exception {
        JHeyzap.JSBDisplay(4, 3, "banner");
        assertEquals("jHeyzap.onJSBDisplayResult(4,3,\"banner\",true)", Host.lastScript());
        // The frame layout's first child holds a wrapper layout whose first child is the banner,
        // and the wrapper's rule pins it to the bottom.
        View wrapper = (View) ((RelativeLayout) activity.getmFrameLayout().getChildAt(0)).getChildAt(0);
        assertTrue(((RelativeLayout) wrapper).getChildAt(0) instanceof BannerAdView);
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) wrapper.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        JHeyzap.JSBCloseBanner();
        // Closing is checked only after settling, and it hides the outer layout rather than
        // removing it.
        Host.settle();
        assertEquals(View.GONE, activity.getmFrameLayout().getChildAt(0).getVisibility());
    }

    @Test
    public void withoutNetworkNothingIsAvailableOrDisplayed() throws Exception {
        JHeyzap.JSBFetch(1, "level");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away after the fetch, so the fetched ad is still refused.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JHeyzap.JSBAvailable(1, 1, "level");
        assertEquals("jHeyzap.onJSBAvailableResult(1,1,'level',false)", Host.lastScript());
        JHeyzap.JSBDisplay(2, 1, "level");
        assertEquals("jHeyzap.onJSBDisplayResult(2,1,\"level\",false)", Host.lastScript());
    }

    @Test
    public void theTestScreenOpensAndShutdownEndsTheAds() throws Exception {
        JHeyzap.JSBLocalTestADSDK();
        Host.settle();
        assertEquals("com.heyzap.sdk.ads.TEST_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());
        JHeyzap.JSBFetch(4, "wall");
        // Shutting down after a fetch leaves the tag unavailable.
        JHeyzap.JSBShutdown();
        JHeyzap.JSBAvailable(5, 4, "wall");
        assertEquals("jHeyzap.onJSBAvailableResult(5,4,'wall',false)", Host.lastScript());
    }
}
