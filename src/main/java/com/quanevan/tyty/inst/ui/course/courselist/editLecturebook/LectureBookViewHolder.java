/*
 * Inflates the cell_lecture_book row and holds its views in public fields, so list adapters can
 * bind rows directly. It adds helpers that swap skinned drawables for the essential-course lock
 * and the student-visibility flag, and that show or hide the review marker for a paper. Setup
 * happens entirely in the constructor. The completion icon is preset from the skin, and the
 * controller container starts hidden until an adapter shows it.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

public class LectureBookViewHolder extends ViewHolderBase {
    public View containerView;
    public TextView indexTextView;
    public ImageView coverView;
    public TextView titleView;
    public ImageView doneImageView;
    public ColorFilterTextView videoTextView;
    public AutoRelativeLayout videoLayout;
    public View controllerContainer;
    public ColorFiltButton checkButton;
    public ColorFiltButton doTaskButton;
    public View canReviewView;
    public TextView contentFlagView;
    public View addContainer;
    public View lockContainer;
    public ImageView stuReadableFlag;
    public View stuReadableContainer;
    public View essentialCourseView;
    public LectureBookViewHolder(ViewGroup parentViewGroup, int viewType) {
        // ViewHolderBase inflates the layout into the parent, so every findView4 lookup below
        // targets views of cell_lecture_book.
        super(R.layout.cell_lecture_book, parentViewGroup, viewType);
        containerView = findView4(R.id.task_container_view);
        indexTextView = (TextView) findView4(R.id.task_index_tv);
        coverView = (ImageView) findView4(R.id.task_cover_view);
        titleView = (TextView) findView4(R.id.task_title_view);
        doneImageView = (ImageView) findView4(R.id.task_done_finish);
        // The completion icon comes from SkinUtils, so it follows the active skin instead of a
        // fixed resource.
        SkinUtils.setImageResource(doneImageView, R.drawable.ls_icon_yet_accomplish);
        videoLayout = (AutoRelativeLayout) findView4(R.id.task_task_vedio);
        videoTextView = (ColorFilterTextView) findView4(R.id.tv_task_task_vedio);
        canReviewView = findView4(R.id.lesson_read_can_review);
        controllerContainer = findView4(R.id.task_controller_container);
        // Controls start hidden; any adapter that needs them must make them visible.
        controllerContainer.setVisibility(View.GONE);
        checkButton = (ColorFiltButton) findView4(R.id.task_check_btn);
        doTaskButton = (ColorFiltButton) findView4(R.id.do_task_btn);
        lockContainer = findView4(R.id.lock_view_container);
        stuReadableFlag = (ImageView) findView4(R.id.task_stu_readable_flag);
        this.stuReadableContainer = findView4(R.id.task_stu_readable_container);
        this.essentialCourseView = findView4(R.id.cfb_essential_course_view);
        addContainer = findView4(R.id.task_add_iv_container);
        contentFlagView = (TextView) findView4(R.id.content_flag);
    }

    /**
     * Sets the lock or open drawable as the background, not the image, of the essential-course
     * view; each call replaces the previous background.
     */
    public void setEssentialLock(boolean lock) {
        Drawable lockDrawable;
        if(lock) {
            lockDrawable = SkinUtils.getDrawable(R.drawable.btn_essential_lesson_right_lock);
        } else {
            lockDrawable = SkinUtils.getDrawable(R.drawable.btn_essential_lesson_right_open);
        }
        essentialCourseView.setBackground(lockDrawable);
    }

    /**
     * Shows the visible or invisible icon as the flag's background, taken from the current skin.
     */
    public void setStuReadable(boolean readable) {
        Drawable drawable;
        if(readable) {
            drawable = SkinUtils.getDrawable(R.drawable.btn_material_student_visible_phone);
        } else {
            drawable = SkinUtils.getDrawable(R.drawable.btn_material_student_invisible_phone);
        }
        stuReadableFlag.setBackground(drawable);
    }

    // 为userPaper设定 canReview 状态
    public void updateReviewVisibility(Paper paper) {
        // The marker appears only when the user is logged in, the institution can evaluate, and
        // the paper's voiceAssess is ok. Because of short-circuiting, institution is read only
        // when a user is logged in.
        boolean canReview =  AppBootstrap.userSession.isLoggedIn()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == paper.voiceAssess;
        // GONE rather than INVISIBLE, so a hidden marker frees its space in the row.
        this.canReviewView.setVisibility(canReview ? View.VISIBLE : View.GONE);
    }
}
