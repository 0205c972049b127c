/*
 * Receives the SDK's feed-ad callbacks for one request and turns them into the mediation loader's
 * success or failure calls. Each returned NativeResponse becomes a BDMNativeAd that shares one
 * server time and the request id. SDK errors and empty results become load failures. Landing-page
 * and video download events are only logged.
 */
package com.brirarix.ad.union.bd.nat;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoaderListener;

import java.util.ArrayList;
import java.util.List;

public class BDMNativeAdLoaderListener extends MNativeAdLoaderListener implements BaiduNativeManager.FeedAdListener {

    public BDMNativeAdLoaderListener(AdConfig mAdConfig, MNativeAdLoadParam mLoadParam) {
        super(mAdConfig, mLoadParam);

    }

    /**
     * The numeric code becomes its decimal string, e.g. code 3 is reported as "3" with the SDK's
     * message.
     */
    private void onFail(int errorCode, String errorMsg) {
        onAdLoadFail(String.valueOf(errorCode), errorMsg);
    }

    @Override
    public void onLpClosed() {
        log("onLpClosed");
    }

    @Override
    public void onNativeFail(int errorCode, String reason) {
        log("onLoadFail reason:" + reason + "errorCode:" + errorCode);
        onFail(errorCode, reason);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // A null list and an empty list both fail with the same fixed code and message.
        if (Utils.isEmpty(list)) {
            onAdLoadFail("无广告", "无广告");
            return;
        } else {
            // Read once, so every ad built from this response carries the same server time.
            long serverTime = DeviceInfo.getServerTime();
            ArrayList<MNativeAd> mNativeAdList = new ArrayList<MNativeAd>();
            for (int i = 0; i < list.size(); i++) {
                NativeResponse nativeResponse = list.get(i);
                BDMNativeAd mNativeAd = new BDMNativeAd(getAdConfig(), serverTime, getRequestId(), nativeResponse);
                mNativeAdList.add(mNativeAd);
            }
            // One success call delivers the whole list in the SDK's order.
            onAdLoadSuccess(mNativeAdList);
        }
    }

    @Override
    public void onNoAd(int errorCode, String reason) {
        log("onNoAd reason:" + reason);
        // No-ad and native failure callbacks both go through onFail.
        onFail(errorCode, reason);
    }

    @Override
    public void onVideoDownloadFailed() {
        log("onVideoDownloadFailed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        log("onVideoDownloadSuccess");
    }
}
