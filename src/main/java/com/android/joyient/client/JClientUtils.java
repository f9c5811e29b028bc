package com.android.joyient.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JClientUtils {

	private static final String TAG = "JClientUtils";

	/**
	 * volatile is required for the double-checked locking below; without it a thread could see the
	 * instance before its construction finishes.
	 */
	private static volatile JClientUtils _instance = null;

	private JClientUtils() {
	}

	public static JClientUtils getInstance() {
		if (_instance == null) {
			synchronized (JClientUtils.class) {
				// Checked again under the lock so two racing threads cannot both create an
				// instance.
				if (_instance == null) {
					_instance = new JClientUtils();
				}
			}
		} /* if ends */

		return _instance;
	} /* getInstance ends */

	/**
	 * open url on web browser (call system)
	 * 
	 * @param url
	 *            - web address
	 */
	public void openUrl(String url) {
		final Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		// With no current activity the request is dropped without error.
		if (null == context)
			return;
		Uri uri = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
		// If no app can view the URI, startActivity throws and the exception reaches the caller.
		context.startActivity(launchBrowser);
	} /* openUrl(url) ends */

	/**
	 * javascript bridge: open url on web browser (call system)
	 * 
	 * @param furl
	 *            - web address
	 */
	public static void JSBOpenUrl(final String furl) {
		final Activity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		// Posted so the intent starts on the UI thread, whichever thread the bridge call comes
		// from.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().openUrl(furl);
			}
		});
	}

	/**
	 * open system email
	 * 
	 * @param tips
	 *            - title
	 * @param freciver
	 *            - receive the mail
	 * @param fsubject
	 *            - subject
	 * @param fbody
	 *            - body
	 */
	public void intentMail(String tips, String freciver, String fsubject,
			String fbody) {
		final Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		if (null == context)
			return;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		// freciver must not be null; calling toString() on it throws before any intent starts.
		String[] emailReciver = { freciver.toString() };

		i.putExtra(Intent.EXTRA_EMAIL, emailReciver);
		i.putExtra(Intent.EXTRA_CC, "");
		i.putExtra(Intent.EXTRA_SUBJECT, fsubject);
		i.putExtra(Intent.EXTRA_TEXT, fbody);
		context.startActivity(Intent.createChooser(i, tips));
	}

	/**
	 * javascript bridge: open system email
	 * 
	 * @param ftitle
	 *            - title
	 * @param freciver
	 *            - receive the mail
	 * @param fsubject
	 *            - subject
	 * @param fbody
	 *            - body
	 */
	public static void JSBIntentMail(final String ftitle,
			final String freciver, final String fsubject, final String fbody) {
		final Activity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().intentMail(ftitle, freciver, fsubject, fbody);
			}
		});
	}

	/**
	 * 评价
	 */
	public void appraisel() {
		// Any failure, such as no app handling the market URI, is logged instead of propagating.
		try {
			String strAppPackageName = JDeviceUtils.PackgeName();
			Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity
					.getContext();
			if (null == context) {
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + strAppPackageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "评价出错:" + e.toString());
		}
	}

	/**
	 * 评价
	 */
	public static void JSBAppraisel() {
		Activity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().appraisel();
			}
		});
	}

	/**
	 * 分享
	 * 
	 * @param dlgTitle
	 * @param subject
	 * @param content
	 */
	public void share(String dlgTitle, String subject, String content) {
		Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		// Null or empty content means nothing is shared; subject and title are optional.
		if (context == null || content == null || "".equals(content))
			return;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null && !"".equals(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		} /* if ends */
		intent.putExtra(Intent.EXTRA_TEXT, content);

		if (dlgTitle != null && !"".equals(dlgTitle)) {
			context.startActivity(Intent.createChooser(intent, dlgTitle));
		} else {
			// Without a title the intent is started directly, with no chooser of our own.
			context.startActivity(intent);
		} /* if ends */
	} /* share(title,subject,content) ends */

	/**
	 * javascript bridge share
	 * 
	 * @param fdlgTitle
	 * @param fsubject
	 * @param fcontent
	 */
	public static void JSBShare(final String fdlgTitle, final String fsubject,
			final String fcontent) {
		Activity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().share(fdlgTitle, fsubject, fcontent);
			}
		});
	} /* JSBShare(title,subject,content) ends */

	/**
	 * share image (does nothing)
	 * 
	 * @param title
	 * @param subject
	 * @param content
	 * @param imagePath
	 */
	private void shareImg(String title, String subject, String content,
						  String imagePath) {
	} /* shareImg(title,subject,content,img) ends */

	/**
	 * javascript bridge: calls JLaunch.unlaunch() on the UI thread
	 */
	public static void JSBlaunch() {
		Activity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Errors from JLaunch.unlaunch() are logged so they do not escape the UI-thread
				// runnable.
				try {
					JLaunch.unlaunch();
				} catch (Exception e) {
					Log.e(TAG, "jsb JSBlaunch error:" + e.toString());
				}
			}
		});
	} /* JSBlaunch ends */
}
