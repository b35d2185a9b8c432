/*
 * Carries no state or behavior; its sole constructor passes 0 and null to ViewHolderBase.
 */
package com.quanevan.tyty.inst.nonfinance.course;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;

public final class NFCourseTypeSubview$CourseTypeCell extends ViewHolderBase {

    protected NFCourseTypeSubview$CourseTypeCell() {
        super(0, null);
    }
}
