/*
 * Receives the result of a GDT native ad request. On success it wraps each SDK ad in a
 * `GDTMNativeAd` and passes the whole list to `onAdLoadSuccess`. An empty result, or an SDK no-ad
 * error, becomes `onAdLoadFail`.
 */
package com.brirarix.ad.union.gdt.nat;

import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoaderListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTMNativeAdLoaderListener extends MNativeAdLoaderListener implements NativeADUnifiedListener {
    public GDTMNativeAdLoaderListener(AdConfig adConfig, MNativeAdLoadParam param) {
        super(adConfig, param);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        // A null or empty list is treated as a no-ad failure, not as a success with zero ads.
        if (Utils.isEmpty(adList)) {
            onAdLoadFail("无广告","无广告");
        } else {
            // The server time is read once, so every ad in one batch carries the same show time.
            long showServerTime = DeviceInfo.getServerTime();
            ArrayList<MNativeAd> adArray = new ArrayList<>();

            for(int i = 0; i < adList.size(); ++i) {
                NativeUnifiedADData td = adList.get(i);
                GDTMNativeAd mNativeAd = new GDTMNativeAd(getAdConfig(),showServerTime,getRequestId(),td);
                adArray.add(mNativeAd);
            }
            onAdLoadSuccess(adArray);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        // The numeric SDK error code is turned into a string, so SDK error 5004 is passed on as
        // "5004".
        onAdLoadFail(String.valueOf(errorCode),errorMsg);
    }

}
