/*
 * Requests reward-video ads through KsAdSDK, keeps those that pass the price rule in a list, and
 * later plays the oldest kept ad on an Activity. getAd must run first, because it stores the
 * params and listener that every later callback and showKSVideoAd read. Its load callback appends
 * to ksRewardVideoAdList. showKSVideoAd takes ads from the head of that list, abort drops the tail
 * and destroy empties it. Every outcome, failures included, goes to the one stored
 * RewardVideoExtAdListener, which the next getAd call replaces.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class KsRewardVideoImpl {
    private Context mContext;
    private SdkParams mSdkParams;
    public static final String TAG = "galtedor_RVAI";

    /**
     * Ads that won the price check and wait to be shown. The load callback appends to it and
     * showKSVideoAd takes from index 0, so repeated getAd calls can queue several ads.
     */
    private List<KsRewardVideoAd> ksRewardVideoAdList = new ArrayList<>();


    /**
     * Set by the latest getAd. The anonymous callbacks read this field when they fire, so
     * callbacks from an earlier request that is still in flight report to the newest listener.
     */
    private RewardVideoExtAdListener mListener;


    /**
     * Removes only the most recently cached ad, the tail of the list. It does nothing when the
     * list is empty, and it swallows any exception without logging.
     */
    public void abort() {
        try {
            if (ksRewardVideoAdList.size() > 0) {
                MhExtLogUtil.i(TAG, "abort before=" + ksRewardVideoAdList.size());
                ksRewardVideoAdList.remove(ksRewardVideoAdList.size() - 1);
                MhExtLogUtil.i(TAG, "abort after=" + ksRewardVideoAdList.size());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops every cached ad but keeps the context, params and listener, so a later getAd can run
     * without further setup.
     */
    public void destroy() {
        try {
            MhExtLogUtil.i(TAG, "destroy before=" + ksRewardVideoAdList.size());
            ksRewardVideoAdList.clear();
            MhExtLogUtil.i(TAG, "destroy after=" + ksRewardVideoAdList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The load is asynchronous. Its result reaches the listener later and is not returned. The
     * fields are written before the SDK check, so even the failure paths report to this call's
     * listener.
     */
    public void getAd(final SdkParams params, RewardVideoExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        // If the SDK library is missing, no request is made and ERROR_CODE_AD_NO_MATCH is reported
        // synchronously.
        if (SystemUtil.isKsAAROk()) {
            try {
                // Init runs on every getAd call with the application context, using the app id and
                // name from params.
                KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder().appId(params.getAppId()).appName(params.getAppName()).showNotification(true).build());

                // Every 'L' character is removed before parsing, so "123L" becomes 123. A
                // non-numeric id throws NumberFormatException, which the outer catch reports as
                // ERROR_CODE_AD_OTHER_SDK_REQUEST.
                long key = Long.valueOf(params.getPosId().replace("L", ""));
                KsScene scene = new KsScene.Builder(key).build();
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    @Override
                    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
                        //不使用此回调
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        if (list != null && list.size() > 0) {
                            MhExtLogUtil.i(TAG, "onKSCached");
                            try {
                                // A positive final price turns on bidding. Ads are checked in list
                                // order and the first one whose eCPM is strictly above the final
                                // price is cached. For example, with a final price of 500 and
                                // eCPMs 300, 500 and 800, the first two each trigger onECPMFailed
                                // and 800 is cached, then the break ends the loop, so later ads
                                // are never looked at.
                                int tDirectPrice = mSdkParams.getFinalPrice();
                                if (tDirectPrice > 0) {
                                    boolean bid = false;
                                    for (KsRewardVideoAd item : list) {
                                        MhExtLogUtil.i(TAG, "ks price =" + item.getECPM() + "  floor price="
                                                + params.getFloorPrice() + "  final price=" + params.getFinalPrice());

                                        // An eCPM equal to the final price counts as a loss.
                                        if (item.getECPM() <= mSdkParams.getFinalPrice()) {
                                            if (mListener != null) {
                                                mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), item.getECPM());
                                            }
                                        } else {
                                            bid = true;
                                            ksRewardVideoAdList.add(item);
                                            MhExtLogUtil.i(TAG, "ks bid success");
                                            if (mListener != null) {
                                                mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), item.getECPM());
                                            }
                                            break;
                                        }
                                    }
                                    // When every ad lost, one no-ad-list error follows the per-ad
                                    // onECPMFailed calls.
                                    if (!bid) {
                                        MhExtLogUtil.i(TAG, "ks bid fail");
                                        if (mListener != null) {
                                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                        }
                                    }
                                } else {
                                    // With a final price of zero or less, the first ad is cached
                                    // with no price check and its eCPM is passed on as it is.
                                    try {

                                        KsRewardVideoAd bean = list.get(0);

                                        MhExtLogUtil.i(TAG, "size ks source=" + list.size());
                                        ksRewardVideoAdList.add(bean);
                                        MhExtLogUtil.i(TAG, "size =" + ksRewardVideoAdList.size());

                                        if (mListener != null) {
                                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), bean.getECPM());
                                        }

                                    } catch (Exception e) {

                                        if (mListener != null) {
                                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                // Catches failures in the bidding loop, such as one thrown by
                                // getECPM, and reports them as a response error.
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                            }
                        } else if (mListener != null) {
                            // A null or empty list is a no-fill.
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when init, id parsing or starting the load throws. Errors reported later
                // by the SDK go to onError instead.
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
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
     * Plays the oldest cached ad. An empty cache reports onADShowError, but a context that is not
     * an Activity reports onADError, so callers must watch both callbacks.
     */
    public void showKSVideoAd(final Context context) {
        if (ksRewardVideoAdList.isEmpty()) {
            MhExtLogUtil.i(TAG, "no ad");
            if (mListener != null) {
                mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_NO_CACHE);
            }

            return;
        }
        if (context instanceof Activity) {
            try {

                MhExtLogUtil.i(TAG, "showKSVideoAd =" + ksRewardVideoAdList.size());
                final KsRewardVideoAd item = ksRewardVideoAdList.get(0);

                // The ad leaves the list before it is shown, so each cached ad is shown at most
                // once, even when showing throws.
                ksRewardVideoAdList.remove(item);
                // The listener is attached before showRewardVideoAd is called. The callbacks that
                // carry a price use the captured item, so they report the eCPM of the ad actually
                // being shown.
                item.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (mListener != null) {
                            try {
                                if (item != null) {
                                    mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), item.getECPM());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onPageDismiss() {

                        // The close of the ad page is the only signal of dismissal passed on. Play
                        // errors, skip-to-end and step or extra rewards are ignored below.
                        if (mListener != null) {
                            mListener.onADClose();
                        }

                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {

                    }

                    @Override
                    public void onVideoSkipToEnd(long l) {

                    }

                    // Only a full play-through reaches onVideoComplete. Skipping to the end does
                    // not.
                    @Override
                    public void onVideoPlayEnd() {
                        if (mListener != null) {
                            mListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        // onADShow is tied to the start of video playback, and any exception here
                        // is swallowed.
                        try {
                            if (mListener != null) {
                                if (item != null) {
                                    mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), item.getECPM());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        // onReward follows the SDK's reward verification, not the end of the
                        // video.
                        if (mListener != null) {
                            mListener.onReward();
                        }
                    }

                    @Override
                    public void onRewardStepVerify(int i, int i1) {

                    }

                    @Override
                    public void onExtraRewardVerify(int i) {

                    }
                });
                // Orientation 1 sets the sound from isMute. Orientation 2 forces landscape and
                // leaves sound unset. Any other value passes a null config to showRewardVideoAd.
                KsVideoPlayConfig videoConfig = null;
                if (mSdkParams.getOrientation() == 1) {
                    videoConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!mSdkParams.isMute()).build();
                } else if (mSdkParams.getOrientation() == 2) {
                    videoConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                }
                item.showRewardVideoAd((Activity) context, videoConfig);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while showing goes to onADShowError, the same callback as an empty
                // cache.
                if (mListener != null) {
                    mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }

            }
        } else {
            MhExtLogUtil.i(TAG, "need activity to show");
            // This case uses onADError, unlike the other show failures.
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_CONTEXT_ACTIVITY);
            }
        }
    }
}
