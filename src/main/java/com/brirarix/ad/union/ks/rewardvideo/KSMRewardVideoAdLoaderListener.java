/*
 * Turns the SDK's reward-video load result into mediation callbacks. Each SDK ad in a non-empty
 * list becomes a KSMRewardVideo with one shared server timestamp and this load's request id, and
 * the whole list goes to onAdLoadSuccess; an empty result or an SDK error goes to onAdLoadFail
 * instead.
 */
package com.brirarix.ad.union.ks.rewardvideo;

import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoaderListener;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

public class KSMRewardVideoAdLoaderListener extends MRewardVideoLoaderListener
        implements KsLoadManager.RewardVideoAdListener {

    public KSMRewardVideoAdLoaderListener(AdConfig adConfig, MRewardVideoLoadParam loadParam) {
        super(adConfig, loadParam);
    }

    private void onAdLoadSuc(List<KsRewardVideoAd> list) {
        // The timestamp is read once, before the loop, so every ad from one load carries the same
        // value.
        long timeStamp = DeviceInfo.getServerTime();
        // An empty result, as judged by Utils.isEmpty, counts as a failed load rather than as a
        // success with no ads.
        if (!Utils.isEmpty(list)) {
            ArrayList<MRewardVideo> mKSRewardVideoList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                KsRewardVideoAd sdkAd = list.get(i);
                KSMRewardVideo ad = new KSMRewardVideo(getAdConfig(), timeStamp, getRequestId(), sdkAd);
                mKSRewardVideoList.add(ad);
            }
            onAdLoadSuccess(mKSRewardVideoList);
        } else {
            onAdLoadFail("无广告", "无广告");
        }
    }

    @Override
    public void onError(int i, String s) {
        // The SDK's numeric error code becomes the first, string argument; for example, code 40003
        // is passed on as "40003".
        onAdLoadFail(String.valueOf(i), s);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        onAdLoadSuc(list);
    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> list) {
        log("onRewardVideoResult");
    }

}
