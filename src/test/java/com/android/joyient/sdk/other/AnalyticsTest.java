/*
 * Checks what the app passes to the analytics SDKs by reading the lines those SDK classes write to
 * the log under their own tags. Each test clears the app's static SDK state with Host.newProcess
 * and boots AppActivity with Host.start. The start-up lines therefore come first under each tag.
 * The test then calls the JSB methods directly and compares the newest line.
 */
package com.android.joyient.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.joyient.client.JDeviceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.start();
    }

    /**
     * Settles the main looper first so that work posted there has logged. With no message for the
     * tag, get(-1) throws IndexOutOfBoundsException.
     */
    String last(String tag) throws Exception {
        Host.settle();
        List<String> messages = Host.messages(tag);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void theSdksStartWithTheKeysInStrings() {
        // Adjust's start line ends with a random adid, so only its beginning is compared.
        assertTrue(Host.messages("Adjust").get(0).startsWith("session started: app token ADJUST_APP_TOKEN, environment production"));
        assertEquals("initialized: game key GA_GAME_KEY, secret key GA_SECRET_KEY, build android 1.0.0",
                Host.messages("GameAnalytics").get(0));
        assertEquals("init: app key UMENG_APP_KEY, channel googlePay, device type 0", Host.messages("UMConfigure").get(0));
        assertTrue(Host.messages("OneSignal").get(0).startsWith("started"));
        assertEquals("BUGLY_APP_KEY", CrashReport.getAppID());
        assertEquals("google", CrashReport.getAppChannel());
        assertEquals("1.0.0", CrashReport.getAppVer());
    }

    @Test
    public void adjustGetsRevenueInUnitsAndTheDeviceIdForUser() throws Exception {
        // The expected 1.99000 shows that the 199 passed in reaches Adjust as 1.99, since
        // AdjustEvent prints revenue with five decimals.
        JAdJust.JSBSendRevenueEvent("tok", 199, "USD", "o1");
        assertEquals("event tracked: token tok, revenue 1.99000 USD, order o1, partner parameters {iap$=}", last("Adjust"));
        // The value "user" is expected to be replaced by the device UUID. With any other value,
        // the next call expects the UUID added under the key user, after k, because partner
        // parameters keep insertion order.
        JAdJust.JSBSendEventAddUser("tok", "k", "user");
        assertEquals("event tracked: token tok, partner parameters {k=" + JDeviceUtils.UUID() + "}", last("Adjust"));
        JAdJust.JSBSendEventAddUser("tok", "k", "v");
        assertEquals("event tracked: token tok, partner parameters {k=v, user=" + JDeviceUtils.UUID() + "}", last("Adjust"));
        JAdJust.JSBSendEvent("tok", "k", "v");
        assertEquals("event tracked: token tok, partner parameters {k=v}", last("Adjust"));
    }

    @Test
    public void gameAnalyticsEventsCarryTheUserIdFromTheNextStart() throws Exception {
        JGameAnalytics.JSBSetUserId("u7");
        Host.settle();
        // The restart clears JGameAnalytics and the GameAnalytics user id, so u7 in the later
        // events must come from outside those static fields.
        Host.newProcess();
        Host.start();
        JGameAnalytics.JSBSendEvent("level:start");
        assertEquals("design event: level:start (build android 1.0.0, user u7)", last("GameAnalytics"));
        JGameAnalytics.JSBSendEventValue("level:score", 12f);
        assertEquals("design event: level:score value 12.0 (build android 1.0.0, user u7)", last("GameAnalytics"));
        JGameAnalytics.JSBSendBusinessEvent("USD", 199, "inapp", "gems", "shop", "{}", "sig");
        assertEquals("business event: USD 199, item inapp:gems, cart shop, store google_play, receipt {}, signature sig"
                + " (build android 1.0.0, user u7)", last("GameAnalytics"));
    }
}
