/*
 * Native-ad version of LoaderConcurrent. It creates one listener per loader, and each listener
 * sends its loader's result back to the outer object together with itself and the round id it was
 * made with.
 */
package com.brirarix.ad.core.load;

import com.brirarix.ad.mediation.nat.IMNativeAdLoaderListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;

import java.util.List;

public class NativeLoaderConcurrent extends LoaderConcurrent<MNativeAd, MNativeAdLoadParam, IMNativeAdLoaderListener<MNativeAd>> {

    public NativeLoaderConcurrent(String loadType, String adSlotCode) {
        super(loadType, adSlotCode);
    }

    @Override
    public IMNativeAdLoaderListener<MNativeAd> getConcurrentLoadListener() {
        // Called by load after the new round id is set, so each listener carries that round's id.
        // A new object is returned on each call, so each one is a distinct map key.
        return new ConcurrentLoadListener(curLoadId);
    }

    /**
     * No equals or hashCode override, so the outer map matches listeners by identity.
     */
    public class ConcurrentLoadListener implements IMNativeAdLoaderListener<MNativeAd> {

        private int curLoadId;

        private NativeLoaderConcurrent getReference() {
            return NativeLoaderConcurrent.this;
        }

        public ConcurrentLoadListener(int curLoadId) {
            this.curLoadId = curLoadId;
        }

        public int getCurLoadId() {
            return curLoadId;
        }

        @Override
        public void onAdLoadFail(String code, String msg) {
            LoaderConcurrent reference = getReference();
            if (reference == null) {
                return;
            }
            // Passes itself as the key, which lets handleLoadResult find and remove this loader's
            // entry.
            reference.onAdLoadFail(getCurLoadId(), this, code, msg);
        }

        @Override
        public void onAdLoadSuccess(List<MNativeAd> list) {
            LoaderConcurrent reference = getReference();
            if (reference == null) {
                return;
            }
            reference.onAdLoadSuccess(getCurLoadId(), this, list);
        }

        @Override
        public String toString() {
            return "curLoadId:" + curLoadId;
        }
    }

}
