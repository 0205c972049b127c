/*
 * Wraps android.util.Log so that every call is dropped unless the shared DEBUG flag is true.
 */
package com.galtedor.adsdk.ext.comm;

import android.util.Log;

public class MhExtLogUtil {
    /**
     * Public, static and mutable, so flipping it at runtime turns logging on or off for all
     * callers at once. The default false means nothing is logged.
     */
    public static boolean DEBUG = false;
    
    public static void d(String tag, String msg) {
    	if (DEBUG) {
    		Log.d(tag, msg);
    	}
    }
    
    public static void d(String tag, String msg, Throwable tr) {
    	if (DEBUG) {
    		Log.d(tag, msg, tr);
    	}
    }
    
    public static void e(String tag, String msg) {
    	if (DEBUG) {
    		Log.e(tag, msg);
    	}
    }
    
    public static void e(String tag, String msg, Throwable tr) {
    	if (DEBUG) {
    		Log.e(tag, msg, tr);
    	}
    }
    
    public static void i(String tag, String msg) {
    	if (DEBUG) {
    		Log.i(tag, msg);
    	}
    }
    
    public static void v(String tag, String msg) {
    	if (DEBUG) {
    		Log.v(tag, msg);
    	}
    }
}
