/*
 * Confirms an item's adjusted price, given as BigDecimal and text, reporting back through a
 * listener.
 */
package com.quanevan.tyty.inst.ui.group;

import callback.BooleanFinishListener;

import java.math.BigDecimal;

public interface PriceCallback<T> {
    // 价格confirm回调
    void confirm(T item, BigDecimal adjustRmb, String adjustRmbFormat, BooleanFinishListener callback);
}
