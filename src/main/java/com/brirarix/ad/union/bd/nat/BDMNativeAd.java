/*
 * Wraps one native feed ad response from the SDK as a mediation native ad, so the mediation layer
 * can read its text, image, price and app info, render it, and hear about exposure and clicks.
 * Bidding results go to BiddingHelp together with the wrapped response. The container view and the
 * video view are created lazily and cached. registerViewForInteraction binds the response to them,
 * and for a video ad getVideoView must already have run, because registration renders into the
 * cached video view. Exposure and click callbacks report to the mediation layer first and then
 * notify the ad listener.
 */
package com.brirarix.ad.union.bd.nat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.brirarix.ad.common.base.RegisterParam;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.KMAppInfo;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.nat.IMNativeAdListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.sdk.KMAdSdk;
import com.brirarix.ad.sdk.R;

import java.util.List;

public class BDMNativeAd extends MNativeAd {
    /**
     * May be null: the text getters then return "", isValid returns false and hashCodeSDKAd falls
     * back to the base implementation.
     */
    private NativeResponse sdkAd;
    /**
     * Created once by getVideoView and reused; registerViewForInteraction uses it for video ads
     * without a null check.
     */
    private XNativeView mSDKVideoView;
    /**
     * Container handed to the SDK for interaction registration and impression recording.
     */
    private ViewGroup mSDKViewGroup;

    public BDMNativeAd(AdConfig mAdConfig, long serverTime, String requestId, NativeResponse sdkAd) {
        super(mAdConfig, serverTime, requestId);
        this.sdkAd = sdkAd;
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public Drawable getAdSDKLogo() {
        Resources resources = KMAdSdk.getResources();
        // Without SDK resources there is no logo, so the caller must handle null.
        if (resources == null) return null;
        Drawable drawable = resources.getDrawable(R.drawable.ad_logo_bd);
        return drawable;
    }

    @Override
    public String getAdSource() {
        return "BD";
    }

    @Override
    public KMAppInfo getAppInfo() {
        return KMAppInfo.getAppInfo(sdkAd);
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public String getDesc() {
        return sdkAd != null ? sdkAd.getDesc() : "";
    }

    @Override
    public String getImageUrl() {
        return sdkAd != null ? sdkAd.getImageUrl() : "";
    }

    @Override
    public ViewGroup getSDKViewGroup(Context context) {
        // A null context falls back to the SDK-wide context; if that is also null and no group
        // exists yet, null is returned.
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        // Only the first call with a usable context creates the group, and later calls return that
        // same instance whatever context they pass.
        if (context != null && mSDKViewGroup == null) {
            mSDKViewGroup = new FrameLayout(context);
        }
        return mSDKViewGroup;
    }

    @Override
    public String getTitle() {
        return sdkAd != null ? sdkAd.getTitle() : "";
    }

    @Override
    public View getVideoView(Context context) {
        if (context == null) {
            context = KMAdSdk.getContext();
        }
        // Same lazy rule as the view group: one XNativeView per ad, created muted and wired to
        // videoAdListener only on creation.
        if (context != null && mSDKVideoView == null) {
            mSDKVideoView = new XNativeView(context);
            mSDKVideoView.setVideoMute(true);
            mSDKVideoView.setNativeVideoListener(videoAdListener);
        }
        return mSDKVideoView;
    }

    @Override
    public int hashCodeSDKAd() {
        return sdkAd != null ? sdkAd.hashCode() : super.hashCodeSDKAd();
    }

    @Override
    public boolean isDownLoadAd() {
        return SDKUtil.isDownLoadAd(sdkAd);
    }

    @Override
    public boolean isValid() {
        // With no global context the SDK cannot be asked about availability, so a present response
        // counts as valid.
        if (sdkAd != null) {
            if (KMAdSdk.getContext() != null) {
                return sdkAd.isAdAvailable(KMAdSdk.getContext());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isVerticalAd() {
        return SDKUtil.isVerticalAd(sdkAd);
    }

    @Override
    public boolean isVideo() {
        return SDKUtil.isVideo(sdkAd);
    }

    @Override
    public void registerViewForInteraction(RegisterParam param, List<View> clickableViews) {
        log("registerViewForInteraction");
        // param must not be null; its context may be null, and getSDKViewGroup then falls back to
        // the SDK context.
        ViewGroup sdkViewGroup = getSDKViewGroup(param.getContext());
        if (sdkAd != null) {
            sdkAd.registerViewForInteraction(sdkViewGroup, clickableViews, null, new NativeResponse.AdInteractionListener() {

            @Override
            public void onAdClick() {
                log("onAdClick");
                BDMNativeAd.this.onAdClick();

            }

            @Override
            public void onADExposed() {
                log("onADExposed");
                // The show report goes out before the listener call, so it is recorded even when
                // no listener is set.
                onReportShow();
                if (adListener != null) adListener.onADExpose();
            }

            @Override
            public void onADExposureFailed(int i) {
                // Exposure failures, status changes and union clicks are only logged, and no
                // listener hears about them.
                log("onADExposureFailed:" + i);
            }

            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onAdUnionClick() {
                log("onAdUnionClick");
            }
        });
            // The impression is recorded right after registration, on the same container.
            sdkAd.recordImpression(sdkViewGroup);
            if (isVideo()) {
                // Relies on getVideoView having created mSDKVideoView before this call.
                mSDKVideoView.setNativeItem(sdkAd);
                mSDKVideoView.setUseDownloadFrame(true);
                mSDKVideoView.render();
            }
        }
    }

    /**
     * Shared click path: it reports the click, then notifies the listener read once into a local.
     */
    private void onAdClick() {
        onReportClick();
        IMNativeAdListener adListener = this.adListener;
        if (adListener != null) adListener.onADClick();
    }

    /**
     * 视频播放监听器
     */
    private INativeVideoListener videoAdListener = new INativeVideoListener() {
        // Video playback events are only logged; none is reported or passed to the ad listener.
        @Override
        public void onCompletion() {
            log("onCompletion: ");
        }

        @Override
        public void onError() {
            log("onError: ");
        }

        @Override
        public void onPause() {
            log("onPause: ");
        }

        @Override
        public void onRenderingStart() {
            log("onRenderingStart: ");
        }

        @Override
        public void onResume() {
            log("onResume: ");
        }
    };
}
