/*
 * Wraps the splash-ad concurrent loader with a listener type that stamps each callback with the
 * load id current when that listener was made.
 */
package com.brirarix.ad.core.load;

import com.brirarix.ad.mediation.splash.IMSplashAdLoaderListener;
import com.brirarix.ad.mediation.splash.MSplashAd;
import com.brirarix.ad.mediation.splash.MSplashLoadParam;

import java.util.List;

public class ScreenLoaderConcurrent extends LoaderConcurrent<MSplashAd, MSplashLoadParam, IMSplashAdLoaderListener<MSplashAd>> {
    public ScreenLoaderConcurrent(String name, String adSlotCode) {
        super(name, adSlotCode);
    }

    @Override
    public IMSplashAdLoaderListener<MSplashAd> getConcurrentLoadListener() {
        // A new listener is built on each call and captures curLoadId as it stands at that moment,
        // so a listener from an earlier load keeps reporting the earlier id.
        return new ConcurrentLoadListener(curLoadId);
    }

    public class ConcurrentLoadListener implements IMSplashAdLoaderListener<MSplashAd> {
        /**
         * Fixed at construction; a later change to the outer curLoadId does not affect it.
         */
        private int curLoadId;

        public ConcurrentLoadListener(int loadId) {
            this.curLoadId = loadId;
        }

        private ScreenLoaderConcurrent getReference() {
            return ScreenLoaderConcurrent.this;
        }

        public int getCurLoadId() {
            return curLoadId;
        }
        @Override
        public void onAdLoadFail(String code, String msg) {
            LoaderConcurrent reference = getReference();
            if (reference == null){
                return;
            }
            // Forwards the failure to the outer loader together with the captured id and this
            // listener instance.
            reference.onAdLoadFail(getCurLoadId(), this, code, msg);
        }

        @Override
        public void onAdLoadSuccess(List<MSplashAd> ads) {
            LoaderConcurrent reference = getReference();
            if (reference == null){
                return;
            }
            reference.onAdLoadSuccess(getCurLoadId(), this, ads);
        }

        @Override
        public String toString() {
            return "curLoadId:"+curLoadId;
        }
    }
}
