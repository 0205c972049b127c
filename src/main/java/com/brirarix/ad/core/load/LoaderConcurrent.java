/*
 * Runs one round of ad loads at a time across several loaders in parallel and reports a single
 * combined result. load resets the round state, takes a new round id, starts a timeout on the main
 * looper and registers one listener per loader in listener_loader_map before calling loadAd on
 * each loader. Each callback removes its listener from the map. The round ends when the map
 * empties or the timer fires, whichever comes first. isLoading guards loadFinish so the outer
 * listener hears once per round: success with every collected ad if any loader succeeded,
 * otherwise the last failure seen.
 */
package com.brirarix.ad.core.load;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirarix.ad.common.util.KMAdLog;
import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.pool.AdPool;
import com.brirarix.ad.mediation.base.IMLoaderListener;
import com.brirarix.ad.mediation.base.KMAd;
import com.brirarix.ad.mediation.base.MBaseLoader;
import com.brirarix.ad.mediation.base.MLoadParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LoaderConcurrent<AD extends KMAd, P extends MLoadParam, L extends IMLoaderListener<AD>> {
    private static final String TAG = "LoaderConcurrent";

    /**
     * Set from createLoadId at the start of each round; subclasses stamp it into the listeners
     * they create and it appears in every log line.
     */
    protected int curLoadId;//本次请求标志
    /**
     * Per-instance counter, so ids start at 1 for each object and rise by one per round.
     */
    private int LOAD_ID_SEED = 0;

    protected AdPool<AD> adAdPool;
    protected String adSlotCode;
    protected String loadType;

    protected Handler mHandler;
    protected boolean isLoading;

    //请求单元是否有成功广告
    protected boolean isHaveLoadSuccess;

    protected L outListener;

    //失败原因
    private String failCode;
    private String failMsg;

    //加载器和监听器的对应关系
    protected final Map<L, MBaseLoader<AD, P, L>> listener_loader_map = new HashMap<>();

    protected List<AD> concurrentLoadList = new ArrayList<>();

    private static final String FINISH_BY_TIME_OUT = "请求超时";
    private static final String FINISH_BY_SUC = "请求成功";
    private static final String FINISH_BY_FAIL = "请求失败";

    public LoaderConcurrent(String loadType, String adSlotCode) {
        this.loadType = loadType;
        this.adSlotCode = adSlotCode;
        mHandler = new MHandler(this);
    }

    /**
     * Removes the pending timeout and clears isLoading. A timeout or callback that arrives after
     * this only logs.
     */
    public void endLoad(String reason) {
        log("并发结束，来自于" + reason);
        cancelTime();
        isLoading = false;
    }

    public void setAdAdPool(AdPool<AD> adPool) {
        this.adAdPool = adPool;
    }

    public void handleResultAdList(List<AD> adList) {
        if (adAdPool != null) {
            adAdPool.put(adList);
        }
    }

    public int createLoadId() {
        return ++LOAD_ID_SEED;
    }

    public String getLoadType() {
        return loadType;
    }

    public boolean isLoading() {
        return isLoading;
    }

    private boolean isAllLoadComplete() {
        return Utils.isEmpty(listener_loader_map);
    }

    /**
     * Only the first ending of a round reaches the outer listener, because endLoad clears
     * isLoading. Example: loaders fail, succeed, fail, and the report is a success with the one
     * loader's ads.
     */
    private void loadFinish(String reason, int loadId) {
        if (isLoading()) {
            endLoad(reason);
            if (isHaveLoadSuccess) {
                if (outListener != null) {
                    outListener.onAdLoadSuccess(concurrentLoadList);
                }
            } else {
                if (outListener != null) {
                    outListener.onAdLoadFail(failCode, failMsg);
                }
            }
        } else {
            log("并发已经结束了,来自于" + reason + ",curLoadId:" + loadId);
        }
    }

    /**
     * The listener acts as the key that ties a callback to the current round. A listener not in
     * the map, such as one from a round that was cleared, is only logged.
     */
    public void handleLoadResult(boolean isSuccess, int curLoadId, L listener, List<AD> adList, String code, String msg) {
        if (listener_loader_map.containsKey(listener)) {
            // Size before removal, minus this one, gives how many loaders are still pending: 3
            // registered and the first reply logs 2.
            int hasLoad = listener_loader_map.size() - 1;
            log("请求返回:" + (isSuccess ? "成功" : "失败") + ",还有" + hasLoad + "条待返回");
            if (isSuccess) {
                if (!isHaveLoadSuccess) {
                    isHaveLoadSuccess = true;
                }
                if (!Utils.isEmpty(adList)) {
                    concurrentLoadList.addAll(adList);
                }
            } else {
                // Each failure overwrites the previous one, so a failed round reports the last
                // failure that arrived.
                failCode = code;
                failMsg = msg;
            }
            listener_loader_map.remove(listener);
            if (isAllLoadComplete()) {
                loadFinish(isSuccess ? FINISH_BY_SUC : FINISH_BY_FAIL, curLoadId);
            }
        } else {
            log("非本次请求：curLoadId:" + curLoadId);
        }
    }

    private void log(String msg) {
        KMAdLog.i("[加载]", TAG,
                Utils.getBracket(adSlotCode) + Utils.getBracket(loadType) + Utils.getBracket(curLoadId) + msg);
    }

    public abstract L getConcurrentLoadListener();

    /**
     * Rejects a call while a round runs or when no loaders are given, telling only the caller's
     * listener. The outer listener and state of a running round stay untouched.
     */
    public void load(P param, List<MBaseLoader<AD, P, L>> loaderList, L listener) {
        if (isLoading()) {
            if (listener != null) {
                listener.onAdLoadFail("加载中", "加载中");
            }
            return;
        }
        if (Utils.isEmpty(loaderList)) {
            if (listener != null) {
                listener.onAdLoadFail("无加载器", "无加载器");
            }
            return;
        }
        outListener = listener;
        // A new round starts clean: an earlier round's success, ads, failure and unanswered
        // listeners (left by a timeout) are not this round's.
        isHaveLoadSuccess = false;
        concurrentLoadList = new ArrayList<>();
        failCode = null;
        failMsg = null;
        listener_loader_map.clear();
        // The id is taken before the listeners are created, so each listener captures this round's
        // id.
        curLoadId = createLoadId();
        startLoad();
        log("并发加载" + loaderList.size() + "条广告");
        // Every listener is registered before any loadAd, so a callback made from inside loadAd
        // finds its listener and cannot empty the map while later loaders are still unregistered.
        List<L> listeners = new ArrayList<>();
        for (int i = 0; i < loaderList.size(); i++) {
            L loadListener = getConcurrentLoadListener();
            listeners.add(loadListener);
            listener_loader_map.put(loadListener, loaderList.get(i));
        }
        for (int i = 0; i < loaderList.size(); i++) {
            MBaseLoader<AD, P, L> targetLoader = loaderList.get(i);
            log("加载" + i + targetLoader);
            targetLoader.loadAd(param, listeners.get(i));
        }
    }

    /**
     * Ads go to the pool before the map check, so a callback not in the map still fills the pool.
     */
    public void onAdLoadSuccess(int curLoadId, L listener, List<AD> adList) {
        handleResultAdList(adList);
        handleLoadResult(true, curLoadId, listener, adList, "", "");
    }

    public void onAdLoadFail(int curLoadId, L listener, String code, String msg) {
        handleLoadResult(false, curLoadId, listener, null, code, msg);
    }

    public void startLoad() {
        log("并发开始");
        isLoading = true;
        startTime();
    }

    /**
     * Round timeout in milliseconds; subclasses may override it.
     */
    public long getTimeOut() {
        return 2000;
    }

    /**
     * Message what 1 marks a timeout and carries the round id in arg1 for logging.
     */
    private void startTime() {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = curLoadId;
        mHandler.sendMessageDelayed(msg, getTimeOut());
    }

    /**
     * Each instance owns its handler, so this removes only its own pending timeout.
     */
    private void cancelTime() {
        mHandler.removeMessages(1);
    }

    /**
     * Holds its owner through a WeakReference so a queued timeout does not keep the loader alive.
     * If the owner is gone, the message is logged and dropped.
     */
    public static class MHandler extends Handler {

        private final WeakReference<LoaderConcurrent> weakReference;

        private LoaderConcurrent getReference() {
            return weakReference.get();
        }

        public MHandler(LoaderConcurrent loaderConcurrent) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(loaderConcurrent);
        }

        @Override
        public void handleMessage(Message msg) {
            LoaderConcurrent reference = getReference();
            if (reference == null) {
                KMAdLog.i(TAG, "reference == null,msg:" + msg.what);
                return;
            }
            if (msg.what == 1) {
                reference.loadFinish(FINISH_BY_TIME_OUT, msg.arg1);
            }
        }
    }

}
