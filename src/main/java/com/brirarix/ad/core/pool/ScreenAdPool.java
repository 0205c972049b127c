/*
 * Holds the single MSplashAd pool, created lazily through double-checked locking on a volatile
 * field; its name tags log lines and the backing collection.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.mediation.splash.MSplashAd;

public class ScreenAdPool extends AdPool<MSplashAd> {

    private ScreenAdPool() {

    }

    private static volatile ScreenAdPool instance;

    public static ScreenAdPool getInstance() {
        if (instance == null) {
            synchronized (ScreenAdPool.class) {
                if (instance == null) {
                    instance = new ScreenAdPool();
                }
            }
        }
        return instance;
    }


    @Override
    public String getName() {
        return "开屏";
    }
}
