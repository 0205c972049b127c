/*
 * Sorts ad configs by numeric slot id ascending, then by priority ascending, then by price
 * descending. Each key is consulted only when the earlier ones tie, and a null config counts as 0
 * for every key.
 */
package com.brirarix.ad.core.util;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.AdConfig;

import java.util.Comparator;

public class AdConfigComparator implements Comparator<AdConfig> {
    @Override
    public int compare(AdConfig adConfig1, AdConfig adConfig2) {
        int result = compareByAdSlotId(adConfig1, adConfig2);
        if (result == 0) {
            result = compareByPriority(adConfig1, adConfig2);
            if (result == 0) {
                result = compareByPrice(adConfig1, adConfig2);
            }
        }
        return result;
    }

    // TODO: 解析出错，应该用String 处理下
    public int compareByAdSlotId(AdConfig adConfig1, AdConfig adConfig2) {
        // A null config, a null id or an id that does not parse as an int all become 0, so "abc"
        // sorts together with "0". Parsing numerically puts "9" before "10", unlike a string
        // compare.
        int id1;
        try {
            id1 = adConfig1 != null ? Integer.parseInt(adConfig1.getAdslot_id()) : 0;
        } catch (NumberFormatException e) {
            KMAdLog.e("解析失败", e);
            id1 = 0;
        }
        int id2;
        try {
            id2 = adConfig2 != null ? Integer.parseInt(adConfig2.getAdslot_id()) : 0;
        } catch (NumberFormatException e) {
            KMAdLog.e("解析失败", e);
            id2 = 0;
        }
        if (id1 > id2) {
            return 1;
        } else if (id1 < id2) {
            return -1;
        }
        return 0;
    }

    public int compareByPrice(AdConfig adConfig1, AdConfig adConfig2) {
        final int p1 = adConfig1 != null ? adConfig1.getPrice() : 0;
        final int p2 = adConfig2 != null ? adConfig2.getPrice() : 0;
        // The sign is reversed so the higher price comes first, e.g. 8 against 5 returns -1.
        if (p1 > p2) {
            return -1;
        } else if (p1 < p2) {
            return 1;
        }
        return 0;
    }

    public int compareByPriority(AdConfig adConfig1, AdConfig adConfig2) {
        final int p1 = adConfig1 != null ? adConfig1.getPriority() : 0;
        final int p2 = adConfig2 != null ? adConfig2.getPriority() : 0;
        // Here the lower priority value sorts first, which is the opposite of price.
        if (p1 > p2) {
            return 1;
        } else if (p1 < p2) {
            return -1;
        }
        return 0;
    }
}
