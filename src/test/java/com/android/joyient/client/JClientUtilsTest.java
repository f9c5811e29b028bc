/*
 * Robolectric tests of JClientUtils' intent helpers and two JUtils helpers, run against an
 * AppActivity started through Host before each test. Each intent check takes the next started
 * activity the shadow recorded, so calls and checks must alternate in order.
 */
package com.android.joyient.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JClientUtilsTest {
    AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        activity = Host.start().get();
    }

    /**
     * Removes and returns the next started intent from the shadow's queue, or null when the queue
     * is empty.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openUrlMailAndRate() {
        JClientUtils.JSBOpenUrl("https://example.com/help");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());

        // The mail intent arrives wrapped in a chooser titled with the first argument, and the
        // single address becomes a one-element EXTRA_EMAIL array.
        JClientUtils.JSBIntentMail("Send mail", "help@example.com", "Hello", "Body text");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body text", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The rate call starts a market details link, and the test pins the exact application id.
        JClientUtils.JSBAppraisel();
        assertEquals("market://details?id=merge.island.block.puzzle.free.android", started().getDataString());
    }

    @Test
    public void shareUsesAChooserOnlyWithATitleAndNothingWithoutContent() {
        // With a title, the send intent is wrapped in a chooser and carries the content as
        // EXTRA_TEXT.
        JClientUtils.JSBShare("Share with", "Subject", "Play this");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Play this", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With an empty title and subject, ACTION_SEND is started directly and has no subject
        // extra.
        JClientUtils.JSBShare("", "", "Play this");
        Intent direct = started();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertTrue(!direct.hasExtra(Intent.EXTRA_SUBJECT));

        // Empty content starts nothing, so the queue stays empty.
        JClientUtils.JSBShare("Share with", "Subject", "");
        assertNull(started());
    }

    @Test
    public void md5AndProcessName() throws Exception {
        // Lowercase hex MD5 digests checked against known strings.
        assertEquals("5d41402abc4b2a76b9719d911017c592", JUtils.toMD5("hello"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", JUtils.toMD5("a"));
        // Under Robolectric the test runs in a JVM, so the current pid's process name contains
        // "java". A pid of -1 gives null.
        assertTrue(JUtils.getProcessName((int) ProcessHandle.current().pid()).contains("java"));
        assertNull(JUtils.getProcessName(-1));
    }
}
