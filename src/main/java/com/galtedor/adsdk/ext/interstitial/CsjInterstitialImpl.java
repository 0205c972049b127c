/*
 * Loads a full-screen video ad through TTAdNative as an interstitial and reports its life cycle to
 * an InterstitialExtAdListener. getAd stores the params and listener, initialises and starts the
 * SDK through TTAdManagerHolder, and requests the ad. The load callback keeps the ad in ttVideoAd,
 * and the cached callback attaches the interaction listener and then calls openAd. openAd reports
 * receipt and shows at once unless lazy show is set, in which case the caller must call show
 * later. Failures are reported to the listener as one MhErrorCode and are not rethrown.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.TTAdManagerHolder;

public class CsjInterstitialImpl {
    public static final String TAG = "interstitial";

    /**
     * Set by getAd and read by every SDK callback; it may be null, so each use is guarded.
     */
    private InterstitialExtAdListener mListener;
    private Context mContext;
    /**
     * Source of the prices, lazy-show flag and context; the callbacks read it on the assumption
     * that getAd has already run.
     */
    private SdkParams mSdkParams;

    /**
     * Holds the loaded ad between the load callback and show. show clears it after a display and
     * destroy clears it too, so null means nothing is ready to show.
     */
    private TTFullScreenVideoAd ttVideoAd;

    /**
     * Called only from the cached callback, and only once ttVideoAd is set. It reports onADReceive
     * first, then shows at once unless getLazyShow() returns 1. A null SdkParams also shows at
     * once.
     */
    private void openAd() {
        try {
            // A missing ad is reported as no-ad-list, not as a show error.
            if (ttVideoAd == null) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                }
                return;
            }
            if (mListener != null) {
                mListener.onADReceive();
            }
            if (mSdkParams == null) {
                show();
            } else {
                if (mSdkParams.getLazyShow() != 1) {
                    show();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Only drops the reference. A later show() becomes a silent no-op, and a cached callback that
     * arrives afterwards finds ttVideoAd null and skips openAd.
     */
    public void destroy() {
        ttVideoAd = null;
    }

    /**
     * Must run before show, because it sets the context, listener and params that the other
     * methods use; load and cache results arrive later through the SDK callbacks.
     */
    public void getAd(SdkParams sdkParams, InterstitialExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        if (SystemUtil.isGdtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, csj aar ok");
            // SDK init and start use the application context, while the ad native and later show
            // use the original context, which show casts to Activity.
            Context context = mContext.getApplicationContext();
            try {
                TTAdManagerHolder.init(context, mSdkParams.getAppId(), sdkParams.getAppName());
                TTAdManagerHolder.start(context);

                //step2:创建TTAdNative对象
                TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
                // posId becomes the code id, and auto-play on mobile data follows
                // isMobileNetworkAutoPlay().
                AdSlot adSlot = new AdSlot.Builder()
                        .setIsAutoPlay(mSdkParams.isMobileNetworkAutoPlay())
                        .setCodeId(mSdkParams.getPosId())
                        .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求为预加载
                        .build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        //step5:Ad请求错误
                        MhExtLogUtil.i(TAG, "csj onError code=" + code + "  " + message);
                        // Every SDK error code is collapsed to ERROR_CODE_AD_OTHER_SDK_REQUEST;
                        // the original code and message only reach the log.
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        //step6:请求广告资源成功
                        if (mSdkParams.getFinalPrice() > 0) {
                            // With any final price above zero, for example 120, the ad is not kept
                            // and no-ad-list is reported, so this adapter takes no part in price
                            // comparison.
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                            }
                            return;
                        }
                        // Opened once cached, after its interaction listener is attached.
                        ttVideoAd = ad;
                    }

                    // The no-argument overload is left empty; only the overload that receives the
                    // ad drives display.
                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        //step7:设置全屏广告互动监听回调
                        try {
                            // The interaction listener is only attached once the video has been
                            // cached, and the kept ad is opened after it, so no callback is lost.
                            // If attaching fails, 100168 is reported.
                            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                // Exposure and click pass the floor and final price with 0 in the
                                // third slot, because this class reads no eCPM from the ad.
                                @Override
                                public void onAdShow() {
                                    MhExtLogUtil.i(TAG, "csj onAdShow");
                                    try {
                                        if (mListener != null) {
                                            mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                        }
                                    } catch (Exception e) {}
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    MhExtLogUtil.i(TAG, "csj onAdVideoBarClick");
                                    try {
                                        if (mListener != null) {
                                            mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Close is forwarded without prices.
                                @Override
                                public void onAdClose() {
                                    MhExtLogUtil.i(TAG, "csj onAdClose");
                                    try {
                                        if (mListener != null) {
                                            mListener.onAdClosed();
                                        }
                                    } catch (Exception e) {}
                                }

                                @Override
                                public void onVideoComplete() {
                                    //视频播放完成后的回调
                                    MhExtLogUtil.i(TAG, "csj onVideoComplete");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    //视频播跳过后回调
                                    MhExtLogUtil.i(TAG, "csj onSkippedVideo");
                                }
                            });
                            // ttVideoAd is null here if the load callback rejected the ad for its
                            // final price or destroy ran, so nothing is opened.
                            if (ttVideoAd != null) {
                                openAd();
                            }
                        } catch (Exception e) {
                            // openAd catches its own exceptions, so this catch mostly sees
                            // failures from setting the interaction listener.
                            MhExtLogUtil.e(TAG, "csj Exception", e);
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Reached if init, start, ad native creation or slot building throws
                // synchronously, and reported as an init error.
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_INIT);
                }
            }
        } else {
            // When SystemUtil.isGdtAAROk() returns false, nothing is requested and no-match is
            // reported.
            MhExtLogUtil.i(TAG, "getAd, csj aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }
    }

    /**
     * Shows the kept ad on the stored context, which must be an Activity. A ClassCastException or
     * an SDK exception is reported as a show error. The field is cleared after the call, so each
     * loaded ad is shown at most once and a second call does nothing.
     */
    public void show() {
        try {
            if (ttVideoAd == null) {
                return;
            }
            ttVideoAd.showFullScreenVideoAd((Activity) mContext);
            ttVideoAd = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
