/*
 * Bridges the game engine's native side to Android platform services through one lazily created
 * singleton. Most public methods forward straight to another singleton (billing, review,
 * notifications, sharing, game services or an ad wrapper). The rest read device facts, show
 * dialogs or write to the clipboard directly. Results travel back to the engine through the static
 * native methods at the end, and several of those calls are gated by boolean opt-in flags that
 * callers set through the paired setters. initInstance should run before the advertising ID is
 * read: it loads a cached ID and refreshes it off the main thread. Lifecycle methods fan out to
 * the ad wrappers and billing, and onStop clears the app-session flag unless a lock is held.
 */
package app.gameengine;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.samegame.SmartApplication;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ironsource.adapters.aps.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import app.ads.AdGenerationAds;
import app.ads.AdmobAds;
import app.ads.FluctAds;
import app.ads.StoreBilling;
import app.ads.ImobileAds;
import app.ads.AdManager;
import app.ads.GamePlayManager;
import app.ads.StoreReviewManager;
import app.ads.NetworkTools;
import app.ads.LocalNotifications;
import app.ads.TotpGenerator;
import app.ads.AnyThinkAds;
import app.ads.UserConsent;
import app.ads.MintegralAds;
import app.ads.NendAds;

import app.share.GameShare;

import org.axmol.lib.AxmolEngine;
import org.json.JSONObject;

/**
 * Holds the state shared across the bridge: callback opt-in flags, the app-session flag with its
 * lock, the advertising ID and the push device token. The constructor is private, so every caller
 * goes through getInstance and sees the same flags.
 */
public class CommonFunction {
    /**
     * Preferences key for the cached advertising ID. initInstance reads it synchronously, so
     * getADID has the last known value before the background lookup in loadAdInfo finishes.
     */
    private final String KEY_ADID = "ADID";

    /**
     * Request code sent with the storage permission prompt in grantPermissionReadExternal; a
     * permission result carrying 1001 belongs to that request.
     */
    final private int REQUEST_READ_EXTERNAL_STORAGE = 1001;

    private final static String TAG = "CommonFunction";

    /**
     * Created on first use in getInstance; loadAdInfo's posted runnable also writes the ADID
     * through this reference.
     */
    private static CommonFunction _instance;

    /**
     * Set only at the end of initInstance, so any repeat call returns early and the notification
     * setup and ADID lookup run once per process.
     */
    private boolean _inited = false;

    /**
     * While true, setAppSession ignores writes. For example, locking and then backgrounding the
     * app leaves getAppSession returning true, because onStop's write is dropped.
     */
    private boolean _appSessionLock = false;
    /**
     * Starts true, so a session counts as active until onStop or an unlocked setAppSession(false)
     * clears it.
     */
    private boolean _appSession = true;
    /**
     * Callback opt-in flags, all false at start. The checking methods here (notificationResume,
     * ATTCheckReady, serverConnectionDeviceTokenIsReady and showAlert's OK button) call into
     * native code only when their flag is true.
     */
    private boolean _commonCallback = false;
    private boolean _networkCallback = false;
    private boolean _interstitialCallback = false;
    private boolean _videoCallback = false;
    private boolean _storePurchaseCallback = false;
    private boolean _gamePlayCallback = false;
    private boolean _storeReviewCallback = false;
    /**
     * Last known advertising ID: "" at first, then the cached value from initInstance, then
     * replaced on the main thread when loadAdInfo's lookup succeeds.
     */
    private String _adid = "";
    private boolean _serverConnectionDeviceTokenIsReadyCallback = false;
    private boolean _attCheckReadyCallback = false;
    private boolean _notificationResume = false;
    /**
     * Push device token, empty until setDeviceToken stores one. setServerConnectionCallback checks
     * whether it is empty to decide whether to fire the ready callback at once.
     */
    private String _deviceToken = "";

    /**
     * synchronized makes the null check and the creation one atomic step, so two threads calling
     * at once still share a single instance.
     */
    public static synchronized CommonFunction getInstance() {
        if (_instance == null)
            _instance = new CommonFunction();

        return _instance;
    }

    //コンストラクタ
    private CommonFunction() {
    }

    /**
     * synchronized plus the _inited guard keep concurrent callers from running setup twice. The
     * cache is read before loadAdInfo starts, so a fresh ID posted later is never overwritten by
     * the older cached one.
     */
    public synchronized void initInstance() {
        if (_inited) {
            return;
        }

        LocalNotifications.getInstance().init();

        //Load saved ADID value
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartApplication.getInstance());
        _adid = prefs.getString(KEY_ADID, "");

        loadAdInfo();

        _inited = true;
    }

    public void showGameShareMail(String to, String subject, String message)
    {
        GameShare.getInstance().showMail(to, subject, message);
    }

    public void showGameShare(){
        GameShare.getInstance().show();
    }

    /**
     * The first four values and the c_ values describe two separate rectangles, passed unchanged
     * to GameShare.showWithScreenshot.
     */
    public void showGameShareWithScreenshot(float x, float y, float width, float height, float c_x, float c_y, float c_width, float c_height) {
        GameShare.getInstance().showWithScreenshot(x, y, width, height, c_x, c_y, c_width, c_height);
    }

    public void setGameShareInfo(String to, String subject, String message, String links) {
        GameShare.getInstance().setInfo(to, subject, message, links);
    }

    public void initGameShare(){
        GameShare.getInstance().init();
    }

    /**
     * The license key goes to StoreBilling here; the purchase, restore, query and readiness calls
     * below all use that same StoreBilling instance.
     */
    public void initStorePurchase(String googlePlayLicenseKey)
    {
        StoreBilling.getInstance().initialize(googlePlayLicenseKey);
    }

    public void initNetworkTools() {
        NetworkTools.getInstance().init();
    }

    public void checkNetworkConnection(String url){
        NetworkTools.getInstance().checkConnection(url);
    }

    public void purchaseStoreProduct(String packageName) {
        StoreBilling.getInstance().purchase(packageName);
    }

    public void restoreStorePurchases() {
        StoreBilling.getInstance().restorePurchases();
    }

    /**
     * Returns the expiry timestamp StoreBilling reports for the product, not a boolean, so the
     * caller must interpret the number.
     */
    public long isStoreProductActive(String packageName)
    {
        return StoreBilling.getInstance().getExpiryTimestamp(packageName);
    }

    public boolean canStoreMakePayments() {
        return StoreBilling.getInstance().isBillingReady();
    }

    public void initStoreReview(String instance) {
        StoreReviewManager.getInstance().init(instance);
    }

    public void openStoreReview() {
        StoreReviewManager.getInstance().openStoreReview();
    }

    public void requestStoreReview() {
        StoreReviewManager.getInstance().requestReview();
    }

    public void initAdfurikun() {
    }

    public void showAdfurikunInterstitial(String placementID, boolean isOnGame){
    }

    public boolean isAdfurikunInterstitialReady(String placementID){
        return false;
    }

    public void createAdfurikunInterstitial(String placementID, boolean shuffle){
    }

    public void showAdfurikunVideo(){
    }

    public boolean isAdfurikunVideoReady(){
        return false;
    }

    public void createAdfurikunVideo(String placementID){
    }

    public void createAdfurikunNativeVideo(String placementID, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
    }

    public void showAdfurikunNativeVideo() {
    }

    public void hideAdfurikunNativeVideo() {
    }

    /**
     * Calls native onNotificationResume only after setNotificationCallback(true). With the flag
     * false the call is dropped, not queued for later.
     */
    public void notificationResume() {
        if (getInstance().getNotificationResume())
            onNotificationResume();
    }

    /**
     * Same gate: onATTCheckReady reaches native code only after setATTCheckCallback(true);
     * otherwise nothing happens.
     */
    public void ATTCheckReady() {
        if (getInstance().getATTCheckCallback())
            onATTCheckReady();
    }

    public void showTestMessage(String message) {
    }

    /**
     * Only PERMISSION_GRANTED yields true; a denial gives false. The check uses the application
     * context and needs no activity.
     */
    public boolean checkPermissionReadExternal() {
        int permissionCheck = ContextCompat.checkSelfPermission(
                SmartApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system prompt needs the current activity. With none, the method returns without asking
     * and gives the caller no signal.
     */
    public void grantPermissionReadExternal() {
        final Activity activity = SmartApplication.getInstance().getActivity();
        if (activity == null) return;

        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_READ_EXTERNAL_STORAGE
        );
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }

    /**
     * With isTest true a fixed literal is returned whatever setDeviceToken stored; otherwise the
     * stored token, which is "" until set.
     */
    public String getDeviceToken(boolean isTest) {
        return (isTest? "YOUR_TEST_DEVICE_TOKEN": _deviceToken);
    }

    public void setDeviceToken(String token) {
        _deviceToken = token;
    }

    /**
     * Sets the flag first, then fires at once if a token is stored, because
     * serverConnectionDeviceTokenIsReady reads the flag just written. Example:
     * setDeviceToken("abc") then setServerConnectionCallback(true) fires immediately. In the
     * reverse order nothing fires here, because setDeviceToken never triggers the callback itself.
     */
    public void setServerConnectionCallback(boolean value) {
        _serverConnectionDeviceTokenIsReadyCallback = value;
        if(!TextUtils.isEmpty(_deviceToken)) {
            serverConnectionDeviceTokenIsReady();
        }
    }

    public void setNotificationCallback(boolean value) { _notificationResume = value; }

    /**
     * Checks only the opt-in flag, not the token. A direct call with the flag on fires even while
     * the token is still empty.
     */
    public void serverConnectionDeviceTokenIsReady() {
        if (getInstance().getServerConnectionCallback()) {
            onServerConnectionDeviceTokenReady();
        }
    }

    public boolean checkNotificationPermission()
    {
        return LocalNotifications.getInstance().checkPermission();
    }

    public boolean registerNotification()
    {
        return LocalNotifications.getInstance().register();
    }

    public void unregisterNotification()
    {
        LocalNotifications.getInstance().unregister();
    }

    public void scheduleNotification(final String deeplink, final String title, final int hour, final int minute,boolean sound, int vibrate){
        LocalNotifications.getInstance().schedule(deeplink, title, hour, minute, sound, vibrate);
    }

    public void cancelAllNotifications(){
        LocalNotifications.getInstance().cancelAll();
    }

    public void cancelNotification(final String notificationID){
        LocalNotifications.getInstance().cancel(notificationID);
    }

    public boolean isNotificationScheduled(final String notificationID) {
        return LocalNotifications.getInstance().isScheduled(notificationID);
    }

    public String getScheduledNotifications(){
        return LocalNotifications.getInstance().getScheduledNotifications();
    }

    public List<Pair<String, String>> getNotificationList() {
        return LocalNotifications.getInstance().getNotificationList();
    }

    // Reads the advertising ID in the background; limited ad tracking clears it
    private void loadAdInfo(){
        // Each call builds a new single-thread executor so the blocking lookup stays off the
        // calling thread. getAdvertisingIdInfo must not run on the main thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SmartApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the lookup throws, nothing is posted and _adid keeps whatever initInstance read
            // from preferences, which is "" on a first run. Limited tracking clears the cached ID.
            if (adInfo != null) {
                String adid = adInfo.isLimitAdTrackingEnabled() ? "" : adInfo.getId();
                // The field write and the preference save are posted to the main looper. Until
                // that runnable runs, getADID still returns the cached value.
                new Handler(Looper.getMainLooper()).post(() -> {
                    _instance._adid = adid;
                    // apply() saves asynchronously. In a later process, initInstance reads this
                    // value as its starting point.
                    PreferenceManager.getDefaultSharedPreferences(SmartApplication.getInstance()).edit().putString(KEY_ADID, adid).apply();
                });
            }
        });
    }

    public boolean isAdvertisingTrackingEnabled() {
        return false;
    }

    public String getADID() {
        return _adid;
    }

    /**
     * Passing true freezes _appSession at its current value; passing false lets setAppSession
     * write again.
     */
    public void setAppSessionLock(boolean value) {
        _appSessionLock = value;
    }

    //setAppSession - records whether the app is in the foreground, unless the session is locked
    public void setAppSession(boolean value) {
        if (_appSessionLock) {
            return;
        }

        _appSession = value;
    }

    public boolean getAppSession() {
        return _appSession;
    }

    public boolean getCommonCallback() {
        return _commonCallback;
    }

    public void setCommonCallback(boolean value) {
        _commonCallback = value;
    }

    public boolean getNetworkCallback() {
        return _networkCallback;
    }

    public void setNetworkCallback(boolean value) {
        _networkCallback = value;
    }

    public boolean getInterstitialCallback() {
        return _interstitialCallback;
    }

    public void setInterstitialCallback(boolean value) {
        _interstitialCallback = value;
    }

    public boolean getVideoCallback() {
        return _videoCallback;
    }

    public void setVideoCallback(boolean value) {
        _videoCallback = value;
    }

    public boolean getStorePurchaseCallback() {
        return _storePurchaseCallback;
    }

    public void setStorePurchaseCallback(boolean value) {
        _storePurchaseCallback = value;
    }

    public String getStorePurchasePublicKey() {
        return "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    }

    public boolean getGamePlayCallback() {
        return _gamePlayCallback;
    }

    public void setGamePlayCallback(boolean value) {
        _gamePlayCallback = value;
    }

    public boolean getStoreReviewCallback() {
        return _storeReviewCallback;
    }

    public void setStoreReviewCallback(boolean value) {
        _storeReviewCallback = value;
    }

    public boolean getServerConnectionCallback() {
        return _serverConnectionDeviceTokenIsReadyCallback;
    }

    public boolean getATTCheckCallback() { return _attCheckReadyCallback ; }

    public void setATTCheckCallback(boolean value) { _attCheckReadyCallback = value; }

    public boolean getNotificationResume() { return _notificationResume; }

    /**
     * Region code of the default locale, which is an empty string when the locale has no country.
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    //MODEL (MAX 25 String, we handle it with the substring code)
    public String getModelName() {
        // Example: a 30-character model string becomes its first 25 characters. A model of exactly
        // 25 characters comes back whole, since substring(0, 25) keeps the entire string.
        String model = Build.MODEL;
        if (model.length() >= 25) {
            model = model.substring(0, 25);
        }
        return model;
    }

    //getOSVersion
    public String getOSVersion() {
        // String.valueOf turns a null RELEASE into the text "null" instead of throwing.
        return String.valueOf(Build.VERSION.RELEASE);
    }

    //getPackageVersion
    public String getPackageVersion() {
        // Version and package name come from the AxmolEngine helper, not from a PackageManager
        // query.
        return AxmolEngine.getVersion();
    }

    //getPackageName
    public String getPackageName() {
        return AxmolEngine.getPackageName();
    }

    /**
     * Builds and shows a dialog on the UI thread. The key matters only for the OK button, which
     * fires the native common callback with value "1" when the common-callback flag is on and the
     * key is exactly "SocialMedia".
     */
    public void showAlert(final String key, final String title, final String message, final String cancelButtonLabel, final String okButtonLabel, final String url) {
        //the ok button opens the given url

        final Activity activity = SmartApplication.getInstance().getActivity();

        // Without a current activity the dialog has nothing to attach to, so the call returns
        // without showing anything or notifying native code.
        if (activity == null)
            return;

        activity.runOnUiThread(
                () -> {
                    //popup
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(message);


                    // With both labels empty the dialog still gets one dismiss button from a
                    // string resource, so it can be closed. Otherwise only buttons with non-empty
                    // labels are added, so a cancel-only dialog never opens the URL.
                    if (TextUtils.isEmpty(cancelButtonLabel) && TextUtils.isEmpty(okButtonLabel)) {
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                    } else {
                        if (!TextUtils.isEmpty(cancelButtonLabel)) {
                            builder.setNegativeButton(cancelButtonLabel, (dialog, which) -> dialog.cancel());
                        }
                        if (!TextUtils.isEmpty(okButtonLabel)) {
                            builder.setPositiveButton(okButtonLabel, (dialog, which) -> {

                                // The callback runs before the URL is handled, so it fires even if
                                // the URL then proves empty or unhandled.
                                if(getInstance().getCommonCallback() && key.equals("SocialMedia")) onCommonCallback(key, "1");

                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));

                                        // Check if an application is available to handle this intent
                                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                            activity.startActivity(intent);
                                        } else {
                                            Log.e("Error", "No application found to handle the view intent for this URL: " + url);
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error", "Invalid URL: " + url, e);
                                    }
                                } else {
                                    Log.e("Error", "URL is empty or null");
                                }
                            });

                        }
                    }

                    builder.create().show();
                }
        );

    }

    //showNoPremissionDialog
    private void showNoPremissionDialog(@StringRes int text) {
        final Activity activity = SmartApplication.getInstance().getActivity();
        if (activity == null) return;

        activity.runOnUiThread(
                () -> {
                    //Set the message and title
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(text);

                    //Go to settings when pressed ok button
                    builder.setPositiveButton(
                            R.string.settings,
                            (dialog, whichButton) -> {
                                final Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            });
                    final AlertDialog dialog = builder.create();

                    dialog.show();
                }
        );

    }

    /**
     * Any result other than SUCCESS gives false, for example services that are missing, disabled
     * or in need of an update.
     */
    public boolean isGoogleApiAvailable() {
        GoogleApiAvailability available = GoogleApiAvailability.getInstance();
        int resultCode = available.isGooglePlayServicesAvailable(SmartApplication.getInstance());
        return (resultCode == ConnectionResult.SUCCESS);
    }

    public void refreshStoreProducts() {
        StoreBilling.getInstance().queryProductDetails();
    }

    public void initAdmob() {
        AdmobAds.getInstance().init();
    }

    public void onStart() {}

    /**
     * Purchase handling is re-enabled first, then each ad wrapper resumes. onPause pauses the same
     * ad wrappers but leaves billing untouched.
     */
    public void onResume() {
        StoreBilling.getInstance().enablePurchaseHandling();
        AdGenerationAds.getInstance().onResume();
        AdmobAds.getInstance().onResume();
        AnyThinkAds.getInstance().onResume();
        ImobileAds.getInstance().onResume();
        AdManager.getInstance().onResume();
        MintegralAds.getInstance().onResume();
    }

    public void onPause() {
        AdGenerationAds.getInstance().onPause();
        AdmobAds.getInstance().onPause();
        AnyThinkAds.getInstance().onPause();
        ImobileAds.getInstance().onPause();
        AdManager.getInstance().onPause();
        MintegralAds.getInstance().onPause();
    }

    /**
     * Goes through setAppSession, so a held session lock keeps the session marked active across
     * onStop.
     */
    public void onStop() { setAppSession(false); }

    public void onDestroy() {
        AdGenerationAds.getInstance().onDestroy();
        AdmobAds.getInstance().onDestroy();
        ImobileAds.getInstance().onDestroy();
        MintegralAds.getInstance().onDestroy();
        NendAds.getInstance().onDestroy();
    }

    /**
     * Every activity result passed in goes to GameShare, with no filtering by request code here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onSaveInstanceState(Bundle outState) {}

    public String generateTOTP(String key) {
        return TotpGenerator.generate(key);
    }

    /**
     * Does nothing when the clipboard service lookup returns null.
     */
    public void copyToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) SmartApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(null, message);  // label can be null for single copies
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Same plain-text copy as copyToClipboard, but the clip is labelled "Copied Text".
     */
    public void copyToClipBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) SmartApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Readiness comes from AdManager, the same object that createIronSourceInterstitial and
     * showIronSourceInterstitial use.
     */
    public boolean isIronSourceInterstitialReady() {
        return AdManager.getInstance().isInterstitialReady();
    }

    public void setUserConsent(boolean value) {
        UserConsent.getInstance().setConsent(value);
    }

    public void initUserConsent() {
        UserConsent.getInstance().init();
    }

    public void showUserConsentDialog() {
        UserConsent.getInstance().showDialog();
    }

    /**
     * The no-argument overload shows UserConsent's own dialog; this one passes the caller's title,
     * message and button labels to showCustomDialog.
     */
    public void showUserConsentDialog(final String title, final String message, final String agree, final String disagree) {
        UserConsent.getInstance().showCustomDialog(title, message, agree, disagree);
    }

    public void initGamePlay(String instance) {
        GamePlayManager.getInstance().init(instance);
    }

    public String getGamePlayId() {
        return GamePlayManager.getInstance().getPlayerId();
    }

    public boolean isGamePlaySignedIn() {
        return GamePlayManager.getInstance().isSignedIn();
    }

    public void saveGamePlayCloudData(String fileName, byte[] data){
        GamePlayManager.getInstance().saveCloudData(fileName, data);
    }

    public void loadGamePlayCloudData(String fileName){
        GamePlayManager.getInstance().loadCloudData(fileName);
    }

    //////////////////////////////////////////////////
    //<Admob
    public void showAdmobInterstitial(String adUnit, boolean isOnGame) {
        AdmobAds.getInstance().showInterstitial(adUnit, isOnGame);
    }

    public boolean isAdmobInterstitialReady(String adUnit) {
        return AdmobAds.getInstance().isInterstitialReady(adUnit);
    }

    public void createAdmobInterstitial(String adUnit, boolean hide) {
        AdmobAds.getInstance().createInterstitial(adUnit, hide);
    }

    public void showAdmobVideo() {
        AdmobAds.getInstance().showVideo();
    }

    public boolean isAdmobVideoReady() {
        return AdmobAds.getInstance().isVideoReady();
    }

    public void createAdmobVideo(String adUnit) {
        AdmobAds.getInstance().createVideo(adUnit);
    }

    /**
     * idx picks the banner slot: createAdmobBanner fills it, and showAdmobBanner and
     * hideAdmobBanner address it by the same index.
     */
    public void showAdmobBanner(int idx) {
        AdmobAds.getInstance().showBanner(idx);
    }

    public void createAdmobBanner(int idx, String adUnit, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
        // All ten position, size, reference and view values pass to AdmobAds.createBanner
        // unchanged.
        AdmobAds.getInstance().createBanner(idx, adUnit, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight);
    }

    public void createAdmobNative() {
    }

    public void showAdMobTestSuite(String idx) {
    }

    public void hideAdmobBanner(int idx) {
        AdmobAds.getInstance().hideBanner(idx);
    }
    //<Admob
    //////////////////////////////////////////////////

    public String getSavedDataJsonString() {
        // Opens the private preferences file named "Cocos2dxPrefsFile", not the default
        // preferences that hold the cached ADID.
        SharedPreferences appPrefs = SmartApplication.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // The below code gets all key/value pairs stored in the preference file
        Map<String, ?> allEntries = appPrefs.getAll();
        // Each stored key becomes a JSON key with its value; an empty file yields "{}".
        return new JSONObject(allEntries).toString();
    }

    /**
     * Any successful lookup counts as installed, and NameNotFoundException means not installed.
     * From API 33 the ApplicationInfoFlags overload is used, because the int-flag version is
     * deprecated there.
     */
    public boolean isAppInstalled(String name) {
        PackageManager pm = SmartApplication.getInstance().getPackageManager();
        boolean is_installed = false;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                is_installed = pm.getApplicationInfo(
                        name, PackageManager.ApplicationInfoFlags.of(0)) != null;
            } else {
                is_installed = pm.getApplicationInfo(name, PackageManager.GET_META_DATA) != null;
            }

        } catch(android.content.pm.PackageManager.NameNotFoundException e) {
            is_installed = false;
        }
        return is_installed;
    }

    //isChinaRelease  - Checks if the current release is in China
    public boolean isChinaRelease() {
        boolean isRelease = false;
        try {
            Context context = SmartApplication.getInstance();
            String packageName = context.getPackageName();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            isRelease = ai.metaData.getBoolean("china_build", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isRelease;
    }

    /**
     * Same lookup as isChinaRelease, but for the "trial_build" meta-data key.
     */
    public boolean isTrialRelease() {
        boolean isRelease = false;
        try {
            Context context = SmartApplication.getInstance();
            String packageName = context.getPackageName();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            isRelease = ai.metaData.getBoolean("trial_build", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isRelease;
    }

    /**
     * Masks the size bits out of screenLayout and compares them to LARGE. LARGE and XLARGE count
     * as tablets; SMALL and NORMAL have lower values and do not.
     */
    public boolean isTablet() {
        Context context = SmartApplication.getInstance();
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getMemorySize() {
        //memSize is in MB (divide the number of bytes in a megabyte)
        int memSize = 0;
        ActivityManager activityManager = (ActivityManager)(SmartApplication.getInstance().getSystemService(Activity.ACTIVITY_SERVICE));
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // 0x100000 is 1,048,576 bytes. A device reporting 4,294,967,296 bytes total yields
            // 4096, integer division drops any remainder, and the result stays 0 when the service
            // is missing.
            memSize = (int) (memoryInfo.totalMem / 0x100000L);
        }
        return memSize;
    }

    /**
     * From API 26 a one-shot effect at default amplitude is used; older versions take the duration
     * directly. The int duration is widened to long in both calls.
     */
    public void vibrate(int millisecond) {
        //* turn on the vibrator
        Vibrator vibrator = (Vibrator) SmartApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millisecond, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(millisecond);
        }
    }

    public long getCurrentTime() {
        // Integer division truncates to whole seconds since the epoch; for example, 12,999 ms
        // gives 12.
        return System.currentTimeMillis()/1000;
    }

    public void signInGamePlay() {
        GamePlayManager.getInstance().signIn();
    }

    public void signOutGamePlay() {
        GamePlayManager.getInstance().signOut();
    }


    public void showGamePlayLeaderboard(String leaderboardName) {
        GamePlayManager.getInstance().showLeaderboard(leaderboardName);
    }

    public void showGamePlayLeaderboards() {
        GamePlayManager.getInstance().showLeaderboards();
    }

    public void submitGamePlayLeaderboardScore(String leaderboardName, long score) {
        GamePlayManager.getInstance().submitLeaderboardScore(leaderboardName, score);
    }

    public void retrieveGamePlayLeaderboardScore(String leaderboardName, int region, int scope, boolean score, int range) {
        GamePlayManager.getInstance().retrieveLeaderboardScore(leaderboardName, region, scope, score, range);
    }

    public void retrieveGamePlayLeaderboardRank(String leaderboardName) {
        GamePlayManager.getInstance().retrieveLeaderboardRank(leaderboardName);
    }

    public void showGamePlayAchievements() {
        GamePlayManager.getInstance().showAchievements();
    }

    public void submitGamePlayAchievementProgress(String id, double percent) {
        GamePlayManager.getInstance().submitAchievementProgress(id, percent);
    }

    public void resetGamePlayAchievements() {
        GamePlayManager.getInstance().resetAchievements();
    }

    //logEvent
    public void logEvent(String eventName)
    {
    }


    //logAchieveLevelEvent
    public void logAchieveLevelEvent(String level)
    {
        // The logger needs an activity; with none the method returns without logging.
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity == null) return;

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle parameters = new Bundle();
        // The level is sent as a string parameter on the standard level-achieved event.
        parameters.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", parameters);
    }

    //logIAP
    public void logIAP(String purchased_id,
                       String locale,
                       String purchase_time,
                       float purchase_amount,
                       String currency_code)
    {
    }

    //////////////////////////////////////////////////
    //<IronSource
    public boolean isIronSourceVideoReady()
    {
        return AdManager.getInstance().isRewardedVideoReady();
    }

    public void showIronSourceVideo(String placementID) {
        AdManager.getInstance().showRewardedVideo(placementID);
    }

    public void createIronSourceVideo(String placementID ) {
        AdManager.getInstance().createRewardedVideo(placementID);
    }

    public void showIronSourceInterstitial(String placementID, boolean isOnGame) {
        AdManager.getInstance().showInterstitial(placementID, isOnGame);
    }

    public void createIronSourceInterstitial(String placementID) {
        AdManager.getInstance().createInterstitial(placementID);
    }

    public void initIronSource(String appKey, String userId) {
        AdManager.getInstance().init(appKey, userId);
    }

    public void showIronSourceBanner(int index) {
        AdManager.getInstance().showBanner(index);

    }

    public void createIronSourceBanner(
            int index,
            String placementName,
            String slotId,
            float pos_x, float pos_y,
            float width, float height,
            float refWidth, float refHeight,
            float viewWidth, float viewHeight) {

        AdManager.getInstance().addBanner(index, placementName, slotId,
                pos_x, pos_y,
                width, height,
                refWidth, refHeight,
                viewWidth, viewHeight);
    }

    public void hideIronSourceBanner(int index) {
        AdManager.getInstance().hideBanner(index);
    }
    //<IronSource
    //////////////////////////////////////////////////

    public void showMintegralInterstitial(boolean shuffle) {
        MintegralAds.getInstance().showInterstitial(shuffle);
    }

    public boolean isMintegralInterstitialReady() {
        return MintegralAds.getInstance().isInterstitialReady();
    }

    //Call this function in order to setup mintegral interstitial (not show)
    public void createMintegralInterstitial(String adID, String placementID, boolean shuffle) {
        MintegralAds.getInstance().createInterstitial(adID, placementID, shuffle);
    }

    public void showMintegralVideo() {
        MintegralAds.getInstance().showVideo();
    }

    public boolean isMintegralVideoReady() {
        return MintegralAds.getInstance().isVideoReady();
    }

    public void createMintegralVideo(String adID, String placementID) {
        MintegralAds.getInstance().createVideo(adID, placementID);
    }

    public void showMintegralBanner(int idx) {
        MintegralAds.getInstance().showBanner(idx);
    }

    public void createMintegralBanner(int idx, String adID, String placementID, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
        MintegralAds.getInstance().createBanner(idx, adID, placementID, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight);
    }

    public void hideMintegralBanner(int idx) {
        MintegralAds.getInstance().hideBanner(idx);
    }

    public void initMintegral(String adID, String appKey) {
        MintegralAds.getInstance().init(adID, appKey);
    }
    //<Mintegral
    
    ///////////////////////////////////////////////////////////////////////////
    //<Nend
    public void initNend() {
        NendAds.getInstance().init();
    }
    
    /**
     * spot_id arrives as text and is parsed to an int. A non-numeric id throws
     * NumberFormatException, which is swallowed, so nothing is shown and the caller gets no error.
     */
    public void showNendFullBoard(String spot_id, boolean isTest) {
        try {
            NendAds.getInstance().showFullBoard(Integer.parseInt(spot_id), isTest);
        } catch (NumberFormatException e) {}
    }
    
    /**
     * If spot_id does not parse, readiness is asked for spot -1 instead; for example, "12ab"
     * becomes isFullBoardReady(-1).
     */
    public boolean isNendFullBoardReady(String spot_id) {
        try {
            return NendAds.getInstance().isFullBoardReady(Integer.parseInt(spot_id));
        } catch (NumberFormatException e) {
            return NendAds.getInstance().isFullBoardReady(-1);
        }
    }
    
    /**
     * A spot id that fails to parse means no full board is created, and no error is raised.
     */
    public void createNendFullBoard(String api_key, String spot_id, boolean isTest) {
        try {
            NendAds.getInstance().createFullBoard(api_key, Integer.parseInt(spot_id), isTest);
        } catch (NumberFormatException e) {}
    }
    
    public void showNendInterstitialVideo(String spot_id, boolean isTest) {
        try {
            NendAds.getInstance().showInterstitialVideo(Integer.parseInt(spot_id), isTest);
        } catch (NumberFormatException e) {}
    }
    
    /**
     * Same fallback as isNendFullBoardReady: an unparsable id is checked as spot -1.
     */
    public boolean isNendInterstitialVideoReady(String spot_id) {
        try {
            return NendAds.getInstance().isInterstitialVideoReady(Integer.parseInt(spot_id));
        } catch (NumberFormatException e) {
            return NendAds.getInstance().isInterstitialVideoReady(-1);
        }
    }
    
    /**
     * Both spot ids must parse. The video id is parsed first, and if either fails the whole create
     * call is skipped without error.
     */
    public void createNendInterstitialVideo(String api_key_video, String spot_id_video, String api_key_img, String spot_id_img, boolean video_skip_enabled) {
        try {
            NendAds.getInstance().createInterstitialVideo(api_key_video, Integer.parseInt(spot_id_video), api_key_img, Integer.parseInt(spot_id_img), video_skip_enabled);
        } catch (NumberFormatException e) {}
    }
    
    public void showNendInterstitial(boolean shuffle) {
        NendAds.getInstance().showInterstitial(shuffle);
    }
    
    /**
     * An unparsable spot id skips creation silently, like the other Nend create calls.
     */
    public void createNendInterstitial(String api_key, String spot_id) {
        try {
            NendAds.getInstance().createInterstitial(api_key, Integer.parseInt(spot_id));
        } catch (NumberFormatException e) {}
    }
    //<Nend
    ///////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////
    //<Imobile
    public boolean isImobileReady(final String spot_id) {
        // Unlike the Nend methods, spot ids here stay strings and reach ImobileAds unparsed.
        return ImobileAds.getInstance().isReady(spot_id);
    }
    
    public void createImobile(
            String available_spot_id , boolean isInterstitial
    ) {
        ImobileAds.getInstance().create( available_spot_id , isInterstitial );
    }
    
    public void initImobile(String publisher_id , String media_id) {
        ImobileAds.getInstance().init(publisher_id, media_id);
    }
    
    public void showImobile(String spot_id, boolean isTest) {
        ImobileAds.getInstance().show(spot_id, isTest);
    }
    //<Imobile
    ///////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////
    //<FLUCT
    public boolean isFluctInterstitialReady(String spot_id) {
        return FluctAds.getInstance().isInterstitialReady(spot_id);
    }
    
    public void createFluctInterstitial(String media_id, String spot_id, boolean autoload) {
        FluctAds.getInstance().createInterstitial(media_id, spot_id, autoload);
    }
    
    public void initFluct() {
        FluctAds.getInstance().init();
    }
    
    public void showFluctVideo() {
        FluctAds.getInstance().showVideo();
    }
    
    public void showFluctInterstitial(String spot_id, boolean test) {
        FluctAds.getInstance().showInterstitial(spot_id, test);
    }
    
    public boolean isFluctVideoReady() {
        return FluctAds.getInstance().isVideoReady();
    }
    
    public void createFluctVideo(String api_key, String spot_id) {
        FluctAds.getInstance().createVideo(api_key, spot_id);
    }
    //<FLUCT
    ///////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////
    //<AdGeneration
    public void initAdGeneration() {
        AdGenerationAds.getInstance().init();
    }
    
    public void showAdGenerationBanner(int idx) {
        AdGenerationAds.getInstance().showBanner(idx);
    }
    
    public void createAdGenerationBanner(
            int idx,
            String ad_id,
            float pos_x, float pos_y,
            float width, float height,
            float refWidth, float refHeight,
            float viewWidth, float viewHeight,
            boolean isDrawer) {
        AdGenerationAds.getInstance().createBanner(idx, ad_id, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight, isDrawer);
    }
    
    public void hideAdGenerationBanner(int idx) {
        AdGenerationAds.getInstance().hideBanner(idx);
    }
    //<AdGeneration
    ///////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////
    //<AnyThink
    public void initAnyThink(String appID, String appKey){
        AnyThinkAds.getInstance().init(appID,appKey);
    }
    
    public void showAnyThinkInterstitial(String placementID, boolean shuffle) {
        AnyThinkAds.getInstance().showInterstitial(placementID, shuffle);
    }
    
    public void createAnyThinkInterstitial(String placementID, boolean shuffle) {
        AnyThinkAds.getInstance().createInterstitial(placementID, shuffle);
    }
    
    public void showAnyThinkVideo() {
        AnyThinkAds.getInstance().showVideo();
    }
    
    public boolean isAnyThinkVideoReady() {
        return AnyThinkAds.getInstance().isVideoReady();
    }
    
    public void createAnyThinkVideo(String placementID) {
        AnyThinkAds.getInstance().createVideo(placementID);
    }
    
    public void showAnyThinkBanner(int idx) {
        AnyThinkAds.getInstance().showBanner(idx);
    }

    public boolean isAnyThinkInterstitialReady(String placementID) {
        return AnyThinkAds.getInstance().isInterstitialReady(placementID);
    }

    public void createAnyThinkBanner(int idx,
                                     String placementID,
                                     float pos_x, float pos_y,
                                     float width, float height,
                                     float refWidth, float refHeight,
                                     float viewWidth, float viewHeight,
                                     boolean isOnGame) {
        AnyThinkAds.getInstance().createBanner(idx, placementID, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight, isOnGame);
    }

    public void hideAnyThinkBanner(int idx) {
        AnyThinkAds.getInstance().hideBanner(idx);
    }

    /**
     * The deep link source and campaign are handed only to AnyThinkAds, not to the other ad
     * wrappers.
     */
    public void setDeepLinkSource(String source) {
        AnyThinkAds.getInstance().setDeepLinkSource(source);
    }

    public void setDeepLinkCampaign(String campaign) {
        AnyThinkAds.getInstance().setDeepLinkCampaign(campaign);
    }
    //<AnyThink
    ///////////////////////////////////////////////////////////////////////////

    // No-op on this build
    public void createAppLovinBanner(int idx, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {}

    public void createAppLovinInterstitial(boolean isOnGame) {}

    public void createAppLovinVideo() {}

    public void showAppLovinBanner(int idx) {}

    public void hideAppLovinBanner(int idx) {}

    public void showAppLovinInterstitial(boolean isOnGame) {}

    public void showAppLovinVideo() {}

    public boolean isAppLovinInterstitialReady() {
        return false;
    }

    public boolean isAppLovinVideoReady() {
        return false;
    }

    public void initAppLovin() {}

    public void createYomobBanner(int idx, String placementID, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {}

    public void createYomobInterstitial(String appID, String placementID, boolean isOnGame) {}

    public void createYomobVideo(String placementID) {}

    public void hideYomobBanner(int idx) {}

    public void initYomob(String appID) {}

    public boolean isYomobInterstitialReady() {
        return false;
    }

    public boolean isYomobVideoReady() {
        return false;
    }

    public void showYomobBanner(int idx) {}

    public void showYomobInterstitial(boolean isOnGame) {}

    public void showYomobTestView() {}

    public void showYomobVideo() {}

    public void initLoadingIndicator() {}

    public void showLoadingIndicator(String message) {}

    public void hideLoadingIndicator() {}

    public void showGameCenterSignInError() {}

    public void showGameShareFacebook() {}

    public void showGameShareInstagram() {}

    public void showGameShareLine() {}

    public void showGameShareTwitter() {}

    public void showGameShareWeibo() {}

    // Callbacks implemented in native code
    public static native void onATTCheckReady();

    public static native void onAdsInterstitialDidClose();

    public static native void onAdsInterstitialFailed();

    public static native void onAdsInterstitialReady();

    public static native void onAdsInterstitialReward();

    public static native void onAdsInterstitialWillStart();

    public static native void onAdsVideoDidClose();

    public static native void onAdsVideoFailed();

    public static native void onAdsVideoReady();

    public static native void onAdsVideoReward();

    public static native void onAdsVideoWillStart();

    /**
     * showAlert calls this with key "SocialMedia" and value "1" when its OK button is pressed and
     * the common-callback flag is on.
     */
    public static native void onCommonCallback(String key, String value);

    public static native void onGamePlayConnectionChanged(int signedIn, String playerId);

    public static native void onGamePlayDataLoadFailed(String fileName, int code, String message);

    public static native void onGamePlayDataLoaded(String fileName, String deviceName, long modified, byte[] data, int length);

    public static native void onGamePlayDataSaveFailed(String fileName, int code, String message);

    public static native void onGamePlayDataSaved(String fileName);

    public static native void onGamePlayProgressCompleted(String id);

    public static native void onGamePlayProgressReset();

    public static native void onGamePlayProgressSubmitFailed(String id, int code, String message);

    public static native void onGamePlayProgressSubmitted(String id, double percent);

    public static native void onGamePlayRankRetrieveFailed(String leaderboardName, int code, String message);

    public static native void onGamePlayRankRetrieved(String leaderboardName, long rank);

    public static native void onGamePlayScoreRetrieveFailed(String leaderboardName, int region, int scope, int code, String message);

    public static native void onGamePlayScoreRetrieved(String leaderboardName, int region, int scope, long score);

    public static native void onGamePlayScoreSubmitFailed(String leaderboardName, int code, String message);

    public static native void onGamePlayScoreSubmitted(String leaderboardName, long score, boolean dailyBest, boolean weeklyBest, boolean allTimeBest);

    public static native void onNetworkConnection(boolean connected, String url);

    /**
     * Reached from notificationResume only while the notification-resume flag is true.
     */
    public static native void onNotificationResume();

    /**
     * Reached through serverConnectionDeviceTokenIsReady, gated by the server-connection flag and
     * not by the token's presence.
     */
    public static native void onServerConnectionDeviceTokenReady();

    public static native void onStoreProductsRefreshFailed(String error);

    public static native void onStoreProductsRefreshed(String productsJson);

    public static native void onStorePurchaseCanceled(String productJson);

    public static native void onStorePurchaseCompleted();

    public static native void onStorePurchaseFailed(String productJson, String error);

    public static native void onStorePurchaseRestoreCompleted(boolean success, String error);

    public static native void onStorePurchaseRestored(String productJson);

    public static native void onStorePurchased(String productJson);

    public static native void onStoreReviewFailed(String error);

    public static native void onStoreReviewed();
}
