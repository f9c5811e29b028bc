package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Does the host's part under Robolectric: binds the Play billing stand-in and runs AppActivity. */
public final class Host {
    public static final Intent BILLING_BIND =
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    public static PlayStoreBillingService billing;

    /** LocalApp is already made from the manifest; AppActivity is created, started and resumed. */
    public static ActivityController<AppActivity> start() throws Exception {
        billing = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING_BIND,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return app;
    }

    /**
     * Tests share one class loader, so the app's static state from an earlier test is cleared as a
     * new process would have it. What a device keeps, such as the signed-in account, stays.
     */
    public static void newProcess() throws Exception {
        String[][] fields = {
                {"com.android.joyient.sdk.google.JGooglePay", "_iap", "_isSetup", "_inventoryBySkus", "_detailsBySkus"},
                {"com.android.joyient.sdk.google.JGoogleClient", "_googleClient", "_init"},
                {"com.android.joyient.sdk.other.JHeyzap", "_instance"},
                {"com.android.joyient.sdk.other.JAdJust", "_instance"},
                {"com.android.joyient.sdk.other.JGameAnalytics", "_instance"},
                {"com.gameanalytics.sdk.GameAnalytics", "userId", "initialized"}};
        for (String[] names : fields) {
            for (int i = 1; i < names.length; i++) {
                Field field = Class.forName(names[0]).getDeclaredField(names[i]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
            }
        }
    }

    /** Runs the main looper until it stays idle, so work handed to it from other threads is done. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 5 && round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The scripts handed to the JS bridge so far. */
    public static List<String> scripts() {
        return messages(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** The last script handed to the JS bridge, once the work in hand is done. */
    public static String lastScript() throws InterruptedException {
        settle();
        List<String> scripts = scripts();
        return scripts.get(scripts.size() - 1);
    }

    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
