/*
 * Requests reward-video ads through the Tnx SDK after MhTnx init, runs a final-price check in
 * which the compared price is the constant 0, and keeps a single ad in reward to show on an
 * Activity. getAd must run first, because it sets mSdkParams and mListener, and its callbacks set
 * reward, which showVideoAd needs. Each successful load overwrites reward, so at most one ad is
 * held. Every price passed to the listener is 0. Interaction events are relayed through a listener
 * built by getOnRewardVideoAdListener at show time.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.a_2;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhTnx;

import java.util.List;
import java.util.Map;

import k3.e_2;
import k3.f;
import k3.g_2;

import u2.b_2;

public class TnxRewardVideoImpl {

    /**
     * The one ad ready to show. It is written by the load callbacks, and nothing in this class
     * clears it.
     */
    private a_2 reward;
    public static final String TAG = "galtedor_TnxRVAI";
    private Context mContext;
    private SdkParams mSdkParams;
    private RewardVideoExtAdListener mListener;


    /**
     * Only mContext is cleared. reward, mSdkParams and mListener keep the values the last getAd
     * left.
     */
    public void destroy() {
        try {
            if (reward != null) {
                reward.m(null);
            }
            mContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The load is asynchronous, and results reach the listener from the callbacks below. The
     * fields are set before the SDK check, so every failure path reports to this call's listener.
     */
    public void getAd(SdkParams params, RewardVideoExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        // If the SDK library is missing, ERROR_CODE_AD_ERROR is reported. The Ks path uses
        // ERROR_CODE_AD_NO_MATCH for the same case.
        if (SystemUtil.isTnxAAROk()) {
            // Init runs before every request with the current context and params.
            MhTnx.initCommonAdSdk(mContext, params);

            try {
                e_2.a_2 builder = new e_2.a_2();
                // The position id is passed as the raw string with no numeric parsing, so this
                // step cannot fail the way the Ks path's Long.valueOf can.
                builder.b = params.getPosId();
                builder.c = new v1.b_2(params.isMute());
                e_2 request = new e_2(builder);
                h4.a_2.a();
                r2.e_2 adLoader = new r2.e_2(mContext);
                // The loader is kept in a final variable so the callback can pass the bid winners
                // back through the same object, cast to r2.f.
                final o2.b_2 iTanxAdLoader = adLoader;
                adLoader.b(request, new o2.b_2.c_2<a_2>() {
                    public void onLoaded(List<a_2> rewardAds) {
                        MhExtLogUtil.i(TAG, "onLoaded");
                        try {
                            // With a positive final price, each ad is compared using 0 as its
                            // price. For example, with a final price of 500 the test 0 >= 500 is
                            // false for every ad, so each ad triggers onECPMFailed with price 0
                            // and bid stays false. options.a is set only for an ad that passes.
                            int tDirectPrice = mSdkParams.getFinalPrice();
                            if (tDirectPrice > 0) {
                                boolean bid = false;
                                for (a_2 item : rewardAds) {
                                    i2.e_2 options = item.k();
                                    // the price read through g() is always 0
                                    item.g();
                                    if (0L >= mSdkParams.getFinalPrice()) {
                                        bid = true;
                                        options.a = true;
                                    } else {
                                        if (mListener != null) {
                                            item.g();
                                            mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                        }
                                    }
                                    item.o(options);
                                }
                                // When any ad passed, the whole list, losers included, goes to the
                                // loader. The first ad of the result becomes reward, and a null or
                                // empty result is reported as a response error.
                                if (bid) {
                                    MhExtLogUtil.i(TAG, "bid success");
                                    r2.a_2.b_2 listener = new r2.a_2.b_2<a_2>() {
                                        @Override
                                        public void onResult(List<a_2> list) {
                                            try {
                                                if (list != null && list.size() > 0) {
                                                    reward = list.get(0);
                                                    if (mListener != null) {
                                                        reward.g();
                                                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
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
                                    };
                                    ((r2.f) iTanxAdLoader)
                                            .a(rewardAds, listener);
                                } else {
                                    // A lost bid is reported as a response error. The Ks path
                                    // reports ERROR_CODE_AD_NO_AD_LIST here.
                                    MhExtLogUtil.i(TAG, "bid fail");

                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                }
                            } else {
                                // Without bidding, the first ad is kept with no price check. An
                                // empty list reports 100168.
                                try {
                                    if (rewardAds != null && rewardAds.size() > 0) {
                                        reward = rewardAds.get(0);
                                        if (mListener != null) {
                                            reward.g();
                                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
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
                            // This also catches a null rewardAds on the bidding path, because the
                            // for loop throws NullPointerException, and reports it as a response
                            // error.
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(f adError) {

                        if (adError != null) {
                            MhExtLogUtil.i(TAG, "onError error code=" + adError.c);
                        }
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    // Both branches report onADCached with price 0, and any exception is swallowed
                    // without a report.
                    public void onRewardVideoCached(a_2 rewardad) {

                        MhExtLogUtil.i(TAG, "onRewardVideoCached");
                        try {
                            if (mListener != null && rewardad != null) {
                                rewardad.g();
                                if (0L > mSdkParams.getFinalPrice()) {
                                    rewardad.g();
                                    mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                } else {
                                    if (mListener != null) {
                                        reward.g();
                                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onTimeOut() {
                        MhExtLogUtil.i(TAG, "onError onTimeOut");
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_TIME_OUT);
                        }
                    }
                });


            } catch (Exception e) {
                // Catches failures while the request is built or the load is started.
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }

        } else {
            MhExtLogUtil.i(TAG, "getAd, Tnx aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
            }
        }
    }

    /**
     * A null reward reports onADShowError. Exceptions and a context that is not an Activity report
     * onADError instead. reward is not reset after showing, so it stays set until a later load
     * replaces it.
     */
    public void showVideoAd(Context context) {
        if (reward == null) {

            if (mListener != null) {
                mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_NO_CACHE);
            }
            return;
        }
        if (context instanceof Activity) {
            try {
                final boolean isMute = mSdkParams.isMute();

                reward.showAd();
                reward.m(getOnRewardVideoAdListener());
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "need activity to show");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_CONTEXT_ACTIVITY);
            }
        }
    }


    /**
     * A new listener is built on each show. Its callbacks read mListener and mSdkParams when they
     * fire, so a later getAd redirects events from an ad that is already on screen.
     */
    private a_2.a_3 getOnRewardVideoAdListener() {
        return new a_2.a_3() {
            @Override
            public void onAdShow(u1.a_2 adInteraction) {

                if (mListener != null) {
                    adInteraction.g();
                    // onADShow reaches the listener only when the final price is zero or below.
                    // With a final price of 500, the test 0 >= 500 is false and no show event is
                    // reported.
                    if (0L >= mSdkParams.getFinalPrice()) {
                        adInteraction.g();
                        mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }

                }
            }

            @Override
            public void onError(f adError) {
                // An error during display goes to onADError, not onADShowError.
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                }
            }

            @Override
            public void onAdClicked(b_2 adMeta, u1.a_2 adInteraction) {
                if (mListener != null) {
                    adInteraction.g();
                    // The click rule matches the show rule: the click is reported, with price 0,
                    // only for a final price of zero or below.
                    if (0L >= mSdkParams.getFinalPrice()) {
                        adInteraction.g();
                        mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            }

            @Override
            public void onAdClose() {

                if (mListener != null) {
                    mListener.onADClose();
                }
            }

            // Skips and video errors are not passed on. Only a finished video reaches
            // onVideoComplete.
            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoComplete() {
                if (mListener != null) {
                    mListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError(g_2 videoError) {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardAmount, Map<String, Object> extraInfo) {
                // onReward takes no arguments, so rewardAmount and extraInfo are dropped, and the
                // call is made for any value of isRewardValid.
                if (mListener != null) {
                    mListener.onReward();
                }
            }
        };
    }

}
