/*
 * Inflates the cell_lecture_book_port row and holds its views in public fields for list adapters.
 * It mirrors the plain lecture book holder but adds views such as a total count, a duration label,
 * red dots, a redo label, edit and delete buttons, and a text label for student visibility. The
 * constructor sizes the review text by app language and gives the duration label a bottom-rounded
 * background. The lock, visibility and review helpers update drawables, text and visibility on the
 * bound views. Nothing here hides controls by default.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.ui.drawable.DrawableUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class LectureBookViewHolderQP extends ViewHolderBase {

    public View containerView;
    public TextView indexTextView;
    public TextView totalTextView;
    public ImageView coverView;
    public TextView titleView;
    public ImageView doneImageView;
    public View canReviewView;
    public TextView reviewTextView;
    public TextView durationTextView;
    public View lockContainer;
    public TextView redDotView;
    public TextView redoTextView;
    public TextView finishRedDotView;
    public ColorFiltButton editButton, deleteButton;
    public ImageView stuReadableFlag;
    public View stuReadableContainer;
    public View essentialCourseView;
    public TextView stuReadableTextView;
    public View contentTagView;
    public View optionalView, optionalExtraView;

    public LectureBookViewHolderQP(ViewGroup parentViewGroup, int viewType) {
        // ViewHolderBase inflates the port layout, so the view IDs below must exist in
        // cell_lecture_book_port.
        super(R.layout.cell_lecture_book_port, parentViewGroup, viewType);
        containerView = findView4(R.id.task_container_view);
        indexTextView = (TextView) findView4(R.id.task_index_tv);
        totalTextView = (TextView) findView4(R.id.tv_total);
        coverView = (ImageView) findView4(R.id.task_cover_view);
        titleView = (TextView) findView4(R.id.task_title_view);
        reviewTextView = (TextView) findView4(R.id.task_task_review_view);
        // Chinese uses the normal content font size and every other language the smaller button
        // font. The dimension is scaled by ViewStyleHelper and applied in raw pixels, so it is not
        // scaled a second time as sp.
        reviewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(reviewTextView.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_normal_font : R.dimen.text_button_name_mini_font));
        doneImageView = (ImageView) findView4(R.id.task_done_finish);
        // The completion icon comes from SkinUtils, so it follows the active skin.
        SkinUtils.setImageResource(doneImageView, R.drawable.ls_icon_yet_accomplish);
        durationTextView = (TextView) findView4(R.id.task_task_duration_tv);
        // A drawable is built for this holder and set as the duration label's background, giving
        // it rounded bottom corners.
        Drawable patchDrawable = DrawableUtils.createBottomRoundedBackground();
        durationTextView.setBackground(patchDrawable);
        redDotView = (TextView) findView4(R.id.task_reddot);
        finishRedDotView = (TextView) findView4(R.id.task_finish_red_dot);
        redoTextView = (TextView) findView4(R.id.task_need_redo_tv);
        canReviewView = findView4(R.id.lesson_read_can_review);
        lockContainer = findView4(R.id.lock_view_container);
        editButton = (ColorFiltButton) findView4(R.id.cfb_edit);
        deleteButton = (ColorFiltButton) findView4(R.id.cfb_delete);
        stuReadableFlag = (ImageView) findView4(R.id.task_stu_readable_flag);
        this.stuReadableTextView = (TextView) findView4(R.id.task_stu_txt);
        this.stuReadableContainer = findView4(R.id.task_stu_readable_container);
        this.essentialCourseView = findView4(R.id.cfb_essential_course_view);
    }

    /**
     * Same lock or open drawable logic as the plain holder, applied as the background of the
     * essential-course view.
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
     * Updates both the icon and the caption from one flag, so the two always agree; calling it is
     * the only place here where stuReadableTextView gets its text.
     */
    public void setStuReadable(boolean readable) {
        Drawable drawable;
        if(readable) {
            drawable = SkinUtils.getDrawable(R.drawable.btn_material_student_visible_phone);
        } else {
            drawable = SkinUtils.getDrawable(R.drawable.btn_material_student_invisible_phone);
        }
        stuReadableFlag.setBackground(drawable);
        // The caption string comes from SkinUtils and switches together with the icon.
        stuReadableTextView.setText(SkinUtils.getString(readable ? R.string.description_xykj : R.string.description_xybkj));
    }

    // 为userPaper设定 canReview 状态
    public void updateReviewVisibility(Paper paper) {
        // All three conditions are required: logged-in user, an institution that can evaluate, and
        // a paper whose voiceAssess is ok. The institution is read only after the login check
        // passes.
        boolean canReview =  AppBootstrap.userSession.isLoggedIn()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == paper.voiceAssess;
        // A hidden marker uses GONE, so it takes no space in the row.
        this.canReviewView.setVisibility(canReview ? View.VISIBLE : View.GONE);
    }
}
