/*
 * Turns ad configs into mediation loaders: ad_type picks the loader family (native, splash or
 * reward video) and adsource_code picks the ad network. createLoader runs each config through the
 * matching create method, drops configs whose type or source matches nothing, and sorts the result
 * with LoaderComparator. All methods are static and share only the comparator.
 */
package com.brirarix.ad.core.load;

import android.text.TextUtils;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;
import com.brirarix.ad.core.util.LoaderComparator;
import com.brirarix.ad.mediation.base.IMLoaderListener;
import com.brirarix.ad.mediation.base.KMAd;
import com.brirarix.ad.mediation.base.MBaseLoader;
import com.brirarix.ad.mediation.base.MLoadParam;
import com.brirarix.ad.mediation.nat.MNativeAdLoader;
import com.brirarix.ad.mediation.rewardvideo.MRewardVideoLoader;
import com.brirarix.ad.mediation.splash.MSplashAdLoader;
import com.brirarix.ad.union.bd.nat.BDMNativeAdLoader;
import com.brirarix.ad.union.bd.rewardvideo.BDMRewardVideoLoader;
import com.brirarix.ad.union.bd.splash.BDMSplashAdLoader;
import com.brirarix.ad.union.csj.nat.CSJMNativeAdLoader;
import com.brirarix.ad.union.csj.rewardvideo.CSJMRewardVideoLoader;
import com.brirarix.ad.union.csj.splash.CSJMSplashAdLoader;
import com.brirarix.ad.union.gdt.nat.GDTMNativeAdLoader;
import com.brirarix.ad.union.gdt.rewardvideo.GDTMRewardVideoLoader;
import com.brirarix.ad.union.gdt.splash.GDTMSplashAdLoader;
import com.brirarix.ad.union.ks.nat.KSMNativeAdLoader;
import com.brirarix.ad.union.ks.rewardvideo.KSMRewardVideoLoader;
import com.brirarix.ad.union.ks.splash.KSMSplashAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoaderFactory {

    private static LoaderComparator loaderComparator = new LoaderComparator();

    /**
     * Returns null for an empty or null config list. Otherwise it returns a list that may itself
     * be empty when no config matched.
     */
    public static <AD extends KMAd, P extends MLoadParam, L extends IMLoaderListener<AD>> List<MBaseLoader<AD, P, L>> createLoader(List<AdConfig> adConfigList) {
        if (Utils.isEmpty(adConfigList)) {
            return null;
        }
        List<MBaseLoader<AD, P, L>> loaderList = new ArrayList<>();
        for (int i = 0; i < adConfigList.size(); i++) {
            AdConfig adConfig = adConfigList.get(i);
            String adType = adConfig.getAd_type();
            // A raw type is used here because the three create methods return different loader
            // families, which are added to the caller's generic list without a check.
            MBaseLoader loader = null;
            if (TextUtils.equals(adType, "native")) {
                loader = createNatLoader(adConfig);
            } else if (TextUtils.equals(adType, "screen")) {
                loader = createSplashLoader(adConfig);
            } else if (TextUtils.equals(adType, "rewardvideo")) {
                loader = createRewardVideoLoader(adConfig);
            }
            if (loader != null) {
                loaderList.add(loader);
            }
        }
        // Sorts the loaders themselves after any sorting the caller did on the configs, so this
        // comparator sets the final order LoaderCollection sees.
        Collections.sort(loaderList, loaderComparator);
        return loaderList;
    }

    /**
     * A null config or an adsource_code other than GDT, CSJ, BD or KS gives null. Matching by
     * TextUtils.equals is case-sensitive and accepts a null code.
     */
    public static MNativeAdLoader createNatLoader(AdConfig adConfig) {
        if (adConfig == null) {
            return null;
        }
        MNativeAdLoader natLoader = null;
        String adsourceCode = adConfig.getAdsource_code();
        if (TextUtils.equals(adsourceCode, "GDT")) {
            natLoader = new GDTMNativeAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "CSJ")) {
            natLoader = new CSJMNativeAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "BD")) {
            natLoader = new BDMNativeAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "KS")) {
            natLoader = new KSMNativeAdLoader(adConfig);
        }
        return natLoader;
    }

    /**
     * Same source-code matching as createNatLoader, but builds splash loaders.
     */
    public static MSplashAdLoader createSplashLoader(AdConfig adConfig) {
        if (adConfig == null) {
            return null;
        }
        MSplashAdLoader splashLoader = null;
        String adsourceCode = adConfig.getAdsource_code();
        if (TextUtils.equals(adsourceCode, "GDT")) {
            splashLoader = new GDTMSplashAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "CSJ")) {
            splashLoader = new CSJMSplashAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "BD")) {
            splashLoader = new BDMSplashAdLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "KS")) {
            splashLoader = new KSMSplashAdLoader(adConfig);
        }
        return splashLoader;
    }

    /**
     * Same source-code matching as createNatLoader, but builds reward video loaders.
     */
    public static MRewardVideoLoader createRewardVideoLoader(AdConfig adConfig) {
        if (adConfig == null) {
            return null;
        }
        MRewardVideoLoader mRewardVideoLoader = null;
        String adsourceCode = adConfig.getAdsource_code();
        if (TextUtils.equals(adsourceCode, "GDT")) {
            mRewardVideoLoader = new GDTMRewardVideoLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "CSJ")) {
            mRewardVideoLoader = new CSJMRewardVideoLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "BD")) {
            mRewardVideoLoader = new BDMRewardVideoLoader(adConfig);
        } else if (TextUtils.equals(adsourceCode, "KS")) {
            mRewardVideoLoader = new KSMRewardVideoLoader(adConfig);
        }
        return mRewardVideoLoader;
    }

}
