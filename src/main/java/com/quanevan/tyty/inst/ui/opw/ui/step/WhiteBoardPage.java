/*
 * A plain whiteboard page: it inflates the whiteboard layout and leaves all binding, including the
 * doodle board set up through BaseStepPage, to the base class, adding only log lines.
 * onPageSelected does nothing.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import classroom.PanelCallback;

import lecture.PageItem;

import tools.WhiteboardManager;

/**
 * 纯白板
 */

public class WhiteBoardPage extends BaseStepPage {

    public WhiteBoardPage(PanelCallback doodleCallback) {
        super(doodleCallback);
    }

    @Override
    public eStepPageType getPageType() {
        return eStepPageType.WhiteBoardPage;
    }

    @Override
    public void onPageSelected(int pageIndex) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        LSLogUtils.d("WhiteBoardPage createView>>>");
        return inflater.inflate(R.layout.course_show_whiteboard, container, false);
    }


    @Override
    public void bindView(View view, int position, PageItem courseData, WhiteboardManager boardManager) {
        // Only logs; every bind step comes from BaseStepPage.bindView.
        LSLogUtils.d("WhiteBoardPage bindView>>>");
        super.bindView(view, position, courseData, boardManager);
    }
}
