/*
 * Defines the integer click/interaction effect codes and two classifiers over them: -1 and 0 count
 * as no effect, 3 and 4 count as shake effects, and 1 and 2 fall in neither group.
 */
package com.galtedor.adsdk.ext.base;

public class ExtAdEffect {
    public static final int CLICK_TYPE_NULL = -1;
    public static final int CLICK_TYPE_0 = 0;
    public static final int CLICK_TYPE_1 = 1;
    public static final int CLICK_TYPE_2 = 2;
    public static final int CLICK_TYPE_3 = 3;
    public static final int CLICK_TYPE_4 = 4;

    public static boolean isEffectNull(int interactEffect) {
        return interactEffect == CLICK_TYPE_NULL || interactEffect == CLICK_TYPE_0;
    }

    public static boolean isShakeEffect(int interactEffect) {
        return interactEffect == CLICK_TYPE_3 || interactEffect == CLICK_TYPE_4;
    }

}
