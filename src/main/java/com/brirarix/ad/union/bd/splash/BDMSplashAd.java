/*
 * Wraps a Baidu SplashAd that the loader listener has already loaded, so it can be used as a
 * mediation MSplashAd. The constructor attaches the interaction listener right away. Of the SDK's
 * events, only present, click and dismiss reach the mediation layer: present and click are
 * reported first and then passed to adListener, and dismiss is only passed on. showAd gives the
 * container to the SDK. Bidding results go first to the base class and then to BiddingHelp
 * together with the SDK object.
 */
package com.brirarix.ad.union.bd.splash;

import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.splash.MSplashAd;

/**
 * 百度开屏广告实现类
 */
public class BDMSplashAd extends MSplashAd {

    /**
     * Set once by the constructor, which calls setListener on it, so a null SplashAd fails at
     * construction.
     */
    private SplashAd sdkAd;

    public BDMSplashAd(AdConfig adConfig, long requestTime, String requestId, SplashAd splashAd) {
        super(adConfig, requestTime, requestId);
        sdkAd = splashAd;
        // Instance field initializers run after super() and before this line, so splashAdListener
        // is already built here.
        sdkAd.setListener(splashAdListener);
    }

    @Override
    public void OnDestroy() {
        if (sdkAd != null) {
            sdkAd.destroy();
        }
    }

    @Override
    public void showAd(ViewGroup parent) {
        log("showAd");
        // Without a container the SDK is never asked to show, so no expose event follows.
        if (parent == null) {
            log("parent is null");
            return;
        }
        if (sdkAd != null) {
            sdkAd.show(parent);
        }
    }

    /**
     * Load, failure, landing-page and cache events are only logged here, because load results
     * reach the caller through BDMSplashAdLoaderListener.
     */
    private SplashInteractionListener splashAdListener = new SplashInteractionListener() {

        @Override
        public void onADLoaded() {
            log("广告请求成功");
        }

        @Override
        public void onAdFailed(String message) {
            log("广告加载失败:" + message);
        }

        @Override
        public void onAdPresent() {
            log("广告成功展示");
            // Reporting comes before the listener call, so it happens even when no adListener is
            // set.
            onReportShow();
            if (adListener != null) {
                adListener.onADExpose();
            }
        }

        @Override
        public void onAdClick() {
            log("广告被点击");
            onReportClick();
            if (adListener != null) {
                adListener.onADClick();
            }
        }

        @Override
        public void onAdDismissed() {
            log("广告关闭");
            handleDismissed();
        }

        @Override
        public void onLpClosed() {
            log("广告落地页关闭");
        }

        @Override
        public void onAdCacheSuccess() {
            log("广告物料缓存成功");
        }

        @Override
        public void onAdCacheFailed() {
            log("广告物料缓存失败");
        }
    };

    private void handleDismissed() {
        if (adListener != null) {
            adListener.onADDismissed();
        }
    }

    @Override
    public String getAdSource() {
        return "BD";
    }

    /**
     * SDK广告对象的唯一标识，只需要return SDK广告的hashCode()即可
     */
    @Override
    public int hashCodeSDKAd() {
        if (sdkAd != null) {
            return sdkAd.hashCode();
        } else {
            // The base value keeps the identity defined when there is no SDK ad.
            return super.hashCodeSDKAd();
        }
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        // The base class records the result before BiddingHelp receives it together with the SDK
        // ad.
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }
}
