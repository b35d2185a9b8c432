/*
 * Binds a mixed list of book items to three row layouts: type 10 shows the book cover, type 0
 * shows a unit title with its lesson count highlighted, and every other type is a lesson row.
 * Lesson rows alternate their vertical alignment by index. They show an unlock icon, a finished
 * image or a start button, based on the lesson's lock flag, its status and whether every earlier
 * lesson in the list is done. The start button and unlock icon both forward to the row's parent
 * click, so every tap reaches one handler. That handler reports locked lessons to the listener
 * with bDelUnlock true, reports reachable lessons with false, and otherwise shows a toast.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse.OxfordBookItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

public class OxfordBookListAdapter extends BaseMultiItemQuickAdapter<OxfordBookItem, BaseViewHolder> {

    public interface OnBookItemClickListener {
        void onItemClick(OxfordBookItem bookItem, boolean bDelUnlock);
    }

    /**
     * Same list given to the base adapter; bindContent and allPrecedingDone index into it with
     * data positions.
     */
    private List<OxfordBookItem> bookItems;
    private BaseActivity activity;
    /**
     * Colour applied to the lesson count inside category rows.
     */
    private int highlightColor = Color.parseColor("#1890FF");    //颜色突出显示
    private OnBookItemClickListener clickListener;
    /**
     * Compared with each lesson's id; the matching row shows the continue tag, and null matches no
     * row.
     */
    private String continueCourseId;

    public OxfordBookListAdapter(BaseActivity activity, List<OxfordBookItem> data) {
        super(data);

        this.activity = activity;
        this.bookItems = data;
        // 10: 头部, 0: 分类, 1: 教案内容
        addItemType(10, R.layout.layout_oxford_header);
        addItemType(0, R.layout.layout_oxford_category);
        addItemType(1, R.layout.layout_oxford_content);
    }

    public void setClickListener(OnBookItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContinueCourseId(String continueCourseId) {
        this.continueCourseId = continueCourseId;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final OxfordBookItem oxfordBookItem) {
        // Type codes match those registered in the constructor; any type other than 10 or 0 falls
        // through to the lesson layout.
        if (oxfordBookItem.getItemType() == 10) {
            bindHeader(baseViewHolder, oxfordBookItem);
        } else if (oxfordBookItem.getItemType() == 0) {
            bindCategory(baseViewHolder, oxfordBookItem);
        } else {
            bindContent(baseViewHolder, oxfordBookItem);
        }
    }

    /**
     * 显示头部书本封面
     */
    private void bindHeader(BaseViewHolder baseViewHolder, OxfordBookItem bookItem) {
        ImageView coverView = baseViewHolder.getView(R.id.oxford_header_book_cover_view);
        AppBootstrap.contentObserver.displayImage(bookItem.bookCoverUrl, coverView, false);
    }

    /**
     * 显示分类书本名称和课程数目
     */
    private void bindCategory(BaseViewHolder baseViewHolder, OxfordBookItem bookItem) {
        baseViewHolder.setText(R.id.oxford_category_name_tv, bookItem.units.getTitle());
        String descText = String.format(SkinUtils.getString(R.string.title_course_count), bookItem.unitsSize);
        // The count's own text is passed with the formatted description so SpanHelper can colour
        // the number within it.
        SpannableString spannableString = SpanHelper.colorFirst(descText, String.valueOf(bookItem.unitsSize), highlightColor);
        baseViewHolder.setText(R.id.oxford_category_count_tv, spannableString);
    }

    /**
     * 显示教案内容
     */
    private void bindContent(BaseViewHolder baseViewHolder, OxfordBookItem bookItem) {
        // Subtracts header views added to the adapter, which are separate from the type-10 data
        // item, to get a data index. For example, with one header view, adapter position 5 becomes
        // index 4.
        int position = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        final OxfordBookItem lectureOxfordBookItem = bookItems.get(position);

        AutoLinearLayout container = baseViewHolder.getView(R.id.oxford_content_container);
        // Even data indexes align content to the top and odd ones to the bottom, so neighbouring
        // rows alternate.
        if (position % 2 == 0) {
            container.setGravity(Gravity.TOP);
        } else {
            container.setGravity(Gravity.BOTTOM);
        }

        AutoLinearLayout contentParentLayout = baseViewHolder.getView(R.id.oxford_content_parent);
        // The data index is captured at bind time; the click handler uses it to check progress
        // before this item.
        contentParentLayout.setOnClickListener(v -> onContentClick(bookItem, position, v));

        ImageView lectureCoverUrlView = baseViewHolder.getView(R.id.oxford_content_lesson_cover_view);
        AppBootstrap.contentObserver.displayImage(bookItem.courseLesson.getSnapshotUrl(), lectureCoverUrlView, false);
        baseViewHolder.setText(R.id.oxford_content_lesson_title_view, bookItem.courseLesson.getTitle());

        ColorFiltImageView finishImageView = baseViewHolder.getView(R.id.oxford_content_study_over);
        finishImageView.setHasAudio(false);
        ColorFiltButton startButton = baseViewHolder.getView(R.id.oxford_content_start_study);
        startButton.setHasAudio(false);
        // Start and unlock taps re-enter through the parent layout, so both share onContentClick's
        // lock and progress checks.
        startButton.setOnClickListener(v -> onStartStudyClick(contentParentLayout, v));

        ColorFiltImageView unlockImageView = baseViewHolder.getView(R.id.oxford_content_unlock);
        unlockImageView.setHasAudio(false);
        unlockImageView.setOnClickListener(v -> onUnlockClick(contentParentLayout, v));

        if (bookItem.courseLesson.isLock()) {
            unlockImageView.setVisibility(View.VISIBLE);
            finishImageView.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
        } else {
            unlockImageView.setVisibility(View.GONE);
            /**
             * 1、锁课，显示“解锁按钮”
             * 2、未完成，显示“开始学习”，是否可以点击需要看前面的课程是否完成
             * 3、完成，显示“完成图片”
             */
            if (allPrecedingDone(position) && bookItem.status == eLectureStatus.done) {
                finishImageView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else {
                finishImageView.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setBackground(SkinUtils.getDrawable(allPrecedingDone(position) ?
                        R.drawable.ls_oxford_course_btnstatus_start : R.drawable.ls_oxford_course_btnstatus_start_disable));
            }
        }

        TextView continueTagView = baseViewHolder.getView(R.id.oxford_content_continue_tag);
        // INVISIBLE rather than GONE keeps the tag's space, so rows keep the same layout whether
        // or not they are tagged.
        continueTagView.setVisibility(bookItem.courseLesson.getId().equals(continueCourseId) ? View.VISIBLE : View.INVISIBLE);
        continueTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(continueTagView.getContext(),
                AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t6 : R.dimen.font_text_t10));
    }

    private static void onStartStudyClick(AutoLinearLayout contentParentLayout, View v) {
        ClickTracker.onClick(v);
        contentParentLayout.callOnClick();
    }

    private static void onUnlockClick(AutoLinearLayout contentParentLayout, View v) {
        ClickTracker.onClick(v);
        contentParentLayout.callOnClick();
    }

    private void onContentClick(OxfordBookItem bookItem, int position, View v) {
        ClickTracker.onClick(v);
        // With no listener set, a tap is only tracked: sound is not stopped and no toast appears.
        if (clickListener != null) {
            AppBootstrap.soundManager.stop();
            // Locked lessons go to the listener with true, whatever the progress of earlier
            // lessons.
            if (bookItem.courseLesson.isLock()) {
                clickListener.onItemClick(bookItem, true);
            } else {
                if (allPrecedingDone(position)) {
                    clickListener.onItemClick(bookItem, false);
                } else {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tip_qxwcsykj));
                }
            }
        }
    }

    /**
     * 判定position之前是否都完成了
     */
    private boolean allPrecedingDone(int position) {
        // Walks indexes 0 to position-1 and skips header (10) and category (0) items. It stops at
        // the first lesson that is not done. It returns true for position 0, or when only header
        // and category items come before.
        boolean isFrontDone = true;
        for (int i = 0; i < position; i++) {
            OxfordBookItem frontItem = bookItems.get(i);
            if (frontItem.getItemType() != 10 && frontItem.getItemType() != 0) {
                if (eLectureStatus.done != frontItem.status) {
                    isFrontDone = false;
                    break;
                }
            }
        }
        return isFrontDone;
    }

}
