/*
 * Loads interstitial ads through KsAdSDK, picks one by price when a final price is given, and
 * forwards its events to an InterstitialExtAdListener. getAd initialises the SDK from the params
 * and requests ads for a scene built from the position id. onInterstitialAdLoad chooses an ad,
 * stores it in ksInterstitialAd and calls openAd, which reports receipt and shows unless lazy show
 * is on. show attaches the interaction listener and the play config each time it runs, so events
 * are only forwarded for ads displayed through it.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.List;

public class KsInterstitialImpl {
    public static final String TAG = "interstitial";
    private InterstitialExtAdListener mListener;
    private Context mContext;
    /**
     * The chosen ad. It is set only by the load callback, cleared by destroy, and read by show and
     * getECPM.
     */
    private KsInterstitialAd ksInterstitialAd;
    private SdkParams mSdkParams;

    /**
     * Price passed to the exposure and click callbacks. It returns 0 when there is no ad or the
     * SDK call throws, for example after destroy.
     */
    private int getECPM() {
        try {
            return ksInterstitialAd.getECPM();
        } catch (Exception e) {}
        return 0;
    }

    /**
     * The null branch reports ERROR_CODE_AD_ERROR, where the CSJ adapter uses no-ad-list. A
     * getLazyShow() of 1 leaves display to the caller's show(), and a null SdkParams shows at
     * once.
     */
    private void openAd() {
        try {
            if (ksInterstitialAd == null) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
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
     * Clears the ad. After this, show() throws on the null field and reports a show error, and
     * getECPM returns 0.
     */
    public void destroy() {
        ksInterstitialAd = null;
    }

    /**
     * Must run before show, because it sets the context, listener and params. Exceptions from
     * init, id parsing or the request call become an init error, and load results arrive later
     * through the callback.
     */
    public void getAd(SdkParams sdkParams, InterstitialExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        if (SystemUtil.isGdtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, ks aar ok");
            try {
                String appId = sdkParams.getAppId();
                String appName = sdkParams.getAppName();
                // Every 'L' is removed from the position id before it is parsed as a long, so
                // "12345L" becomes 12345. An id that is still not numeric throws
                // NumberFormatException, which is reported as an init error.
                Long videoId = Long.valueOf(sdkParams.getPosId().replace("L", ""));
                // The SDK is initialised on every request, with the app id and name from the
                // params and notifications enabled.
                KsAdSDK.init(mContext, new SdkConfig.Builder().appId(appId).showNotification(true).appName(appName).build());
                KsScene scene = new KsScene.Builder(videoId).build();
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        MhExtLogUtil.i(TAG, "ks onError code=" + code + "  " + msg);
                        // SDK code 40003 maps to no-ad-list and every other code maps to a request
                        // error; with no listener, nothing is reported.
                        if (40003 == code) {
                            if (mListener == null) {
                                return;
                            }
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                        } else {
                            if (mListener == null) {
                                return;
                            }
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    @Override
                    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
                        try {
                            //step6:广告请求成功时回调
                            if (adList != null && adList.size() > 0) {
                                // This local shadows the field. The field is assigned only once a
                                // winner is known, so a lost bid leaves any earlier ad in place.
                                KsInterstitialAd ksInterstitialAd = null;
                                if (sdkParams.getFinalPrice() > 0) {
                                    // Takes the first ad in list order whose eCPM reaches the
                                    // final price, ties included. With a final price of 50 and
                                    // eCPMs 30, 60, 80 it picks 60, and an eCPM of exactly 50
                                    // would also win.
                                    for (KsInterstitialAd item : adList) {
                                        if (item.getECPM() >= mSdkParams.getFinalPrice()) {
                                            ksInterstitialAd = item;
                                            MhExtLogUtil.i(TAG, "ks price =" + item.getECPM() + "  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                                            break;
                                        }
                                    }
                                    // A lost bid only calls onECPMFailed and returns; no onADError
                                    // follows, unlike the GDT adapter.
                                    if (ksInterstitialAd == null) {
                                        //竞价失败
                                        if (mListener != null) {
                                            // No ad won, so the first ad's price is reported.
                                            mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), adList.get(0).getECPM());
                                        }
                                        MhExtLogUtil.i(TAG, "adList no data  fail  may  bidding fail");
                                        return;
                                    }
                                    MhExtLogUtil.i(TAG, "ks success price =" + ksInterstitialAd.getECPM() + "  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                                } else {
                                    MhExtLogUtil.i(TAG, "ks success  no need bid");
                                    // Without a final price above zero, the first ad is used and
                                    // its price is not checked.
                                    ksInterstitialAd = adList.get(0);
                                }
                                // Qualified with the outer class so that it writes the field, not
                                // the shadowing local.
                                KsInterstitialImpl.this.ksInterstitialAd = ksInterstitialAd;
                                openAd();
                            } else {
                                // A null or empty list is reported as no-ad-list.
                                MhExtLogUtil.i(TAG, "ks load no ad");
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                }
                            }
                        } catch (Exception e) {
                            // openAd catches its own exceptions, so this catch covers failures
                            // while reading prices or calling onECPMFailed.
                            MhExtLogUtil.e(TAG, "ks other Exception", e);
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }

                    // The count is only logged.
                    @Override
                    public void onRequestResult(int adNumber) {
                        //请求成功时，返回请求到的广告条数
                        MhExtLogUtil.i(TAG, "ks onRequestResult num" + adNumber);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_INIT);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, ks aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }
    }

    /**
     * Attaches a new interaction listener before each display, so the forwarded events read the
     * params as they are at show time. The context must be an Activity. A null ad, a wrong context
     * or an SDK exception is reported as a show error. The field is not cleared after display.
     */
    public void show() {
        try {
            //step10:设置广告播放时的互动回调
            KsInterstitialAd.AdInteractionListener interactionListener = new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    MhExtLogUtil.i(TAG, "ks 插屏广告点击");
                    try {
                        if (mListener != null) {
                            // The price comes from getECPM, so it falls back to 0 when the ad is
                            // gone.
                            mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Page dismiss is only logged; the listener's close event comes from onAdClosed.
                @Override
                public void onPageDismiss() {
                    MhExtLogUtil.i(TAG, "ks 插屏广告关闭");
                }

                @Override
                public void onAdShow() {
                    //广告展示时回调
                    MhExtLogUtil.i(TAG, "ks 插屏广告曝光");
                    try {
                        if (mListener != null) {
                            mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void onAdClosed() {
                    //视频广告关闭时回调
                    MhExtLogUtil.i(TAG, "ks 用户点击插屏关闭按钮");
                    try {
                        if (mListener != null) {
                            mListener.onAdClosed();
                        }
                    } catch (Exception e) {}
                }

                // Play errors are only logged and are not reported to the listener.
                @Override
                public void onVideoPlayError(int code, int extra) {
                    MhExtLogUtil.i(TAG, "ks 插屏广告播放出错");
                }

                @Override
                public void onVideoPlayEnd() {
                    MhExtLogUtil.i(TAG, "ks 插屏广告播放完成");
                }

                @Override
                public void onVideoPlayStart() {
                    MhExtLogUtil.i(TAG, "ks 插屏广告播放开始");
                }

                @Override
                public void onSkippedAd() {
                    MhExtLogUtil.i(TAG, "ks 插屏广告播放跳过");
                }
            };
            // The listener is set before showInterstitialAd, and sound is enabled unless isMute()
            // returns true.
            ksInterstitialAd.setAdInteractionListener(interactionListener);
            //创建视频播放参数
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(!mSdkParams.isMute())
                    .build();
            ksInterstitialAd.showInterstitialAd((Activity) mContext, playConfig);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
