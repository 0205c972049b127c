/*
 * Wraps one rendered SDK splash ad as an MSplashAd that the mediation layer can bid on and place
 * into a container. Unlike the reward-video wrapper, it registers itself as the SDK's splash
 * listener in the constructor, so click, show and close events are routed here from creation on.
 * Each event is forwarded to the adListener field when that field is set. Bid price and win/loss
 * notices are delegated to SDKUtil and BiddingHelp with the wrapped SDK ad.
 */
package com.brirarix.ad.union.csj.splash;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.splash.IMSplashAdListener;
import com.brirarix.ad.mediation.splash.MSplashAd;

public class CSJMSplashAd extends MSplashAd implements CSJSplashAd.SplashAdListener {
    private CSJSplashAd sdkAd;

    public CSJMSplashAd(AdConfig adConfig, long createTime, String vendorCodeId, CSJSplashAd sdkAd) {
        super(adConfig, createTime, vendorCodeId);
        this.sdkAd = sdkAd;
        // sdkAd is called right away, so a non-null SDK ad is a precondition of construction.
        this.sdkAd.setSplashAdListener(this);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        log("showAd");
        if (sdkAd != null) {
            // The SDK draws the splash view into the caller's container.
            sdkAd.showSplashView(adContainer);
        }
    }

    @Override
    public String getAdSource() {
        return "CSJ";
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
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
    public int hashCodeSDKAd() {
        //穿山甲广告
        if (sdkAd != null) {
            return sdkAd.hashCode();
        }
        return super.hashCodeSDKAd();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        log("onSplashAdClick");

        onReportClick();
        // The field is copied to a local so that the null check and the call use the same
        // reference.
        final IMSplashAdListener adListener = this.adListener;
        if (adListener != null) {
            adListener.onADClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        log("onSplashAdClose:" + ",closeType:" + closeType);

        final IMSplashAdListener adListener = this.adListener;
        if (adListener != null) {
            // Every close is forwarded as a dismissal whatever its closeType; closeType is only
            // logged, and no report is made.
            adListener.onADDismissed();
        }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        log("onSplashAdShow");

        onReportShow();
        final IMSplashAdListener adListener = this.adListener;
        if (adListener != null) {
            adListener.onADExpose();
        }
    }
}
