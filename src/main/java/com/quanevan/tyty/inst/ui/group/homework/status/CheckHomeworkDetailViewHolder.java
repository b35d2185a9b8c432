/*
 * Holds the views of one row in the homework check list and fills them from a BookViewTaskBase.
 * bindViews runs in the constructor, so every field is set before bind is called. bind loads the
 * cover or a per-type default image, and labels and colors the task type chip. It also toggles the
 * lock, sub-lesson, related-lecture and video indicators, and shows submitted counts plus either
 * check or comment counts.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.ScienceSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class CheckHomeworkDetailViewHolder extends ViewHolderBase {

    public TextView lessonTitle;
    public TextView taskIndex;
    public ImageView coverImage;
    public TextView taskTitle;
    public TextView taskType;
    public View lockView;
    public View subLessonTag;
    public View essentialLayout;
    public TextView essentialText;
    public ImageView essentialIcon;
    public View videoLayout;

    public View submitLayout;
    public TextView submitCount;

    public View reviewLayout;
    public TextView reviewCount;
    public TextView reviewLabel;

    /**
     * The layout passed to the base is always item_check_homework_detail; layoutId is forwarded as
     * given.
     */
    public CheckHomeworkDetailViewHolder(ViewGroup parent, int layoutId) {
        super(R.layout.item_check_homework_detail, parent, layoutId);
        bindViews();
    }

    /**
     * Maps a task type to a chip color and passes 6 along with it to createSolidDrawable; unlisted
     * types such as custom keep the blue default, and record and dubbing share purple. bind calls
     * this only with a non-null type, since switching on a null enum throws.
     */
    private MaterialShapeDrawable createTypeBackground(eTaskType taskType) {
        int colorResId = R.color.ls_color_task_item_type_blue;
        switch (taskType) {
            case read:
                colorResId = R.color.ls_color_task_item_type_green;
                break;
            case listen:
                colorResId = R.color.ls_color_task_item_type_orange;
                break;
            case watchVideo:
                colorResId = R.color.ls_color_blue_watch_video;
                break;
            case record:
            case dubbing:
                colorResId = R.color.ls_color_task_item_type_purple;
                break;
            case word:
            case spell:
                colorResId = R.color.ls_color_task_item_type_yellow;
                break;
            case video:
                colorResId = R.color.ls_color_task_item_type_cyan;
                break;
        }
        return ShapeDrawableUtils.createSolidDrawable(6, colorResId);
    }

    private String typeLabel(eTaskType taskType) {
        // Custom tasks are labeled by subject config: math and science models use the new custom
        // label whenever hasNewCustomTask is set, while other subjects also need
        // hasExaminationPaper() to be false. All other types use their enum text from SkinUtils.
        if (taskType == eTaskType.custom) {
            SubjectModelConfig config = AppBootstrap.subjectModelConfig;
            if (config instanceof MathSubjectModel || config instanceof ScienceSubjectModel) {
                return SkinUtils.getString(config.hasNewCustomTask ? R.string.description_zdy : R.string.description_c_zuo_chuang);
            }
            return SkinUtils.getString(config.hasNewCustomTask && !config.hasExaminationPaper() ? R.string.description_zdy : R.string.description_c_zuo_chuang);
        }
        return SkinUtils.getEnumText(taskType);
    }

    private void bindViews() {
        lessonTitle = findView4(R.id.tv_task_lesson_title);
        taskIndex = findView4(R.id.tv_task_index);
        coverImage = findView4(R.id.iv_cover);
        taskTitle = findView4(R.id.tv_task_title);
        taskType = findView4(R.id.tv_task_type);
        lockView = findView4(R.id.lock_view);
        subLessonTag = findView4(R.id.tv_bfkwy_tag);
        essentialLayout = findView4(R.id.layout_essential);
        videoLayout = findView4(R.id.layout_video);
        submitLayout = findView4(R.id.layout_submit);
        submitCount = findView4(R.id.tv_submit_count);
        reviewLayout = findView4(R.id.layout_review);
        reviewCount = findView4(R.id.tv_review_count);
        reviewLabel = findView4(R.id.tv_review_label);
        essentialText = findView4(R.id.tv_essential);
        essentialIcon = findView4(R.id.iv_essential_course);
    }

    public void bind(BookViewTaskBase bookViewTask) {

        // An empty cover URL falls back to the default image for the task's type.
        if (TextUtils.isEmpty(bookViewTask.getCoverUrl())) {
            AppBootstrap.contentObserver.loadDefaultImage(null, coverImage, false, eTaskType.getDefaultImageId(bookViewTask.getTaskType()), null);
        } else {
            AppBootstrap.contentObserver.loadImage(bookViewTask.getCoverUrl(), coverImage, false);
        }

        taskTitle.setText(bookViewTask.getElement().task.title);

        // INVISIBLE rather than GONE keeps the lock's space in the row layout.
        lockView.setVisibility(bookViewTask.isLocked() ? View.VISIBLE : View.INVISIBLE);

        // A null task type clears both the label text and the chip background.
        if (bookViewTask.getTaskType() != null) {
            taskType.setText(typeLabel(bookViewTask.getTaskType()));
            taskType.setBackground(createTypeBackground(bookViewTask.getTaskType()));
        } else {
            taskType.setText("");
            taskType.setBackground(null);
        }

        subLessonTag.setVisibility(bookViewTask.hasSubLessonTag() ? View.VISIBLE : View.GONE);
        essentialLayout.setVisibility(bookViewTask.hasRelated() ? View.VISIBLE : View.GONE);
        // The text and icon follow isRelatedLock even while essentialLayout is hidden.
        essentialText.setText(SkinUtils.getString(bookViewTask.isRelatedLock() ? R.string.button_d_huan : R.string.description_ng_jjk));
        SkinUtils.setImageResource(essentialIcon, bookViewTask.isRelatedLock() ? R.drawable.ls_finelecture_close_icon : R.drawable.ls_finelecture_open_icon);

        // The video badge shows only when the task has video and its default show type is neither
        // Exam nor VideoDubbing.
        videoLayout.setVisibility(bookViewTask.defaultShowType() != eBVShowType.Exam && bookViewTask.defaultShowType() != eBVShowType.VideoDubbing && bookViewTask.hasVideo() ? View.VISIBLE : View.GONE);

        // Counts print as done/total; for example, answerNum 12 and answerTotal 30 give "12/30".
        submitCount.setText(String.format("%s/%s", bookViewTask.getElement().answerNum, bookViewTask.getElement().answerTotal));

        // Check-only elements show check counts with the check label; all others show comment
        // counts with the comment label.
        if (bookViewTask.getElement().onlyCheck()) {
            reviewCount.setText(String.format("%s/%s", bookViewTask.getElement().checkNum, bookViewTask.getElement().checkTotal));
            reviewLabel.setText(SkinUtils.getString(R.string.button_j_cha));
        } else {
            reviewCount.setText(String.format("%s/%s", bookViewTask.getElement().commentNum, bookViewTask.getElement().commentTotal));
            reviewLabel.setText(SkinUtils.getString(R.string.button_d_ping));
        }

    }

}
