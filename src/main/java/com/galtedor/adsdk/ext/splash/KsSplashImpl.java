/*
 * Requests a splash-screen ad through KsAdSDK and places the view the library builds into a
 * container, reporting load, bidding, show, click and close events to a SplashExtAdListener. getAd
 * initializes the library, loads the ad and applies the same final-price check as JdSplashImpl; on
 * success it keeps the ad and builds its view at once. The view is attached immediately when the
 * splash type is 0, otherwise showAd attaches it later. showAd depends on mSplashScreenAd and
 * mView, which only a load that passes the price check sets.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

public class KsSplashImpl {

    public static final String TAG = "galtedor_SPI";
    private Context mContext;
    private SplashExtAdListener mListener;
    private SdkParams mSdkParams;
    /**
     * The library-built ad view, made once per successful load and reused by showAd; it may be
     * null if getView returned nothing.
     */
    private View mView;
    /**
     * Set only when the loaded ad passes the price check; showAd refuses to run while it is null.
     */
    private KsSplashScreenAd mSplashScreenAd;

    /**
     * Any exception while reading the eCPM becomes a price of 0, so an unreadable price does not
     * abort the calling callback.
     */
    private int getECPM(KsSplashScreenAd ksSplashScreenAd) {
        try {
            return ksSplashScreenAd.getECPM();
        } catch (Exception e) {
            return 0;
        }
    }

    public void getAd(final SdkParams params, SplashExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if(!SystemUtil.isKsAAROk()) {
            //aar包集成失败
            MhExtLogUtil.i(TAG, "getAd, ks aar failed");
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return ;
        }
        try {
            // KsAdSDK.init runs on every getAd call, with the application context rather than the
            // given one.
            KsAdSDK.init(this.mContext.getApplicationContext(), new SdkConfig.Builder().appId(params.getAppId()).appName(params.getAppName()).showNotification(true).build());
            // Every letter L is removed before parsing the position ID as a long, so "123L"
            // becomes 123; an ID that is still not a number throws NumberFormatException, which
            // the outer catch reports as ERROR_CODE_AD_OTHER_SDK_REQUEST.
            KsScene scene = new KsScene.Builder(Long.valueOf(params.getPosId().replace("L", ""))).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int i, String s) {
                    MhExtLogUtil.i(TAG, "onError code==" + i + " msg=" + s);
                    if(mListener != null) {
                        MhExtLogUtil.i(TAG, "mListener ERROR_CODE_AD_ERROR");
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }

                @Override
                public void onRequestResult(int i) {
                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    try {
                        boolean success = false;
                        // Expiry is 1800000 ms, 30 minutes, after the current elapsedRealtime.
                        long expirationTime = SystemClock.elapsedRealtime() + 1800000;
                        int price = getECPM(ksSplashScreenAd);
                        MhExtLogUtil.i(TAG, "ks price =" + price + "  floor price=" + mSdkParams.getFloorPrice() + "  final price=" + mSdkParams.getFinalPrice());
                        // A positive final price must be strictly beaten: with final price 300, an
                        // eCPM of 300 fails and 301 loads; an unreadable eCPM counts as 0 and so
                        // fails here. With no positive final price the ad loads whatever its eCPM.
                        if (mSdkParams.getFinalPrice() > 0) {
                            if (price > mSdkParams.getFinalPrice()) {
                                if (mListener != null) {
                                    mListener.onADLoaded(expirationTime, params.getFloorPrice(), params.getFinalPrice(), price);
                                }
                                success = true;
                            } else {
                                if (mListener != null) {
                                    mListener.onECPMFailed(params.getFloorPrice(), params.getFinalPrice(), price);
                                }
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_BIDING_FAIL);
                                }
                                success = false;
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onADLoaded(expirationTime, params.getFloorPrice(), params.getFinalPrice(), getECPM(ksSplashScreenAd));
                            }
                            success = true;
                        }
                        // Only an ad that loaded is kept and given a view; after a lost bid it is
                        // not stored.
                        if (success) {
                            mSplashScreenAd = ksSplashScreenAd;
                            try {
                                KsSplashScreenAd.SplashScreenAdInteractionListener splashScreenAdInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        MhExtLogUtil.i(TAG, "onAdClicked");
                                        if (mListener != null && ksSplashScreenAd != null) {
                                            mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM(ksSplashScreenAd));
                                        }
                                    }

                                    @Override
                                    public void onAdShowEnd() {
                                        MhExtLogUtil.i(TAG, "onAdShowEnd");
                                        if (mListener != null) {
                                            mListener.onClose();
                                        }
                                    }

                                    @Override
                                    public void onAdShowError(int i, String s) {
                                        MhExtLogUtil.i(TAG, "onAdShowError");
                                        if (mListener != null) {
                                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                                        }
                                    }

                                    @Override
                                    public void onAdShowStart() {
                                        MhExtLogUtil.i(TAG, "onAdShowStart");
                                        try {
                                            if (mListener != null && ksSplashScreenAd != null) {
                                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM(ksSplashScreenAd));
                                            }
                                            if (mListener != null) {
                                                mListener.onStartAutoADTick();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Download tip dialog events are not forwarded.
                                    @Override
                                    public void onDownloadTipsDialogCancel() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogShow() {

                                    }

                                    @Override
                                    public void onSkippedAd() {
                                        if (mListener != null) {
                                            mListener.onClose();
                                        }
                                    }
                                };
                                // The view is built here with the interaction listener attached,
                                // so showAd only moves this one view into a container.
                                mView = ksSplashScreenAd.getView(mContext, splashScreenAdInteractionListener);
                                // Auto-show needs splash type 0, a non-null view and a container
                                // in SdkParams; otherwise the view waits for showAd.
                                if (mSdkParams.getSplashType() == 0 && mView != null && mSdkParams.getViewContainer() != null) {
                                    mSdkParams.getViewContainer().removeAllViews();
                                    mSdkParams.getViewContainer().addView(mView);
                                }
                            } catch (Exception error) {
                                MhExtLogUtil.e(TAG, "ks request load ad 1", error);
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            }
                        }
                    } catch (Exception error) {
                        MhExtLogUtil.e(TAG, "ks request load ad 2", error);
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    }
                }
            });
        } catch(Exception error) {
            MhExtLogUtil.e(TAG, "ks init load ad ", error);
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
            }
        }
    }

    /**
     * Reports every ad handled here as non-video.
     */
    public boolean isVideo() {
        return false;
    }

    /**
     * Places the view from getAd into container after clearing it; a missing ad or container
     * reports ERROR_CODE_AD_SHOW_ERROR, while a loaded ad with a null view returns without
     * attaching or reporting anything.
     */
    public void showAd(ViewGroup container) {
        try {
            if(mSplashScreenAd == null) {
                if(mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }
                return;
            }
            if(container == null) {
                if(mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }
                return ;
            }
            if (mView != null) {
                try {
                    container.removeAllViews();
                    container.addView(mView);
                } catch (Exception error) {
                    error.printStackTrace();
                    if(mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                    }
                }
            }
        } catch (Exception e) {
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
