/*
 * Requests one feed ad from the Pangle SDK for the configured code id. loadAd checks param, then
 * its context, then the code id. The first check that fails sends the same text as code and
 * message to the listener and returns. Nothing here catches exceptions from the SDK call, so they
 * reach the caller of loadAd. doLoadAdApi builds an AdSlot for one ad at the requested image size
 * and passes a CSJMNativeAdLoaderListener, which wraps the results for the caller.
 */
package com.brirarix.ad.union.csj.nat;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.IMNativeAdLoaderListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoader;

/**
 * 穿山甲信息流广告加载实现类
 */
public class CSJMNativeAdLoader extends MNativeAdLoader {
    public CSJMNativeAdLoader(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> listener) {
        // The base call runs before validation, so it also sees a null param or listener.
        super.loadAd(param, listener);
        /*
         * 参数校验，不通过直接回调加载失败接口
         */
        if (param == null) {
            if (listener != null) {
                listener.onAdLoadFail("Param是null", "Param是null");
            }
            return;
        }

        if (param.getContext() == null) {
            if (listener != null) {
                listener.onAdLoadFail("context是null", "context是null");
            }
            return;
        }

        if (TextUtils.isEmpty(getSDKCodeId())) {
            if (listener != null) {
                listener.onAdLoadFail("sdkCodeId是null", "sdkCodeId是null");
            }
            return;
        }
        /*
         * 执行SDK加载
         */
        doLoadAd(param, listener);
    }

    /**
     * Only forwards to doLoadAdApi.
     */
    private void doLoadAd(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> listener) {
        doLoadAdApi(param, listener);
    }

    private void doLoadAdApi(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> listener) {
        /*
         * 调用SDK加载
         */
        String codeId = getSDKCodeId();
        // The context from param is an Activity, and createAdNative receives it directly.
        Activity activity = param.getContext();
        int expressViewWidth = param.getImageAcceptedSizeW();
        int expressViewHeight = param.getImageAcceptedSizeH();
        // Each side is defaulted on its own, so a requested 0 by 500 becomes 690 by 500, and -1 by
        // -1 becomes 690 by 388.
        if(expressViewWidth <= 0){
            expressViewWidth = 690;
        }
        if(expressViewHeight <= 0){
            expressViewHeight = 388;
        }
        log("imageAcceptedSizeW:"+expressViewWidth + ",imageAcceptedSizeH:"+expressViewHeight);
        // One ad is requested, but the listener wraps every ad the SDK returns.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Each request gets its own listener that carries this config and param, so results stay
        // tied to their request.
        CSJMNativeAdLoaderListener adLoaderListener = new CSJMNativeAdLoaderListener(getmAdConfig(), param);
        adLoaderListener.setLoaderListener(listener);
        ttAdNative.loadFeedAd(adSlot, adLoaderListener);
    }
}
