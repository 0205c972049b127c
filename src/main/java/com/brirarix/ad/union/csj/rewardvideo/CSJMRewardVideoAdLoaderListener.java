/*
 * Receives the SDK's reward-video load callbacks and turns them into the mediation loader's
 * success or failure calls. A successful load wraps the SDK ad in a CSJMRewardVideo and passes it
 * on in a one-element list. The wrapper is stamped with DeviceInfo.getServerTime() and carries the
 * request id.
 */
package com.brirarix.ad.union.csj.rewardvideo;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.brirarix.ad.common.util.DeviceInfo;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoaderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>穿山甲的激励视频广告加载Listener</p>
 */
public class CSJMRewardVideoAdLoaderListener extends MRewardVideoLoaderListener implements TTAdNative.RewardVideoAdListener {

    public CSJMRewardVideoAdLoaderListener(AdConfig adConfig, MRewardVideoLoadParam loadParam) {
        super(adConfig, loadParam);
    }

    @Override
    public void onError(int code, String message) {
        // The SDK's int error code becomes a string for onAdLoadFail, e.g. 40001 becomes "40001".
        onAdLoadFail(String.valueOf(code), message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // Uses the same success path as the cached callback below. Each call builds its own
        // wrapper around the given SDK ad.
        onAdLoadSuc(ttRewardVideoAd);
    }

    @Override
    @Deprecated
    public void onRewardVideoCached() {
        //该回调已废弃
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        //广告视频素材下载完毕时回调
        onAdLoadSuc(ttRewardVideoAd);
    }

    // 广告加载成功回调
    private void onAdLoadSuc(TTRewardVideoAd ttRewardVideoAd) {
        // createTime is taken when the ad arrives, and getRequestId becomes the wrapper's
        // vendorCodeId.
        final long mCreateTime = DeviceInfo.getServerTime();
        MRewardVideo mRewardVideo = new CSJMRewardVideo(getAdConfig(), mCreateTime, getRequestId(), ttRewardVideoAd);
        List<MRewardVideo> mRewardVideoList = new ArrayList<>();
        mRewardVideoList.add(mRewardVideo);
        onAdLoadSuccess(mRewardVideoList);
    }
}
