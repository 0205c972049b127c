/*
 * Requests rewarded video ads from the TTAdNative library and keeps the loaded ones in a list
 * until they are shown. getAd stores the context, listener and parameters, initializes and starts
 * the manager, and sends one preload request. An ad is cached only when the final price is at or
 * below 0. showTtRewardVideoAd takes the oldest cached ad, attaches interaction and download
 * listeners and shows it on an Activity. abort drops the newest entry and destroy empties the
 * list. getAd must run and report onADCached before a show can find an ad.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list behaves as a FIFO cache: loads append to the end, a show takes the head, and abort
 * drops the tail.
 */
public class CsjRewardVideoImpl {
    public static final String TAG = "galtedor_RVAI";

    private Context mContext;

    private RewardVideoExtAdListener mListener;

    /**
     * Grows by one for each non-bidding load that returns an ad, and shrinks by one for each show
     * or abort.
     */
    private List<TTRewardVideoAd> ttRewardVideoAdList = new ArrayList<TTRewardVideoAd>();


    private SdkParams mSdkParams;

    /**
     * Builds the user data sent with the slot: a one-element JSON array holding a name/value pair,
     * returned as a string. A JSONException is rethrown unchecked, and getAd's catch turns it into
     * a request error.
     */
    private String getUserData() {
        JSONArray jsonArray;
        JSONObject json;
        jsonArray = new JSONArray();
        json = new JSONObject();
        try {
            json.put("name", "auth_reward_gold");
            json.put("value", "100");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        jsonArray.put(json);
        return jsonArray.toString();
    }


    /**
     * Called just before an ad is shown, so its callbacks report through the listener and
     * parameters stored by the latest getAd. Failures while attaching the listeners are only
     * printed.
     */
    private void setListener(TTRewardVideoAd ttRewardVideoAd) {
        try {
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    MhExtLogUtil.i(TAG, "onAdShow");
                    if (mListener != null) {
                        // Show and click reports pass the stored floor and final prices, with 0 as
                        // the last argument.
                        mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    MhExtLogUtil.i(TAG, "onAdVideoBarClick");
                    if (mListener != null) {
                        mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onAdClose() {
                    MhExtLogUtil.i(TAG, "onAdClose");
                    if (mListener != null) {
                        mListener.onADClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    MhExtLogUtil.i(TAG, "onVideoComplete");
                    if (mListener != null) {
                        mListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    MhExtLogUtil.i(TAG, "onVideoError");
                    if (mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String s1) {
                    MhExtLogUtil.i(TAG, "onRewardVerify");
                    if (mListener != null && rewardVerify) {
                        mListener.onReward();
                    }
                }


                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    //奖励达到之后的回调
                }

                @Override
                public void onSkippedVideo() {
                    MhExtLogUtil.i(TAG, "onSkippedVideo");
                }
            });
            // Download progress is only logged and never reaches the listener.
            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    MhExtLogUtil.i(TAG, "onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtLogUtil.i(TAG, "onDownloadActive");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtLogUtil.i(TAG, "onDownloadPaused");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    MhExtLogUtil.i(TAG, "onDownloadFailed");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    MhExtLogUtil.i(TAG, "onDownloadFinished");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    MhExtLogUtil.i(TAG, "onInstalled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the most recently cached ad, so [A, B] becomes [A]. An empty list is left alone, and
     * any exception is swallowed without logging.
     */
    public void abort() {
        try {
            if (ttRewardVideoAdList.size() > 0) {
                MhExtLogUtil.i(TAG, "abort before=" + ttRewardVideoAdList.size());
                ttRewardVideoAdList.remove(ttRewardVideoAdList.size() - 1);
                MhExtLogUtil.i(TAG, "abort after=" + ttRewardVideoAdList.size());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the whole cache; nothing else is released here.
     */
    public void destroy() {
        try {
            // 释放缓存
            MhExtLogUtil.i(TAG, "destroy before=" + ttRewardVideoAdList.size());
            ttRewardVideoAdList.clear();
            MhExtLogUtil.i(TAG, "destroy after=" + ttRewardVideoAdList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores state, initializes and starts the manager on the application context, then requests
     * one rewarded video. Ads reach the cache only through the load callback.
     */
    public void getAd(SdkParams sdkParams, RewardVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;

        if (SystemUtil.isTtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, csj csj ok");
            try {
                // Init and start take the application context, while createAdNative below gets the
                // original context.
                Context appContext = mContext.getApplicationContext();
                //初始化
                TTAdManagerHolder.init(appContext, mSdkParams.getAppId(), mSdkParams.getAppName());

                TTAdManagerHolder.start(appContext);
                // requireNonNull turns a missing manager into a NullPointerException, which the
                // catch below reports as a request error.
                TTAdNative mTTAdNative = Objects.requireNonNull(TTAdManagerHolder.get()).createAdNative(mContext);
                // Defaults to vertical; only an explicit landscape value switches to horizontal,
                // so undefined and square orientations stay vertical.
                int orientation = TTAdConstant.VERTICAL;
                if (mSdkParams.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = TTAdConstant.VERTICAL;
                } else if (mSdkParams.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = TTAdConstant.HORIZONTAL;
                }

                // The slot is a preload request: the code id comes from the position id, and the
                // reward amount comes from the ad count.
                mTTAdNative.loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(mSdkParams.getPosId())
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .setRewardName("金币") //奖励的名称
                                .setRewardAmount(mSdkParams.getAdCount())  //奖励的数量
                                .setUserData(getUserData())//用户自定义数据
                                .setOrientation(orientation)//设置横竖屏
                                .build(),

                        new TTAdNative.RewardVideoAdListener() {

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                MhExtLogUtil.i(TAG, "onRewardVideoAdLoad");
                                if (ad != null) {
                                    // Example: a final price of 0 caches the ad and fires
                                    // onADCached, while a final price of 200 fires onECPMFailed
                                    // and then ERROR_CODE_AD_NO_AD_LIST and does not cache the ad.
                                    if (mSdkParams.getFinalPrice() <= 0) {
                                        ttRewardVideoAdList.add(ad);
                                        if (mListener != null) {
                                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                        }
                                    } else {
                                        if (mListener != null) {
                                            mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                                        }
                                        if (mListener != null) {
                                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                        }
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                }
                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                MhExtLogUtil.i(TAG, "onRewardVideoCached new");
                            }

                            @Override
                            public void onRewardVideoCached() {

                            }

                            @Override
                            public void onError(int i, String s) {
                                MhExtLogUtil.i(TAG, "onError, code: " + i + " msg=" + s);
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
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
     * Requires an Activity. It takes the oldest cached ad and removes it before showing, so each
     * ad is shown at most once by this method, and an ad whose show throws is still used up.
     */
    public void showTtRewardVideoAd(Context context) {
        try {
            if (!(context instanceof Activity)) {
                MhExtLogUtil.i(TAG, "need activity to show");
                if (mListener != null) {
                    mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_CONTEXT_ACTIVITY);
                }
                return;
            }
            if (ttRewardVideoAdList.isEmpty()) {
                MhExtLogUtil.i(TAG, "no ad");
                if (mListener != null) {
                    mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_NO_CACHE);
                }
                return;
            }
            TTRewardVideoAd ttRewardVideoAd = ttRewardVideoAdList.get(0);
            ttRewardVideoAdList.remove(ttRewardVideoAd);
            MhExtLogUtil.i(TAG, "showTtRewardVideoAd");
            // A null head entry is still removed and is reported as ERROR_CODE_AD_SHOW_ERROR.
            if (ttRewardVideoAd != null) {
                setListener(ttRewardVideoAd);
                ttRewardVideoAd.showRewardVideoAd((Activity) context);
            } else {
                if (mListener != null) {
                    mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
