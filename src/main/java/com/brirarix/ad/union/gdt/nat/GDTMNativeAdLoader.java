/*
 * Starts a GDT native ad request for the mediation layer. `loadAd` checks its inputs and then
 * calls `doLoadAd`. That method sends the result to a `GDTMNativeAdLoaderListener`, which wraps
 * the returned ads and passes them to the caller's listener.
 */
package com.brirarix.ad.union.gdt.nat;

import android.app.Activity;
import android.text.TextUtils;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.nat.IMNativeAdLoaderListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoader;
import com.qq.e.ads.nativ.NativeUnifiedAD;

public class GDTMNativeAdLoader extends MNativeAdLoader {


    public GDTMNativeAdLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> loaderListener) {
        // The superclass runs first, before any checks. Each failed check then reports its own
        // reason and stops, so only one failure is reported per call.
        super.loadAd(param, loaderListener);
        if(param == null){
            if(loaderListener != null){
                loaderListener.onAdLoadFail("Param是null","Param是null");
            }
            return;
        }
        if(param.getContext()==null){
            if(loaderListener != null){
                loaderListener.onAdLoadFail("context是null","context是null");
            }
            return;
        }
        if(TextUtils.isEmpty(getSDKCodeId())){
            if(loaderListener != null){
                loaderListener.onAdLoadFail("sdkCodeId是null","sdkCodeId是null");
            }
            return;
        }
        // An exception thrown while building or starting the SDK request is turned into a load
        // failure instead of reaching the caller.
        try {
            doLoadAd(param, loaderListener);
        }catch (Exception e){
            if(loaderListener != null){
                loaderListener.onAdLoadFail("SDK加载广告崩溃崩溃","SDK加载广告崩溃崩溃");
            }
            log("SDK加载广告崩溃崩溃");
            KMAdLog.e(TAG,e);
        }
    }

    private void doLoadAd(MNativeAdLoadParam param, IMNativeAdLoaderListener<MNativeAd> loaderListener) {
        log("调用SDK加载广告");
        String sdkCodeId = getSDKCodeId();
        Activity context = param.getContext();
        GDTMNativeAdLoaderListener adLoaderListener = new GDTMNativeAdLoaderListener(getmAdConfig(),param);
        adLoaderListener.setLoaderListener(loaderListener);
        NativeUnifiedAD adManager = new NativeUnifiedAD(context, sdkCodeId, adLoaderListener);
        // Asks the SDK for one ad; the results arrive later in
        // `GDTMNativeAdLoaderListener.onADLoaded` or `onNoAD`.
        adManager.loadData(1);
    }

}
