/*
 * Holds the single MRewardVideo ad pool, created lazily through double-checked locking on a
 * volatile field; its name tags log lines and the backing collection.
 */
package com.brirarix.ad.core.pool;

import com.brirarix.ad.mediation.rewardvideo.MRewardVideo;

public class MRewardVideoAdPool extends AdPool<MRewardVideo> {
    private MRewardVideoAdPool() {
    }

    private static volatile MRewardVideoAdPool instance;

    public static MRewardVideoAdPool getInstance() {
        if (instance == null) {
            synchronized (MRewardVideoAdPool.class) {
                if (instance == null) {
                    instance = new MRewardVideoAdPool();
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "激励视频";
    }
}
