// Stand-in for the native game's side of CommonFunction: each native callback is recorded with its arguments.
package app.host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.gameengine.CommonFunction;

@Implements(CommonFunction.class)
public class ShadowCommonFunction {

    /** Every native callback so far, as name(arg, ...), in the order they came. */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Builds each entry as name(a, b). A byte[] is decoded whole as UTF-8, so
     * onGamePlayDataLoaded's length argument never trims the data. Any other value goes through
     * String.valueOf, so null shows as null and onGamePlayProgressSubmitted("a", 50) records
     * "onGamePlayProgressSubmitted(a, 50.0)".
     */
    private static void record(String name, Object... args) {
        calls.add(name + "(" + Arrays.stream(args)
                .map(a -> a instanceof byte[] ? new String((byte[]) a, StandardCharsets.UTF_8) : String.valueOf(a))
                .collect(Collectors.joining(", ")) + ")");
    }

    @Implementation
    protected static void onATTCheckReady() {
        record("onATTCheckReady");
    }

    @Implementation
    protected static void onAdsInterstitialDidClose() {
        record("onAdsInterstitialDidClose");
    }

    @Implementation
    protected static void onAdsInterstitialFailed() {
        record("onAdsInterstitialFailed");
    }

    @Implementation
    protected static void onAdsInterstitialReady() {
        record("onAdsInterstitialReady");
    }

    @Implementation
    protected static void onAdsInterstitialReward() {
        record("onAdsInterstitialReward");
    }

    @Implementation
    protected static void onAdsInterstitialWillStart() {
        record("onAdsInterstitialWillStart");
    }

    @Implementation
    protected static void onAdsVideoDidClose() {
        record("onAdsVideoDidClose");
    }

    @Implementation
    protected static void onAdsVideoFailed() {
        record("onAdsVideoFailed");
    }

    @Implementation
    protected static void onAdsVideoReady() {
        record("onAdsVideoReady");
    }

    @Implementation
    protected static void onAdsVideoReward() {
        record("onAdsVideoReward");
    }

    @Implementation
    protected static void onAdsVideoWillStart() {
        record("onAdsVideoWillStart");
    }

    @Implementation
    protected static void onCommonCallback(String key, String value) {
        record("onCommonCallback", key, value);
    }

    @Implementation
    protected static void onGamePlayConnectionChanged(int signedIn, String playerId) {
        record("onGamePlayConnectionChanged", signedIn, playerId);
    }

    @Implementation
    protected static void onGamePlayDataLoadFailed(String fileName, int code, String message) {
        record("onGamePlayDataLoadFailed", fileName, code, message);
    }

    @Implementation
    protected static void onGamePlayDataLoaded(String fileName, String deviceName, long modified, byte[] data, int length) {
        record("onGamePlayDataLoaded", fileName, deviceName, modified, data, length);
    }

    @Implementation
    protected static void onGamePlayDataSaveFailed(String fileName, int code, String message) {
        record("onGamePlayDataSaveFailed", fileName, code, message);
    }

    @Implementation
    protected static void onGamePlayDataSaved(String fileName) {
        record("onGamePlayDataSaved", fileName);
    }

    @Implementation
    protected static void onGamePlayProgressCompleted(String id) {
        record("onGamePlayProgressCompleted", id);
    }

    @Implementation
    protected static void onGamePlayProgressReset() {
        record("onGamePlayProgressReset");
    }

    @Implementation
    protected static void onGamePlayProgressSubmitFailed(String id, int code, String message) {
        record("onGamePlayProgressSubmitFailed", id, code, message);
    }

    @Implementation
    protected static void onGamePlayProgressSubmitted(String id, double percent) {
        record("onGamePlayProgressSubmitted", id, percent);
    }

    @Implementation
    protected static void onGamePlayRankRetrieveFailed(String leaderboardName, int code, String message) {
        record("onGamePlayRankRetrieveFailed", leaderboardName, code, message);
    }

    @Implementation
    protected static void onGamePlayRankRetrieved(String leaderboardName, long rank) {
        record("onGamePlayRankRetrieved", leaderboardName, rank);
    }

    @Implementation
    protected static void onGamePlayScoreRetrieveFailed(String leaderboardName, int region, int scope, int code, String message) {
        record("onGamePlayScoreRetrieveFailed", leaderboardName, region, scope, code, message);
    }

    @Implementation
    protected static void onGamePlayScoreRetrieved(String leaderboardName, int region, int scope, long score) {
        record("onGamePlayScoreRetrieved", leaderboardName, region, scope, score);
    }

    @Implementation
    protected static void onGamePlayScoreSubmitFailed(String leaderboardName, int code, String message) {
        record("onGamePlayScoreSubmitFailed", leaderboardName, code, message);
    }

    @Implementation
    protected static void onGamePlayScoreSubmitted(String leaderboardName, long score, boolean dailyBest, boolean weeklyBest, boolean allTimeBest) {
        record("onGamePlayScoreSubmitted", leaderboardName, score, dailyBest, weeklyBest, allTimeBest);
    }

    @Implementation
    protected static void onNetworkConnection(boolean connected, String url) {
        record("onNetworkConnection", connected, url);
    }

    @Implementation
    protected static void onNotificationResume() {
        record("onNotificationResume");
    }

    @Implementation
    protected static void onServerConnectionDeviceTokenReady() {
        record("onServerConnectionDeviceTokenReady");
    }

    @Implementation
    protected static void onStoreProductsRefreshFailed(String error) {
        record("onStoreProductsRefreshFailed", error);
    }

    @Implementation
    protected static void onStoreProductsRefreshed(String productsJson) {
        record("onStoreProductsRefreshed", productsJson);
    }

    @Implementation
    protected static void onStorePurchaseCanceled(String productJson) {
        record("onStorePurchaseCanceled", productJson);
    }

    @Implementation
    protected static void onStorePurchaseCompleted() {
        record("onStorePurchaseCompleted");
    }

    @Implementation
    protected static void onStorePurchaseFailed(String productJson, String error) {
        record("onStorePurchaseFailed", productJson, error);
    }

    @Implementation
    protected static void onStorePurchaseRestoreCompleted(boolean success, String error) {
        record("onStorePurchaseRestoreCompleted", success, error);
    }

    @Implementation
    protected static void onStorePurchaseRestored(String productJson) {
        record("onStorePurchaseRestored", productJson);
    }

    @Implementation
    protected static void onStorePurchased(String productJson) {
        record("onStorePurchased", productJson);
    }

    @Implementation
    protected static void onStoreReviewFailed(String error) {
        record("onStoreReviewFailed", error);
    }

    @Implementation
    protected static void onStoreReviewed() {
        record("onStoreReviewed");
    }

}
