/*
 * Loads one splash ad through the openadsdk TTAdNative API and relays its events to a
 * SplashExtAdListener. getAd stores the params and listener, initializes and starts the SDK
 * holder, and requests a preloaded splash with a timeout. The load callback treats any positive
 * final price as a lost bid; otherwise it reports the load and keeps the ad. With splash type 0
 * the ad is shown at once into the params' container, and other types wait for showAd. The show,
 * close and click listener is attached only after rendering succeeds.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.TTAdManagerHolder;

public class CsjSplashImpl {

    public final static String TAG = "galtedor_SPI";
    /**
     * Load timeout in milliseconds, passed to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 3000;

    private Context mContext;

    /**
     * Assigned only by loadSuccess, so it is set only after a load that passed the bid check.
     * showAd and onSplashRenderSuccess both read this field rather than a callback argument.
     */
    private CSJSplashAd mCSJSplashAd;

    private SplashExtAdListener mListener;
    private SdkParams mSdkParams;

    /**
     * Keeps the ad for showAd. For splash type 0 with a container present, it clears the container
     * and shows the ad immediately; other splash types only store the ad. Exceptions here are
     * logged and not reported to the listener.
     */
    private void loadSuccess(CSJSplashAd csjSplashAd) {
        try {
            mCSJSplashAd = csjSplashAd;
            if (mSdkParams.getSplashType() == 0) {
                if (mSdkParams.getViewContainer() != null) {
                    mSdkParams.getViewContainer().removeAllViews();
                    csjSplashAd.showSplashView(mSdkParams.getViewContainer());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MhExtLogUtil.e(TAG, "csj error", e);
        }
    }

    /**
     * Context, listener and params are stored first because every callback reads the fields, not
     * the arguments. If the library check fails the listener gets ERROR_CODE_AD_NO_MATCH. An
     * exception during setup or the request gives ERROR_CODE_AD_OTHER_SDK_REQUEST.
     */
    public void getAd(SdkParams sdkParams, SplashExtAdListener listener) {
        mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;
        if (SystemUtil.isTtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, csj aar ok");
            try {
                // The SDK holder is initialized and started with the application context, while
                // the ad native is created from the original context.
                final Context appContext = mContext.getApplicationContext();
                TTAdManagerHolder.init(appContext, mSdkParams.getAppId(), mSdkParams.getAppName());
                TTAdManagerHolder.start(appContext);
                TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(mContext);
                // Ad slot for the params' position ID, with deep links allowed, preload load type,
                // and a 1080 by 1920 image size.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mSdkParams.getPosId()) //广告位id
                        .setSupportDeepLink(true)
                        .setAdLoadType(TTAdLoadType.PRELOAD) //预加载
                        .setImageAcceptedSize(1080, 1920) //图片宽高
                        .build();
                // Built up front but attached only in onSplashRenderSuccess. It reports
                // presentation and clicks with 0 as the ad's own price, makes the skip view
                // visible, and starts the host's auto tick once the ad shows.
                final CSJSplashAd.SplashAdListener awdListener = new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        MhExtLogUtil.i(TAG, "csj onAdShow");
                        try {
                            if (mListener != null) {
                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                            if (null != mSdkParams.getSkipView()) {
                                mSdkParams.getSkipView().setVisibility(View.VISIBLE);
                            }
                            if (mListener != null) {
                                mListener.onStartAutoADTick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeCode) {
                        MhExtLogUtil.i(TAG, "csj  onADDismissed");
                        if (mListener != null) {
                            mListener.onClose();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        MhExtLogUtil.i(TAG, "csj  onAdClicked");
                        try {
                            if (mListener != null) {
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                //请求广告
                ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        MhExtLogUtil.i(TAG, "csj  onSplashLoadSuccess");
                        try {
                            // A null ad ends the callback with only a log line, so the listener
                            // receives neither a load nor an error.
                            if (null == csjSplashAd) {
                                MhExtLogUtil.i(TAG, "csj onSplashAdLoad, ad == null");
                                return;
                            }
                            // No eCPM is read on this path, so any positive final price counts as
                            // a lost bid. For example, a final price of 500 reports
                            // ERROR_CODE_AD_BIDING_FAIL and the ad is dropped; only a final price
                            // of 0 or less goes on to load.
                            if (mSdkParams.getFinalPrice() > 0) {
                                MhExtLogUtil.i(TAG, "csj bid fail");
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_BIDING_FAIL);
                                }
                            } else {
                                MhExtLogUtil.i(TAG, "csj bid success");
                                if (mListener != null) {
                                    // Expiry is set 30 minutes ahead on the elapsed-realtime
                                    // clock: 1000 * 30 * 60 = 1,800,000 ms is added to
                                    // SystemClock.elapsedRealtime(). onADLoaded fires before
                                    // loadSuccess, so with splash type 0 the host hears of the
                                    // load before the view is shown.
                                    mListener.onADLoaded(SystemClock.elapsedRealtime() + 1000 * 30 * 60, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                }
                                loadSuccess(csjSplashAd);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        MhExtLogUtil.i(TAG, "csj  onSplashLoadFail");
                        try {
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                            }
                            if (null != csjAdError) {
                                MhExtLogUtil.i(TAG, "csj onError, code: " + csjAdError.getCode() + "  msg=" + csjAdError.getMsg());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        MhExtLogUtil.i(TAG, "csj  onSplashRenderSuccess");
                        try {
                            // The listener is set on the stored ad, not on this callback's
                            // argument, and that field is assigned only by loadSuccess.
                            if (null != mCSJSplashAd) {
                                mCSJSplashAd.setSplashAdListener(awdListener);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        MhExtLogUtil.i(TAG, "csj  onSplashRenderFail");
                        // A render failure is reported as ERROR_CODE_AD_SHOW_ERROR.
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                        }
                    }
                }, AD_TIME_OUT);

            } catch (Exception e) {
                MhExtLogUtil.e(TAG, "csj init load ad ", e);
                if (mListener != null){
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, csj aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }
    }

    /**
     * Shows the stored ad into the given container. A missing stored ad or a null container
     * reports ERROR_CODE_AD_SHOW_ERROR. The container is cleared before the ad view is added, and
     * an exception during show reports the same code.
     */
    public void showAd(ViewGroup viewGroup) {
        if (null == mCSJSplashAd) {
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
            return;
        }
        if (viewGroup == null) {
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
            return;
        }
        try {
            viewGroup.removeAllViews();
            mCSJSplashAd.showSplashView(viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }

    }

}
