package com.brirarix.ad.core.load;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.pool.AdPool;
import com.brirarix.ad.mediation.base.MBaseLoader;
import com.brirarix.ad.mediation.nat.IMNativeAdLoaderListener;
import com.brirarix.ad.mediation.nat.MNativeAd;
import com.brirarix.ad.mediation.nat.MNativeAdLoadParam;

import java.util.ArrayList;
import java.util.List;

public class NativeLoaderMgr extends LoaderMgr<MNativeAd, MNativeAdLoadParam, IMNativeAdLoaderListener<MNativeAd>>{
    /**
     * 竞价
     */
    private static final int FLAG_LOAD_BIDDING = 1;
    /**
     * 保价
     */
    private static final int FLAG_LOAD_FIX = 1 << 1;
    /**
     * 下阶段加载
     */
    private static final int FLAG_LOAD_FIX_NEXT = 1 << 2;

    /**
     * 广告列表
     */
    private List<MNativeAd> allAdList = new ArrayList<>();

    /**
     * 要做的任务标识
     */
    private int todoFlag = 0;
    /**
     * 完成情况
     */
    private int completeFlag = 0;

    /**
     * Overwritten by each failure, bidding or fixed-price, so the pair holds the latest failure of
     * the round; it reaches the caller only when no branch succeeded.
     */
    private String failCode;
    private String failMsg;

    /**
     * 竞价监听
     */
    private IMNativeAdLoaderListener<MNativeAd> biddingLoadListener = new IMNativeAdLoaderListener<MNativeAd>() {
        @Override
        public void onAdLoadFail(String code, String msg) {
            handleFail(FLAG_LOAD_BIDDING, code, msg);
        }

        @Override
        public void onAdLoadSuccess(List<MNativeAd> ads) {
            handleSuccess(FLAG_LOAD_BIDDING, ads);
        }
    };
    /**
     * 保价监听
     */
    private IMNativeAdLoaderListener<MNativeAd> fixLoadListener = new IMNativeAdLoaderListener<MNativeAd>() {
        @Override
        public void onAdLoadFail(String code, String msg) {
            // The same listener serves every fixed-price stage, so a failure of a later stage also
            // comes back here and may start yet another stage.
            handleFail(FLAG_LOAD_FIX, code, msg);
        }

        @Override
        public void onAdLoadSuccess(List<MNativeAd> ads) {
            handleSuccess(FLAG_LOAD_FIX, ads);
        }
    };
    private MNativeAdLoadParam mLoadParam;
    private IMNativeAdLoaderListener<MNativeAd> outLoaderListener;

    /**
     * 加载处理器集合
     */
    private LoaderCollection<MNativeAd, MNativeAdLoadParam, IMNativeAdLoaderListener<MNativeAd>> loaderCollection = new LoaderCollection<>(adSlotCode);
    /**
     * 价保并发加载
     */
    private NativeLoaderConcurrent loaderConcurrentFix = new NativeLoaderConcurrent("保价", adSlotCode);
    /**
     * 竞价并发加载
     */
    private NativeLoaderConcurrent loaderConcurrentBidding = new NativeLoaderConcurrent("bidding", adSlotCode);

    public NativeLoaderMgr(MNativeAdLoadParam loadParam) {
        // The parameter only supplies the slot code. The field initializers that build the loader
        // collection and both concurrent loaders from adSlotCode run after this super call
        // returns.
        super(loadParam.getAdSlotCode());
    }

    @Override
    public void load(MNativeAdLoadParam mLoadParam, IMNativeAdLoaderListener<MNativeAd> outLoaderListener) {
        // A busy manager answers only the new caller's listener with a failure and leaves the
        // running round, its parameters and its listener as they were.
        if (isLoading()) {
            outLoaderListener.onAdLoadFail("加载中", "加载中");
            return;
        }
        super.load(mLoadParam, outLoaderListener);
        // Both are stored before doLoad because the round can end inside doLoad itself, for
        // example when no loaders exist, and onFinish then needs the listener.
        this.mLoadParam = mLoadParam;
        this.outLoaderListener = outLoaderListener;
        doLoad(true, mLoadParam);
    }


    private void doLoad(boolean isFirstLoad, MNativeAdLoadParam loadParam) {
        if (isFirstLoad) {
            List<MBaseLoader<MNativeAd, MNativeAdLoadParam, IMNativeAdLoaderListener<MNativeAd>>> loaderList = null;
            startLoad();
            // A new round starts clean. The fixed-price branch always ends, through its listener or
            // handleFail, so it is pending from the start and a bidding answer given during its
            // load call cannot end the round alone.
            todoFlag = FLAG_LOAD_FIX;
            completeFlag = 0;
            isHaveLoadSuccess = false;
            allAdList = new ArrayList<>();
            // 竞价
            loaderList = loaderCollection.getLoaderBiddingList();
            // The bidding bit is set only when bidding loaders exist, so an empty bidding list
            // never holds the round open.
            if (!Utils.isEmpty(loaderList)) {
                todoFlag = todoFlag | FLAG_LOAD_BIDDING;
                loaderConcurrentBidding.load(loadParam, loaderList, biddingLoadListener);
            }
            // 保价
            loaderList = loaderCollection.getLoaderList(true);
            if (!Utils.isEmpty(loaderList)) {
                todoFlag = todoFlag | FLAG_LOAD_FIX;
                loaderConcurrentFix.load(loadParam, loaderList, fixLoadListener);
            } else {
                handleFail(FLAG_LOAD_FIX_NEXT, "无加载器", "无加载器");
            }
        } else {
            List<MBaseLoader<MNativeAd, MNativeAdLoadParam, IMNativeAdLoaderListener<MNativeAd>>> loaderList = loaderCollection.getLoaderList(false);
            if (!Utils.isEmpty(loaderList)) {
                loaderConcurrentFix.load(loadParam, loaderList, fixLoadListener);
            } else {
                handleFail(FLAG_LOAD_FIX_NEXT, "无加载器", "无加载器");
            }
        }
    }

    private void handleSuccess(int flag, List<MNativeAd> adList) {
        setCompleteFlag(flag);
        // Success is recorded even for a null or empty list, so the caller can receive success
        // with no ads.
        isHaveLoadSuccess = true;
        if (!Utils.isEmpty(adList)) {
            allAdList.addAll(adList);
        }
        onFinish();
    }

    private void handleFail(int flag, String code, String msg) {
        this.failCode = code;
        this.failMsg = msg;
        if (flag == FLAG_LOAD_BIDDING) {
            setCompleteFlag(flag);
        } else if (flag == FLAG_LOAD_FIX) {
            // The next stage ends the branch through its own callbacks, which report, so this
            // call must not report as well.
            if (haveNextLoader()) {
                loadNext();
                return;
            } else {
                setCompleteFlag(flag);
            }
        } else {
            setCompleteFlag(FLAG_LOAD_FIX);
        }
        onFinish();
    }

    private void setCompleteFlag(int flag) {
        if (flag == FLAG_LOAD_BIDDING) {
            completeFlag = completeFlag | FLAG_LOAD_BIDDING;
        } else {
            // Every flag other than FLAG_LOAD_BIDDING sets the fixed bit, so FLAG_LOAD_FIX_NEXT
            // (4) never appears in completeFlag.
            completeFlag = completeFlag | FLAG_LOAD_FIX;
        }
    }

    private boolean haveNextLoader() {
        return loaderCollection.isHaveNext();
    }

    private void loadNext() {
        if (haveNextLoader()) {
            doLoad(false, mLoadParam);
        } else {
            handleFail(FLAG_LOAD_FIX_NEXT, "无下一阶", "无下一阶");
        }
    }

    private boolean isComplete() {
        if ((todoFlag & FLAG_LOAD_BIDDING) == FLAG_LOAD_BIDDING) {
            if ((completeFlag & FLAG_LOAD_BIDDING) != FLAG_LOAD_BIDDING) {
                return false;
            }
        }
        if ((todoFlag & FLAG_LOAD_FIX) == FLAG_LOAD_FIX) {
            if ((completeFlag & FLAG_LOAD_FIX) != FLAG_LOAD_FIX) {
                return false;
            }
        }
        return true;
    }
    private void onFinish() {
        if (!isComplete()) {
            return;
        }
        endLoad();
        if (outLoaderListener == null) return;
        // Any success wins: the merged list is reported even if the other branch failed, and the
        // stored failure is dropped.
        if (isHaveLoadSuccess) {
            outLoaderListener.onAdLoadSuccess(allAdList);
        } else {
            outLoaderListener.onAdLoadFail(failCode, failMsg);
        }
    }

    @Override
    public void setAdAdPool(AdPool<MNativeAd> adAdPool) {
        super.setAdAdPool(adAdPool);
        loaderConcurrentFix.setAdAdPool(adAdPool);
        loaderConcurrentBidding.setAdAdPool(adAdPool);
    }
}
