/*
 * A single-method callback that receives a validity result as one combined string.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

public interface ValidityCallback {
    void onValidityResult(String combinedData);
}
