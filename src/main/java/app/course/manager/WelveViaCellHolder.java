/*
 * Renders one lesson-consumption record into a list row and lets the user replay its recordings.
 * createView inflates the layout and looks up the views once, and bind fills the date, cover,
 * status, type and title from an SConsumePeriod. The caller then calls showStatus,
 * bindDeductionText and bindTimeRow on the same holder for the remaining parts of the row. Replay
 * shows either a direct player launch or a picker menu, depending on how many recordings the
 * record has. Much of the text and colour comes from global AppBootstrap state and skin resources,
 * not from the record alone.
 */
package app.course.manager;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eHanderResult;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.courselist.WelveViaCell.NoUnderlineSpan;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import media.listener.MediaPlayerListenerAdapter;

import resource.SkinUtils;

import app.version.VersionSwitch;

import ui.cell.Cell;

public class WelveViaCellHolder implements Cell {

    /**
     * Serves as the context for starting the video player and for showing the recording picker
     * menu.
     */
    public BaseActivity activity;
    
    // Views
    public TextView courseData;
    public TextView courseWeek;
    public ImageView firstLessonImage;
    public ImageView lessonImage;
    public TextView courseTime;
    public RoundImageView coverImage;
    public TextView courseStatus;
    public TextView courseStyle;
    public TextView titleView;
    public TextView classNameView;
    public TextView teacherNameView;
    public TextView attendanceProgress;
    public TextView deductionText;
    public TextView statusText;
    public AutoConstraintLayout commentLayout;
    public TextView commentButton;
    public AutoConstraintLayout emptyLayout;
    
    // Playback views
    public View liveRecordLayout;

    public WelveViaCellHolder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false as attachToRoot lets the list container attach the returned row itself.
        View view = inflater.inflate(R.layout.cell_lesson_record_2, parent, false);
        findViews(view);
        // Storing the holder as the view's tag lets code that holds only the row view get back to
        // this holder and its looked-up views.
        view.setTag(this);
        return view;
    }

    private void findViews(View view) {
        // Every view field is assigned here, so each bind and show method assumes createView has
        // already run.
        liveRecordLayout = view.findViewById(R.id.cl_record_live);
        courseData = view.findViewById(R.id.course_data);
        courseWeek = view.findViewById(R.id.course_week);
        firstLessonImage = view.findViewById(R.id.iv_lesson_first);
        lessonImage = view.findViewById(R.id.iv_lesson);
        courseTime = view.findViewById(R.id.course_time);
        coverImage = view.findViewById(R.id.iv_cover);
        courseStatus = view.findViewById(R.id.course_status);
        courseStyle = view.findViewById(R.id.course_style);
        titleView = view.findViewById(R.id.title);
        classNameView = view.findViewById(R.id.course_class_name);
        teacherNameView = view.findViewById(R.id.course_teacher_name);
        deductionText = view.findViewById(R.id.tv_kou_ke);
        attendanceProgress = view.findViewById(R.id.tv_progress_attendance);
        statusText = view.findViewById(R.id.tv_status);
        commentLayout = view.findViewById(R.id.cl_class_comment);
        commentButton = view.findViewById(R.id.button_course_comment);
        emptyLayout = view.findViewById(R.id.cl_empty_view);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        SConsumePeriod consume = (SConsumePeriod) data;

        // Runs before the other views are filled, so the replay entry reflects this record even
        // when the row view is being bound again.
        setupPlayback(consume, liveRecordLayout);

        String date = DateUtils.dateOnlyFormatter.formatDateWithDashFlag(consume.getStartDate(), true);
        // A newline goes in right after the first 年 so the year part sits on its own line; if the
        // character is at index 4, "\n" is inserted at index 5. Strings without it, or empty ones,
        // are shown unchanged.
        if (!TextUtils.isEmpty(date) && date.contains("年")) {
            StringBuilder sb = new StringBuilder(date);
            sb.insert(date.indexOf("年") + 1, "\n");
            date = sb.toString();
        }
        courseData.setText(date);
        courseWeek.setText(DateUtils.getChineseWeekdayOfText(consume.getStartDate()));

        // Series courses load the snapshot with a dedicated error drawable and a skinned
        // background frame.
        if (consume.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(consume.lectureSnapshotUrl, coverImage, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(coverImage, R.drawable.ls_course_opw_course_bg_cover_phone);
        } else {
            // Center-crop is set and the background cleared so a frame left by an earlier
            // series-course bind of this holder does not remain.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverImage.setBackground(null);
            AppBootstrap.contentObserver.loadImage(consume.lectureSnapshotUrl, coverImage,
                    VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
        }
        courseStatus.setText(consume.getLectureStatus().getStatusString());
        // Online and offline lessons get different badge backgrounds; only the drawable changes,
        // the label comes from the lecture type.
        courseStyle.setBackground(SkinUtils.getDrawable(consume.isOnline() ? R.drawable.bg_course_style : R.drawable.bg_course_style_theme));
        courseStyle.setText(AppUtils.getLectureTypeLabel(consume.lectureType));

        // Title fallback order depends on the open type: series courses prefer the course title,
        // others prefer the lecture title. Each uses the other title when its first choice is
        // empty.
        if (consume.getOpenType() == eCourseOpenType.seriesCourses) {
            titleView.setText(!TextUtils.isEmpty(consume.getCourseTitle()) ? consume.getCourseTitle() : consume.getLectureTitle());
        } else {
            titleView.setText(!TextUtils.isEmpty(consume.getLectureTitle()) ? consume.getLectureTitle() : consume.getCourseTitle());
        }
        classNameView.setText(consume.getGroupName());
        teacherNameView.setText(consume.getTeacherName());
    }

    public void setupPlayback(SConsumePeriod consume, View liveRecordLayout) {
        // A record counts as finished when its status is done, or when it has started and
        // isStartingSoon is false for its end time. A null record is never finished, and the
        // short-circuit in the check below then keeps hasRecordVideo from being called on it.
        boolean isFinalized = consume != null && (
                consume.getLectureStatus() == eLectureStatus.done ||
                        (consume.getLectureStatus() != eLectureStatus.not_start && !isStartingSoon(consume.getEndTime()))
        );

        // All three conditions must hold: the global replay switch, a finished lecture and at
        // least one recording. Otherwise the entry is hidden with GONE, so it takes no space.
        if (AppBootstrap.appRuntime.recordReplayEnabled && isFinalized && consume.hasRecordVideo()) {
            liveRecordLayout.setVisibility(View.VISIBLE);
            liveRecordLayout.setOnClickListener(v -> onPlayClick(consume, liveRecordLayout, v));
        } else {
            liveRecordLayout.setVisibility(View.GONE);
        }
    }

    // ==================== display / status ====================

    public void showStatus(boolean hasResult, SConsumePeriod consume) {
        String status;
        // When the session shows handling results, an unhandled result overrides everything with
        // the waiting text, whatever hasResult says. Otherwise a missing result shows its fixed
        // placeholder text instead of the status name.
        if (AppBootstrap.userSession.showsHandleResult()) {
            if (eHanderResult.unHandle.equals(consume.getHanderResult())) {
                status = SkinUtils.getString(R.string.description_waiting);
            } else {
                status = consume.getLectureStatusName();
            }
        } else {
            status = hasResult ? consume.getLectureStatusName() : SkinUtils.getString(R.string.description_wbj);
        }
        statusText.setText(status);

        if (hasResult) {
            attendanceProgress.setVisibility(View.VISIBLE);
            deductionText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Without a result the comment area turns INVISIBLE rather than GONE, so it keeps its
            // space and the row height stays steady.
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            attendanceProgress.setVisibility(View.GONE);
            deductionText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void bindDeductionText(SConsumePeriod consume, boolean waivedRestrictions,
                                   SimpleCallback bzcsCallback) {
        // Waived restrictions win over every exceed status and return before the switch, so no
        // other deduction text is shown.
        if (waivedRestrictions) {
            deductionText.setText(SkinUtils.getString(R.string.description_stbkks));
            return;
        }
        switch (consume.getExceedPeriodStatus()) {
            case noExceed:
                // Auto-consume records always show the same fixed label here; manual ones show the
                // consumed period, formatted with a zero fallback.
                if (consume.isAutoConsume()) {
                    deductionText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    deductionText.setText(PriceFormat.companion.formatStringOrZero(consume.getConsumePeriod()));
                }
                break;
            case unHandle: {
                if (consume.isAutoConsume()) {
                    // Auto consume mode
                    if (Double.parseDouble(consume.getExceedDay()) <= 0.0) {
                        deductionText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                    } else {
                        SpannableStringBuilder span = new SpannableStringBuilder();
                        // Manager, admin and operator sessions get a tappable keyword that runs
                        // bzcsCallback. Other sessions get the same kind of text with a coloured
                        // range but no link.
                        if (AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isOperator()) {
                            // Text with a clickable link
                            String keyword = SkinUtils.getString(R.string.button_bztx);
                            String extraDescription = String.format(SkinUtils.getString(R.string.description_bccs_format), keyword);
                            span.append(String.format("%s%s", SkinUtils.getString(R.string.description_financial_anzdxh), extraDescription));
                            span = applyLinkSpans(span, new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (AppBootstrap.soundManager != null) AppBootstrap.soundManager.playClick();
                                    if (bzcsCallback != null) bzcsCallback.call();
                                }
                            }, keyword);
                            // A ClickableSpan only receives taps when the TextView has a link
                            // movement method. The transparent highlight stops the tapped range
                            // from being tinted.
                            deductionText.setMovementMethod(LinkMovementMethod.getInstance());
                            deductionText.setHighlightColor(SkinUtils.getColor(android.R.color.transparent));
                        } else {
                            // Plain highlighted text without a link
                            String keyword = SkinUtils.getString(R.string.description_bzcs_bracket);
                            span.append(String.format("%s%s", SkinUtils.getString(R.string.description_financial_anzdxh), keyword));
                            // The fixed character offsets 6 to 12 assume the joined text has the
                            // same layout as in applyLinkSpans' fixed-offset branch.
                            span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        deductionText.setText(span);
                    }
                } else {
                    String keke = PriceFormat.companion.formatStringOrZero(consume.getConsumePeriod());
                    // An extra clause is appended only when the exceeded period is above zero;
                    // otherwise just the formatted consumed period is shown.
                    if (Double.parseDouble(consume.getExceedPeriod()) > 0) {
                        String extra = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi),
                                PriceFormat.companion.formatStringOrZero(consume.getExceedPeriod()));
                        keke = String.format("%s%s", PriceFormat.companion.formatStringOrZero(consume.getConsumePeriod()), extra);
                    }
                    deductionText.setText(keke);
                }
                break;
            }
            case handle: {
                // Handled
                if (consume.isAutoConsume()) {
                    deductionText.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    String extra = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format), consume.getExceedPeriod());
                    String keke = String.format("%s%s", PriceFormat.companion.formatStringOrZero(consume.getConsumePeriod()), extra);
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append(keke);
                    // The full-width bracket is tried first and the ASCII one second, and
                    // everything from that bracket to the end is coloured. For "2.0（x）" the index
                    // is 3, so "（x）" is coloured; with no bracket at all, no span is set.
                    int index1 = keke.indexOf("（");
                    int index2 = keke.indexOf("(");
                    int index = (index1 == -1) ? index2 : index1;
                    if (index > -1) {
                        span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                                index, span.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    deductionText.setText(span);
                }
                break;
            }
        }
    }

    public void bindTimeRow(int position, SConsumePeriod consume, boolean showDateHeader,
                            SConsumePeriod prevConsume) {
        // The first row, or a row whose start day differs from the previous record, shows the
        // date, weekday and first-lesson marker. Rows after it on the same day swap to the plain
        // marker and hide the date with INVISIBLE, so the columns stay aligned.
        if (position == 0 || !isSameStartDay(consume, prevConsume)) {
            firstLessonImage.setVisibility(View.VISIBLE);
            lessonImage.setVisibility(View.INVISIBLE);
            courseData.setVisibility(View.VISIBLE);
            courseWeek.setVisibility(View.VISIBLE);
        } else {
            firstLessonImage.setVisibility(View.INVISIBLE);
            lessonImage.setVisibility(View.VISIBLE);
            courseData.setVisibility(View.INVISIBLE);
            courseWeek.setVisibility(View.INVISIBLE);
        }
        // The time range is rebuilt on every bind, whether or not the date header is shown.
        courseTime.setText(PaperDialog.formatTimeRange(consume.getStartTime(), consume.getEndTime()));
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    // ==================== playback ====================

    private void onPlayClick(SConsumePeriod consume, View anchor, View v) {
        ClickTracker.onClick(v);
        // With exactly one recording it plays at once. Otherwise a menu lists one entry per
        // recording, labelled with a 1-based number, so the third recording reads as the label
        // string followed by 3.
        if (consume.records.size() == 1) {
            playVideo(consume.records.get(0).videoUrl);
        } else {
            SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < consume.records.size(); i += 1) {
                items.add(SkinUtils.getString(R.string.button_s_pin) + (i + 1));
            }
            builder.addItems(items, false,
                    (parent, view, position, id) -> onRecordItemClick(consume, parent, view, position, id));
            // Width, x offset and y position are fixed values, the latter two passed through the
            // runtime dimension scaler. The menu is anchored to the replay entry view.
            builder.setActivityAndAnchor(activity, anchor).setWidth(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .setDismissListener(WelveViaCellHolder::noOp)
                    .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
        }
    }

    private void onRecordItemClick(SConsumePeriod consume, AdapterView<?> parent, View view,
                                   int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        playVideo(consume.records.get(position).videoUrl);
    }

    private void playVideo(String videoUrl) {
        // The empty second argument and the listener that only calls super mean playback
        // completion has no extra effect here.
        TxVideoPLayerActivity.startWithUrl(activity, videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    // ==================== utility ====================

    private boolean isStartingSoon(String endTime) {
        // The current time comes from the server clock text, not the device clock, so device clock
        // drift does not shift the result.
        String currentTime = getCurrentTime();
        long diff = DateUtils.getMillisBetween(currentTime, endTime);
        // Integer division truncates to whole minutes: 1,799,999 ms gives 29 and returns true,
        // while 1,800,000 ms gives 30 and returns false.
        long diffMinutes = diff / 1000 / 60;
        return diffMinutes < 30;
    }

    public String getCurrentTime() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }

    /**
     * Days are compared on the same formatted date text that the header shows, so two records
     * match exactly when their displayed dates are identical. A null previous record never
     * matches.
     */
    private boolean isSameStartDay(SConsumePeriod consume, SConsumePeriod prev) {
        if (prev == null) return false;
        String consumeDate = DateUtils.dateOnlyFormatter.formatDateWithDashFlag(consume.getStartDate(), true);
        String prevDate = DateUtils.dateOnlyFormatter.formatDateWithDashFlag(prev.getStartDate(), true);
        return TextUtils.equals(consumeDate, prevDate);
    }

    // ==================== spannable ====================

    private SpannableStringBuilder applyLinkSpans(
            SpannableStringBuilder builder, ClickableSpan clickableSpan, String keyword) {
        // For the Chinese setting the spans use fixed character offsets, which depend on the exact
        // length of the joined text. The other branch finds the positions by searching the text.
        if (AppBootstrap.kidsSetting.isCh()) {
            builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(clickableSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new NoUnderlineSpan(), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                    16, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            int index = builder.toString().indexOf(keyword);
            String bracket = SkinUtils.getString(R.string.description_bzcs_bracket);
            // The bracket string without its last character is located in the text and coloured;
            // the keyword gets the click and no-underline spans.
            String bracketPrefix = bracket.substring(0, bracket.length() - 1);
            int index1 = builder.toString().indexOf(bracketPrefix);
            builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), index1, index1 + bracketPrefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(clickableSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new NoUnderlineSpan(), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last character of the whole text is coloured separately. Its end-inclusive flag
            // lets the colour carry over to text appended at the end.
            builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                    builder.toString().length() - 1, builder.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Passed as the menu's dismiss listener so that closing the menu does nothing further.
     */
    private static void noOp() {
    }
}
