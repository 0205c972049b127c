/*
 * Orders ads with the highest price first. Among equal prices it orders by valid time, ascending
 * or descending depending on the type passed to the constructor. A null ad counts as price 0 and
 * valid time 0.
 */
package com.brirarix.ad.core.util;

import com.brirarix.ad.mediation.base.KMAd;

import java.util.Comparator;

public class AdComparator implements Comparator<KMAd> {
    public static final int TYPE_PRICE = 0;//价格
    public static final int TYPE_VALID_TIME_AES = 1;//顺序 升序的
    public static final int TYPE_VALID_TIME_DESC = 2;//倒序 降序的

    private final int compareType;

    public AdComparator(int compareType) {
        this.compareType = compareType;
    }

    @Override
    public int compare(KMAd o1, KMAd o2) {
        final int priceO1 = o1 != null ? o1.getPrice() : 0;
        final int priceO2 = o2 != null ? o2.getPrice() : 0;
        if (priceO1 > priceO2) {
            return -1;
        } else if (priceO1 < priceO2) {
            return 1;
        }
        final long validO1 = o1 != null ? o1.getValidTime() : 0;
        final long validO2 = o2 != null ? o2.getValidTime() : 0;

        // Only the two valid-time types break ties. TYPE_PRICE or any other value leaves
        // equal-price ads equal, e.g. prices 5 and 5 with times 100 and 200 return 0.
        if (compareType == TYPE_VALID_TIME_AES) {
            if (validO1 > validO2) {
                return 1;
            } else if (validO1 < validO2) {
                return -1;
            }
        } else if (compareType == TYPE_VALID_TIME_DESC) {
            if (validO1 > validO2) {
                return -1;
            } else if (validO1 < validO2) {
                return 1;
            }
        }
        return 0;
    }
}
