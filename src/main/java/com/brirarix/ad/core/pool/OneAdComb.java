/*
 * Picks only the first ad of the snapshot it is given. getAdList wraps that ad in a one-element
 * list built on the first call and reused afterwards; it returns null when onCombiner saw no ads.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.mediation.base.KMAd;

import java.util.ArrayList;
import java.util.List;

public class OneAdComb<AD extends KMAd> extends AdCombiner<AD> {

    private AD ad;
    private List<AD> mAdList;

    @Override
    public AD getAd() {
        return ad;
    }

    @Override
    public List<AD> getAdList() {
        if (ad != null) {
            if (Utils.isEmpty(mAdList)) {
                mAdList = new ArrayList<>();
                mAdList.add(ad);
            }
            return mAdList;
        }
        return null;
    }

    @Override
    public void onCombiner(List<AD> list) {
        if (Utils.isEmpty(list)) {
            return;
        }
        ad = list.get(0);
    }
}
