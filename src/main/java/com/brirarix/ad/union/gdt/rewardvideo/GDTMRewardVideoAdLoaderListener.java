/*
 * Serves as the SDK listener for one reward video request. Its first role is to turn `onADLoad` or
 * an early error into the mediation load result. After a successful load it forwards every later
 * SDK event to the `GDTMRewardVideo` it created. The loader must call `setRewardVideoAD` before
 * starting the load, because `onADLoad` wraps that stored SDK object.
 */
package com.brirarix.ad.union.gdt.rewardvideo;

import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoaderListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;

public class GDTMRewardVideoAdLoaderListener extends MRewardVideoLoaderListener implements RewardVideoADListener {

    /**
     * Stays null until `onADLoad`. Its null check tells the load phase apart from the playback
     * phase.
     */
    private GDTMRewardVideo ad;
    private RewardVideoAD rewardVideoAD;

    public GDTMRewardVideoAdLoaderListener(AdConfig adConfig, MRewardVideoLoadParam param) {
        super(adConfig, param);
    }

    /**
     * Must be called before `loadAD`, or `onADLoad` would wrap a null SDK ad.
     */
    public void setRewardVideoAD(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }

    @Override
    public void onADLoad() {
        // Each `onADLoad` builds a new wrapper and reports success again. The field keeps only the
        // latest one.
        long showServerTime = DeviceInfo.getServerTime();
        ad = new GDTMRewardVideo(getAdConfig(), showServerTime, getRequestId(), rewardVideoAD);
        ArrayList<MRewardVideo> adList = new ArrayList<>();
        adList.add(ad);
        onAdLoadSuccess(adList);
    }

    @Override
    public void onVideoCached() {
        // Events that arrive before `onADLoad` have no wrapper to reach and are dropped.
        if (ad != null) {
            ad.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (ad != null) {
            ad.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        if (ad != null) {
            ad.onADExpose();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (ad != null) {
            ad.onReward(map);
        }
    }

    @Override
    public void onADClick() {
        if (ad != null) {
            ad.onADClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (ad != null) {
            ad.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (ad != null) {
            ad.onADClose();
        }
    }

    /**
     * An SDK error before onADLoad is a load failure; after it, it goes to the wrapper's onError.
     */
    @Override
    public void onError(AdError adError) {
        if (ad != null) {
            ad.onError(adError);
            return;
        }
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        onAdLoadFail(String.valueOf(errorCode), errorMsg);
    }

}
