/*
 * Loads one native ad through JdNativeAd and renders it as a full-screen splash from an inflated
 * layout, reporting each stage to a SplashExtAdListener. getAd stores the params and listener,
 * builds a JADSlot sized from the container, and on load compares the bid price with the final
 * price before calling onADLoaded or reporting a bidding failure. The ad view is built by
 * inflateSplashView, either at once by loadSuccess when the splash type is 0, or later by showAd
 * with a caller container. getAd must run before showAd, because mContext, mSdkParams and
 * mJdNativeAd are set there and read by later calls and callbacks.
 */
package com.galtedor.adsdk.ext.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.R;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.DensityUtil;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.MhViewUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.provider.MhExtImageLoadListener;
import com.galtedor.adsdk.ext.sdk.JdAppImpl;
import com.galtedor.adsdk.ext.view.ClickAreaLayout;

import jdbinder.JdNativeAdBinder;
import jdmodel.NativeAdMaterial;
import jdnative.JdNativeAd;
import jdnative.JdNativeAdListener;
import jdnative.JdNativeAdInteractionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JdSplashImpl {
    public static final String TAG = "galtedor_SPI";
    private Context mContext;
    /**
     * Created in getAd for each request and read by showAd, the interaction callbacks and destroy;
     * it stays null if getAd returned early or threw before building the slot.
     */
    private JdNativeAd mJdNativeAd;
    private SplashExtAdListener mListener;
    // SdkParams 扩展SDK参数
    private SdkParams mSdkParams;

    /**
     * Bound to the main looper so the dismissal that follows onClose reaches the listener on the
     * UI thread; message 1 is the only one it acts on, and only onClose posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if(mListener != null) {
                    mListener.onADDismissed();
                }
            }
        }
    };

    /**
     * Resolves the Activity hosting the container so the binder can hold it; when the container
     * yields none, it falls back to the context given to getAd, which must then be an Activity or
     * the cast throws.
     */
    private Activity getActivity() {
        Activity activity = MhViewUtil.getActivityFromView(mSdkParams.getViewContainer());
        if(activity != null) {
            return activity;
        }
        return (Activity) mContext;
    }

    /**
     * Inflates a fresh splash layout and, when ad is non-null, binds it through a new
     * JdNativeAdBinder assigned to ad.binder, so showAd and loadSuccess each get their own bound
     * view.
     */
    private View inflateSplashView(JdNativeAd ad) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.mh_ext_jd_splash_view, null);
        ImageView iv = adView.findViewById(R.id.mh_jd_splash_iv);
        if (ad != null) {
            if (!ad.getMaterials().isEmpty()) {

                // Only the first material and its first image URL are used; an empty URL list
                // throws inside the try and is swallowed, leaving the image blank while the rest
                // of the view is still bound.
                NativeAdMaterial nativeAdMaterial = (NativeAdMaterial) ad.getMaterials().get(0);
                if (nativeAdMaterial != null) {
                    try {
                        MhExtSdk.executeImageLoadAutoFitTask((String) nativeAdMaterial.getImageUrls().get(0),
                                iv, new MhExtImageLoadListener() {
                                    @Override
                                    public void onLoadFinish() {
                                    }

                                    @Override
                                    public void onLoadFail() {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A skip view supplied through SdkParams takes the place of the built-in text view, which
        // is then hidden; the supplied view is set visible in onExposure.
        ArrayList<View> skipViews = new ArrayList<>();
        TextView tvSkip = adView.findViewById(R.id.mh_jd_skip_view);
        if (mSdkParams.getSkipView() == null) {
            skipViews.add(tvSkip);
        } else {
            tvSkip.setVisibility(View.GONE);
            skipViews.add(mSdkParams.getSkipView());
        }
        // The click area's inner view is the only entry in the click list handed to the binder.
        ClickAreaLayout clickAreaLayout = (ClickAreaLayout) adView.findViewById(R.id.mh_jd_click_area_view);
        clickAreaLayout.startGuideAnimation();
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(clickAreaLayout.getClickView());
        if (ad != null ) {
            Activity activity = getActivity();
            JdNativeAdInteractionListener listener = new JdNativeAdInteractionListener() {
                @Override
                public void onClick(View view) {
                    MhExtLogUtil.i(TAG, "JD, onClick");
                    // Price stays 0 when the bid info cannot be read, so the click is still
                    // reported.
                    int price = 0;
                    try {
                        price = mJdNativeAd.getBidInfo().getPrice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mListener != null) {
                        mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), price);
                    }
                }

                @Override
                public void onExposure() {
                    int price = 0;
                    try {
                        // Showing the custom skip view shares the try with the price read, so a
                        // failure there also leaves price at 0.
                        if (mSdkParams.getSkipView() != null) {
                            mSdkParams.getSkipView().setVisibility(View.VISIBLE);
                        }
                        price = mJdNativeAd.getBidInfo().getPrice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mListener != null) {
                        mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), price);
                    }
                }

                @Override
                public void onCountdown(int countdown) {
                    MhExtLogUtil.i(TAG, "JD, onCountdown");
                    if (mListener != null) {
                        // The countdown is scaled to milliseconds for onADTick: a countdown of 3
                        // is reported as 3000.
                        mListener.onADTick(countdown * 1000);
                    }
                    try {
                        // Only the built-in skip text is updated, and only while visible, which
                        // holds when no custom skip view was supplied.
                        if (tvSkip != null && tvSkip.getVisibility() == View.VISIBLE) {
                            tvSkip.setText(mContext.getResources().getString(R.string.mh_ext_skip_time1, countdown));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(@Nullable View view) {
                    // Dismissal is deferred by 200 ms through the main-looper handler, so
                    // onADDismissed runs on the main thread.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                }
            };
            // The Activity is held weakly so the ad does not keep it reachable after it finishes.
            ad.activityRef = new WeakReference<Activity>(activity);
            ad.binder = new JdNativeAdBinder(ad,adView,clickViews,skipViews,listener);
        }
        return adView;
    }

    /**
     * Starts one asynchronous ad request; results arrive through the JdNativeAdListener, and an
     * exception while building or sending it is reported as ERROR_CODE_AD_OTHER_SDK_REQUEST.
     */
    public void getAd(final SdkParams sdkParams, SplashExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        // When SystemUtil.isJdAAROk reports false, the request ends at once with
        // ERROR_CODE_AD_NO_MATCH.
        if(!SystemUtil.isJdAAROk()) {
            //aar包集成失败
            MhExtLogUtil.i(TAG, "getAd, gdt aar failed");
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return ;
        }
        try {
            JdAppImpl.get().init(sdkParams);
            int width = 0;
            int height = 0;
            // The slot size is the container's size in dp; if the container is null or not laid
            // out yet (width or height 0), 1080 by 1920 pixels converted to dp are used instead.
            if (mSdkParams.getViewContainer() != null) {
                width = DensityUtil.pxToDp(mContext, mSdkParams.getViewContainer().getWidth());
                height = DensityUtil.pxToDp(mContext, mSdkParams.getViewContainer().getHeight());
            }
            if(width == 0 || height == 0) {
                width = DensityUtil.pxToDp(mContext, 1080);
                height = DensityUtil.pxToDp(mContext, 1920);
            }
            JADSlot.Builder builder = new JADSlot.Builder();
            builder.positionId = sdkParams.getPosId();
            builder.width = width;
            builder.height = height;
            builder.adType = 5;
            builder.adCount = 1;
            builder.volume = 0;
            JADSlot slot = new JADSlot(builder);
            mJdNativeAd = new JdNativeAd(slot);
            mJdNativeAd.loadAd(new JdNativeAdListener() {
                @Override
                public void onLoadFailure(int code, String error) {
                    MhExtLogUtil.i(TAG, "jd error code: " + code + ", error: " + error);
                    if(mListener != null) {
                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }

                @Override
                public void onLoadSuccess() {
                    MhExtLogUtil.i(TAG, "jd onLoadSuccess");
                    try {
                        // A positive final price must be strictly beaten: with final price 500, a
                        // bid of 500 fails with onECPMFailed then onADError, and 501 loads; a
                        // final price of 0 or less skips the comparison. The expiry sent to
                        // onADLoaded is 1800000 ms, 30 minutes, past the current elapsedRealtime.
                        int price = mJdNativeAd.getBidInfo().getPrice();
                        MhExtLogUtil.i(TAG, "JD, price==" + price);
                        if (mSdkParams.getFinalPrice() > 0) {
                            if (price > mSdkParams.getFinalPrice()) {
                                MhExtLogUtil.i(TAG, "jd  final price bidding success");
                                if (mListener != null) {
                                    mListener.onADLoaded(SystemClock.elapsedRealtime() + 1800000, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), price);
                                }
                            } else {
                                //竞价失败
                                MhExtLogUtil.i(TAG, "jd  final price load bidding fail");
                                if (mListener != null) {
                                    mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), price);
                                }
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_BIDING_FAIL);
                                }
                                // Returning here skips loadSuccess, so a lost bid never
                                // auto-attaches a view.
                                return;
                            }
                        } else {
                            //不竞价
                            MhExtLogUtil.i(TAG, "jd no final price load success");
                            if (mListener != null) {
                                mListener.onADLoaded(SystemClock.elapsedRealtime() + 1800000, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), price);
                            }
                        }
                        // Runs only after onADLoaded has been sent, so the listener learns of the
                        // load before any view is attached.
                        loadSuccess();
                    } catch (Exception error) {
                        error.printStackTrace();
                        MhExtLogUtil.e(TAG, "jd load success error", error);
                        if(mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    }
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
            }
        }
    }

    /**
     * The container is stored into SdkParams before inflating so getActivity resolves the Activity
     * from it; a null ad or container reports ERROR_CODE_AD_ERROR, and a failure while inflating
     * reports ERROR_CODE_AD_SHOW_ERROR.
     */
    public void showAd(ViewGroup container) {
        if(mJdNativeAd == null) {
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                MhExtLogUtil.i(TAG, "showAd mJdNativeAd == null");
            }
            return ;
        }
        try {
            if(container == null) {
                if(mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                    MhExtLogUtil.i(TAG, "showAd container == null");
                }
            } else {
                mSdkParams.setViewContainer(container);
                View adView = inflateSplashView(mJdNativeAd);
                container.removeAllViews();
                container.addView(adView);
            }
        } catch (Exception e) {
            MhExtLogUtil.e(TAG, "showAd jd", e);
            e.printStackTrace();
            if(mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_SHOW_ERROR);
            }
        }
    }

    /**
     * Auto-shows only for splash type 0 by attaching a freshly bound view to the container from
     * SdkParams; with no container nothing is attached, and failures are only logged, never sent
     * to the listener.
     */
    private void loadSuccess() {
        try {
            if (mSdkParams.getSplashType() == 0) {
                View adView = inflateSplashView(mJdNativeAd);
                if (mSdkParams.getViewContainer() != null) {
                    mSdkParams.getViewContainer().removeAllViews();
                    mSdkParams.getViewContainer().addView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MhExtLogUtil.e(TAG, "jd error", e);
        }
    }

    /**
     * Forwards to JdNativeAd.destroy when a request was made, swallowing any exception.
     */
    public void destroy() {
        try {
            if(mJdNativeAd != null) {
                MhExtLogUtil.i(TAG, "jd destroy()");
                mJdNativeAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
