/*
 * Loads a unified interstitial ad through UnifiedInterstitialAD, optionally compares its price
 * with a final price from the params, and forwards life-cycle events to an
 * InterstitialExtAdListener. getAd initialises the SDK via MhGDTAdSdk, builds the ad bound to the
 * context cast to Activity, and calls loadAD. The deciding step is onRenderSuccess, which either
 * reports a lost bid or reports receipt and shows. With lazy show set, the caller must call show
 * later. mGdtAd is the only ad state, and all callbacks share it.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhGDTAdSdk;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialImpl {
    public static final String TAG = "interstitial";
    private InterstitialExtAdListener mListener;
    private Context mContext;
    private SdkParams mSdkParams;

    /**
     * Assigned in getAd before loadAD, so the callbacks can read its eCPM; it is null before getAd
     * and after destroy.
     */
    private UnifiedInterstitialAD mGdtAd;

    /**
     * Only clears the field. After this, exposure is no longer reported and show() falls into the
     * show-error path.
     */
    public void destroy() {
        mGdtAd = null;
    }

    public void getAd(SdkParams sdkParams, InterstitialExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        if (SystemUtil.isGdtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, gdt aar ok");
            try {
                MhGDTAdSdk.init(mContext, mSdkParams);
                UnifiedInterstitialADListener listenerGdt = new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        MhExtLogUtil.i(TAG, "gdt onADReceive");
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    // Every no-ad result maps to a request error. Because the listener is called
                    // before the log line, a null error object loses only the log, not the
                    // callback.
                    @Override
                    public void onNoAD(AdError error) {
                        try {
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                            }
                            MhExtLogUtil.i(TAG, "gdt onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
                        }catch (Exception e){}
                    }

                    @Override
                    public void onADOpened() {
                        MhExtLogUtil.i(TAG, "gdt onADOpened");
                    }

                    @Override
                    public void onADExposure() {
                        MhExtLogUtil.i(TAG, "gdt onADExposure");
                        try {
                            // Exposure is reported only while mGdtAd is set, and it carries the
                            // ad's own eCPM as the third value.
                            if (null != mListener && mGdtAd != null) {
                                mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGdtAd.getECPM());
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onADClicked() {
                        MhExtLogUtil.i(TAG, "gdt onADClicked");
                        try {
                            if (mListener != null) {
                                // If mGdtAd is null here, the call throws inside the try and the
                                // click is not forwarded.
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGdtAd.getECPM());
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onADLeftApplication() {
                        MhExtLogUtil.i(TAG, "gdt onADLeftApplication");
                    }

                    @Override
                    public void onADClosed() {
                        MhExtLogUtil.i(TAG, "gdt onADClosed");
                        if (mListener != null) {
                            mListener.onAdClosed();
                        }
                    }

                    // The price check and display both happen here, so a bid is judged only for an
                    // ad that has rendered.
                    @Override
                    public void onRenderSuccess() {
                        try {
                            //多层嵌套-比价结束，如果竞价失败直接回调错误，不展示广告
                            if (mSdkParams.getFinalPrice() > 0) {
                                // The ad wins only when its eCPM is strictly above the final
                                // price: with a final price of 100, an eCPM of 100 loses and 101
                                // wins. On a win, the SDK is sent the ad's own eCPM as the winning
                                // price before receipt is reported.
                                if (mGdtAd.getECPM() <= mSdkParams.getFinalPrice()) {
                                    //竞价失败了，回调
                                    int lossPrice = (int) ((Math.random() * 0.5 + 1.5) * mGdtAd.getECPM());
                                    // lossPrice is the ad's eCPM scaled by a random factor in
                                    // [1.5, 2.0) and truncated, so an eCPM of 100 gives 150 to
                                    // 199. A lost bid sends the listener both onECPMFailed and a
                                    // response error.
                                    mGdtAd.sendLossNotification(lossPrice, 1, "2");
                                    if (mListener != null) {
                                        mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGdtAd.getECPM());
                                    }
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                } else {
                                    //竞价成功，设置竞胜信息
                                    mGdtAd.sendWinNotification(mGdtAd.getECPM());
                                    //多层嵌套-完成
                                    if (mListener != null) {
                                        mListener.onADReceive();
                                    }
                                    // With lazy show the ad stays unshown until the caller invokes
                                    // show().
                                    if (mSdkParams.getLazyShow() == 1) {

                                    } else {
                                        mGdtAd.show();
                                    }
                                }
                            } else {
                                // With no final price above zero there is no bid and no win or
                                // loss notification.
                                if (mListener != null) {
                                    mListener.onADReceive();
                                }
                                if (mSdkParams.getLazyShow() == 1) {

                                } else {
                                    mGdtAd.show();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the price check, from show, or from a listener
                            // callback are all reported as response errors.
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onRenderFail() {
                        MhExtLogUtil.i(TAG, "gdt onRenderFail");
                    }
                };
                // The context is cast to Activity; a non-Activity context throws, and the catch
                // below reports it as an init error.
                mGdtAd = new UnifiedInterstitialAD((Activity) mContext, mSdkParams.getPosId(), listenerGdt);
                mGdtAd.loadAD();
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_INIT);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, gdt aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }
    }

    /**
     * Displays the loaded ad on demand for lazy show. Before getAd or after destroy, mGdtAd is
     * null, the call throws, and a show error is reported.
     */
    public void show() {
        try {
            mGdtAd.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
