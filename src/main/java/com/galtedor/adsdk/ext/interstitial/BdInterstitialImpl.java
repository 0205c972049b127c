/*
 * Loads and shows a Baidu express interstitial ad and relays its events to an
 * InterstitialExtAdListener. getAd records the context, listener and parameters in fields and
 * applies the SdkParams permission flags. It then creates the ad with the position id, app id,
 * download-confirm flag and bid floor, and starts loading. On a successful load, the ad's eCPM is
 * checked against the final price before openAd reports receipt and shows the ad, unless lazy show
 * is set, in which case the caller must call show later. Click and exposure callbacks pass the
 * floor price, final price and eCPM to the listener.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

public class BdInterstitialImpl {

    public static final String TAG = "interstitial";

    private Context mContext;
    private ExpressInterstitialAd expressInterstitialAd;
    private InterstitialExtAdListener mListener;
    private SdkParams mSdkParams;


    /**
     * Only drops the reference; a later show then fails inside its try and reports a show error,
     * and openAd reports no ad.
     */
    public void destroy() {
        expressInterstitialAd = null;
    }

    /**
     * Must run before show, since show relies on mContext and expressInterstitialAd set here; the
     * context must be an Activity for show to succeed.
     */
    public void getAd(SdkParams sdkParams, final InterstitialExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;

        mSdkParams = sdkParams;

        if (!SystemUtil.isBdAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, bd aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return;
        }
        MhExtLogUtil.i(TAG, "getAd, bd aar ok");

        try {
            ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
                @Override
                public void onADLoaded() {
                    MhExtLogUtil.i(TAG, "bd onADLoaded");
                    try {

                        // A final price of 0 or less means no bid check. Otherwise the ad must
                        // reach it: with final price 500, an eCPM of 500 passes, while 450 reports
                        // onECPMFailed with the floor, 500 and 450, followed by onADError with the
                        // no-ad-list code.
                        if (sdkParams.getFinalPrice() > 0) {
                            if (getECPM() >= sdkParams.getFinalPrice()) {
                                openAd();
                            } else {
                                if (mListener != null) {
                                    mListener.onECPMFailed(mSdkParams.getFloorPrice(),
                                            mSdkParams.getFinalPrice(), getECPM());
                                }
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                }
                            }
                        } else {
                            MhExtLogUtil.i(TAG, "bd success  no need bid");
                            openAd();
                        }
                    } catch (Exception e) {
                        MhExtLogUtil.e(TAG, "bd other Exception", e);
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    }
                }

                @Override
                public void onAdFailed(int i, String reason) {
                    MhExtLogUtil.i(TAG, "bd onLoadFail reason:" + reason + " errorCode:" + i);
                    if (mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }

                @Override
                public void onNoAd(int i, String s) {
                    MhExtLogUtil.i(TAG, "bd onNoAd reason:" + s + "errorCode:" + i);
                    try {
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLpClosed() {
                    MhExtLogUtil.i(TAG, "bd onLpClosed");
                }

                @Override
                public void onAdCacheSuccess() {
                    MhExtLogUtil.i(TAG, "bd onAdCacheSuccess");
                }

                @Override
                public void onAdCacheFailed() {
                    MhExtLogUtil.i(TAG, "bd onAdCacheFailed");
                }

                @Override
                public void onAdClick() {
                    MhExtLogUtil.i(TAG, "bd onAdClick");
                    try {
                        if (mListener != null) {
                            mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClose() {
                    MhExtLogUtil.i(TAG, "bd onAdClose");
                    try {
                        if (mListener != null) {
                            mListener.onAdClosed();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onADExposed() {
                    MhExtLogUtil.i(TAG, "bd onADExposed");
                    try {
                        if (mListener != null) {
                            mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onADExposureFailed() {
                    MhExtLogUtil.i(TAG, "bd onADExposureFailed");
                }
            };

            // These permission settings are static calls on the Baidu SDK, so they apply to later
            // Baidu requests in the process as well, not only this ad.
            MobadsPermissionSettings.setPermissionReadDeviceID(sdkParams.getPermissionReadDeviceID());
            MobadsPermissionSettings.setPermissionStorage(sdkParams.getPermissionStorage());
            MobadsPermissionSettings.setPermissionLocation(sdkParams.getPermissionLocation());
            MobadsPermissionSettings.setPermissionAppList(sdkParams.getPermissionAppList());

            expressInterstitialAd = new ExpressInterstitialAd(mContext, sdkParams.getPosId());
            expressInterstitialAd.setAppSid(sdkParams.getAppId());
            expressInterstitialAd.setLoadListener(expressInterstitialListener);
            // Only a download-confirm value of exactly 1 enables the dialog frame.
            expressInterstitialAd.setDialogFrame(sdkParams.getDownloadConfirm() == 1);
            expressInterstitialAd.setBidFloor(sdkParams.getFloorPrice());
            expressInterstitialAd.load();
        } catch (Exception e) {
            // Exceptions while building or starting the load are reported as an SDK init error.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_INIT);
            }
        }
    }

    /**
     * Reports receipt before deciding whether to show; with lazy show set to 1 it stops there and
     * leaves show to the caller. Exceptions here are swallowed without notifying the listener.
     */
    private void openAd() {
        try {
            if (expressInterstitialAd == null) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                }
                return;
            }

            if (mListener != null) {
                mListener.onADReceive();
            }

            if (mSdkParams != null && mSdkParams.getLazyShow() == 1) {
                return;
            }
            show();

        } catch (Exception e) {
        }
    }

    public void show() {
        try {
            // The stored context is cast to Activity; a non-Activity context or a destroyed ad
            // throws, which is reported as a show error.
            expressInterstitialAd.show((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }

    private int getECPM() {
        try {
            // getECPMLevel returns a string; a null or non-numeric value makes parsing throw and
            // the method return 0, which fails any positive final price.
            return Integer.valueOf(expressInterstitialAd.getECPMLevel());
        } catch (Exception e) {
            return 0;
        }
    }

}
