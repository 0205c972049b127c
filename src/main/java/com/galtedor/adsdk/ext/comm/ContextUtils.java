package com.galtedor.adsdk.ext.comm;

import android.app.Application;

import java.lang.reflect.Method;

public class ContextUtils {
    // 通过反射获取当前 Application，失败时返回 null
    public static Application getCurApplication() {
        Application result = null;
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]);
            method.setAccessible(true);
            result = (Application) method.invoke(null, new Object[0]);
        } catch (Exception e) {
        }
        if (result != null) {
            return result;
        }
        try {
            Method method2 = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication", new Class[0]);
            method2.setAccessible(true);
            result = (Application) method2.invoke(null, new Object[0]);
        } catch (Exception e2) {
        }
        return result;
    }
}
