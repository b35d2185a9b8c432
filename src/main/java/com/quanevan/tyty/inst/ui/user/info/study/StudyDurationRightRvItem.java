/*
 * Binds one row of the right-hand column of the study-duration table. Each DurationItem supplies
 * nine second counts, one per activity type, and bindHolder formats each into the matching
 * TextView. The row at selectedIndex is drawn in the theme colour and, when highlightEnabled is
 * true, shows the right icon; every other row is black with the icon hidden. Each holder decides
 * from the subject configuration which columns to show when it is built. A non-zero itemWidth, set
 * through setItemWidth before holders are created, gives each visible column that width.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import app.report.DurationItem;

import app.helper.ViewStyleHelper;

import ui.paging.ViewHolderBinder;

public class StudyDurationRightRvItem implements ViewHolderBinder<DurationItem, StudyDurationRightRvItem.RightViewHolder> {

    /**
     * Compared with the pos given to bindHolder; after setSelectedIndex, rows already on screen
     * keep their old colours until they are bound again.
     */
    private int selectedIndex;
    private boolean highlightEnabled;

    private Context context;

    public StudyDurationRightRvItem(int selectedIndex, boolean highlightEnabled, Context context) {
        this.selectedIndex = selectedIndex;
        this.highlightEnabled = highlightEnabled;
        this.context = context;
    }

    /**
     * Zero keeps the layout's own column widths; a new value affects only holders created after
     * setItemWidth.
     */
    private int itemWidth = 0;


    /**
     * Splits a second count into hours, minutes and leftover seconds; for example, 3725 gives 1, 2
     * and 5. When the title equals the title_z_ji string the seconds are dropped, so 3725 shows
     * only 1 hour and 2 minutes. Unit words come from string resources.
     */
    protected String formatDuration(int duration, String title) {
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration - hour * 3600 - minute * 60;
        if (title != null && title.equals(SkinUtils.getString(R.string.title_z_ji))) {
            return new String(hour + SkinUtils.getString(R.string.description_x_shi_ab) + minute + SkinUtils.getString
                    (R.string.description_minute));
        }

        return new String(hour + SkinUtils.getString(R.string.description_x_shi_ab) + minute + SkinUtils.getString
                (R.string.description_minute) + second + SkinUtils.getString(R.string.description_miao_ab));
    }

    /**
     * Reached from setDurationText only for 60 to 3599; for example, 125 gives 2 minutes 5
     * seconds. At 3600 or more it returns the fixed description_dyyxs string instead.
     */
    protected String formatMinutes(int duration) {
        if (duration < 3600) {
            return String.valueOf(duration / 60 + SkinUtils.getString(R.string.description_minute) + duration % 60 +
                    SkinUtils.getString(R.string.description_miao_ab));
        } else {
            return  SkinUtils.getString(R.string.description_dyyxs);
        }
    }

    /**
     * Chooses the format by size: 0 shows a dash, 45 shows 45 plus the seconds word, 125 goes
     * through formatMinutes, and 3725 goes through formatDuration with the row title.
     */
    public void setDurationText(TextView textView, int duration, String title) {
        if (duration == 0) {
            textView.setText("—"); //不足60s用秒为单位，小于1h是用分钟，大于1h的用小时
        } else if (duration < 60) {
            textView.setText(duration + SkinUtils.getString(R.string.description_miao_ab));
        } else if (duration < 3600) {
            textView.setText(formatMinutes(duration));
        } else {
            textView.setText(formatDuration(duration, title));
        }
    }

    @Override
    public void bindHolder(RightViewHolder item, int pos, DurationItem data) {

        if (TextUtils.isEmpty(data.title)) {
            /**留出和上面tab高度一样的空白*/
            item.marginStub.setVisibility(View.VISIBLE);
            item.container.setVisibility(View.GONE);
        } else {
            // As in the left column, only the first content row keeps the spacer.
            if (pos == 0) {
                item.marginStub.setVisibility(View.VISIBLE);
            } else {
                item.marginStub.setVisibility(View.GONE);
            }
            item.container.setVisibility(View.VISIBLE);
            setDurationText(item.listenText, data.listen, data.title);
            setDurationText(item.readText, data.read, data.title);
            setDurationText(item.recordText, data.record, data.title);
            setDurationText(item.videoText, data.video, data.title);
            setDurationText(item.exerciseText, data.exercise, data.title);
            setDurationText(item.practiseText, data.practise, data.title);
            setDurationText(item.exampaperText, data.exampaper, data.title);
            setDurationText(item.videoRecordText, data.videoRecord, data.title);
            setDurationText(item.wordbookText, data.wordbook, data.title);
        }
        // Colour and icon are set for every row, blank ones included, so a reused holder does not
        // keep the highlight from its previous position.
        int textColor;
        if (pos == selectedIndex) {
            textColor = SkinUtils.getColor(R.color.ls_color_theme);
            item.rightIcon.setVisibility(highlightEnabled ? View.VISIBLE : View.INVISIBLE);
        } else {
            textColor = SkinUtils.getColor(R.color.ls_color_black);
            item.rightIcon.setVisibility(View.INVISIBLE);
        }
        item.listenText.setTextColor(textColor);
        item.practiseText.setTextColor(textColor);
        item.readText.setTextColor(textColor);
        item.recordText.setTextColor(textColor);
        item.exerciseText.setTextColor(textColor);
        item.videoRecordText.setTextColor(textColor);
        item.exampaperText.setTextColor(textColor);
        item.wordbookText.setTextColor(textColor);
        item.videoText.setTextColor(textColor);
    }

    @Override
    public RightViewHolder createHolder(ViewGroup parent, int pos) {
        return new RightViewHolder(parent, pos);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class RightViewHolder extends ViewHolderBase {

        AutoLinearLayout container;
        AutoLinearLayout viewContainer;
        View marginStub;
        TextView listenText;
        TextView readText;
        TextView recordText;
        TextView videoText;
        TextView exerciseText;
        TextView practiseText;
        TextView exampaperText;
        TextView videoRecordText;
        TextView wordbookText;

        ImageView rightIcon;

        /**
         * Column visibility is read from the subject configuration once, when the holder is built,
         * not on each bind.
         */
        public RightViewHolder(ViewGroup parent, int pos) {
            super(R.layout.item_studyduration_rightcontent, parent, pos);
            container = findView4(R.id.study_container);
            viewContainer = findView4(R.id.study_view_container);
            marginStub = findView4(R.id.study_margin_stub);
            listenText = findView4(R.id.study_listen_tv);
            readText = findView4(R.id.study_read_tv);
            recordText = findView4(R.id.study_record_tv);
            videoText = findView4(R.id.study_video_tv);
            exerciseText = findView4(R.id.study_exercise_tv);
            practiseText = findView4(R.id.study_practise_tv);
            exampaperText = findView4(R.id.study_exampaper_tv);
            videoRecordText = findView4(R.id.study_video_recoed_tv);
            wordbookText = findView4(R.id.study_wordbook_tv);
            rightIcon = findView4(R.id.study_right_iv);

            listenText.setVisibility(AppBootstrap.subjectModelConfig.hasListenMusic ? View.VISIBLE : View.GONE);
            recordText.setVisibility(AppBootstrap.subjectModelConfig.hasRecordingWork ?View.VISIBLE:  View.GONE);

            exerciseText.setVisibility(AppBootstrap.subjectModelConfig.hasQuiz ? View.VISIBLE : View.GONE);

            // The practice column appears only when both hasPractice and hasPersonPracticeShow are
            // true.
            if (AppBootstrap.subjectModelConfig.hasPractice) {
                if (AppBootstrap.subjectModelConfig.hasPersonPracticeShow) {
                    practiseText.setVisibility(View.VISIBLE);
                } else {
                    practiseText.setVisibility(View.GONE);
                }
            } else {
                practiseText.setVisibility(View.GONE);
            }
            exampaperText.setVisibility(StudyDurationRightRvItem.isExamPaperAvailable(StudyDurationRightRvItem.this) ? View.VISIBLE : View.GONE);
            videoRecordText.setVisibility(StudyDurationRightRvItem.isDubbingAvailable(StudyDurationRightRvItem.this) ? View.VISIBLE : View.GONE);
            wordbookText.setVisibility(AppBootstrap.subjectModelConfig.hasReciteWords() ? View.VISIBLE : View.GONE);

            // Without a width set, the columns keep the layout's own sizes and font.
            if (StudyDurationRightRvItem.getItemWidth(StudyDurationRightRvItem.this) == 0){
                return;
            }

            // Give every visible column the configured width and normal font size
            for (int i = 0; i < viewContainer.getChildCount(); i++) {
                View childAt = viewContainer.getChildAt(i);

                // Hidden columns and children that are not TextViews keep their layout params.
                // Only visible TextViews get the fixed width, full height and the scaled normal
                // font size in pixels.
                if (childAt instanceof TextView && childAt.getVisibility() == View.VISIBLE){
                    AutoLinearLayout.LayoutParams lp = new AutoLinearLayout
                            .LayoutParams(StudyDurationRightRvItem.getItemWidth(StudyDurationRightRvItem.this), ViewGroup.LayoutParams.MATCH_PARENT);
                    childAt.setLayoutParams(lp);
                    ((TextView)childAt).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ViewStyleHelper.getScaledDimen(StudyDurationRightRvItem.getContext(StudyDurationRightRvItem.this), R.dimen
                                    .text_content_normal_font));

                }
            }
        }
    }

    public void setItemWidth(int itemWidth){
        this.itemWidth = itemWidth;
    }

    private boolean hasDubbing(){
        return AppBootstrap.subjectModelConfig.hasDubbing();
    }

    private boolean hasExaminationPaper(){
        return AppBootstrap.subjectModelConfig.hasExaminationPaper();
    }

    /**
     * These static accessors let the inner holder read this instance's context, width and
     * configuration checks.
     */
    static Context getContext(StudyDurationRightRvItem item){
        return item.context;
    }

    static int getItemWidth(StudyDurationRightRvItem item){
        return item.itemWidth;
    }

    static boolean isDubbingAvailable(StudyDurationRightRvItem item){
        return item.hasDubbing();
    }

    static boolean isExamPaperAvailable(StudyDurationRightRvItem item){
        return item.hasExaminationPaper();
    }
}
