/*
 * Holds the single MNativeAd pool, created lazily through double-checked locking on a volatile
 * field; its name tags log lines and the backing collection.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.mediation.nat.MNativeAd;

public class NativeAdPool extends AdPool<MNativeAd> {

    private NativeAdPool() {
    }

    private static volatile NativeAdPool instance;

    public static NativeAdPool getInstance() {
        if (instance == null) {
            synchronized (NativeAdPool.class) {
                if (instance == null) {
                    instance = new NativeAdPool();
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "自渲染";
    }
}
