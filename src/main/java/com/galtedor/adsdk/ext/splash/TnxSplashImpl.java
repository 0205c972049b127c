/*
 * Loads one splash ad through a loader built on an Activity and reports each outcome to a
 * SplashExtAdListener. getAd stores the context, listener and parameters, builds the slot request
 * and calls loadAndShow. A final price at or below 0 takes the direct path, which keeps the first
 * ad in mITanxSplashExpressAd. A positive final price takes the bidding path, which checks each ad
 * against that price and then runs an auction step. Either path adds the ad to the configured
 * container at once when the splash type is 0; otherwise showAd must be called after a successful
 * direct load.
 */
package com.galtedor.adsdk.ext.splash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.MhViewUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhTnx;

import e2.b_2;

import h4.a_2;

import java.util.List;

import k3.e_2;
import k3.f;

/**
 * Holds state for one request at a time: every getAd call overwrites the context, listener and
 * parameters, and each callback reads these fields when it runs, so a late callback from an
 * earlier request reports through the newest listener.
 */
public class TnxSplashImpl {
    public static final String TAG = "galtedor_TnxSPI";

    private Context mContext;

    /**
     * Set only on the direct load path; the bidding path never assigns it, so showAd after a
     * bidding load finds null and reports ERROR_CODE_AD_ERROR.
     */
    private b_2 mITanxSplashExpressAd;

    private SplashExtAdListener mListener;
    private SdkParams mSdkParams;

    /**
     * Prefers the Activity that hosts the configured view container and falls back to the stored
     * context. When neither gives an Activity, this method sends ERROR_CODE_AD_CONTEXT_ACTIVITY
     * itself, so callers only need to stop on null.
     */
    private Activity getActivity() {
        Activity ac = MhViewUtil.getActivityFromView(mSdkParams.getViewContainer());
        if (ac != null) {
            return ac;
        }

        if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else {
            MhExtLogUtil.i(TAG, "getAd, Tnx need activity");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_CONTEXT_ACTIVITY);
            }
            return null;
        }
    }

    /**
     * Failures while building the loader or starting the request are reported as
     * ERROR_CODE_AD_SHOW_ERROR. Loader errors, empty results and timeouts reach the listener
     * through the callbacks below, each with its own code.
     */
    private void loadAndShow(e_2 adSlotParam) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            a_2.a();
            r2.e_2 tanxAdLoader = new r2.e_2(activity);
            // Kept under the interface type so the bidding branch can cast it later; a failed cast
            // there throws inside onLoaded and is reported as a response error.
            o2.b_2 adLoader = tanxAdLoader;
            tanxAdLoader.c(adSlotParam, new o2.b_2.b_3<b_2>() {

                @Override
                public void onError(f error) {
                    if (error != null) {
                        MhExtLogUtil.i(TAG, error.b);
                    }
                    if (mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }

                @Override
                public void onLoaded(List<b_2> splashAds) {
                    try {
                        if (mSdkParams.getFinalPrice() > 0) {
                            boolean isWinAd = false;
                            // Each ad is judged separately, and one winner is enough to go on.
                            // Each losing ad fires its own onECPMFailed, so three losers give
                            // three such calls before the single bidding-failure error.
                            for (b_2 winAd : splashAds) {
                                i2.e_2 winInfo = winAd.k();
                                winAd.g();
                                // the bid price is always reported as 0
                                long priceByCent = 0L;
                                // Example: a final price of 300 needs priceByCent of 300 or more
                                // to mark the ad's info as winning; 299 or less counts as a loss.
                                if (priceByCent >= mSdkParams.getFinalPrice()) {
                                    isWinAd = true;
                                    winInfo.a = true;
                                } else {
                                    if (mListener != null) {
                                        // 非竞胜回调
                                        winAd.g();
                                        mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), (int) priceByCent);
                                    }
                                }
                                winAd.o(winInfo);
                            }
                            // When no ad passed the price check, this stops before the auction
                            // step and the listener gets ERROR_CODE_AD_BIDING_FAIL.
                            if (!isWinAd) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_BIDING_FAIL);
                                }
                                return;
                            }
                            r2.f auctionLoader = (r2.f) adLoader;
                            // The auction result, not splashAds, decides which ad is used; only
                            // its first entry is taken, and a null or empty result gives a
                            // response error.
                            auctionLoader.a(splashAds, new r2.a_2.b_2<b_2>() {
                                @Override
                                public void onResult(List<b_2> adInfos) {
                                    try {
                                        if (adInfos != null && adInfos.size() > 0) {
                                            b_2 iTanxSplashExpressAd = adInfos.get(0);
                                            if (mListener != null) {
                                                // Marks the ad valid for 30 minutes on the
                                                // elapsed-realtime clock: 30 * 60 * 1000 = 1,800,000
                                                // ms is added to the current uptime, which keeps
                                                // counting through deep sleep and ignores wall-clock
                                                // changes.
                                                long cacheTime = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                                                iTanxSplashExpressAd.g();
                                                // Unlike the direct path, the automatic show here
                                                // sits inside the listener check, so with a null
                                                // listener the auctioned ad is neither reported nor
                                                // shown.
                                                mListener.onADLoaded(cacheTime, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                                {
                                                    // Passes true so that show calls iADInfo.g() before
                                                    // each present and click report.
                                                    if (mSdkParams.getSplashType() == 0) {
                                                        show(mSdkParams.getViewContainer(), iTanxSplashExpressAd, true);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (mListener != null) {
                                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (mListener != null) {
                                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                        }
                                    }
                                }
                            });
                        } else {
                            try {
                                // An empty or null list on the direct path is reported as 100168.
                                if (splashAds != null && splashAds.size() > 0) {
                                    b_2 iTanxSplashExpressAd = splashAds.get(0);
                                    // Stored before the listener is notified, so a listener that
                                    // calls showAd from inside onADLoaded already finds the ad.
                                    mITanxSplashExpressAd = iTanxSplashExpressAd;
                                    if (mListener != null) {
                                        long cacheTime = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                                        mListener.onADLoaded(cacheTime, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                    }
                                    // This show does not depend on the listener being set, and
                                    // isWinAd is false, so show skips the iADInfo.g() calls.
                                    if (mSdkParams.getSplashType() == 0) {
                                        show(mSdkParams.getViewContainer(), iTanxSplashExpressAd, false);
                                    }
                                } else if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            } catch (Exception e) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    }
                }

                @Override
                public void onTimeOut() {
                    if (mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_TIME_OUT);
                    }
                }
            });
        } catch (Exception e) {
            MhExtLogUtil.e(TAG, "getTnx imp ", e);
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }

    /**
     * Registers the interaction callbacks before the ad view is added, so events from the view
     * find them. isWinAd only decides whether iADInfo.g() runs before present and click reports;
     * the prices come from SdkParams, with 0 as the last argument.
     */
    private void show(ViewGroup viewContainer, b_2 iADInfo, boolean isWinAd) {
        try {
            iADInfo.j(new b_2.a_2() {
                @Override
                public void onAdRender(b_2 aLiSplashExpressAd) {

                }

                @Override
                public void onAdShake() {
                    try {
                        if (mListener != null) {
                            if (isWinAd) {
                                iADInfo.g();
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            } else {
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowError(f error) {

                }

                @Override
                public void onAdFinish() {
                    try {
                        if (mListener != null) {
                            mListener.onClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        if (mListener != null) {
                            mListener.onClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow() {
                    try {
                        if (mListener != null) {
                            if (isWinAd) {
                                iADInfo.g();
                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            } else {
                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }
                        if (mListener != null) {
                            mListener.onStartAutoADTick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    try {
                        if (mListener != null) {
                            if (isWinAd) {
                                iADInfo.g();
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            } else {
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Any exception here, including a null container, is caught below and reported as
            // ERROR_CODE_AD_SHOW_ERROR, even though the callbacks are already registered.
            viewContainer.addView(iADInfo.getAdView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); // 添加广告弹层到自定义的viewContainer中
        } catch (Exception e) {
            e.printStackTrace();
            MhExtLogUtil.e(TAG, "getTnx imp ", e);
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }

    /**
     * Entry point. It stores state for the callbacks, then builds the request only when
     * SystemUtil.isTnxAAROk() returns true; otherwise it sends ERROR_CODE_AD_NO_MATCH. The request
     * carries the ad count, the position id and the mute flag.
     */
    public void getAd(SdkParams sdkParams, SplashExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        this.mSdkParams = sdkParams;
        //需要动态库
        if (SystemUtil.isTnxAAROk()) {
            try {
                // Initialization runs before the request is built; if it throws, loading never
                // starts and the request-failure code is sent.
                MhTnx.initCommonAdSdk(mContext, sdkParams);

                e_2.a_2 builder = new e_2.a_2();
                builder.a = sdkParams.getAdCount();
                builder.b = sdkParams.getPosId();
                builder.c = new v1.b_2(sdkParams.isMute());
                e_2 request = new e_2(builder);
                loadAndShow(request);
            } catch (Exception e) {
                MhExtLogUtil.e(TAG, "Tnx init load ad ", e);
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, Tnx aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }
    }

    /**
     * Shows the ad kept by the direct load path in a container the caller chooses. A missing ad or
     * a null container gives ERROR_CODE_AD_ERROR, and the stored ad is not cleared afterwards.
     */
    public void showAd(ViewGroup adContainer) {
        try {
            b_2 iTanxSplashExpressAd = mITanxSplashExpressAd;
            if (iTanxSplashExpressAd == null) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                }
                return;
            }
            if (adContainer == null) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                }
                return;
            }
            show(adContainer, iTanxSplashExpressAd, false);
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
