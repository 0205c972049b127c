/*
 * Base for per-slot load managers, holding the ad pool, the slot code, a loading flag and a
 * success flag. startLoad and endLoad only set the flag and log; neither checks the flag's current
 * value.
 */
package com.brirarix.ad.core.load;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.core.base.TrackHelp;
import com.brirarix.ad.core.pool.AdPool;
import com.brirarix.ad.mediation.base.IMLoaderListener;
import com.brirarix.ad.mediation.base.KMAd;
import com.brirarix.ad.mediation.base.MLoadParam;

public abstract class LoaderMgr<AD extends KMAd, P extends MLoadParam, L extends IMLoaderListener<AD>> {

    protected AdPool<AD> adAdPool;
    private boolean isLoading;
    protected String TAG = "LoaderMgr";
    protected String adSlotCode;
    protected boolean isHaveLoadSuccess;//请求单元是否有成功广告

    public void log(String msg) {
        KMAdLog.i("[加载]", TAG, msg);
    }

    public void setAdAdPool(AdPool<AD> adPool) {
        this.adAdPool = adPool;
    }

    public void endLoad() {
        log("阶位并发结束");
        isLoading = false;
    }

    public LoaderMgr(String adSlotCode) {
        this.adSlotCode = adSlotCode;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void startLoad() {
        log("阶位并发开始");
        isLoading = true;
    }

    /**
     * In this base class, load only reports the slot code and parameters through TrackHelp and
     * loads no ads.
     */
    public void load(P param, L loadListener) {
        TrackHelp.reportApp(adSlotCode, param);
    }

}
