/*
 * Subclass with no behaviour of its own: openClassSelector passes shares and index straight to the
 * parent implementation.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.social.model.SShare;

import java.util.List;

public class ExamPapersSelectH5Activity extends ExamPapersSelectH5ParentActivity {

    @Override
    public void openClassSelector(final List<SShare> shares, final int index) {
        super.openClassSelector(shares, index);
    }
}
