/*
 * Holder type whose protected constructor passes 0 and null to ViewHolderBase.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;

public class SwitchGateViewHolder extends ViewHolderBase {
    protected SwitchGateViewHolder() {
        super(0, null);
    }
}
