/*
 * Orders loaders by priority with the lower value first, and among equal priorities by price with
 * the higher value first. A null loader counts as 0 for both, so priority 1 price 3 sorts ahead of
 * priority 1 price 2.
 */
package com.brirarix.ad.core.util;

import com.brirarix.ad.mediation.base.MBaseLoader;

import java.util.Comparator;

public class LoaderComparator implements Comparator<MBaseLoader> {
    @Override
    public int compare(MBaseLoader o1, MBaseLoader o2) {
        int priority1 = o1 != null ? o1.getPriority() : 0;
        int priority2 = o2 != null ? o2.getPriority() : 0;
        if (priority1 > priority2) {
            return 1;
        } else if (priority1 < priority2) {
            return -1;
        }
        final int priceO1 = o1 != null ? o1.getPrice() : 0;
        final int priceO2 = o2 != null ? o2.getPrice() : 0;
        if (priceO1 > priceO2) {
            return -1;
        } else if (priceO1 < priceO2) {
            return 1;
        }
        return 0;
    }

}
