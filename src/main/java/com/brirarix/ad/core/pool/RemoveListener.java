package com.brirarix.ad.core.pool;

import com.brirarix.ad.mediation.base.KMAd;

import java.util.List;

public interface RemoveListener<AD extends KMAd> {

    /**
     * Both reasons are sent on every check, and data can be empty or null.
     */
    String REASON_NO_VALID = "失效";
    String REASON_OVER_SIZE = "超出";

    /**
     * 在删除时会回调该方法
     *
     * @param reason 删除原因
     * @param data   删除的数据
     * @see RemoveListener#REASON_NO_VALID
     * @see RemoveListener#REASON_OVER_SIZE
     */
    void onRemove(String reason, List<AD> data);
}
