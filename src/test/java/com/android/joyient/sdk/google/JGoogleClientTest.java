/*
 * Robolectric tests of JGoogleClient's sign-in, silent sign-in and leaderboard calls, reading
 * results as the JS call strings Host records. Each test signs the Google client out, starts a
 * fresh AppActivity and calls JSBLaunch. signInWith drives the sign-in screen: it starts the
 * sign-in intent, checks its action, and returns the given data as that screen's result. Player
 * data comes from the account name placed in the result extras.
 */
package com.android.joyient.sdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JGoogleClientTest {
    /**
     * The expected player id is "g" followed by the unsigned decimal form of the account name's
     * String.hashCode, so it never contains a minus sign.
     */
    static final String ANN_ID = "g" + Integer.toUnsignedString("ann@example.com".hashCode());

    AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Signing out before the host starts keeps a sign-in from an earlier test from carrying
        // over.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        Host.newProcess();
        activity = Host.start().get();
        JGoogleClient.JSBLaunch();
    }

    void signInWith(Intent data) throws Exception {
        JGoogleClient.JSBStartSignInIntent();
        // Fails when the sign-in call started no activity for result.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());
        // Null data is returned with RESULT_CANCELED and anything else with RESULT_OK.
        shadowOf(activity).receiveResult(screen.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void beforeSignInNothingIsSignedIn() throws Exception {
        JGoogleClient.JSBIsSignedIn(1);
        // The number passed to JSBIsSignedIn comes back as the callback's first argument, so each
        // reply can be matched to its call.
        assertEquals("jGameClient.onJSBIsSignedIn(1,false)", Host.lastScript());
        JGoogleClient.JSBSignInSilently();
        assertEquals("jGameClient.onJSBSignInSilently(false)", Host.lastScript());
    }

    @Test
    public void theSignInScreenSignsInThePlayer() throws Exception {
        signInWith(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Host.settle();
        assertEquals("jGameClient.onJSBSignInIntent(true)", Host.scripts().get(0));
        // The sign-in reply comes first and the player callback second. The expected name here is
        // the account name's part before the @.
        assertEquals("jGameClient.onJSBInitPlayerSuccess(\"" + ANN_ID + "\",\"ann\")", Host.scripts().get(1));
        JGoogleClient.JSBIsSignedIn(2);
        assertEquals("jGameClient.onJSBIsSignedIn(2,true)", Host.lastScript());
        JGoogleClient.JSBSignInSilently();
        assertEquals("jGameClient.onJSBSignInSilently(true)", Host.lastScript());
    }

    @Test
    public void onTheNextStartThePlayerIsSignedInSilently() throws Exception {
        signInWith(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Host.settle();
        // A new AppActivity is created and JSBLaunch runs between create and start/resume. The
        // silent sign-in on that start must produce exactly these two scripts.
        Host.newProcess();
        ActivityController<AppActivity> next = Robolectric.buildActivity(AppActivity.class).create();
        JGoogleClient.JSBLaunch();
        ShadowLog.clear();
        next.start().resume();
        Host.settle();
        assertEquals(Arrays.asList("jGameClient.onJSBSignInSilently(true)", "jGameClient.onJSBInitPlayerSuccess(\""
                + ANN_ID + "\",\"ann\")"), Host.scripts());
    }

    @Test
    public void aFailedSignInShowsItsMessage() throws Exception {
        signInWith(null);
        assertEquals("jGameClient.onJSBSignInIntent(false)", Host.lastScript());
        // A canceled screen shows an alert dialog whose message mentions the cancellation.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("cancelled"));
    }

    @Test
    public void leaderboardsShowTheSubmittedScore() throws Exception {
        signInWith(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Host.settle();
        JGoogleClient.JSBSubmitScore("board1", 1200);
        // The lower score submitted later does not replace 1200, as the leaderboard intent's score
        // extra shows.
        JGoogleClient.JSBSubmitScore("board1", 900);
        JGoogleClient.JSBShowLeaderboards("board1");
        assertEquals("jGameClient.onJSBShowLeaderboardsSuccess()", Host.lastScript());
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard screen is started for result with request code 9004, and its extras
        // carry the board id and score.
        assertEquals(9004, screen.requestCode);
        assertEquals("board1", screen.intent.getStringExtra("leaderboardId"));
        assertEquals(1200L, screen.intent.getLongExtra("score", 0));
    }
}
