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
    protected static void onCommonCallback(String p0, String p1) {
        record("onCommonCallback", p0, p1);
    }

    @Implementation
    protected static void onGamePlayConnectionChanged(int p0, String p1) {
        record("onGamePlayConnectionChanged", p0, p1);
    }

    @Implementation
    protected static void onGamePlayDataLoadFailed(String p0, int p1, String p2) {
        record("onGamePlayDataLoadFailed", p0, p1, p2);
    }

    @Implementation
    protected static void onGamePlayDataLoaded(String p0, String p1, long p2, byte[] p3, int p4) {
        record("onGamePlayDataLoaded", p0, p1, p2, p3, p4);
    }

    @Implementation
    protected static void onGamePlayDataSaveFailed(String p0, int p1, String p2) {
        record("onGamePlayDataSaveFailed", p0, p1, p2);
    }

    @Implementation
    protected static void onGamePlayDataSaved(String p0) {
        record("onGamePlayDataSaved", p0);
    }

    @Implementation
    protected static void onGamePlayProgressCompleted(String p0) {
        record("onGamePlayProgressCompleted", p0);
    }

    @Implementation
    protected static void onGamePlayProgressReset() {
        record("onGamePlayProgressReset");
    }

    @Implementation
    protected static void onGamePlayProgressSubmitFailed(String p0, int p1, String p2) {
        record("onGamePlayProgressSubmitFailed", p0, p1, p2);
    }

    @Implementation
    protected static void onGamePlayProgressSubmitted(String p0, double p1) {
        record("onGamePlayProgressSubmitted", p0, p1);
    }

    @Implementation
    protected static void onGamePlayRankRetrieveFailed(String p0, int p1, String p2) {
        record("onGamePlayRankRetrieveFailed", p0, p1, p2);
    }

    @Implementation
    protected static void onGamePlayRankRetrieved(String p0, long p1) {
        record("onGamePlayRankRetrieved", p0, p1);
    }

    @Implementation
    protected static void onGamePlayScoreRetrieveFailed(String p0, int p1, int p2, int p3, String p4) {
        record("onGamePlayScoreRetrieveFailed", p0, p1, p2, p3, p4);
    }

    @Implementation
    protected static void onGamePlayScoreRetrieved(String p0, int p1, int p2, long p3) {
        record("onGamePlayScoreRetrieved", p0, p1, p2, p3);
    }

    @Implementation
    protected static void onGamePlayScoreSubmitFailed(String p0, int p1, String p2) {
        record("onGamePlayScoreSubmitFailed", p0, p1, p2);
    }

    @Implementation
    protected static void onGamePlayScoreSubmitted(String p0, long p1, boolean p2, boolean p3, boolean p4) {
        record("onGamePlayScoreSubmitted", p0, p1, p2, p3, p4);
    }

    @Implementation
    protected static void onNetworkConnection(boolean p0, String p1) {
        record("onNetworkConnection", p0, p1);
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
    protected static void onStoreProductsRefreshFailed(String p0) {
        record("onStoreProductsRefreshFailed", p0);
    }

    @Implementation
    protected static void onStoreProductsRefreshed(String p0) {
        record("onStoreProductsRefreshed", p0);
    }

    @Implementation
    protected static void onStorePurchaseCanceled(String p0) {
        record("onStorePurchaseCanceled", p0);
    }

    @Implementation
    protected static void onStorePurchaseCompleted() {
        record("onStorePurchaseCompleted");
    }

    @Implementation
    protected static void onStorePurchaseFailed(String p0, String p1) {
        record("onStorePurchaseFailed", p0, p1);
    }

    @Implementation
    protected static void onStorePurchaseRestoreCompleted(boolean p0, String p1) {
        record("onStorePurchaseRestoreCompleted", p0, p1);
    }

    @Implementation
    protected static void onStorePurchaseRestored(String p0) {
        record("onStorePurchaseRestored", p0);
    }

    @Implementation
    protected static void onStorePurchased(String p0) {
        record("onStorePurchased", p0);
    }

    @Implementation
    protected static void onStoreReviewFailed(String p0) {
        record("onStoreReviewFailed", p0);
    }

    @Implementation
    protected static void onStoreReviewed() {
        record("onStoreReviewed");
    }

}
