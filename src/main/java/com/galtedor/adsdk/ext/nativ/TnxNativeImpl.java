/*
 * Requests native ads through the Tnx SDK after the library check and MhTnx.initCommonAdSdk. getAd
 * builds a request from the ad count, position id and mute flag, and registers a listener whose
 * onSuccess either passes the ads straight to setAd when no final price is set, or price-checks
 * each ad. When an ad passes, it hands the list to a bid call whose non-empty result goes to
 * setAd. Timeouts, SDK errors, empty results and exceptions each map to a fixed MhErrorCode on the
 * NativeExtAdListener, which, like the context, is stored in a field shared by all callbacks.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhTnx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k3.e_2;
import k3.f;

import t1.b_2;

/**
 * getAd overwrites mListener and mContext, so run one request per instance at a time.
 */
public class TnxNativeImpl {
    public static final String TAG = "NAI";
    private NativeExtAdListener mListener;
    private Context mContext;

    public String forTest() {
        return "for test";
    }

    /**
     * Error codes: ERROR_CODE_AD_NO_MATCH when the library check fails,
     * ERROR_CODE_AD_OTHER_SDK_REQUEST for setup exceptions or onError, ERROR_CODE_AD_ERROR on
     * timeout, and ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR for an empty success list, no ad passing
     * the price check, an empty bid result, or an exception inside onSuccess.
     */
    public void getAd(final SdkParams p, NativeExtAdListener listener) {
        this.mContext = p.getContext();
        this.mListener = listener;
        if(SystemUtil.isTnxAAROk())
        {
            MhExtLogUtil.i(TAG, "getAd, Tnx aar ok");
            // Initialization is repeated on every request and runs outside the try below, so an
            // exception here is not turned into a listener error by this method.
            MhTnx.initCommonAdSdk(mContext,p);


            try {
                s1.b_2 tanxSdk = di.b_2.i() ? r1.b_2.a_2.a :null;

                final r2.a_2 iTanxAdLoader = tanxSdk.a();

                final e_2.a_2 mTanxAdSlotBuilder = new e_2.a_2();
                // The count and position id go in unchanged. Unlike KsNativeImpl, the count is not
                // capped at 3 and the id is not stripped of "L".
                mTanxAdSlotBuilder.a = p.getAdCount();
                mTanxAdSlotBuilder.b = p.getPosId();

                v1.b_2  adSlotExt = new v1.b_2(p.isMute());
                mTanxAdSlotBuilder.c = adSlotExt;

                final e_2 tanxAdRequest = new e_2(mTanxAdSlotBuilder);

                final r2.a_2.a_3 mTanxAdLoadListener = new r2.a_2.a_3<b_2>() {
                    public void onSuccess(List<b_2> list) {
                        MhExtLogUtil.i(TAG, "getAd, onSuccess ");
                        try {
                            if (list != null && list.size() > 0) {
                                ArrayList<b_2> adListXml = new ArrayList<>();
                                // With no final price, there is no price check and no bid call:
                                // the whole list goes to setAd.
                                if (p.getFinalPrice() <= 0) {
                                    setAd(p, list);
                                    return;
                                } else {
                                    Iterator<b_2> iterator = list.iterator();

                                    boolean readyToPrice = false;

                                    while (iterator.hasNext()) {
                                        b_2 iTanxAd = (b_2) iterator.next();
                                        i2.e_2 tanxAdContainer = iTanxAd.k();
                                        iTanxAd.g();
                                        // the creative carries no eCPM price, so it counts as 0
                                        long cpmPrice = 0L;
                                        // Uses >=, so a price equal to the final price passes.
                                        // Each failing ad fires its own onECPMFailed, with the
                                        // price narrowed to int.
                                        if (cpmPrice >= p.getFinalPrice()) {
                                            readyToPrice = true;
                                            tanxAdContainer.a = true;  // 通过创意审核
                                            adListXml.add((b_2) iTanxAd);
                                        } else if (mListener != null) {
                                            NativeExtAdListener failedListener = mListener;
                                            int floorPrice = p.getFloorPrice();
                                            int finalPrice = p.getFinalPrice();
                                            iTanxAd.g();
                                            failedListener.onECPMFailed(floorPrice, finalPrice, (int) cpmPrice);
                                        }

                                        iTanxAd.o(tanxAdContainer);
                                    }

                                    // One passing ad is enough to start the bid call. Its result
                                    // list decides between setAd and
                                    // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR.
                                    if (readyToPrice) {
                                        r2.a_2 loader = iTanxAdLoader;
                                        r2.a_2.b_2 resultListener = new r2.a_2.b_2<b_2>() {
                                            @Override
                                            public void onResult(List<b_2> result) {
                                                if (result.size() > 0) {
                                                    setAd(p, result);
                                                } else {
                                                    if (mListener == null) {
                                                        return;
                                                    }
                                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                                }

                                            }
                                        };

                                        // If the loader is of another type, the cast throws
                                        // ClassCastException, and the catch in onSuccess reports
                                        // it as a response error.
                                        r2.f bidLoader = (r2.f) loader;
                                        bidLoader.a(list, resultListener);
                                    } else {
                                        if (mListener == null) {
                                            return;
                                        }

                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }

                                }
                            } else {
                                if (mListener == null) {
                                    return;
                                }
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }catch (Exception e)
                        {
                            MhExtLogUtil.e(TAG, "tanx load Exception", e);
                            if(mListener!=null)
                            {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }


                    }

                    @Override
                    public void onTimeOut() {
                        MhExtLogUtil.i(TAG, "getAd,onTimeOut ");
                        if (mListener == null) {
                            return;
                        }
                        // A timeout is reported as ERROR_CODE_AD_ERROR, not as a request error.
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                    }

                    @Override
                    public void onError(f error) {
                        // The error fields are logged only for a non-null error. The listener gets
                        // ERROR_CODE_AD_OTHER_SDK_REQUEST either way.
                        if (error != null) {
                            MhExtLogUtil.i(TAG, "getAd, onError -----" + error.b + "  " + error.c);
                        }

                        if (mListener == null) {
                            return;
                        }
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                };
                // adRequest is the same object as tanxAdRequest, so these assignments change the
                // request passed to the load call below. The listener is already built by then.
                e_2 adRequest = tanxAdRequest;
                adRequest.b = 2;
                adRequest.e = false;
                t1.a_2 videoAdLoader = new t1.a_2();
                videoAdLoader.b(tanxAdRequest, mTanxAdLoadListener, 0L);

            }catch (Exception e1) {
                // Covers exceptions while building the request or starting the load, reported as
                // ERROR_CODE_AD_OTHER_SDK_REQUEST.
                MhExtLogUtil.e(TAG, "tanx init load ad ", e1);
                NativeExtAdListener mLoadListener = mListener;
                if (mLoadListener != null) {
                    mLoadListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }
        }else {
            MhExtLogUtil.i(TAG, "getAd, Tnx aar failed");
            NativeExtAdListener mLoadListener = mListener;
            if (mLoadListener != null) {
                mLoadListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }

    }
    /**
     * Shared end point for the direct path and the bid path. Each ad gets a NativeExtAdData
     * carrying the mute flag and the request parameters.
     */
    private void setAd(SdkParams p,List<b_2> tanxAdList){
        // An empty input list is reported as ERROR_CODE_AD_ERROR, or silently ignored when no
        // listener is set.
        if (tanxAdList.size() > 0) {
            ArrayList<NativeExtAdData> list = new ArrayList<>();
            for (b_2 tanxAd : tanxAdList) {

                NativeExtAdData mhAdData = new NativeExtAdData(mContext);
                mhAdData.setMute(p.isMute());
                mhAdData.setSdkParams(p);
                tanxAd.g();
                // every ad ends here with a NullPointerException
                throw new NullPointerException();
            }

            if (list.size() > 0) {

                if (mListener != null) {
                    MhExtLogUtil.i(TAG, "kbg return");
                    mListener.onADLoaded(list);
                }

            } else {
                if (mListener == null) {
                    return;
                }

                mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
            }
        } else {
            if (mListener == null) {
                return;
            }

            mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
        }
    }
    private static final boolean DEBUG=false;
}
