/*
 * Holds one lazily created instance that initializes JdAppSdk at most once for each distinct app
 * ID and OAID pair. init compares both values against the ones it last stored and returns early on
 * a match. Otherwise it stores the new values and builds an InitConfig from the application
 * context, the app ID, a privacy controller carrying the OAID, and debug off. Any Throwable from
 * the SDK is swallowed.
 */
package com.galtedor.adsdk.ext.sdk;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;

import jdapp.InitConfig;
import jdapp.JdAppSdk;
import jdapp.PrivateController;

public class JdAppImpl {
    public final static String TAG = "galtedor_JdApp";
    private static JdAppImpl mJdAppImpl;

    /**
     * Both fields start empty, so the first init with a non-empty app ID or OAID always proceeds.
     * They are overwritten before the SDK call, so a repeat call with the same pair returns early
     * even if the earlier SDK init threw.
     */
    private String mJdAppID = "";
    private String oaid = "";

    private JdAppImpl() {
    }

    /**
     * The controller handed to the SDK reports the captured oaid, allows phone-state use, and
     * returns an empty IMEI string.
     */
    private PrivateController createPrivateController(final String oaid) {
        return new PrivateController() {

            @Override
            public String getOaid() {
                return oaid;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public String getImei() {
                return "";
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static JdAppImpl get() {
        if (mJdAppImpl == null) {
            mJdAppImpl = new JdAppImpl();
        }
        return mJdAppImpl;
    }

    public void init(SdkParams params) {
        if (mJdAppID.equals(params.getAppId()) && oaid.equals(params.getOaid())) {
            return;
        }
        MhExtLogUtil.i(TAG, "kbg_debug jd_app init");
        mJdAppID = params.getAppId();
        oaid = params.getOaid();
        Context context = params.getContext();
        context = context.getApplicationContext();
        try {
            InitConfig.Builder builder = new InitConfig.Builder();
            builder.appId = params.getAppId();

            builder.privateController = createPrivateController(params.getOaid());
            builder.debug = false;
            JdAppSdk.init(context, new InitConfig(builder));
        } catch (Throwable e) {
        }
    }
}
