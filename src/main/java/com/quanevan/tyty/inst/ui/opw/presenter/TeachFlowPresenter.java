package com.quanevan.tyty.inst.ui.opw.presenter;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

import app.course.remark.RemarkFlags;
import app.view2.RangeView;
import lecture.PageInfo;
import lecture.PageItem;

/**
 * Progress of the teach flow: which page of how many the shown item is. A ppt item counts its
 * deck pages, any other item its place in its content.
 */
public class TeachFlowPresenter extends BasePresenter<RangeView> {

    /** The course the lecture was opened from (null when opened on its own). */
    private String sourceCourseId;

    public void bindCourse(String sourceCourseId) {
        this.sourceCourseId = sourceCourseId;
    }

    /**
     * A new item is shown: a ppt starts at its first deck page, other items at their own page.
     */
    public void navigateToCurrent(PageItem item) {
        RangeView view = getView();
        if (view == null || item == null) {
            return;
        }
        if (item.getOpenType() == eCourseOpenType.ppt) {
            TEduBoardController.TEduBoardTranscodeFileResult result = item.getPptResult();
            if (result != null) {
                view.onRangeChanged(1, result.pages);
            }
            return;
        }
        PageInfo info = item.getPageInfo();
        if (info != null && info.getCount() > 0) {
            view.onRangeChanged(info.getIndex() + 1, info.getCount());
        }
    }

    /**
     * The shown page moved. page is the 0-based deck page of a ppt item; other items show their
     * place in their content, or else their position among the items.
     */
    public void updateProgress(PageItem current, List<PageItem> items, int page, int lessonIndex, RemarkFlags flowState, int position) {
        RangeView view = getView();
        if (view == null || current == null) {
            return;
        }
        if (current.getOpenType() == eCourseOpenType.ppt && current.getPptResult() != null) {
            int pages = current.getPptResult().pages;
            view.onRangeChanged(Math.min(Math.max(page, 0), Math.max(pages - 1, 0)) + 1, pages);
        } else if (current.getPageInfo() != null && current.getPageInfo().getCount() > 0) {
            view.onRangeChanged(current.getPageInfo().getIndex() + 1, current.getPageInfo().getCount());
        } else if (items != null && !items.isEmpty()) {
            view.onRangeChanged(position + 1, items.size());
        }
    }
}
