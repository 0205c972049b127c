/*
 * Ranks native ad results from several ad networks by eCPM and reports which network SDKs are
 * present. getBestNativeExtAdDataList sorts through sortNativeAdData and copies the top entries
 * into a new list. getExtVersion probes each optional SDK separately and collects its version
 * string under a short key.
 */
package com.galtedor.adsdk.ext.comm;

import com.kwad.sdk.api.KsAdSDK;
import com.galtedor.adsdk.ext.nativ.NativeExtAdData;
import com.qq.e.comm.managers.status.SDKStatus;

import tanx.TanxSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jadsdk.JadSdkInfo;

public class MhExtAdUtil {

    /**
     * Returns null for a null or empty input, and raises a needCount below 1 to 1. For example,
     * five ads with needCount 3 yield the three highest eCPMs, needCount 0 yields only the top
     * one, and needCount 8 yields all five. The sort happens in place, so the caller's list is
     * reordered as well.
     */
    public static List<NativeExtAdData> getBestNativeExtAdDataList(List<NativeExtAdData> allNativeExtAdData, int needCount) {
        if (allNativeExtAdData == null) {
            return null;
        }
        List<NativeExtAdData> rankList = sortNativeAdData(allNativeExtAdData);
        int needCountReal = Math.max(needCount, 1);
        if (rankList.isEmpty()) {
            return null;
        }

        int allCount = rankList.size();
        List<NativeExtAdData> bestList = new ArrayList<>();
        if (allCount > needCountReal) {
            for (int i = 0; i < needCountReal; i++) {
                bestList.add(rankList.get(i));
            }
        } else {
            bestList.addAll(rankList);
        }

        return bestList;
    }


    /**
     * Sorts the given list itself and returns the same reference. Null or empty lists come back
     * unchanged.
     */
    public static List<NativeExtAdData> sortNativeAdData(List<NativeExtAdData> nativeADDataList) {
        if (nativeADDataList != null && nativeADDataList.size() > 0) {
            // 按 ecpm 从高到低排序
            Collections.sort(nativeADDataList, new Comparator<NativeExtAdData>() {
                @Override
                public int compare(NativeExtAdData o1, NativeExtAdData o2) {
                    // A null element compares equal to everything, so the sort does not push it to
                    // either end.
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    // Gives descending order: for eCPMs 300 and 500 the result is 200, which
                    // places the 500 entry first.
                    return o2.getEcpm() - o1.getEcpm();
                }
            });
        }
        return nativeADDataList;
    }


    /**
     * Each SDK is checked inside its own try that catches Throwable. An absent or failing SDK
     * therefore only leaves its key out of the map instead of stopping the remaining checks. The
     * map may be empty but is never null.
     */
    public static HashMap<String, String> getExtVersion() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (SystemUtil.isGdtAAROk()) {
                hashMap.put("gdt", SDKStatus.getSDKVersion());
            }
        } catch (Throwable th) {

        }
        try {
            if (SystemUtil.isJdAAROk()) {
                hashMap.put("jd", JadSdkInfo.getSdkVersion());
            }
        } catch (Throwable th) {

        }
        try {
            if (SystemUtil.isKsAAROk()) {
                hashMap.put("ks", KsAdSDK.getSDKVersion());
            }
        } catch (Throwable th) {

        }
        try {
            if (SystemUtil.isTnxAAROk()) {
                // Touches the tanx SDK before the fixed version string is recorded, so the key is
                // added only if this call succeeds.
                TanxSdk.getInstance();
                hashMap.put("tanx", "3.0.9");
            }
        } catch (Throwable th) {

        }
        return hashMap;
    }




}
