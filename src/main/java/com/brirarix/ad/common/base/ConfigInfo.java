/*
 * Holds shared constants: the default splash ad timeout of 4000.
 */
package com.brirarix.ad.common.base;

/**
 * 常量
 */
public class ConfigInfo {
    public final static int SPLASH_AD_DEF_TIMEOUT = 4000; //默认开屏超时时间
}
