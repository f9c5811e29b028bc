/*
 * Wraps the Heyzap ad SDK as a lazily created singleton that the Cocos2d-x JavaScript side drives
 * through the static JSB methods at the bottom. Each JSB call moves onto the UI thread and maps an
 * integer to ADType by ordinal. It then runs display, available or fetch, which check network
 * connectivity and switch on the type to the matching SDK class. Display and available also
 * require that init has run. Results and rewarded-ad outcomes go back to JavaScript as code
 * strings passed to JUtils.runJSBCode. init must come first: it stores the activity, starts the
 * SDK and builds the overlay container that banners need.
 */
package com.android.joyient.sdk.other;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.joyient.client.JDeviceUtils;
import com.android.joyient.client.JUtils;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.OfferWall;
import com.heyzap.sdk.ads.VideoAd;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class JHeyzap {
    private static String TAG = "JHeyzap";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile JHeyzap _instance = null;
    /**
     * Set by init and null until then, which makes display and available return false.
     */
    private AppActivity _activity = null;
    /**
     * Created by the first banner display and kept afterwards. Its presence is what makes a banner
     * count as available, and it stops a second banner from being built.
     */
    private BannerAdView _bannerAdView = null;
    /**
     * Full-width overlay that genView adds on top of the Cocos frame. Banners are placed inside
     * it, and destroyAD hides it.
     */
    private RelativeLayout _cocosFrameLayout = null;
    /**
     * Static, so the listener callbacks and the static JSB paths read the same flag. It only gates
     * Log.d output.
     */
    private static boolean _debug = false;

    private JHeyzap(){

    }
    /**
     * Checks for null outside the lock for the common fast path, and again inside so that two
     * racing threads create only one instance.
     */
    public static JHeyzap getInstance() {
        if (null == _instance) {
            synchronized (JHeyzap.class) {
                if (null == _instance) {
                    _instance = new JHeyzap();
                }
            }
        }
        return _instance;
    }

    /**
     * Order matters here. Consent is set before start, and background work is paused right after
     * start until onResume resumes it. One reward listener is registered for all rewarded ads, and
     * genView runs last so banners have a container. The SDK id comes from the heyzap_id string
     * resource.
     */
    public void init(AppActivity activity, boolean debug) {

        String zapId = activity.getResources().getString(R.string.heyzap_id);
        _activity = activity;
        _debug = debug;


        HeyzapAds.setGdprConsent(true, activity);
        HeyzapAds.start(zapId, _activity);
        HeyzapAds.pauseExpensiveWork();
        // Both outcomes go through _onRewardedCompleteImp, which forwards true or false to
        // JavaScript. The tag argument is not used.
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String tag) {
                if(_debug) Log.d(TAG, "Give the player their reward");
                JHeyzap.this._onRewardedComplete();
            }

            @Override
            public void onIncomplete(String tag) {
                if(_debug) Log.d(TAG, "Don't give the player their reward, and tell them why");
                JHeyzap.this._onRewardedInComplete();
            }
        });
        genView(_activity);
    }
    /**
     * Adds a new container on each call. Calling it again leaves the earlier container in the
     * frame, while _cocosFrameLayout points only at the newest one.
     */
    public void genView(AppActivity activity){
        _cocosFrameLayout = new RelativeLayout(activity);
        activity.getmFrameLayout().addView(_cocosFrameLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public void localTestADSDK(){
        if(_activity != null) HeyzapAds.startTestActivity(_activity);
    }
    /**
     * Returns true only when an ad was shown or a banner load was started. It returns false when
     * init has not run, when the device is offline, or when nothing is ready for the tag.
     */
    public boolean display(ADType type,String tag) {
        if(_debug) Log.d(TAG, "display: " + type+"|"+tag);
        boolean result = false;
        if(_activity != null && JDeviceUtils.isNetworkConnected(_activity)) {
            result = _display(type, tag);
        }
        return result;
    }
    public boolean available(ADType type,String tag) {
        boolean result = false;
        if(_activity != null && JDeviceUtils.isNetworkConnected(_activity)) {
            result = _available(type, tag);
        }
        return result;
    }
    public void fetch(ADType type,String tag) {
        if(_debug) Log.d(TAG, "fetch: 获取广告 type:"+type+" tag:"+tag);
        if(JDeviceUtils.isNetworkConnected(_activity)) _fetch(type, tag);
    }
    /**
     * Hides the overlay and destroys the banner but leaves _bannerAdView set. As a result, later
     * banner display calls return false and available still reports a banner.
     */
    public void destroyAD(){
        if( _cocosFrameLayout != null) {
            _cocosFrameLayout.setVisibility(View.GONE);
        }
        if(_bannerAdView != null) {
            _bannerAdView.destroy();
        }
    }

    public void onDestroy(){
        destroyAD();
    }
    /**
     * The bottom-aligned params set first are replaced by _setLayoutParams at the end, so the
     * banner ends up centered in its wrapper. resumeExpensiveWork undoes the pause applied in init
     * and onPause.
     */
    public void onResume(){
        if(_bannerAdView != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            _bannerAdView.setLayoutParams(params);
        }
        HeyzapAds.resumeExpensiveWork();
        _setLayoutParams();
    }
    /**
     * Same layout sequence as onResume, but it pauses the SDK's background work while the activity
     * is not in front.
     */
    public void onPause(){
        if(_bannerAdView != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            _bannerAdView.setLayoutParams(params);
        }
        HeyzapAds.pauseExpensiveWork();
        _setLayoutParams();
    }
    /**
     * Reapplies the centered layout on every focus change, whatever the value of hasFocus.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        _setLayoutParams();
    }
    private void _setLayoutParams(){
        if(_bannerAdView != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            _bannerAdView.setLayoutParams(params);
        }
    }
    /**
     * For every type except banner, this asks the SDK whether an ad is cached for the tag. A
     * banner counts as available only when a banner view exists.
     */
    private boolean _available(ADType type,String tag) {
        boolean result = false;
        switch (type){
            case TYPE_AD_INTERSTITIAL:
                result = InterstitialAd.isAvailable(tag);
                break;
            case TYPE_AD_VIDEO:
                result = VideoAd.isAvailable(tag);
                break;
            case TYPE_AD_REWARDED:
                result = IncentivizedAd.isAvailable(tag);
                break;
            case TYPE_AD_BANNER:
                if(_bannerAdView != null) result = true;
                break;
            case TYPE_AD_WALL:
                result = OfferWall.isAvailable(tag);
                break;
        }
        return result;
    }
    private boolean _display(ADType type,String tag) {
        boolean result = false;
        switch (type){
            case TYPE_AD_INTERSTITIAL:
                result = _displayInterstitialAd(tag);
                break;
            case TYPE_AD_VIDEO:
                result = _displayVideoAd(tag);
                break;
            case TYPE_AD_REWARDED:
                result = _displayRewardedVideoAd(tag);
                break;
            case TYPE_AD_BANNER:
                result = _displayBannerAds();
                break;
            case TYPE_AD_WALL:
                result = _displayWallAds(tag);
                break;
        }
        return result;
    }
    private void _fetch(ADType type,String tag) {
        switch (type){
            case TYPE_AD_INTERSTITIAL:
                _fetchInterstitialAd(tag);
                break;
            case TYPE_AD_VIDEO:
                _fetchVideoAds(tag);
                break;
            case TYPE_AD_REWARDED:
                _fetchRewardedVideoAds(tag);
                break;
            case TYPE_AD_BANNER:
                _fetchBanner(tag);
                break;
            case TYPE_AD_WALL:
                _fetchWallAds(tag);
                break;
        }
    }
    /**
     * Shows the ad if one is cached for the tag. Otherwise it starts a fetch so that a later call
     * can succeed, and reports false for this call.
     */
    private boolean _displayInterstitialAd(String tag){
        if(InterstitialAd.isAvailable(tag)) {
            if(_debug) Log.d(TAG, "display: 显示插屏广告");
            InterstitialAd.display(_activity,tag);
            return true;
        }
        else {
            InterstitialAd.fetch(tag);
            return false;
        }
    }
    /**
     * Same show-or-fetch pattern as _displayInterstitialAd, applied to plain video ads.
     */
    private boolean _displayVideoAd(String tag){
        if (VideoAd.isAvailable(tag)) {
            if(_debug) Log.d(TAG, "display: 显示视频广告");
            VideoAd.display(_activity,tag);
            return true;
        }
        else {
            VideoAd.fetch(tag);
            return false;
        }
    }
    /**
     * Same show-or-fetch pattern, applied to rewarded ads, whose outcome arrives later through the
     * listener registered in init.
     */
    private boolean _displayRewardedVideoAd(String tag){
        if(IncentivizedAd.isAvailable(tag)) {
            if(_debug) Log.d(TAG, "display: 显示激励视频广告");
            IncentivizedAd.display(_activity,tag);
            return true;
        }
        else {
            IncentivizedAd.fetch(tag);
            return false;
        }
    }
    /**
     * Builds the banner only once and only after genView. The banner is wrapped in a full-width
     * layout aligned to the bottom of the overlay, centered there, and then loaded. A true result
     * means loading began, not that an ad is on screen.
     */
    private boolean _displayBannerAds(){
        boolean result = false;
        if(_bannerAdView == null && _cocosFrameLayout != null) {
            if(_debug) Log.d(TAG, "display: Banner Ads");
            _bannerAdView = new BannerAdView(_activity);
            // Float division of the screen dimensions. A 2340 by 1080 screen gives about 2.17 and
            // a 1920 by 1080 screen about 1.78, both above 1.76, so all three networks get the
            // 50-high size. A 1280 by 800 screen gives 1.6 and keeps the SDK defaults.
            float ratio = (float) JDeviceUtils.Height() / JDeviceUtils.Width();
            if(ratio >  1.76)
            {
                _bannerAdView.getBannerOptions().setGenericBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
                _bannerAdView.getBannerOptions().setAdmobBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
                _bannerAdView.getBannerOptions().setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
            }

            RelativeLayout layout = new RelativeLayout(_activity);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            _cocosFrameLayout.addView(layout,params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(_bannerAdView,params2);
            _bannerAdView.load();
            result = true;
        }
        return result;
    }
    /**
     * Unlike the other display helpers, this one does not start a fetch when no offer wall is
     * cached. closeOnRedirect closes the wall when the user is sent off to an offer.
     */
    private boolean _displayWallAds(String tag){
        if(OfferWall.isAvailable(tag)) {
            OfferWall.OfferWallOptions options = new OfferWall.OfferWallOptions();
            options.closeOnRedirect = true;
            OfferWall.display(_activity,tag, options);
            return true;
        }
        return false;
    }

    private void _fetchInterstitialAd(String tag) {
        if(_activity != null) InterstitialAd.fetch(tag);
    }
    private void _fetchVideoAds(String tag) {
        if(_activity != null) VideoAd.fetch(tag);
    }
    private void _fetchRewardedVideoAds(String tag){
        if(_activity != null) IncentivizedAd.fetch(tag);
    }
    private void _fetchBanner(String tag){

    }
    private void _fetchWallAds(String tag){
        if(_activity != null) OfferWall.fetch(tag);
    }

    private void _onRewardedComplete(){
        _onRewardedCompleteImp(true);
    }
    private void _onRewardedInComplete(){
        _onRewardedCompleteImp(false);
    }
    /**
     * Runs the JavaScript callback on the activity's UI thread. Any failure there is logged rather
     * than rethrown.
     */
    private void _onRewardedCompleteImp(final boolean fresult){
        if(_debug) Log.d(TAG, "激励视频广告结果:" + fresult);
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JUtils.runJSBCode("jHeyzap.onJSBDisplayInterstitialResult(" + fresult + ")");
                }catch (Exception e){
                    Log.e(TAG, "jsb _onRewardedCompleteImp error:" + e.toString());
                }
            }
        });
    }
    //enum type
    private enum ADType {
        /**
         * Ordinal order is the integer contract with JavaScript: 0 is interstitial, 1 video, 2
         * rewarded, 3 banner and 4 wall. Reordering these constants changes what each JS call
         * does.
         */
        TYPE_AD_INTERSTITIAL,
        TYPE_AD_VIDEO,
        TYPE_AD_REWARDED,
        TYPE_AD_BANNER,
        TYPE_AD_WALL,
    };
    //JSB
    public static void JSBLocalTestADSDK(){
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    getInstance().localTestADSDK();
                }catch (Exception e){
                    Log.e(TAG, "jsb localTestADSDK error:" + e.toString());
                }
            }
        });
    }
    /**
     * findex, ftype and ftag are echoed back in onJSBDisplayResult so that JavaScript can match
     * each answer to its request. An ftype outside 0 to 4 throws inside the try and is logged, and
     * no result is sent back.
     */
    public static void JSBDisplay(final int findex, final int ftype, final String ftag){
        Log.d(TAG, "JSBDisplay: " + findex+"|"+ftype+"|"+ftag);
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    boolean result = JHeyzap.getInstance().display(ADType.values()[ftype],ftag);
                    JUtils.runJSBCode("jHeyzap.onJSBDisplayResult(" + findex + "," + ftype + ",\"" + ftag + "\"," + result + ")");
                }catch (Exception e){
                    Log.e(TAG, "jsb display error:" + e.toString());
                }
            }
        });
    }
    /**
     * Nothing is reported back to JavaScript. Callers learn the outcome through JSBAvailable or
     * JSBDisplay.
     */
    public static void JSBFetch(final int ftype, final String ftag){//0 表示插屏广告
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JHeyzap.getInstance().fetch(ADType.values()[ftype],ftag);
                }catch (Exception e){
                    Log.e(TAG, "jsb fetch error:" + e.toString());
                }
            }
        });
    }
    /**
     * Calls destroyAD, which hides the whole overlay as well as destroying the banner.
     */
    public static void JSBCloseBanner(){
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JHeyzap.getInstance().destroyAD();
                }catch (Exception e){
                    Log.e(TAG, "jsb destroyAD error:" + e.toString());
                }
            }
        });
    }
    /**
     * Same round trip as JSBDisplay, but it reports through onJSBAvailableResult with the tag
     * wrapped in single quotes.
     */
    public static void JSBAvailable(final int findex, final int ftype, final String ftag) {//0 表示插屏广告
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    boolean result = JHeyzap.getInstance().available(ADType.values()[ftype], ftag);
                    JUtils.runJSBCode("jHeyzap.onJSBAvailableResult(" + findex + "," + ftype + ",'" + ftag + "'," + result + ")");
                }catch (Exception e){
                    Log.e(TAG, "jsb destroyAD error:" + e.toString());
                }
            }
        });
    }
    /**
     * Shuts the SDK down on the UI thread. The singleton and its views are left as they are.
     */
    public static void JSBShutdown(){
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    HeyzapAds.shutdown();
                }catch (Exception e){
                    Log.e(TAG, "jsb destroyAD error:" + e.toString());
                }
            }
        });
    }
    //end JSB
}
