/*
 * Lazily creates one process-wide manager that caches ad SDK adapters by channel key and starts
 * the ones whose app id is configured. getAdSdk builds an adapter through AdSdkFactory on first
 * request and reuses it afterwards. The public init checks the GDT, CSJ, KS and BD app ids in that
 * order and passes the same context and listener to each configured adapter.
 */
package com.brirarix.ad.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.brirarix.ad.mediation.base.AdSdk;
import com.brirarix.ad.mediation.base.AdSdkFactory;
import com.brirarix.ad.sdk.KMAdConfig;
import com.brirarix.ad.sdk.KMAdSdk;

import java.util.HashMap;

/**
 * 各渠道初始化支持
 */
public class AdSdkManager {
    /**
     * Volatile so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile AdSdkManager instance;
    private HashMap<String, AdSdk> adSdkHashMap = new HashMap<>();

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null result from the factory is not cached, so a later call with the same key asks the
     * factory again.
     */
    public AdSdk getAdSdk(String key) {
        AdSdk adSdk = adSdkHashMap.get(key);
        if (adSdk == null) {
            adSdk = AdSdkFactory.createAdSdk(key);
            if (adSdk != null) {
                adSdkHashMap.put(key, adSdk);
            }
        }
        return adSdk;
    }

    private void init(Context context, KMAdSdk.OnInitListener listener, AdSdk adSdk) {
        if (adSdk != null) {
            adSdk.init(context, listener);
        }
    }

    /**
     * A null context throws before any channel is touched. Every configured channel receives the
     * same listener instance, and channels with an empty app id are skipped entirely.
     */
    public void init(Context context, KMAdSdk.OnInitListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context 不能为空");
        }
        if (!TextUtils.isEmpty(KMAdConfig.getAppIdGDT())) {
            init(context, listener, getAdSdk("GDT"));
        }
        if (!TextUtils.isEmpty(KMAdConfig.getAppIdCSJ())) {
            init(context, listener, getAdSdk("CSJ"));
        }
        if (!TextUtils.isEmpty(KMAdConfig.getAppIdKS())) {
            init(context, listener, getAdSdk("KS"));
        }
        if (!TextUtils.isEmpty(KMAdConfig.getAppIdBD())) {
            init(context, listener, getAdSdk("BD"));
        }
    }
}
