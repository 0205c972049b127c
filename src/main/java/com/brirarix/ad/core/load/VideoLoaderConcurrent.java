/*
 * Adapts the shared concurrent loader to reward-video ads. It supplies listeners that tag each
 * callback with the load id in force when they were made, and sets its own timeout.
 */
package com.brirarix.ad.core.load;

import com.brirarix.ad.mediation.rewardvideo.IMRewardVideoLoaderListener;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoadParam;

import java.util.List;

public class VideoLoaderConcurrent extends LoaderConcurrent<MRewardVideo,MRewardVideoLoadParam,IMRewardVideoLoaderListener<MRewardVideo> >{

    public VideoLoaderConcurrent(String name,String adSlotCode) {
        super(name,adSlotCode);
    }

    @Override
    public IMRewardVideoLoaderListener<MRewardVideo> getConcurrentLoadListener() {
        // Each call makes a fresh listener holding the curLoadId of that moment, so callbacks from
        // an earlier load still carry the earlier id.
        return new ConcurrentLoadListener(curLoadId);
    }

    @Override
    public long getTimeOut() {
        // Overrides the base timeout with 8000 (8 * 1000).
        return 8*1000;
    }

    public class ConcurrentLoadListener implements IMRewardVideoLoaderListener<MRewardVideo>{
        /**
         * Copied once in the constructor and never changed.
         */
        private int curLoadId;

        public ConcurrentLoadListener(int loadId) {
            this.curLoadId = loadId;
        }

        private VideoLoaderConcurrent getReference() {
            return VideoLoaderConcurrent.this;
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
            reference.onAdLoadFail(getCurLoadId(), this, code, msg);
        }

        @Override
        public void onAdLoadSuccess(List<MRewardVideo> ads) {
            LoaderConcurrent reference = getReference();
            if (reference == null){
                return;
            }
            // Hands the ads to the outer loader along with the captured id and this listener.
            reference.onAdLoadSuccess(getCurLoadId(), this, ads);
        }

        @Override
        public String toString() {
            return "curLoadId:"+curLoadId;
        }
    }
}
