/*
 * Fetches one splash ad through the qq.e SplashAD API, checks its price against the params' final
 * price, and relays results to a SplashExtAdListener. getAd sets the shakable extra user data,
 * initializes the SDK, and calls fetchAdOnly. onADLoaded then either reports a loss and stops, or
 * reports the load and, for splash type 0, shows the ad at once through showAd. showAd records the
 * container; when shake is disabled it registers application lifecycle callbacks that detach the
 * ad view when the container's activity stops, reattach it on resume, and unregister on destroy.
 * The eCPM is read from mSplashAD whenever a price is reported.
 */
package com.galtedor.adsdk.ext.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.MhViewUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhGDTAdSdk;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class GdtSplashImpl {

    public final static String TAG = "galtedor_SPI";
    private Context mContext;
    private SplashAD mSplashAD;

    private SplashExtAdListener mListener;
    private SdkParams mSdkParams;

    /**
     * The activity whose stop detached the ad view. onActivityResumed re-adds the view only for
     * this activity, and registerListener resets it to null.
     */
    private Activity mActivity;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * The ad view detached from the container in onActivityStopped and held for re-adding on
     * resume; unregisterListener clears it.
     */
    View tempView;

    /**
     * Creates the callbacks once and reuses them until unregisterListener clears the field. The
     * three callbacks that act do so only when shake is disabled in the params, and each swallows
     * every exception.
     */
    private Application.ActivityLifecycleCallbacks initActivityLifecycleCallbacks() {
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            MhExtLogUtil.i(TAG, "onActivityResumed activity=" + activity + "   mActivity==" + mActivity);
                            // The held view is reattached only when the resumed activity is the
                            // one recorded at stop, so resuming any other activity adds nothing.
                            if (mActivity != null && activity == mActivity) {
                                MhExtLogUtil.i(TAG, "onActivityResumed");
                                if (tempView != null) {
                                    ViewGroup viewGroup = mSdkParams.getViewContainer();
                                    MhExtLogUtil.d(TAG, "add view =" + tempView);
                                    viewGroup.addView(tempView);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            MhExtLogUtil.i(TAG, "onActivityStopped activity=" + activity + "   mActivity==" + mActivity);
                            ViewGroup viewGroup = mSdkParams.getViewContainer();
                            // The container's activity is looked up afresh on each stop, so stops
                            // of other activities in the application are ignored.
                            Activity viewGroupActivity = MhViewUtil.getActivityFromView(viewGroup);
                            MhExtLogUtil.i(TAG, "onActivityStopped activity=" + activity + "   viewGroupActivity==" + viewGroupActivity);
                            if (activity == viewGroupActivity) {
                                mActivity = viewGroupActivity;
                                MhExtLogUtil.i(TAG, "onActivityStopped");
                                // The view is detached only when the container holds exactly one
                                // child. With 0 or 2 children nothing is removed, and tempView
                                // keeps whatever value it had before.
                                if (viewGroup.getChildCount() == 1) {
                                    tempView = viewGroup.getChildAt(0);
                                    MhExtLogUtil.d(TAG, "remove view " + tempView);
                                    viewGroup.removeView(tempView);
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
                public void onActivityDestroyed(@NonNull Activity activity) {
                    try {
                        if (mSdkParams.isYaoDisableSensor()) {
                            ViewGroup viewGroup = mSdkParams.getViewContainer();
                            // Only destroying the container's own activity unregisters the
                            // callbacks and drops tempView; destroys of other activities are
                            // ignored.
                            Activity viewGroupActivity = MhViewUtil.getActivityFromView(viewGroup);
                            MhExtLogUtil.i(TAG, "onActivityStopped activity=" + activity + "   viewGroupActivity==" + viewGroupActivity);
                            if (activity == viewGroupActivity) {
                                MhExtLogUtil.d(TAG, "onActivityDestroyed");
                                unregisterListener();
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
     * Registers the callbacks only in shake-disabled mode, and only while none are registered,
     * since mActivityLifecycleCallbacks stays non-null until unregisterListener. The tracked
     * activity is reset on every show.
     */
    private void registerListener(ViewGroup viewGroup) {
        try {
            if (mSdkParams.isYaoDisableSensor()) {
                final Activity activity = MhViewUtil.getActivityFromView(viewGroup);
                if (activity != null) {
                    final Application application = activity.getApplication();
                    if (application != null) {
                        if (mActivityLifecycleCallbacks == null) {
                            MhExtLogUtil.i(TAG, "-----registerActivityLifecycleCallbacks-----------");
                            mActivityLifecycleCallbacks = initActivityLifecycleCallbacks();
                            // The callbacks are registered on the application, so they receive
                            // every activity's lifecycle events until they are unregistered.
                            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                        }
                    }
                }
                mActivity = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The callbacks field is cleared after unregistering, so a later registerListener registers
     * again.
     */
    private void unregisterListener() {
        try {
            // The activity is found from the container that showAd stored in the params. If no
            // activity or application is found, the callbacks stay registered and the field stays
            // non-null, but tempView is still cleared.
            final Activity activity = MhViewUtil.getActivityFromView(mSdkParams.getViewContainer());
            if (activity != null) {
                final Application application = activity.getApplication();
                if (application != null) {
                    if (mActivityLifecycleCallbacks != null) {
                        MhExtLogUtil.i(TAG, "-----unregisterActivityLifecycleCallbacks-----------");
                        application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                        mActivityLifecycleCallbacks = null;
                    }
                }
            }
            tempView = null;
        } catch (Exception e) {

        }
    }

    /**
     * Reads the ad's eCPM, falling back to 0 if the call throws, for example while mSplashAD is
     * still null.
     */
    private int getECPM() {
        int value = 0;
        try {
            value = mSplashAD.getECPM();
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * For splash type 0 with a container set, shows the ad at once through showAd, which also
     * registers the lifecycle callbacks. Other types wait for an explicit showAd call.
     */
    private void loadSuccess() {
        try {
            if (mSdkParams.getSplashType() == 0) {
                if (mSdkParams.getViewContainer() != null) {
                    showAd(mSdkParams.getViewContainer());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MhExtLogUtil.e(TAG, "jd error", e);
        }
    }

    /**
     * Context, listener and params are stored first because the anonymous listener reads the
     * fields. If the library check fails the listener gets ERROR_CODE_AD_NO_MATCH.
     */
    public void getAd(SdkParams sdkParams, SplashExtAdListener listener) {
        mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;

        if (SystemUtil.isGdtAAROk()) {
            try {
                // When the params carry an interaction setting, the extra user data gets shakable
                // 1 for a shake effect and 0 otherwise. It is set through a static GlobalSetting
                // call and is not tied to this ad object.
                if(!sdkParams.isInteractNull()){
                    HashMap<String, String> map;
                    if(sdkParams.isInteractShakeEffect()){
                        map = new HashMap<>();
                        map.put("shakable", "1");
                    }else{
                        map = new HashMap<>();
                        map.put("shakable", "0");
                    }
                    GlobalSetting.setExtraUserData(map);
                }
                // If init throws, error 100167 is reported and the fetch below is not attempted.
                MhGDTAdSdk.init(mContext, mSdkParams);
            } catch (Throwable e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
                return;
            }
            try {
                SplashADListener splashADListener = new SplashADListener() {
                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        try {
                            int ecpm = getECPM();
                            MhExtLogUtil.i(TAG, "gdt price =" + ecpm + "  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                            // The bid check applies only when a final price is set. An eCPM at or
                            // below that price loses; a higher eCPM wins and is sent in a win
                            // notification. With no final price the load is reported without any
                            // notification.
                            if (mSdkParams.getFinalPrice() > 0) {
                                if (ecpm <= mSdkParams.getFinalPrice()) {
                                    // The loss notice reports a price 1.5 to 2 times the eCPM.
                                    // Math.random() in [0,1) gives a factor in [1.5, 2.0), so an
                                    // eCPM of 100 yields 150 up to 199 after the int cast
                                    // truncates; an eCPM of 0 yields 0.
                                    int price = (int) (ecpm * (1.5 + 0.5 * Math.random()));
                                    mSplashAD.sendLossNotification(price, 1, "2");
                                    if (mListener != null) {
                                        // A lost bid reports onECPMFailed with the actual eCPM and
                                        // then ERROR_CODE_AD_BIDING_FAIL. It returns before
                                        // loadSuccess, so the ad is not shown.
                                        mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), ecpm);
                                    }
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_BIDING_FAIL);
                                    }
                                    return;
                                } else {
                                    mSplashAD.sendWinNotification(ecpm);
                                    if (mListener != null) {
                                        mListener.onADLoaded(expireTimestamp, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), ecpm);
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onADLoaded(expireTimestamp, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), ecpm);
                                }
                            }
                            // Reached on both the winning path and the no-final-price path. Any
                            // exception in this callback is reported as
                            // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR.
                            loadSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        MhExtLogUtil.i(TAG, "GDT, onNoAD, error msg: " + adError.getErrorMsg());
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {
                        MhExtLogUtil.i(TAG, "GDT, onADClicked");
                        if (mListener != null) {
                            // When mSplashAD is null the click reports price 0 without calling
                            // getECPM.
                            if (mSplashAD != null) {
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());
                            } else {
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }

                        }
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        if (mListener != null) {
                            mListener.onADTick(millisUntilFinished);
                        }
                    }

                    @Override
                    public void onADDismissed() {
                        MhExtLogUtil.i(TAG, "GDT, onADDismissed");
                        if (mListener != null) {
                            mListener.onADDismissed();
                        }
                    }

                    @Override
                    public void onADPresent() {
                        MhExtLogUtil.i(TAG, "GDT, onADPresent");
                        if (mListener != null) {
                            if (mSplashAD != null) {
                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), getECPM());

                            } else {
                                mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }

                        }
                    }
                };
                // fetchAdOnly loads the ad without showing it, and display happens later through
                // showAd. If showAd runs before this assignment, the null mSplashAD throws and
                // ERROR_CODE_AD_SHOW_ERROR is reported.
                mSplashAD = new SplashAD(mContext, sdkParams.getPosId(), splashADListener, 0);
                mSplashAD.fetchAdOnly();
            } catch (Exception e) {
                e.printStackTrace();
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
     * Stores the container in the params so the lifecycle callbacks and unregisterListener look up
     * the same view. It registers those callbacks before showing, then hands the container to the
     * SDK. Any exception, including a null mSplashAD, reports ERROR_CODE_AD_SHOW_ERROR.
     */
    public void showAd(ViewGroup viewGroup) {
        try {
            MhExtLogUtil.i(TAG, "GDT, showAd");
            if (mSdkParams != null) {
                mSdkParams.setViewContainer(viewGroup);
            }
            registerListener(viewGroup);
            mSplashAD.showAd(viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }


    /**
     * Only unregisters the lifecycle callbacks and drops the held view; the SplashAD object itself
     * is left as is.
     */
    public void destroy() {
        unregisterListener();
    }
}
