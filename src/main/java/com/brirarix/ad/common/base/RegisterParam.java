/*
 * Carries the context passed to SDK initialization; the setter accepts only an Activity, while the
 * getter returns it as a plain Context.
 */
package com.brirarix.ad.common.base;

import android.app.Activity;
import android.content.Context;

/**
 * sdk初始化Context注册参数
 */
public class RegisterParam {
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
