/*
 * Wraps one loaded SDK splash ad and serves as its own interaction listener. showAd asks the SDK
 * for the ad view, passing this object as the listener, and adds the view to the given container
 * at full size; the SDK's callbacks then report the show and the click and forward both to
 * adListener. An ad that ends, fails to show or is skipped becomes one onADDismissed call through
 * handleDismissed. The bid price and the win or loss notices are delegated to SDKUtil and
 * BiddingHelp along with the wrapped SDK object.
 */
package com.brirarix.ad.union.ks.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.SDKUtil;
import com.brirarix.ad.mediation.splash.IMSplashAdListener;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KSMSplashAd extends MSplashAd
        implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * The SDK ad given to the constructor; it may be null, and hashCodeSDKAd and showAd check for
     * that.
     */
    private KsSplashScreenAd sdkAd;

    public KSMSplashAd(
            AdConfig adConfig, long timeStamp, String requestId,
            KsSplashScreenAd ad
    ) {
        super(adConfig, timeStamp, requestId);
        sdkAd = ad;
    }

    @Override
    public int hashCodeSDKAd() {
        return sdkAd != null ? sdkAd.hashCode() : super.hashCodeSDKAd();
    }

    @Override
    public String getAdSource() {
        return "KS";
    }

    @Override
    public int getBidPrice() {
        return SDKUtil.getBidPrice(sdkAd);
    }

    @Override
    public void biddingWin(Bundle bundle) {
        super.biddingWin(bundle);
        BiddingHelp.biddingWin(this, sdkAd, bundle);
    }

    @Override
    public void biddingLoss(Bundle bundle) {
        super.biddingLoss(bundle);
        BiddingHelp.biddingLoss(this, sdkAd, bundle);
    }

    /**
     * Shared by onAdShowEnd, onAdShowError and onSkippedAd, so the listener sees a dismissal
     * however the splash ends.
     */
    private void handleDismissed() {
        // adListener is read once into a local, so the null check and the call use the same
        // reference.
        IMSplashAdListener listener = adListener;
        if (listener != null) {
            listener.onADDismissed();
        }
    }

    @Override
    public void onAdClicked() {
        log("onAdClicked");
        onReportClick();
        IMSplashAdListener listener = adListener;
        if (listener != null) {
            listener.onADClick();
        }
    }

    @Override
    public void onAdShowEnd() {
        log("onAdShowEnd");
        handleDismissed();
    }

    @Override
    public void onAdShowError(int i, String s) {
        // A show error is not forwarded as an error; the listener only sees the dismissal.
        log("onAdShowError:" + i + " extra " + s);
        handleDismissed();
    }

    @Override
    public void onAdShowStart() {
        log("onAdShowStart");
        // The show is reported before the listener is told, so it is counted even without a
        // listener.
        onReportShow();
        IMSplashAdListener listener = adListener;
        if (listener != null) {
            listener.onADExpose();
        }
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        // The download-tips dialog callbacks are only logged.
        log("onDownloadTipsDialogCancel");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        log("onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogShow() {
        log("onDownloadTipsDialogShow");
    }

    @Override
    public void onSkippedAd() {
        log("onSkippedAd");
        handleDismissed();
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        log("showAd");
        // Without a container nothing is shown, and the listener gets no callback.
        if (viewGroup == null) {
            log("parent is null");
            return;
        }
        if (sdkAd != null) {
            Context context = viewGroup.getContext();
            // Passing this makes the wrapper the listener for every callback of this view.
            View view = sdkAd.getView(context, this);
            if (view != null) {
                // MATCH_PARENT in both dimensions makes the view fill the container; it is added
                // after any children the container already has.
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
                viewGroup.addView(view);
            } else {
                log("getView is null");
            }
        }
    }

}
