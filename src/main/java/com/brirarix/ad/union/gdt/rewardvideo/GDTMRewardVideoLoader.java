/*
 * Starts a GDT reward video request for the mediation layer. `loadAd` checks its inputs in order
 * and turns any failure or thrown exception into `onAdLoadFail`. On success it builds the SDK ad
 * with a `GDTMRewardVideoAdLoaderListener`, which reports the load and forwards later events.
 */
package com.brirarix.ad.union.gdt.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoLoaderListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoader;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GDTMRewardVideoLoader extends MRewardVideoLoader {

    public GDTMRewardVideoLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(MRewardVideoLoadParam param, IMRewardVideoLoaderListener<MRewardVideo> loaderListener) {
        // The superclass runs first. The checks then stop at the first missing item: parameter,
        // context, then SDK code id.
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
        // Exceptions from building or starting the SDK ad become a load failure instead of
        // reaching the caller.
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

    private void doLoadAd(MRewardVideoLoadParam param, IMRewardVideoLoaderListener<MRewardVideo> loaderListener) {
        log("调用SDK加载广告");
        String sdkCodeId = getSDKCodeId();
        Activity context = param.getContext();
        GDTMRewardVideoAdLoaderListener adLoaderListener = new GDTMRewardVideoAdLoaderListener(getmAdConfig(), param);
        adLoaderListener.setLoaderListener(loaderListener);
        RewardVideoAD rewardVideoAD = new RewardVideoAD(context,sdkCodeId, adLoaderListener, true);
        // This is set before `loadAD` so the listener already holds the SDK ad when `onADLoad`
        // wraps it.
        adLoaderListener.setRewardVideoAD(rewardVideoAD);
        rewardVideoAD.loadAD();
    }
}
