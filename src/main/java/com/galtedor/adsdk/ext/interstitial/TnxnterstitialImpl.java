/*
 * Loads one interstitial ad through an external ad SDK, filters it by price, shows it, and reports
 * each outcome to an InterstitialExtAdListener. getAd saves the context, listener and params in
 * fields, then starts an asynchronous request. The request's load callback passes the ads that
 * survive the price check to openAd. openAd keeps the first ad and either shows it at once or,
 * when lazy show is 1, leaves it for the caller to show. show needs a stored ad and an Activity
 * context, and destroy clears both, so a show after destroy reports no ad list.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.a_2;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhTnx;

import h4.b_2;

import java.util.ArrayList;
import java.util.List;

import k3.f;

import r2.e_2;

public class TnxnterstitialImpl {


    /**
     * Log tag for every MhExtLogUtil message written by this class.
     */
    public static final String TAG = "interstitial";
    private Context mContext;
    /**
     * Ad stored by openAd for show to use; null until a load succeeds, and null again after
     * destroy.
     */
    private a_2 iTanxTableScreenExpressAd;
    private InterstitialExtAdListener mListener;
    /**
     * Saved by getAd and read later by the load and show callbacks for prices and the lazy-show
     * flag, so getAd must run before openAd or show.
     */
    private SdkParams mSdkParams;

    /**
     * A null or empty list reports ERROR_CODE_AD_NO_AD_LIST. Otherwise only adList.get(0) is kept,
     * onADReceive fires, and the ad is shown unless lazy show is enabled. Any further ads in the
     * list are dropped.
     */
    private void openAd(List<a_2> adList) {
        try {
            if (adList == null || adList.size() == 0) {
                if (this.mListener != null) {
                    this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                }
                return;
            }

            iTanxTableScreenExpressAd = adList.get(0);

            if (mListener != null) {
                mListener.onADReceive();
            }

            // With lazy show set to 1 the ad is only stored, and the caller must call show itself.
            // A null mSdkParams or any other value shows the ad immediately.
            if (null != mSdkParams && mSdkParams.getLazyShow() == 1) {

            } else {
                show();
            }

        } catch (Exception e) {

        }
    }


    /**
     * Calls b(null) on the held ad, the same method show uses to attach its event callback. It
     * then clears the ad and the context, so show reports no ad list until getAd loads again.
     */
    public void destroy() {
        try {
            if (iTanxTableScreenExpressAd != null) {

                iTanxTableScreenExpressAd.b(null);

            }
            iTanxTableScreenExpressAd = null;
            mContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are set first because the asynchronous callbacks read them. If
     * SystemUtil.isTnxAAROk() is false, nothing is requested and ERROR_CODE_AD_NO_MATCH is
     * reported. Otherwise the common SDK is initialised through MhTnx, and a request is sent with
     * the position id and mute flag.
     */
    public void getAd(SdkParams sdkParams, InterstitialExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        if (SystemUtil.isTnxAAROk()) {
            MhTnx.initCommonAdSdk(mContext, sdkParams);
            // Any exception while building the loader or sending the request is reported as
            // ERROR_CODE_AD_OTHER_SDK_INIT.
            try {

                b_2 iTanxFactory = h4.a_2.a();

                iTanxFactory.getClass();
                e_2 iTanxAdLoader = new e_2(mContext);

                // Load callback. onLoaded filters by price, onError maps SDK error codes, and
                // onTimeOut reports a request error.
                o2.b_2.b_3<a_2> interstitialTnxListener = new o2.b_2.b_3<a_2>() {
                    @Override
                    public void onLoaded(List<a_2> adList) {
                        try {
                            if (adList != null && adList.size() > 0) {
                                List<a_2> newAdList = new ArrayList<>();
                                // A final price of zero or less means no bidding, so the whole
                                // list goes straight to openAd, which uses its first ad.
                                if (mSdkParams.getFinalPrice() <= 0) {
                                    openAd(adList);
                                    return;
                                }

                                // Becomes true when at least one ad meets the final price. Only
                                // then is the list passed on to the loader's a method.
                                boolean isBidSuccess = false;
                                for (a_2 ad : adList) {

                                    i2.e_2 tanxPriceInfo = ad.k();
                                    ad.g().getClass();
                                    // the price is always taken as 0
                                    long price = 0L;
                                    // An ad passes when its price is at least the final price. For
                                    // example, with a final price of 5 a price of 0 fails, so
                                    // onECPMFailed receives the floor price, 5 and 0.
                                    if (price >= mSdkParams.getFinalPrice()) {
                                        isBidSuccess = true;
                                        tanxPriceInfo.a = true;
                                        newAdList.add(ad);
                                    } else {
                                        if (mListener != null) {
                                            ad.g().getClass();
                                            mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), (int) price);
                                        }
                                    }
                                    ad.o(tanxPriceInfo);

                                }

                                // The full adList goes to the loader's a method. Its result list
                                // reaches openAd, and a null or empty result is reported as a
                                // response error.
                                if (isBidSuccess) {


                                    r2.a_2.b_2 auctionListener = new r2.a_2.b_2<a_2>() {
                                        @Override
                                        public void onResult(List<a_2> resultList) {
                                            try {
                                                if (resultList != null && resultList.size() > 0) {
                                                    openAd(resultList);

                                                } else {
                                                    if (mListener != null) {
                                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };

                                    // The cast throws ClassCastException if the loader is not an
                                    // r2.f; the outer catch then reports a response error.
                                    r2.f auctionLoader = (r2.f) iTanxAdLoader;

                                    auctionLoader.a(adList, auctionListener);
                                    return;
                                } else {
                                    // No ad met the final price, so after the per-ad onECPMFailed
                                    // calls the load ends with a response error.
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                    return;
                                }
                            } else {
                                // A null or empty list from the SDK counts as a response error
                                // here, unlike the no-ad-list code that openAd uses.
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while filtering still gives the caller an outcome, as
                            // a response error.
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }

                    }

                    @Override
                    public void onError(f iTanxError) {
                        try {
                            // Error code 1 maps to no ad list. Any other code, or a null error,
                            // maps to a response error. The SDK message and code are logged only
                            // when the error object is not null.
                            if (iTanxError != null && iTanxError.c == 1) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            }

                            if (iTanxError != null) {
                                MhExtLogUtil.i(TAG, "tanx error =" + iTanxError.b + "  code=" + iTanxError.c);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // A timeout is reported with the request error code, not the response error
                    // code.
                    @Override
                    public void onTimeOut() {
                        try {
                            MhExtLogUtil.i(TAG, "tanx onTimeOut");
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                            }
                        } catch (Exception e) {

                        }
                    }
                };

                k3.e_2.a_2 interstitialAdSlot = new k3.e_2.a_2();
                interstitialAdSlot.b = sdkParams.getPosId();

                interstitialAdSlot.c = new v1.b_2(sdkParams.isMute());
                iTanxAdLoader.d(new k3.e_2(interstitialAdSlot), interstitialTnxListener);
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_INIT);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, tnx aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return;
        }
    }

    /**
     * Without a stored ad this reports ERROR_CODE_AD_NO_AD_LIST. Otherwise it calls d on the ad
     * and attaches a callback that forwards the ad's events to mListener. Any exception, including
     * a failed cast of mContext to Activity, reports ERROR_CODE_AD_SHOW_ERROR.
     */
    public void show() {
        if (iTanxTableScreenExpressAd == null) {
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
            }
            return;
        }
        try {
            // The cast runs before the d call, so a non-Activity context stops show before the ad
            // is touched.
            Activity activity = (Activity) mContext;
            iTanxTableScreenExpressAd.d();


            // Callback that turns ad events into listener calls. It is attached by the b call at
            // the end of show.
            a_2.a_3 interstitialListener = new a_2.a_3() {
                @Override
                public void onAdShow(s1.a_2 ad) {
                    try {
                        if (mListener != null) {
                            // Both branches make the same call, so exposure here is reported with
                            // the floor price, the final price and an ecpm of 0.
                            if (mSdkParams.getFinalPrice() > 0) {
                                ad.g().getClass();
                                mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            } else {
                                ad.g().getClass();
                                mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Shake events produce no listener call.
                public void onAdShake() {


                }

                @Override
                public void onAdClicked(u2.b_2 adSlot, s1.a_2 ad) {
                    try {
                        if (mListener != null) {
                            // As with exposure, a click is reported with an ecpm of 0 whichever
                            // branch runs.
                            if (mSdkParams.getFinalPrice() > 0) {
                                ad.g().getClass();
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            } else {
                                ad.g().getClass();
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Close is forwarded to onAdClosed without price data.
                @Override
                public void onAdClose() {
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }

                @Override
                public void onError(f iTanxError) {
                    // Errors after show use ERROR_CODE_AD_ERROR, which is distinct from the
                    // load-time codes. The SDK message and code are logged when present.
                    try {
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                        }
                        if (iTanxError != null) {
                            MhExtLogUtil.i(TAG, "tanx show error =" + iTanxError.b + "  code=" + iTanxError.c);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            iTanxTableScreenExpressAd.b(interstitialListener);

        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
