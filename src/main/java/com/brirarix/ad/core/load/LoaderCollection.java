/*
 * Sorts the ad loaders built for one ad slot into a bidding list and into priority tiers, then
 * hands the tiers out one at a time. The constructor reads the slot's configs from AdConfigManger,
 * sorts them, builds loaders through LoaderFactory and splits them by isBidding. Callers first
 * call getLoaderList(true) for the first tier, then getLoaderList(false) for each next tier until
 * it returns null. curIndex is the cursor these calls share.
 */
package com.brirarix.ad.core.load;

import android.util.SparseArray;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.core.base.AdConfigManger;
import com.brirarix.ad.core.util.AdConfigComparator;
import com.brirarix.ad.mediation.base.IMLoaderListener;
import com.brirarix.ad.mediation.base.KMAd;
import com.brirarix.ad.mediation.base.MBaseLoader;
import com.brirarix.ad.mediation.base.MLoadParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoaderCollection<AD extends KMAd, P extends MLoadParam, L extends IMLoaderListener<AD>> {

    private final String adSlotCode;

    private final List<MBaseLoader<AD, P, L>> loaderBiddingList = new ArrayList<>();
    /**
     * Non-bidding loaders keyed by getPriority. SparseArray keeps its keys ascending, so tier
     * index 0 holds the lowest priority value and valueAt order sets the walk through the tiers.
     */
    private final SparseArray<List<MBaseLoader<AD, P, L>>> loaderSparseArray = new SparseArray<>();
    private AdConfigComparator adConfigComparator = new AdConfigComparator();

    private int curIndex;

    private int addCurIndex() {
        return ++curIndex;
    }

    private int resetCurIndex() {
        curIndex = 0;
        return curIndex;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * True when a tier exists after the current one. With tiers keyed 1 and 3, curIndex 0 gives 1
     * < 2, which is true, and curIndex 1 gives 2 < 2, which is false. With no tiers it is false.
     */
    public boolean isHaveNext() {
        return (curIndex + 1) < loaderSparseArray.size();
    }

    /**
     * A reset moves the cursor back to tier 0. Otherwise the cursor advances only when a next tier
     * exists, so it never passes the last tier and a null return leaves it where it was.
     */
    public List<MBaseLoader<AD, P, L>> getLoaderList(boolean isReset) {
        int index;
        if (isReset) {
            index = resetCurIndex();
        } else {
            if (!isHaveNext()) {
                return null;
            }
            index = addCurIndex();
        }
        return getLoaderList(index);
    }

    public List<MBaseLoader<AD, P, L>> getLoaderBiddingList() {
        return loaderBiddingList;
    }

    /**
     * Returns a new copy of the tier's list, so callers can change it without touching the stored
     * group. Returns null when there are no tiers or the index is out of range.
     */
    private List<MBaseLoader<AD, P, L>> getLoaderList(int index) {
        if (Utils.isEmpty(loaderSparseArray)) {
            return null;
        }
        if (!isValidIndex(index)) {
            return null;
        }
        List<MBaseLoader<AD, P, L>> loaderList = new ArrayList<>();
        List<MBaseLoader<AD, P, L>> list = loaderSparseArray.valueAt(index);
        if (!Utils.isEmpty(list)) {
            loaderList.addAll(list);
        }
        return loaderList;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < loaderSparseArray.size();
    }

    private void init() {
        List<AdConfig> list = AdConfigManger.getInstance().getAdConfigList(adSlotCode);
        if (!Utils.isEmpty(list)) {
            Collections.sort(list, adConfigComparator);
        }
        List<MBaseLoader<AD, P, L>> creatLoaderList = LoaderFactory.createLoader(list);
        if (!Utils.isEmpty(creatLoaderList)) {
            for (int i = 0; i < creatLoaderList.size(); i++) {
                MBaseLoader<AD, P, L> item = creatLoaderList.get(i);
                if (item.isBidding()) {
                    loaderBiddingList.add(item);
                } else {
                    // Loaders with equal priority share one list: priorities 1, 1, 3 give tier 0
                    // with two loaders and tier 1 with one. Within a tier, order follows the
                    // factory's sort.
                    int key = item.getPriority();
                    List<MBaseLoader<AD, P, L>> loaderList = loaderSparseArray.get(key);
                    if (loaderList == null) {
                        loaderList = new ArrayList<>();
                    }
                    loaderList.add(item);
                    loaderSparseArray.put(key, loaderList);
                }
            }
        }
    }

    public LoaderCollection(String adSlotCode) {
        this.adSlotCode = adSlotCode;
        init();
    }

}
