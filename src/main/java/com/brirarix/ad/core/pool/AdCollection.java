/*
 * Keeps a lock-guarded list of cached ads for one pool, named in logs and capped at maxSize. put
 * appends ads and runs a cleanup only once the list grows past twice the cap. getAdList always
 * runs the cleanup, re-sorts with the ascending comparator and returns a copy. The cleanup drops
 * ads whose isValid is false, trims the rest beyond maxSize in descending-comparator order, and
 * reports both groups to the single registered RemoveListener. The public methods other than
 * setRemoveListener hold the instance lock, which the private helpers rely on.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.util.AdComparator;
import com.brirarix.ad.mediation.base.KMAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告缓存集合
 */
public class AdCollection<AD extends KMAd> {

    protected String TAG = "AdCollection";
    private final String name;
    private final int maxSize;

    /**
     * 超过该大小时进行一次清理操作
     */
    private final int putMaxSize;
    private final AdComparator validTimeAes = new AdComparator(AdComparator.TYPE_VALID_TIME_AES);
    private final AdComparator validTimeDesc = new AdComparator(AdComparator.TYPE_VALID_TIME_DESC);
    private final List<AD> mAdList = new ArrayList<>();

    /**
     * @param maxSize 集合容量
     */
    public AdCollection(String name, int maxSize) {
        log("缓存池:" + name + ",大小:" + maxSize);
        this.name = name;
        this.maxSize = maxSize;
        this.putMaxSize = maxSize * 2;
    }

    private void log(String msg) {
        KMAdLog.i("[缓存]", TAG, Utils.getBracket(name) + msg);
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

    /**
     * 需要外部同步
     */
    private void checkValidAndSize() {
        if (Utils.isEmpty(mAdList)) {
            return;
        }
        // Works on a sorted copy so mAdList keeps its own order; only the final removeAll changes
        // it.
        final List<AD> list = new ArrayList<>(mAdList);
        Collections.sort(list, validTimeDesc);

        final List<AD> removeList = new ArrayList<>();
        //检查广告数据是否有失效的
        final List<AD> noValidList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final AD ad = list.get(i);
            if (ad == null) {
                continue;
            }
            if (!ad.isValid()) {
                noValidList.add(ad);
            }
        }
        if (!Utils.isEmpty(noValidList)) {
            list.removeAll(noValidList);
            removeList.addAll(noValidList);
        }

        //检查广告数据是否超出容量
        List<AD> overList = null;
        if (list.size() > maxSize) {
            // A view of the sorted copy from index maxSize onward; for example, 25 valid ads with
            // maxSize 20 leave the last 5 here. It stays null when nothing exceeds the cap.
            overList = list.subList(maxSize, list.size());
        }
        if (!Utils.isEmpty(overList)) {
            removeList.addAll(overList);
        }
        if (!Utils.isEmpty(removeList)) {
            // Re-enters the synchronized removeAll, which works because every caller already holds
            // this lock.
            removeAll(removeList);
        }

        // Both reasons are sent even when a group is empty, so the over-size list may arrive as
        // null.
        if (removeListener != null) {
            removeListener.onRemove(RemoveListener.REASON_NO_VALID, noValidList);
            removeListener.onRemove(RemoveListener.REASON_OVER_SIZE, overList);
        }
        log("删除失效广告:");
        printAd(noValidList);
        log("删除超出广告:");
        printAd(overList);
    }

    /**
     * 对缓存广告排序
     */
    private void sortAdList() {
        Collections.sort(mAdList, validTimeAes);
    }

    /**
     * 返回缓存池的副本，使用结束后需要调用{@link AdCollection#removeAll(List)}清理已使用的广告数据
     *
     * @return 广告集合
     */
    public synchronized List<AD> getAdList() {
        // Running the cleanup before sorting means the returned copy holds no invalid or excess
        // ads.
        checkValidAndSize();
        sortAdList();
        return new ArrayList<>(mAdList);
    }

    /**
     * 这里有大小问题，需要{@link AdCollection#checkValidAndSize()} check一下
     */
    public synchronized int getMaxPrice() {
        if (!Utils.isEmpty(mAdList)) {
            // Reads the first element in the current order, which the last getAdList sort set; ads
            // appended by put go to the end. Returns 0 when empty.
            final AD ad = mAdList.get(0);
            return ad.getPrice();
        }
        return 0;
    }

    public synchronized void printAdInfo() {
        printAd(mAdList);
    }


    public synchronized void put(List<AD> list) {
        if (Utils.isEmpty(list)) {
            return;
        }
        mAdList.addAll(list);
        if (mAdList.size() > putMaxSize) {
            checkValidAndSize();
        }
    }

    public synchronized boolean remove(AD ad) {
        return !Utils.isEmpty(mAdList) && mAdList.remove(ad);
    }

    public synchronized boolean removeAll(List<AD> list) {
        return !Utils.isEmpty(mAdList) && !Utils.isEmpty(list) && mAdList.removeAll(list);
    }

    private RemoveListener<AD> removeListener;

    public void setRemoveListener(RemoveListener<AD> listener) {
        this.removeListener = listener;
    }
}
