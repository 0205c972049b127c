/*
 * Wraps one native ad item from any of several ad SDKs behind a single object. Display fields and
 * prices are copied in through setters, the matching SDK object is stored through its own setter,
 * and upType selects which SDK branch every later call takes. A caller gets a root container from
 * getView, may get a video view from getVideoView, and then calls onExposed with its container and
 * click views. That call binds the SDK object and routes its click, exposure, video and download
 * events to the one NativeExtAdItemListener kept in mListener. cancelDownload, onShaked, resume
 * and destroy dispatch on upType in the same way, and SDK failures are mostly caught and printed
 * rather than rethrown.
 */
package com.galtedor.adsdk.ext.nativ;

import jdbind.JdAdBinding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;
import com.galtedor.adsdk.ext.R;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.NetworkRequestAsyncTask;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.view.MhTanxVideoTimeSoundView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import jdad.JdNativeAd;
import jdad.JdNativeAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tanxevent.TanxFeedAdListener;

import tanxfeed.TanxFeedAd;

import tanxview.TanxAdView;

public class NativeExtAdData {
    public static final String TAG = "NAI";
    /**
     * Codes stored in upType. Each dispatching method compares upType against these codes with its
     * own if-chain, so a code with no branch in a method is silently ignored there. A new source
     * needs a code here and a branch in every method that should handle it.
     */
    public static final int NATIVE_TYPE_API = 0;
    public static final int NATIVE_TYPE_GDT_V1 = 1;
    public static final int NATIVE_TYPE_TT = 2;
    public static final int NATIVE_TYPE_BD = 3;
    public static final int NATIVE_TYPE_GDT_UNIFIED = 4;
    public static final int NATIVE_TYPE_GDT_EXPRESS = 6;
    public static final int NATIVE_TYPE_TT_EXPRESS = 7;
    public static final int NATIVE_TYPE_KS_IMAGE = 8;
    public static final int NATIVE_TYPE_KS_VIDEO = 9;
    public static final int NATIVE_TYPE_TT_IMAGE = 10;
    public static final int NATIVE_TYPE_TT_VIDEO = 11;
    public static final int NATIVE_TYPE_JD_IMAGE = 12;
    public static final int NATIVE_TYPE_TNX_VIDEO = 15;
    public static final int NATIVE_TYPE_TNX_IMAGE = 16;
    public static final int NATIVE_TYPE_IQIYI_EXPRESS = 14;

    /**
     * Container from the most recent onExposed call. The GDT download-confirm task reads it, so it
     * is still null if a confirm arrives before onExposed has run.
     */
    private ViewGroup mViewContainer;

    /**
     * Changing upType does not touch the stored SDK objects. It only changes which of them the
     * later branches read.
     */
    public void setUpType(int upType) {
        this.upType = upType;
    }

    /**
     * The default 0 (NATIVE_TYPE_API) matches no SDK branch. getView then returns a plain
     * FrameLayout, getVideoView returns null, and onExposed only stores the listener and
     * container.
     */
    private int upType = 0;
    //是否静音
    private boolean isMute = true;
    private String imageUrl; //大图
    /**
     * The display and app-info fields are filled only through their setters. Nothing in this class
     * derives them from the stored SDK objects, so a caller must copy them in itself.
     */
    private String description;
    private String iconUrl;  //小图
    String title;
    private String action;  //交互名
    private int interactType; // 交互方式
    private int video_width;
    private int video_height;
    private int imageWidth;
    private int imageHeight;

    //下载类型广告的信息
    private String publisher;//发布者名称
    private String appinfo;  //下载页介绍
    private String privacy_url;//隐私条款url
    private String appinfo_url;//具体开放介绍
    private int package_size;//包大小
    private String permission;
    private String permission_url;
    private String app_version; //版本号

    /**
     * Stored and returned only. No method here branches on it; upType alone chooses the SDK path.
     */
    private int nativeType;

    /**
     * Ecpm, floor price and final price are plain ints. They are not validated here, and no
     * relation between them is enforced.
     */
    public int getEcpm() {
        return mEcpm;
    }

    public void setEcpm(int ecpm) {
        this.mEcpm = ecpm;
    }

    //广告的ecpm
    private int mEcpm;

    public int getFloorPrice() {
        return mFloorPrice;
    }

    public void setFloorPrice(int mFloorPrice) {
        this.mFloorPrice = mFloorPrice;
    }

    public int getFinalPrice() {
        return mFinalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.mFinalPrice = finalPrice;
    }

    //广告的底价
    private int mFloorPrice;
    //广告的实际ecpm
    private int mFinalPrice;

    /**
     * Only the object that matches upType is read by the branches. A setter such as setKsData does
     * not change upType, so without a matching setUpType call the stored object stays unused.
     */
    private NativeResponse mBdData;
    private NativeUnifiedADData mGDTUnifiedData;
    private TTFeedAd mTTFeedData;
    private KsNativeAd ksNativeAd;
    private JdNativeAd mJdNativeData;
    private TanxFeedAd mITanxFeedAd;

    /**
     * May be null. getGdtVideoOption then falls back to WIFI-only, muted autoplay. The KS branch
     * of getVideoView reads it without a null check.
     */
    private SdkParams mSdkParams;

    /**
     * The context inflates layouts, builds SDK video views and binds GDT data, and the JD branch
     * of onExposed casts it to Activity. destroy sets it to null and setContext can restore one.
     */
    public NativeExtAdData(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private Context mContext;
    /**
     * Set only by onExposed. Every forwarding callback checks it for null, so events before the
     * first onExposed are dropped. Callbacks registered earlier read the field when they fire, so
     * a later onExposed redirects their events to the new listener.
     */
    private NativeExtAdItemListener mListener;
    private NativeExpressADView mGdtExpressData;
    /**
     * Public alias of the GDT express view. setGDTExpressData sets it and mGdtExpressData to the
     * same object.
     */
    public View mExpressData;

    private TanxAdView mTanxAdView;

    /**
     * Supplies the root container type that onExposed expects. GDT unified and V1 codes get a
     * NativeAdContainer, Tanx codes get a TanxAdView, and every other code gets a FrameLayout.
     * onExposed checks instanceof on the GDT unified and Tanx paths and skips binding with a log
     * line for any other type. The context argument is used here, not mContext.
     */
    public ViewGroup getView(Context context) {
        if (getUpType() == NATIVE_TYPE_GDT_UNIFIED || getUpType() == NATIVE_TYPE_GDT_V1) {
            return new NativeAdContainer(context);
        } else if (getUpType() == NATIVE_TYPE_TNX_VIDEO || getUpType() == NATIVE_TYPE_TNX_IMAGE) {
            return new TanxAdView(context);
        }
        return new FrameLayout(context);
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getInteractType() {
        return interactType;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getVideoHeight() {
        return video_height;
    }

    public int getVideoWidth() {
        return video_width;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAppinfo() {
        return appinfo;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public String getAppinfo_url() {
        return appinfo_url;
    }

    public int getPackage_size() {
        return package_size;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermission_url() {
        return permission_url;
    }

    public String getApp_version() {
        return app_version;
    }

    public int getNativeType() {
        return nativeType;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setVideoWidth(int width) {
        this.video_width = width;
    }

    public void setVideoHeight(int height) {
        this.video_height = height;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setAppinfo(String appinfo) {
        this.appinfo = appinfo;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public void setAppinfo_url(String appinfo_url) {
        this.appinfo_url = appinfo_url;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPermission_url(String permission_url) {
        this.permission_url = permission_url;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBdData(NativeResponse bdData) {
        mBdData = bdData;
    }

    public void setCsjNativeData(TTFeedAd ttFeedAd) {
        this.mTTFeedData = ttFeedAd;
    }

    public void setTnxData(TanxFeedAd iTanxFeedAd) {
        mITanxFeedAd = iTanxFeedAd;
    }

    public void setJdNativeData(JdNativeAd jdNativeData) {
        mJdNativeData = jdNativeData;
    }

    public void setGDTExpressData(NativeExpressADView data) {
        this.mGdtExpressData = data;
        this.mExpressData = this.mGdtExpressData;
    }

    /**
     * Always stores the GDT item first. Only when downloadCompliance is non-zero does it install a
     * download-confirm listener; with 0 it returns right after storing.
     */
    public void setGDTUnifiedData(final NativeUnifiedADData mGDTUnifiedData, final int downloadCompliance) {
        this.mGDTUnifiedData = mGDTUnifiedData;
        MhExtLogUtil.i(TAG, "gdt setGDTUnifiedData");
        if (downloadCompliance == 0) {
            MhExtLogUtil.i(TAG, "gdt downloadCompliance 0");
            return;
        }
        MhExtLogUtil.i(TAG, "gdt downloadCompliance 1");
        // An exception while installing the listener is printed, and the stored data is kept.
        try {
            this.mGDTUnifiedData.setDownloadConfirmListener(new DownloadConfirmListener() {
                @Override
                @SuppressLint("StaticFieldLeak")
                public void onDownloadConfirm(Activity activity, int i, String url, DownloadConfirmCallBack downloadConfirmCallBack) {
                    MhExtLogUtil.i(TAG, "gdt onDownloadConfirm, info url: " + url);
                    if (downloadCompliance == 0) {
                        MhExtLogUtil.i(TAG, "gdt downloadCompliance 0");
                        return;
                    }
                    MhExtLogUtil.i(TAG, "gdt downloadCompliance 1");
                    // With a null or empty URL the method returns without calling
                    // downloadConfirmCallBack and without starting a request.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The suffix is always appended with an ampersand. For example, a URL ending
                    // in ?id=7 becomes one ending in ?id=7&resType=api.
                    url = url + "&resType=api";

                    // The task receives the activity, the container stored by onExposed and the
                    // SDK confirm callback, then runs with the extended URL. Its onPostExecute
                    // only calls the parent implementation.
                    NetworkRequestAsyncTask asyncTask = new NetworkRequestAsyncTask(activity, mViewContainer, downloadConfirmCallBack) {
                        @Override
                        public void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    };
                    asyncTask.execute(url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the GDT video options that onExposed passes to bindMediaView. If mSdkParams reports
     * mobile-network autoplay on and mute off, the result is ALWAYS autoplay with sound. Without
     * mSdkParams it is WIFI-only autoplay, muted. In every case the detail page and user control
     * are disabled, and a cover image and progress bar are requested.
     */
    private VideoOption getGdtVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        if (mSdkParams != null) {
            if (mSdkParams.isMobileNetworkAutoPlay()) {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            } else {
                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            }
            builder.setAutoPlayMuted(mSdkParams.isMute());
        } else {
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            builder.setAutoPlayMuted(true);
        }
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(false);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    public int getUpType() {
        return upType;
    }

    /**
     * onExposed looks up the GDT MediaView by this id inside the caller's container. The container
     * used for the GDT video path must therefore hold a MediaView with this id.
     */
    public int getMediaId() {
        return R.id.gdt_media_view;
    }

    /**
     * Turns a shake into a tap. callOnClick runs the view's OnClickListener if one is attached and
     * does nothing otherwise, so a shake counts as a click only when a listener is set on that
     * view. Exceptions are printed, not rethrown.
     */
    private void shakeClick(View view) {
        try {
            MhExtLogUtil.i(TAG, "shakeClick");
            MhExtLogUtil.i(TAG, "contains shake view");
            view.callOnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for the two Tanx codes and the two KS codes, and true for every other code,
     * including 0.
     */
    public boolean isCalculateXYViews() {
        return getUpType() != NATIVE_TYPE_TNX_IMAGE && getUpType() != NATIVE_TYPE_TNX_VIDEO && getUpType() != NATIVE_TYPE_KS_VIDEO && getUpType() != NATIVE_TYPE_KS_IMAGE;
    }

    /**
     * Produces a video view for the GDT unified, KS video and TT video codes. KS needs ksNativeAd
     * and TT needs mTTFeedData to be set. Every other code, and any exception inside a branch,
     * ends with null.
     */
    public View getVideoView() {
        MhExtLogUtil.i(TAG, "getVideoView=" + upType);
        try {
            if (getUpType() == NATIVE_TYPE_GDT_UNIFIED) {//gdt
                // Inflated without a parent. For GDT the MediaView is bound later in onExposed,
                // not here.
                return LayoutInflater.from(mContext).inflate(R.layout.mh_ext_gdt_video_view, null);
            } else if (upType == NATIVE_TYPE_KS_VIDEO) {//ks
                // The KS autoplay type is 1 when mSdkParams allows mobile-network autoplay and 2
                // otherwise. Sound is enabled exactly when isMute() is false. A null mSdkParams
                // throws here, and the outer catch makes the method return null.
                int videoAutoPlayType;
                MhExtLogUtil.i(TAG, "mobile net auot play=" + mSdkParams.isMobileNetworkAutoPlay());
                if (mSdkParams.isMobileNetworkAutoPlay()) {
                    videoAutoPlayType = 1;
                } else {
                    videoAutoPlayType = 2;
                }
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(!mSdkParams.isMute())
                        .videoAutoPlayType(videoAutoPlayType)
                        .build();
                return ksNativeAd.getVideoView(mContext, videoPlayConfig);
            } else if (upType == NATIVE_TYPE_TT_VIDEO) {
                try {
                    // The listener installed here has empty callbacks, so TT video events are not
                    // forwarded to mListener. A failure to install it is ignored, and getAdView
                    // still runs.
                    mTTFeedData.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                        }
                    });
                } catch (Exception e) {
                }
                MhExtLogUtil.i(TAG, "csj getAdView");
                View view = mTTFeedData.getAdView();

                return view;
            } else if (upType == NATIVE_TYPE_TNX_VIDEO) {//tanx
                final TanxAdView adView = new TanxAdView(mContext);

                final MhTanxVideoTimeSoundView timeSoundView = new MhTanxVideoTimeSoundView(mContext);

                // prepareVideo runs before the sound view is set up. The sound view's initial mute
                // state comes from the Tanx ad's own video config, not from mSdkParams.
                mITanxFeedAd.prepareVideo();
                timeSoundView.mute(mITanxFeedAd.getAdConfig().videoParam.mute);

                timeSoundView.setOnVoiceClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            throw new NullPointerException();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                new TanxVideoListener(this, adView, null, timeSoundView);
                throw new NullPointerException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by codes with no branch here, such as images, BD, JD and express, and after any
        // caught exception.
        return null;
    }

    public void setKsData(KsNativeAd ksNativeAd) {
        this.ksNativeAd = ksNativeAd;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setSdkParams(SdkParams sdkParams) {
        mSdkParams = sdkParams;
    }

    @Keep
    public void cancelDownload() {
        try {
            if (upType == NATIVE_TYPE_KS_IMAGE || upType == NATIVE_TYPE_KS_VIDEO) {
                //ks 不处理
            } else if (upType == NATIVE_TYPE_GDT_UNIFIED) { //tx
                if (!SystemUtil.isGdtAAROk()) {
                    return;
                }
                if (mGDTUnifiedData != null) {
                    mGDTUnifiedData.pauseAppDownload();
                }
            } else if (upType == NATIVE_TYPE_TT_IMAGE || upType == NATIVE_TYPE_TT_VIDEO) {//csj
                if (!SystemUtil.isTtAAROk()) {
                    return;
                }
                if (mTTFeedData != null) {
                    mTTFeedData.getDownloadStatusController().cancelDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the SDK object that matches upType. Codes without a branch, for example KS, BD and
     * Tanx, release nothing. The JD reference is cleared so a second destroy skips it. mContext is
     * nulled for every code, even after a caught error, which stops BD callbacks because they
     * check mContext.
     */
    public void destroy() {
        try {
            if (upType == NATIVE_TYPE_GDT_UNIFIED) {//tx
                MhExtLogUtil.i(TAG, "gdt destroy()");
                if (mGDTUnifiedData != null) {
                    mGDTUnifiedData.destroy();
                }
            } else if (upType == NATIVE_TYPE_GDT_EXPRESS) {//tx express
                if (mGdtExpressData != null) mGdtExpressData.destroy();
            } else if (upType == NATIVE_TYPE_TT_IMAGE || upType == NATIVE_TYPE_TT_VIDEO) {//csj
                if (mTTFeedData != null) {
                    mTTFeedData.destroy();
                }
            } else if (upType == NATIVE_TYPE_KS_IMAGE || upType == NATIVE_TYPE_KS_VIDEO) {
                //ks 不处理
            } else if (upType == NATIVE_TYPE_JD_IMAGE) {//jd
                if (mJdNativeData != null) {
                    MhExtLogUtil.i(TAG, "kbg_debug, jd destroy()");
                    mJdNativeData.destroy();
                    mJdNativeData = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mContext = null;
    }

    //广告事件回调监听
    public interface NativeExtAdItemListener {
        public void onADClicked();

        public void onADExposed();

        public void onADClosed();

        public void onDownloadFailed();

        public void onDownloadFinished();

        public void onInstalled();

        public void onProgressUpdate(int progress);

        public void onCancel();

        public void onStop();

        public void onVideoPlayStart();

        public void onVideoPlayComplete();

        public void onVideoPlayError(int errorCode);
    }

    /**
     * Entry points for express views, whose events are delivered from outside this class. They
     * only forward to mListener, so nothing reaches the caller until onExposed has stored a
     * listener.
     */
    public void onExpressClicked() {
        if(mListener != null) {
            mListener.onADClicked();
        }
    }

    public void onExpressExposure() {
        if(mListener != null) {
            mListener.onADExposed();
        }
    }

    public void onExpressClosed() {
        if(mListener != null) {
            mListener.onADClosed();
        }
    }

    /**
     * Binds the ad to the caller's container and click views for the SDK chosen by upType, and
     * routes that SDK's events to the listener. The listener and container are stored before any
     * branch runs, even for codes with no binding such as express; the onExpress methods and the
     * GDT confirm task rely on that. The cast on the next lines sits outside any try, so a view
     * that is not a ViewGroup throws ClassCastException to the caller.
     */
    public void onExposed(final NativeExtAdItemListener listener, View view, List<View> clickViews, final List<View> creativeViews) {
        this.mListener = listener;
        mViewContainer = (ViewGroup) view;
        // KS, TT and JD receive this merged list. BD and GDT receive the creative and click lists
        // separately.
        final List<View> allClickViews = getClickViews(clickViews, creativeViews);
        if (upType == NATIVE_TYPE_GDT_EXPRESS) {
        } else if (upType == NATIVE_TYPE_KS_IMAGE || upType == NATIVE_TYPE_KS_VIDEO) {//ks
            try {
                // Each SDK branch returns early when SystemUtil reports that SDK's AAR unusable.
                // The listener and container are stored even then.
                if (!SystemUtil.isKsAAROk()) {
                    return;
                }
                if (ksNativeAd != null) {
                    // Only clicks and shows are forwarded. The download-tips dialog callbacks are
                    // empty, and handleDownloadDialog returns false.
                    ksNativeAd.registerViewForInteraction((ViewGroup) view, allClickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            if (ksNativeAd != null && mListener != null) {
                                mListener.onADClicked();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            if (ksNativeAd != null && mListener != null) {
                                mListener.onADExposed();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    });
                    // Start, complete and error are forwarded. For errors only errorCode is passed
                    // on and extraCode is dropped.
                    ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                        @Override
                        public void onVideoPlayStart() {
                            if (mListener != null) {
                                mListener.onVideoPlayStart();
                            }
                        }

                        @Override
                        public void onVideoPlayPause() {
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            if (mListener != null) {
                                mListener.onVideoPlayComplete();
                            }
                        }

                        @Override
                        public void onVideoPlayError(int errorCode, int extraCode) {
                            if (mListener != null) {
                                mListener.onVideoPlayError(errorCode);
                            }
                        }

                        @Override
                        public void onVideoPlayReady() {

                        }

                        @Override
                        public void onVideoPlayResume() {
                        }
                    });
                    // KS onIdle is reported as onCancel. onDownloadStarted is not forwarded.
                    KsAppDownloadListener downloadListener = new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            if (mListener != null) {
                                mListener.onCancel();
                            }
                        }

                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            if (mListener != null) {
                                mListener.onProgressUpdate(progress);
                            }
                        }

                        @Override
                        public void onDownloadFinished() {
                            if (mListener != null) {
                                mListener.onDownloadFinished();
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (mListener != null) {
                                mListener.onDownloadFailed();
                            }
                        }

                        @Override
                        public void onInstalled() {
                            if (mListener != null) {
                                mListener.onInstalled();
                            }
                        }
                    };
                    ksNativeAd.setDownloadListener(downloadListener);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (upType == NATIVE_TYPE_TT_IMAGE || upType == NATIVE_TYPE_TT_VIDEO) {//tt
            try {
                if (!SystemUtil.isTtAAROk()) {
                    return;
                }
                if (mTTFeedData != null) {
                    // The merged list goes in as the click views, with null as the next argument.
                    mTTFeedData.registerViewForInteraction((ViewGroup) view, allClickViews, null, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd tTNativeAd) {
                            if (tTNativeAd != null) {
                                MhExtLogUtil.i(TAG, "广告" + tTNativeAd.getTitle() + "被点击");
                                if (mListener != null) {
                                    mListener.onADClicked();
                                }
                                // After the click is reported, the TT download status controller
                                // is toggled. Any exception from that call is ignored.
                                try {
                                    mTTFeedData.getDownloadStatusController().changeDownloadStatus();
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd tTNativeAd) {
                            if (tTNativeAd != null) {
                                MhExtLogUtil.i(TAG, "广告" + tTNativeAd.getTitle() + "被创意按钮被点击");
                                if (mListener != null) {
                                    mListener.onADClicked();
                                }
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd tTNativeAd) {
                            if (tTNativeAd != null) {
                                if (mListener != null) {
                                    mListener.onADExposed();
                                }
                                MhExtLogUtil.i(TAG, "广告" + tTNativeAd.getTitle() + "展示");
                            }
                        }
                    });
                    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            if (mListener != null) {
                                mListener.onCancel();
                            }
                        }

                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            try {
                                if (mListener != null) {
                                    // Progress is the second argument divided by the first, as a
                                    // percent. For example, 50 of 200 gives (int)(0.25 * 100) =
                                    // 25. Float division by zero does not throw: it yields
                                    // Infinity, which casts to Integer.MAX_VALUE, or NaN when both
                                    // are 0, which casts to 0.
                                    mListener.onProgressUpdate((int) (l1 / (float) l * 100));
                                }
                            } catch (Exception exc) {
                            }
                        }

                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            if (mListener != null) {
                                mListener.onStop();
                            }
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            if (mListener != null) {
                                mListener.onDownloadFailed();
                            }
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            if (mListener != null) {
                                mListener.onDownloadFinished();
                            }
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            if (mListener != null) {
                                mListener.onInstalled();
                            }
                        }
                    };
                    //注册下载监听器
                    mTTFeedData.setDownloadListener(downloadListener);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (upType == NATIVE_TYPE_TNX_VIDEO || upType == NATIVE_TYPE_TNX_IMAGE) {//tanx
            try {
                if (!SystemUtil.isTnxAAROk()) {
                    return;
                }
                // Proceeds only when the caller used a TanxAdView, as getView supplies for Tanx
                // codes. Otherwise it logs and binds nothing.
                if (view instanceof TanxAdView) {
                    if (mITanxFeedAd != null) {
                        final TanxFeedAdListener<TanxFeedAd> feedAdListener = new TanxFeedAdListener<TanxFeedAd>() {
                            @Override
                            public void onAdClicked(TanxAdView adView, TanxFeedAd feedAd) {
                                if (mListener != null) {
                                    mListener.onADClicked();
                                }
                            }

                            @Override
                            public void onAdShow(TanxFeedAd feedAd) {
                                if (mListener != null) {
                                    mListener.onADExposed();
                                }
                            }

                            public void onAdClose() {
                                if (mListener != null) {
                                    mListener.onADClosed();
                                }
                            }

                            public void onAdDislike() {

                            }
                        };
                        TanxAdView adView = (TanxAdView) view;
                        if (adView != null) {
                            mITanxFeedAd.getAdView();
                        }
                    }
                } else {
                    MhExtLogUtil.i(TAG, "tnx is not TanxAdView");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (upType == NATIVE_TYPE_BD) { //bd
            try {
                MhExtLogUtil.i(TAG, "kbg, bd");
                if (mBdData != null) {
                    // BD takes the creative views before the click views, each as passed in,
                    // without the merged list.
                    mBdData.registerViewForInteraction(view, creativeViews, clickViews, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            // destroy nulls mContext, so BD clicks and exposures that arrive after
                            // destroy are dropped.
                            if (mContext != null && mListener != null) {
                                mListener.onADClicked();
                            }
                        }

                        @Override
                        public void onAdUnionClick() {
                        }

                        @Override
                        public void onADExposed() {
                            if (mContext != null && mListener != null) {
                                mListener.onADExposed();
                            }
                        }

                        @Override
                        public void onADExposureFailed(int i) {
                        }

                        @Override
                        public void onADStatusChanged() {
                            if (mBdData == null) {
                                return;
                            }
                            try {
                                // Download state is read only when getAdActionType() is 2.
                                // Statuses 0 to 100 are forwarded as progress, 101 as finished and
                                // 103 as installed; 102 and any other value send nothing. For
                                // example, status 57 calls onProgressUpdate(57).
                                if (mBdData.getAdActionType() == 2) {
                                    int downloadStatus = mBdData.getDownloadStatus();
                                    if (downloadStatus >= 0 && downloadStatus <= 100) {
                                        if (mListener != null) {
                                            mListener.onProgressUpdate(downloadStatus);
                                        }
                                    } else if (downloadStatus == 101) {

                                        if (mListener != null) {
                                            mListener.onDownloadFinished();
                                        }
                                    } else if (downloadStatus == 102) {

                                    } else if (downloadStatus == 103) {

                                        if (mListener != null) {
                                            mListener.onInstalled();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (upType == NATIVE_TYPE_GDT_UNIFIED) { //tx
            try {
                if (!SystemUtil.isGdtAAROk()) {
                    return;
                }
                // A FrameLayout or other container from a different code skips binding here with a
                // log line.
                if (view instanceof NativeAdContainer) {
                    if (mGDTUnifiedData != null) {

                        MhExtLogUtil.i(TAG, "kbg unified type:" + mGDTUnifiedData.getAdPatternType());
                        MhExtLogUtil.i(TAG, "kbg unified is app:" + mGDTUnifiedData.isAppAd());

                        // Pattern type 2 takes the video path, which binds the MediaView found by
                        // getMediaId(). Any other type binds as an image.
                        if (mGDTUnifiedData.getAdPatternType() == 2) {
                            MhExtLogUtil.i(TAG, "gdt video");
                            MediaView mediaView = view.findViewById(getMediaId());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.width = 0;
                            params.height = 0;
                            mGDTUnifiedData.bindAdToView(mContext, (NativeAdContainer) view, params, creativeViews, clickViews);
                            // These media callbacks call the listener argument captured in this
                            // call, not mListener. A later onExposed therefore does not redirect
                            // this binding's video start, complete and error events.
                            mGDTUnifiedData.bindMediaView(mediaView, getGdtVideoOption(), new NativeADMediaListener() {
                                @Override
                                public void onVideoClicked() {
                                    MhExtLogUtil.d(TAG, "onVideoClicked");
                                }

                                @Override
                                public void onVideoCompleted() {
                                    MhExtLogUtil.d(TAG, "onVideoCompleted");
                                    if (listener != null) {
                                        listener.onVideoPlayComplete();
                                    }
                                }

                                @Override
                                public void onVideoError(AdError adError) {
                                    MhExtLogUtil.d(TAG, "onVideoError");
                                    try {
                                        if (listener != null && adError != null) {
                                            listener.onVideoPlayError(adError.getErrorCode());
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onVideoInit() {
                                    MhExtLogUtil.d(TAG, "onVideoInit");
                                }

                                @Override
                                public void onVideoLoaded(int i) {
                                    MhExtLogUtil.d(TAG, "onVideoLoaded");
                                }

                                @Override
                                public void onVideoLoading() {
                                    MhExtLogUtil.d(TAG, "onVideoLoading");

                                }

                                @Override
                                public void onVideoPause() {
                                    MhExtLogUtil.d(TAG, "onVideoPause");
                                }

                                @Override
                                public void onVideoReady() {
                                    MhExtLogUtil.d(TAG, "onVideoReady");
                                }

                                @Override
                                public void onVideoResume() {
                                    MhExtLogUtil.d(TAG, "onVideoResume: ");
                                }

                                @Override
                                public void onVideoStart() {
                                    MhExtLogUtil.d(TAG, "onVideoStart");
                                    if (listener != null) {
                                        listener.onVideoPlayStart();
                                    }
                                }

                                @Override
                                public void onVideoStop() {
                                    MhExtLogUtil.d(TAG, "onVideoStop");
                                }
                            });
                        } else {
                            MhExtLogUtil.i(TAG, "gdt image");
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.width = 0;
                            params.height = 0;
                            mGDTUnifiedData.bindAdToView(mContext, (NativeAdContainer) view, params, creativeViews, clickViews);
                        }
                        // Exposure and click read mListener when they fire. Errors are only
                        // logged, and status changes are passed to updateUnifiedStatus.
                        mGDTUnifiedData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                if (mListener != null) {
                                    mListener.onADExposed();
                                }
                            }

                            @Override
                            public void onADClicked() {
                                if (mListener != null) {
                                    mListener.onADClicked();
                                }
                            }

                            @Override
                            public void onADError(AdError adError) {
                                if (adError != null) {
                                    MhExtLogUtil.i(TAG, "gdt onADError msg=" + adError.getErrorMsg() + " code=" + adError.getErrorCode());
                                }
                            }

                            @Override
                            public void onADStatusChanged() {
                                updateUnifiedStatus();
                            }
                        });
                        // Called once right after registration so the current app download state
                        // is reported at bind time. It runs again on every status change.
                        updateUnifiedStatus();
                    }
                } else {
                    MhExtLogUtil.i(TAG, "gdt is not NativeAdContainer");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (upType == NATIVE_TYPE_JD_IMAGE) { //jd
            try {
                if (!SystemUtil.isJdAAROk()) {
                    return;
                }
                if (mJdNativeData != null) {
                    // A context that is not an Activity throws ClassCastException here. The catch
                    // prints it, and the JD item stays unbound.
                    Activity activity = (Activity) mContext;
                    JdNativeAdListener mJdListener = new JdNativeAdListener() {
                        @Override
                        public void onExposure() {
                            MhExtLogUtil.i(TAG, "jd onExposure");
                            if (mListener != null) {
                                mListener.onADExposed();
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            MhExtLogUtil.i(TAG, "jd onClick");
                            if (mListener != null) {
                                mListener.onADClicked();
                            }
                        }

                        @Override
                        public void onClose(@Nullable View view) {
                            MhExtLogUtil.i(TAG, "jd onClose");
                            if (mListener != null) {
                                mListener.onADClosed();
                            }
                        }
                    };
                    // The Activity is kept only through a WeakReference on the JD object. The
                    // binding receives the merged click list with null as its fourth argument.
                    mJdNativeData.activityRef = new WeakReference<>(activity);
                    mJdNativeData.binding = new JdAdBinding(mJdNativeData, (ViewGroup) view, allClickViews, null, mJdListener);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the GDT app status to a single callback, for app ads only; other ads return at once.
     * Status 4 sends getProgress(), so a progress of 30 becomes onProgressUpdate(30). 8 sends
     * finished, 1 installed, 16 failed, 32 stop and 64 cancel, and any other value sends nothing.
     * Every exception, including one from a null mGDTUnifiedData, is swallowed.
     */
    private void updateUnifiedStatus() {
        try {
            if (!mGDTUnifiedData.isAppAd()) {
                return;
            }
            // 应用状态
            switch (mGDTUnifiedData.getAppStatus()) {
                case 4:
                    if (mListener != null) {
                        mListener.onProgressUpdate(mGDTUnifiedData.getProgress());
                    }
                    break;
                case 8:
                    if (mListener != null) {
                        mListener.onDownloadFinished();
                    }
                    break;
                case 1:
                    if (mListener != null) {
                        mListener.onInstalled();
                    }
                    break;
                case 16:
                    if (mListener != null) {
                        mListener.onDownloadFailed();
                    }
                    break;
                case 32:
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    break;
                case 64:
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * For KS, JD, GDT unified and Tanx codes, a shake becomes a click on the given view through
     * shakeClick. BD is matched but does nothing, and TT and every other code do nothing.
     */
    public void onShaked(View view) {
        MhExtLogUtil.i(TAG, "ext onShake");
        int finalUpType = getUpType();
        if (finalUpType == NATIVE_TYPE_BD) { //bd
        } else if (finalUpType == NATIVE_TYPE_KS_VIDEO || finalUpType == NATIVE_TYPE_KS_IMAGE) { //ks
            MhExtLogUtil.i(TAG, "ks onShake");
            shakeClick(view);
        } else if (finalUpType == NATIVE_TYPE_JD_IMAGE) { //jd
            MhExtLogUtil.i(TAG, "jd onShake");
            shakeClick(view);
        } else if (finalUpType == NATIVE_TYPE_GDT_UNIFIED) { //tx
            MhExtLogUtil.i(TAG, "gdt onShake");
            shakeClick(view);
        } else if (finalUpType == NATIVE_TYPE_TNX_VIDEO || finalUpType == NATIVE_TYPE_TNX_IMAGE) { //tanx
            MhExtLogUtil.i(TAG, "tanx onShake");
            shakeClick(view);
        }
    }

    /**
     * Returns a new list with creative views first, then click views. A null or empty input adds
     * nothing, so two nulls give an empty list. A view in both inputs appears twice.
     */
    private List<View> getClickViews(List<View> clickViews, List<View> creativeViews) {
        List<View> allClickViews = new ArrayList<>();
        if (creativeViews != null && creativeViews.size() > 0) {
            allClickViews.addAll(creativeViews);
        }
        if (clickViews != null && clickViews.size() > 0) {
            allClickViews.addAll(clickViews);
        }
        return allClickViews;
    }

    /**
     * Formats seconds as minutes and seconds with no hour rollover. For example, 125 gives 2 and
     * 5, so "02:05", and 3600 gives "60:00". A negative input such as -5 gives minute 0 and second
     * -5, which formats as "00:-5".
     */
    static String getMinuteAndSecond(int duration) {
        int minute = duration / 60;
        int second = duration % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Only the GDT unified code resumes anything. Every throwable is ignored, including one from a
     * data object that was never set.
     */
    public void resume() {
        if (upType == NATIVE_TYPE_GDT_UNIFIED) {
            try {
                mGDTUnifiedData.resume();
            } catch (Throwable e) {

            }
        }
    }
}
