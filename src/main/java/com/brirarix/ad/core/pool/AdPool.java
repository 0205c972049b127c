/*
 * Base class for one ad type's cache, wrapping an AdCollection sized from the strategy's cache
 * count. put stores loaded ads. getAdList takes a cleaned, sorted snapshot and lets an AdCombiner
 * choose. When removing, it drops the chosen ads, sends them bidding-win notices, reports the
 * first one, and sends bidding-loss notices to every ad still cached. Ads dropped by the
 * collection's own cleanup get loss notices through the remove listener, priced at the pool's
 * current max price.
 */
package com.brirarix.ad.core.pool;

import android.text.TextUtils;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdStrategyManger;
import com.brirarix.ad.core.base.TrackHelp;
import com.brirarix.ad.core.base.strategy.AdCacheTac;
import com.brirarix.ad.mediation.base.BiddingHelp;
import com.brirarix.ad.mediation.base.GetAdParam;
import com.brirarix.ad.mediation.base.KMAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告缓存池
 */
public abstract class AdPool<AD extends KMAd> {

    /**
     * 默认缓存大小
     */
    private static final int DEF_SIZE = 20;
    protected String TAG = "AdPool";

    private void log(String msg) {
        KMAdLog.i("[缓存]", TAG, msg);
    }

    /**
     * 方便输出日志,告知开发者具体是什么广告类型
     *
     * @return 获取当前池子的名称
     */
    public abstract String getName();

    /**
     * @return 获取当前池子的大小
     */
    public int getCacheSize() {

        int size = 0;
        final AdCacheTac adCacheTac = AdStrategyManger.getInstance().getAdCacheTac();
        if (adCacheTac != null) {
            size = adCacheTac.getCount();
        }
        // A missing strategy or a count of zero or less falls back to 20.
        return size > 0 ? size : DEF_SIZE;
    }

    public int size(GetAdParam param) {
        int size = 0;
        // Counting goes through getAdList, so it also runs the cleanup and re-sort.
        List<AD> list = adAdCollection.getAdList();
        if (!Utils.isEmpty(list))
            size = list.size();
        return size;
    }

    /**
     * Initialised during base construction, before any subclass constructor body runs, so getName
     * must not depend on subclass fields.
     */
    private final AdCollection<AD> adAdCollection = new AdCollection<>(getName(), getCacheSize());

    public AdPool() {
        // removeListener is already set here, because field initialisers run before the
        // constructor body.
        adAdCollection.setRemoveListener(removeListener);
    }

    /**
     * 多余的广告通知竞败
     *
     * @param list
     */
    private void notificationBiddingLoss(List<AD> list) {
        // Called from the collection's cleanup while that collection holds its lock; the same
        // thread re-enters getMaxPrice.
        final int adPrice = getMaxPrice();
        final String LOW_PRICE = "低价";
        if (!Utils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                final KMAd ad = list.get(i);
                if (ad == null) {
                    continue;
                }
                ad.biddingLoss(BiddingHelp.getBiddingLossParam(adPrice, LOW_PRICE));
            }
        }
    }

    /**
     * 有效的广告通知竞胜
     *
     * @param list
     */
    private void notificationBiddingWin(List<AD> list) {
        if (!Utils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                KMAd ad = list.get(i);
                if (ad == null) {
                    continue;
                }
                ad.biddingWin(BiddingHelp.getBiddingWinParam(ad.getPrice()));
            }
        }
    }

    /**
     * 以取出广告的最高价通知缓存池中剩余的广告竞败
     *
     * @param list
     */
    private void notifyGDTBiddingLoss(List<AD> list) {
        // Highest price among the picked ads, never below 0; for example, picks priced 300 and 500
        // give 500.
        int adPrice = 0;

        if (!Utils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                KMAd ad = list.get(i);
                if (ad == null) {
                    continue;
                }
                int p = ad.getPrice();
                if (p > adPrice) {
                    adPrice = p;
                }
            }
        }

        final String LOW_PRICE = "低价";
        // Runs after the picks were removed, so only the ads left in the pool receive the loss
        // notice.
        final List<AD> adList = adAdCollection.getAdList();
        if (!Utils.isEmpty(adList)) {
            for (int i = 0; i < adList.size(); i++) {
                KMAd ad = adList.get(i);
                if (ad == null) {
                    continue;
                }
                ad.biddingLoss(BiddingHelp.getBiddingLossParam(adPrice, LOW_PRICE));
            }
        }
    }

    /**
     * 上报竞价结果
     *
     * @param list
     */
    private void onReportBid(List<AD> list, GetAdParam param) {
        TrackHelp.reportBid(param,!Utils.isEmpty(list) ? list.get(0) : null);
    }

    private RemoveListener<AD> removeListener = new RemoveListener<AD>() {
        @Override
        public void onRemove(String reason, List<AD> list) {
            if (TextUtils.equals(reason, RemoveListener.REASON_NO_VALID)
                    || TextUtils.equals(reason, RemoveListener.REASON_OVER_SIZE)) {
                notificationBiddingLoss(list);
            }
        }
    };

    /**
     * 获取广告列表时默认会进行竞价胜利通知给广告商
     */
    public AD getAd(GetAdParam param) {
        // Uses a fresh OneAdComb, so the pool's first ad after sorting is taken and removed.
        return getAd(param, new OneAdComb<AD>());
    }

    public AD getAd(GetAdParam param, AdCombiner<AD> combiner) {
        return getAd(param, true, combiner);
    }

    public AD getAd(GetAdParam param, boolean remove, AdCombiner<AD> combiner) {
        final List<AD> t = getAdList(param, remove, combiner);
        return Utils.isEmpty(t) ? null : t.get(0);
    }

    public List<AD> getAdList(GetAdParam param, AdCombiner<AD> combiner) {
        return getAdList(param, true, combiner);
    }

    public List<AD> getAdList(GetAdParam param, boolean remove, AdCombiner<AD> combiner) {
        log("取广告:" + (remove ? "删除" : "不删除"));

        List<AD> t = adAdCollection.getAdList();

        // Without a combiner nothing is chosen and the result is null.
        if (combiner != null) {
            combiner.onCombiner(t);
            t = combiner.getAdList();
            if (remove) {
                if (!Utils.isEmpty(t)) {
                    removeAll(t);
                }
            }
        } else {
            t = null;
        }

        if (!Utils.isEmpty(t)) {
            // Notices and the bid report go out only when ads were actually taken; a peek with
            // remove false sends none of them.
            if (remove) {
                notificationBiddingWin(t);
                onReportBid(t, param);
                // Loss notices go out last, priced at the highest pick.
                notifyGDTBiddingLoss(t);
            }
        }

        log("返回广告如下:");
        printAd(t);

        log("广告池信息如下:");
        adAdCollection.printAdInfo();
        return t;
    }

    public void put(List<AD> data) {
        // Only null is rejected here; an empty list reaches the collection, which ignores it.
        if (data == null) {
            return;
        }
        adAdCollection.put(data);

        log("放入广告:");
        printAd(data);

        log("广告池信息如下:");
        adAdCollection.printAdInfo();
    }

    private void printAd(List<AD> list) {
        if (Utils.isEmpty(list)) {
            log("无");
            return;
        }
        final List<AD> list1 = new ArrayList<>(list);
        for (int i = 0; i < list1.size(); i++) {
            final AD ad = list1.get(i);
            if (ad == null) {
                continue;
            }
            log(ad.toString());
        }
    }

    private void removeAd(AD ad) {
        adAdCollection.remove(ad);
    }

    private void removeAll(List<AD> list) {
        adAdCollection.removeAll(list);
    }

    /**
     * Reads the first cached ad's price, or 0 when empty, without running a cleanup.
     */
    public int getMaxPrice() {
        return adAdCollection.getMaxPrice();
    }
}
