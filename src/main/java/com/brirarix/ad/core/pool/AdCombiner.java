/*
 * Strategy that picks ads from a pool snapshot: onCombiner receives the list, getAdList yields the
 * picks, and getAd returns the first pick or null.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.mediation.base.KMAd;

import java.util.List;

public abstract class AdCombiner<AD extends KMAd> {

    /**
     * 对广告汇总数据进行处理
     *
     * @param list 广告汇总
     */
    public abstract void onCombiner(List<AD> list);

    /**
     * 获取结果数据
     */
    public abstract List<AD> getAdList();

    public AD getAd() {
        final List<AD> t = getAdList();
        return Utils.isEmpty(t) ? null : t.get(0);
    }
}
