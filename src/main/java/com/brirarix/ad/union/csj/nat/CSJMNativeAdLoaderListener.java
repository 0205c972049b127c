/*
 * Turns Pangle feed load results for one request into mediation callbacks. A non-empty list
 * becomes one CSJMNativeAd per TTFeedAd, and all of them share one server-time stamp and the
 * request id; they are delivered together through onAdLoadSuccess. An empty list or an SDK error
 * becomes onAdLoadFail.
 */
package com.brirarix.ad.union.csj.nat;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoaderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲信息流广告回调接口实现类
 */
public class CSJMNativeAdLoaderListener extends MNativeAdLoaderListener implements TTAdNative.FeedAdListener {


    public CSJMNativeAdLoaderListener(AdConfig adConfig, MNativeAdLoadParam param) {
        super(adConfig, param);
    }


    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // An empty list is reported as a failure, so onAdLoadSuccess never receives an empty list.
        if (Utils.isEmpty(list)) {
            String message = "无广告";
            onAdLoadFail(message, message);
        } else {
            // Read once, so every ad in this response carries the same request time.
            long requestTime = DeviceInfo.getServerTime();
            List<MNativeAd> resultList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TTFeedAd feedAd = list.get(i);
                MNativeAd nativeAd = new CSJMNativeAd(getAdConfig(), requestTime, getRequestId(), feedAd);
                resultList.add(nativeAd);
            }
            onAdLoadSuccess(resultList);
        }
    }

    @Override
    public void onError(int code, String message) {
        // The numeric code is passed on as text, so 40004 becomes "40004".
        onAdLoadFail(String.valueOf(code), message);
    }
}
