/*
 * Loads a GDT reward video ad through RewardVideoAD, turns the ad SDK's callbacks into calls on a
 * RewardVideoExtAdListener, and shows the ad on request. getAd must run first, because it stores
 * the context, params and listener in fields that the callbacks and showGdtRewardVideoAd read
 * later. When isYaoDisableSensor is set, showing the ad registers app-wide activity lifecycle
 * callbacks. onADExpose then records the top activity if its class name contains "com.qq.e.ads",
 * and that activity's decor view children are detached when it stops and re-added when it resumes.
 * A close, an error or the destruction of the recorded activity undoes this state through
 * unregisterListener.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhGDTAdSdk;
import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * An instance holds one ad request at a time. A second getAd call replaces the params, the
 * listener and mGDTRewardVideoAD, and the callbacks of both ads read the same fields.
 */
public class GdtRewardVideoImpl {

    public static final String TAG = "galtedor_RVAI";
    private Context mContext;
    /**
     * Assigned only after the RewardVideoAD constructor returns in getAd. If init or construction
     * throws, it stays null or keeps the old ad, and showGdtRewardVideoAd reports a show error for
     * a null ad.
     */
    private RewardVideoAD mGDTRewardVideoAD = null;
    private SdkParams mSdkParams;
    private RewardVideoExtAdListener mListener;

    /**
     * This field also marks registration. registerListener fills it and registers it, and
     * unregisterListener unregisters it and sets it back to null.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Each key is the child's index in the decor view at the time of the stop, so
     * onActivityResumed can put every view back at its old position.
     */
    private SparseArray<View> mDecorChildViews;
    /**
     * Set in onADExpose. The lifecycle handlers act only when the event's activity is this exact
     * instance, compared by reference.
     */
    private Activity mActivity;

    /**
     * Builds the callbacks object once and returns the same object on later calls. Every handler
     * checks isYaoDisableSensor again and swallows its own exceptions, so a failure here never
     * reaches the app's lifecycle dispatch.
     */
    private Application.ActivityLifecycleCallbacks initActivityLifecycleCallbacks() {
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            MhExtLogUtil.i(TAG, "onActivityStopped activity=" + activity + "   mActivity==" + mActivity);
                            if (activity == mActivity) {
                                MhExtLogUtil.d(TAG, "onActivityDestroyed");
                                unregisterListener();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }


                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            MhExtLogUtil.i(TAG, "onActivityResumed activity=" + activity + "   mActivity==" + mActivity);
                            if (mActivity != null && activity == mActivity) {
                                MhExtLogUtil.i(TAG, "onActivityResumed");
                                // put back the decor children removed in onActivityStopped
                                if (mDecorChildViews != null && mDecorChildViews.size() > 0) {
                                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                                    MhExtLogUtil.d(TAG, "decorView addView size=" + mDecorChildViews.size());
                                    for (int i = 0; i < mDecorChildViews.size(); i++) {
                                        decorView.addView(mDecorChildViews.valueAt(i), mDecorChildViews.keyAt(i));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }


                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            MhExtLogUtil.i(TAG, "onActivityStopped activity=" + activity + "   mActivity==" + mActivity);
                            if (mActivity != null && activity == mActivity) {
                                // detach the decor children while the ad activity is in the background
                                mDecorChildViews = new SparseArray<>();
                                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                                for (int i = 0; i < decorView.getChildCount(); i++) {
                                    mDecorChildViews.put(i, decorView.getChildAt(i));
                                }
                                MhExtLogUtil.d(TAG, "decorView remove size=" + mDecorChildViews.size());
                                decorView.removeAllViews();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            };
        }
        return mActivityLifecycleCallbacks;
    }

    /**
     * Called only from showGdtRewardVideoAd. When isYaoDisableSensor is false, no callbacks are
     * registered, so the decor views are never touched.
     */
    private void registerListener() {
        try {
            if (mSdkParams.isYaoDisableSensor()) {
                Application application = MhExtSdk.getApplication();
                // The null check on mActivityLifecycleCallbacks prevents a second registration on
                // repeated show calls. unregisterListener clears the field, so a later show
                // registers again.
                if (application != null && mActivityLifecycleCallbacks == null) {
                    MhExtLogUtil.i(TAG, "-----registerActivityLifecycleCallbacks-----------");
                    mActivityLifecycleCallbacks = initActivityLifecycleCallbacks();
                    application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                }
            } else {
                MhExtLogUtil.i(TAG, "-----not sen-----------");
            }
        } catch (Exception e) {
        }
    }

    /**
     * mActivity and mDecorChildViews are cleared even when no callbacks were registered, for
     * example when onADClose runs with the sensor flag off. Any detached decor children are
     * dropped here and not re-added.
     */
    private void unregisterListener() {
        try {
            Application application = MhExtSdk.getApplication();
            if (application != null && mActivityLifecycleCallbacks != null) {
                MhExtLogUtil.i(TAG, "-----unregisterActivityLifecycleCallbacks-----------");
                application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                mActivityLifecycleCallbacks = null;
            }
            mActivity = null;
            mDecorChildViews = null;
        } catch (Exception e) {
        }
    }


    /**
     * Fails at once with ERROR_CODE_AD_NO_MATCH when SystemUtil.isGdtAAROk is false. Otherwise it
     * initializes MhGDTAdSdk, builds the callback listener and the ad, and starts loading. The
     * results arrive later through the listener, and any exception during setup becomes
     * ERROR_CODE_AD_OTHER_SDK_REQUEST.
     */
    public void getAd(final SdkParams sdkParams, RewardVideoExtAdListener listener) {
        this.mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;
        if (SystemUtil.isGdtAAROk()) {
            try {
                MhGDTAdSdk.init(mContext, mSdkParams);
                RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
                    @Override
                    public void onADClick() {
                        MhExtLogUtil.i(TAG, "onADClick");
                        // The null check on the ad covers callbacks that come before
                        // mGDTRewardVideoAD is assigned, because their prices come from getECPM.
                        if (mListener != null && mGDTRewardVideoAD != null) {
                            mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(),
                                    mGDTRewardVideoAD.getECPM());
                        }
                    }

                    @Override
                    public void onADClose() {
                        MhExtLogUtil.i(TAG, "onADClose");
                        // The ad is over, so the callbacks go even if no ad activity was recorded.
                        unregisterListener();
                        if (mListener != null) {
                            mListener.onADClose();
                        }
                    }

                    @Override
                    public void onADExpose() {
                        MhExtLogUtil.i(TAG, "onADExpose");

                        // This only records the activity, since registration has already happened
                        // in showGdtRewardVideoAd. If the top activity's name does not match,
                        // mActivity keeps its previous value, which is null after an unregister,
                        // and the decor handlers stay inactive. Throwable is caught so that
                        // nothing from this step escapes the ad SDK callback.
                        try {
                            MhExtLogUtil.i(TAG, "onADShow " + mSdkParams.isYaoDisableSensor());
                            if (mSdkParams.isYaoDisableSensor()) {
                                Activity curActivity = MhExtSdk.getCurrentTopActivity();
                                if (curActivity != null) {
                                    String name = curActivity.getClass().getName();
                                    boolean contains = name.contains("com.qq.e.ads");
                                    MhExtLogUtil.i(TAG, "activity name=" + name + "  contains=" + contains);
                                    if (contains) {
                                        mActivity = curActivity;
                                        MhExtLogUtil.d(TAG, "get gdt activity=" + mActivity);
                                    } else {
                                        MhExtLogUtil.i(TAG, "not gdt activity ignored");
                                    }
                                }
                                MhExtLogUtil.i(TAG, "mActivity " + mActivity);
                            }
                        } catch (Throwable e) {
                        }

                    }

                    @Override
                    public void onADLoad() {
                        MhExtLogUtil.i(TAG, "onADLoad");
                    }

                    @Override
                    public void onADShow() {
                        if (mListener != null && mGDTRewardVideoAD != null) {
                            mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(),
                                    mGDTRewardVideoAD.getECPM());
                        }
                    }

                    @Override
                    public void onError(AdError adError) {
                        MhExtLogUtil.i(TAG, "onError=" + adError.getErrorCode());
                        // The registration is undone first, so a failed load or show leaves no
                        // lifecycle callbacks behind.
                        unregisterListener();
                        // Error code 4015 is reported as a show error, and every other code is
                        // reported as a request error.
                        if (adError.getErrorCode() == 4015) {
                            if (mListener != null) {
                                mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                            }
                        }
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        MhExtLogUtil.i(TAG, "onReward");
                        if (mListener != null) {
                            mListener.onReward();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        MhExtLogUtil.i(TAG, "onVideoCached");
                        try {
                            if (mSdkParams.getFinalPrice() > 0) {
                                if (mGDTRewardVideoAD.getECPM() > mSdkParams.getFinalPrice()) {
                                    // A failure while sending the notification is only printed, so
                                    // the listener still hears the outcome.
                                    try {
                                        mGDTRewardVideoAD.sendWinNotification(mGDTRewardVideoAD.getECPM());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (mListener != null) {
                                        MhExtLogUtil.i(TAG, "onVideoCached ECPM > FinalPrice");
                                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams
                                                        .getFinalPrice(),
                                                mGDTRewardVideoAD.getECPM());
                                    }
                                } else {
                                    try {
                                        // The reported loss price is 1.5 to 2 times the ad's own
                                        // eCPM, truncated to an int. Example: an eCPM of 80 gives
                                        // a value from 120 to 159.
                                        int lossEcpm = (int) ((Math.random() * 0.5 + 1.5)
                                                * mGDTRewardVideoAD.getECPM());
                                        mGDTRewardVideoAD.sendLossNotification(lossEcpm, 1, "2");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (mListener != null) {
                                        MhExtLogUtil.i(TAG, "onVideoCached onECPMFailed");
                                        mListener
                                                .onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams
                                                                .getFinalPrice(),
                                                        mGDTRewardVideoAD.getECPM());
                                    }
                                    // Right after onECPMFailed, the same loss is also reported as
                                    // a response error, so the listener gets two callbacks for it.
                                    if (mListener != null) {
                                        MhExtLogUtil.i(TAG, "onVideoCached onADError");
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    MhExtLogUtil.i(TAG, "onVideoCached no final price");
                                    mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams
                                                    .getFinalPrice(),
                                            mGDTRewardVideoAD.getECPM());
                                }
                            }
                        } catch (Exception e) {
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        MhExtLogUtil.i(TAG, "onVideoComplete");
                        if (mListener != null) {
                            mListener.onVideoComplete();
                        }
                    }
                };
                // The listener is passed in at construction, and the fourth argument is the
                // negation of isMute. loadAD only starts loading, and the result comes back in
                // onVideoCached or onError.
                mGDTRewardVideoAD = new RewardVideoAD(mContext, mSdkParams.getPosId(), rewardVideoADListener, !mSdkParams.isMute());
                mGDTRewardVideoAD.loadAD();
            } catch (Exception e) {
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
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
     * Reports a show error when no ad exists or when isValid returns false, and does the same when
     * showing throws. showAD is never called in either case.
     */
    public void showGdtRewardVideoAd() {
        try {
            MhExtLogUtil.i(TAG, "showGdtRewardVideoAd");
            LiteAbstractAD ad = mGDTRewardVideoAD;
            if (ad == null || !ad.isValid()) {
                MhExtLogUtil.i(TAG, "showGdtRewardVideoAd error");
                if (mListener != null) {
                    mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
                }
            } else {
                // Registering before showAD puts the lifecycle callbacks in place before the ad
                // activity's lifecycle events begin. They stay inactive until onADExpose records
                // that activity.
                registerListener();
                mGDTRewardVideoAD.showAD();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADShowError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }
}
