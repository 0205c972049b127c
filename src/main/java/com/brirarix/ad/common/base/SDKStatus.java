/*
 * Lists the SDK initialization states, each with a Chinese description that toString returns
 * instead of the constant name.
 */
package com.brirarix.ad.common.base;

public enum SDKStatus {
    INIT_NOT("未初始化"), INIT_ING("正在初始化"), INIT_SUC("初始化成功"), INIT_FAIL("初始化失败");

    private String desc;

    private SDKStatus(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String toString() {
        return desc;
    }
}
