/*
 * MIME type strings for sharing; SOURCE retention keeps the annotation out of compiled classes.
 */
package com.android.joyient.client.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT = "text/plain";

    String IMAGE = "image/*";

    String AUDIO = "audio/*";

    String VIDEO = "video/*";

    String FILE = "*/*";
}
