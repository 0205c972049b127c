/*
 * Finds the running Application without a Context by reflection. It tries
 * ActivityThread.currentApplication first and falls back to AppGlobals.getInitialApplication.
 */
package com.galtedor.adsdk.ext.comm;

import android.app.Application;

import java.lang.reflect.Method;

public class ContextUtils {
    // 通过反射获取当前 Application，失败时返回 null
    public static Application getCurApplication() {
        Application result = null;
        try {
            // This is a static method, so invoke is called with a null receiver. Any reflection
            // failure is swallowed and leaves result null.
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            result = (Application) method.invoke(null);
        } catch (Exception e) {
        }
        // The fallback lookup runs only when the first lookup produced nothing.
        if (result != null) {
            return result;
        }
        try {
            Method method = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            result = (Application) method.invoke(null);
        } catch (Exception e) {
        }
        return result;
    }
}
