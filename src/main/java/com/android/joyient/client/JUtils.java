/*
 * Static helpers for hashing text, running script code in the Cocos2d-x engine, and reading a
 * process name from /proc. The methods share no state.
 */
package com.android.joyient.client;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JUtils {
    private static String TAG = JUtils.class.getSimpleName();

    public static String toMD5(String content) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] md5Byte = md5.digest(content.getBytes());
        StringBuilder md5Str = new StringBuilder();
        for (int i = 0; i < md5Byte.length; i++) {
            String iStr = Integer.toHexString(md5Byte[i] & 0xFF);
            // Masking with 0xFF gives 0 to 255, and values below 16 give one hex digit. For
            // example, byte 0x0A becomes "a" and is padded to "0a", so the result stays 32
            // characters.
            if (iStr.length() < 2) {
                md5Str.append(0);
            }

            md5Str.append(iStr);
        }
        return md5Str.toString();
    }

    public static void runJSBCode(final String runCode) {
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            // The code is queued for the GL thread, and this method returns before it runs.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "runJSBCode: " + runCode);
                    Cocos2dxJavascriptJavaBridge.evalString(runCode);
                }
            });
        } catch (Exception e) {
            // Only failures in getting or casting the context are caught here, not errors inside
            // the queued code.
            Log.e("runJSBCod", "error:" + e.toString());
        }
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline arguments are NUL-separated, and trim strips trailing NULs.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when opening or reading the file throws.
        return null;
    }
}
