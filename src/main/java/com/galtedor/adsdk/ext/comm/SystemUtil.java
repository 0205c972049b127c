/*
 * Reports whether each ad network's library is present, along with a fixed version string. The
 * Gdt, Bd and Jd checks return true without checking anything. The Ks, Tt and Tnx checks read a
 * static field of the library so that a missing class is caught, and the IQiYi check loads a class
 * by name.
 */
package com.galtedor.adsdk.ext.comm;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;

import h4.a_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SystemUtil {

    public static final String TAG = "galtedor_SystemUtil";

    private static String appNameCache;

    public static boolean isGdtAAROk() {
       return true;
    }

    public static boolean isBdAAROk() {
        return true;
    }

    public static boolean isJdAAROk() {
        return true;
    }

    public static boolean isKsAAROk() {
        try {
            // The throw never executes; it only makes the checked ClassNotFoundException legal to
            // catch, since the field read alone cannot throw it.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            AtomicBoolean hasInit = KsAdSDK.sHasInit;
        } catch (ClassNotFoundException classNotFoundException) {
            return false;
        }
        return true;
    }

    public static boolean isTtAAROk() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            String branch = TTAdSdk.BRANCH;
        } catch (ClassNotFoundException classNotFoundException) {
            return false;
        }
        return true;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static boolean isTnxAAROk() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            AtomicBoolean hasInit = a_2.a;
        } catch (ClassNotFoundException classNotFoundException) {
            return false;
        }
        return true;
    }

    public static boolean isIQiYiAAROk() {
        try {
            // Class.forName throws ClassNotFoundException when the class cannot be found, which is
            // reported as false.
            Class.forName("com.mcto.sspsdk.QySdk");
        }catch (ClassNotFoundException e){
            return false;
        }
        return true;
    }
}
