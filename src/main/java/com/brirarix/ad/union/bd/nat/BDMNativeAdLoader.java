/*
 * Starts a native feed ad request for one configured code id. loadAd checks the parameters, then
 * doLoadAd builds a BDMNativeAdLoaderListener bound to the caller's listener and asks
 * BaiduNativeManager for feed ads. The SDK's later callbacks arrive on that listener. Problems
 * found before the request, and any exception thrown while starting it, are reported once through
 * the listener, with the same text as code and message.
 */
package com.brirarix.ad.union.bd.nat;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.IMNativeAdLoaderListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoader;

public class BDMNativeAdLoader extends MNativeAdLoader {
    public BDMNativeAdLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> listener) {
        // The base loadAd runs before any check, so it also sees a null param.
        super.loadAd(param, listener);

        // Checks run in order: param, context, code id. The first that fails reports and returns,
        // so the SDK is never called.
        if (param == null) {
            if (listener != null) listener.onAdLoadFail("Param是null", "Param是null");
            return;
        }
        if (param.getContext() == null) {
            if (listener != null) listener.onAdLoadFail("context是null", "context是null");
            return;
        }

        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (listener != null) listener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            return;
        }
        // Only exceptions thrown while starting the request are caught here; failures the SDK
        // reports later arrive through BDMNativeAdLoaderListener.
        try {
            doLoadAd(param, listener);
        } catch (Exception e) {
            if (listener != null) listener.onAdLoadFail("SDK加载广告崩溃崩溃", "SDK加载广告崩溃崩溃");
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG, e);
        }
    }

    private void doLoadAd(final MNativeAdLoadParam param, final IMNativeAdLoaderListener<MNativeAd> listener) {
        log("调用SDK加载广告");
        String sdkCodeId = getSDKCodeId();
        Activity context = param.getContext();

        // One listener per request, carrying the config and param so the ads it builds share this
        // request's id.
        BDMNativeAdLoaderListener sdkAdListener = new BDMNativeAdLoaderListener(getmAdConfig(), param);
        sdkAdListener.setLoaderListener(listener);

        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context, sdkCodeId);
        // Video material is cached only on Wi-Fi.
        mBaiduNativeManager.setCacheVideoOnlyWifi(true);

        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        mBaiduNativeManager.loadFeedAd(requestParameters, sdkAdListener);

    }
}
