/*
 * Builds and fills one list row for a consumed lesson period: course, class, teacher, time span,
 * price, lecture type badge, status and any over-consumption notice. createView inflates the
 * layout and stores a second instance, holding the found views, as the row's tag. bind,
 * setStatusText, resetIfInactive and bindExceedStatus work on those view fields, so they must be
 * called on that tag instance rather than on the one that created the view. bindExceedStatus also
 * keeps the action listener that its click handlers call back.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.quanevan.service.common.model.eHanderResult;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.ruffian.library.widget.RTextView;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.Cell;

public class WelveViaCell_V3 implements Cell {
    /**
     * Set on each bindExceedStatus call and read by the click handlers, so it must be non-null
     * whenever a tappable notice is shown.
     */
    private WelveViaCell_V3.CellActionListener listener;
    public Guideline guideline;
    public TextView statusView;
    public RTextView lectureTypeView;
    public TextView rollCallView;
    public TextView editStatusView;
    public TextView teacherNameView;
    public TextView  beyondView;
    public TextView  timeView;
    public TextView  classNameView;
    public TextView  deductedView;
    public TextView  courseTitleView;
    public TextView lessonMoneyView;
    public LinearLayout beyondLayout;
    public View line1;
    public View line2;

    public LinearLayout deductedLayout;
    public ImageView beyondIcon;

    /**
     * Unit text appended to non-zero period counts; it is loaded in the constructor, so every
     * instance, the view holder included, has it.
     */
    public String periodSuffix;

    public WelveViaCell_V3() {
        periodSuffix = SkinUtils.getString(R.string.description_k_shi);
    }

    /**
     * Formats the count and appends the unit unless the formatted text is exactly "0". Example: if
     * formatting gives "2", the result is "2" followed by the suffix; "0" stays bare.
     */
    private String formatPeriodCount(String periodCount) {
        periodCount = PriceFormat.Companion.formatNumber(periodCount);
        return !periodCount.equals("0") ? periodCount + this.periodSuffix : periodCount;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_lesson_record_v3, parent, false);
        // A separate instance acts as the view holder: the views are looked up once here and
        // reached on each bind through the tag.
        WelveViaCell_V3 viewCache = new WelveViaCell_V3();
        viewCache.courseTitleView = view.findViewById(R.id.tv_course_title_val);
        viewCache.classNameView = view.findViewById(R.id.tv_class_name_val);
        viewCache.teacherNameView = view.findViewById(R.id.tv_teacher_name_val);
        viewCache.timeView = view.findViewById(R.id.tv_time_val);
        viewCache.lessonMoneyView = view.findViewById(R.id.tv_lesson_period_money_val);
        viewCache.deductedView = view.findViewById(R.id.tv_lesson_period_deducted_val);
        viewCache.statusView = view.findViewById(R.id.tv_status);
        viewCache.line1 = view.findViewById(R.id.v_line1);
        viewCache.line2 = view.findViewById(R.id.v_line2);
        viewCache.rollCallView = view.findViewById(R.id.tv_roll_call);
        viewCache.editStatusView = view.findViewById(R.id.tv_edit_status);
        viewCache.beyondLayout = view.findViewById(R.id.ll_beyond);
        viewCache.beyondView = view.findViewById(R.id.tv_beyond);
        viewCache.beyondIcon = view.findViewById(R.id.iv_beyond);

        viewCache.deductedLayout = view.findViewById(R.id.ll_deducted);
        viewCache.lectureTypeView = view.findViewById(R.id.tv_lecture_type);

        viewCache.guideline = view.findViewById(R.id.line);
        view.setTag(viewCache);
        return view;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {
        // The item must be an SConsumePeriod; anything else throws ClassCastException.
        SConsumePeriod period = (SConsumePeriod) item;
        this.courseTitleView.setText(period.getCourseTitle());
        this.classNameView.setText(period.getGroupName());
        this.teacherNameView.setText(period.getTeacherName());
        // Start and end are each built as a "date time" string before being passed to the compact
        // time span formatter.
        String start = String.format("%s %s", period.getStartDate(), period.getStartTime());
        String end = String.format("%s %s", new Object[]{period.getEndDate(), period.getEndTime()});
        this.timeView.setText(DateUtils.formatTimeSpanCompact(start, end, false, true));
        this.showPeriodPrice(period);
        // A missing lecture type hides the badge but keeps its space, since INVISIBLE still takes
        // room in the layout.
        if (period.lectureType != null) {
            lectureTypeView.setVisibility(View.VISIBLE);
            // A series open type replaces the lecture type's own name on the badge.
            if(eCourseOpenType.seriesCourses.equals(period.openType)){
                this.lectureTypeView.setText(SkinUtils.getString(com.quanevan.service.R.string.title_series_zhkt));
            }else{
                this.lectureTypeView.setText(period.lectureType.getTypeName());
            }
            // Offline periods use the theme color here and every other type the yellow one; the
            // text is white either way.
            if(eLectureType.offline.equals(period.lectureType)){
                this.lectureTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
            }else{
                this.lectureTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_yellow_new));
            }
            lectureTypeView.setTextColor(SkinUtils.getColor(R.color.white));
        } else {
            this.lectureTypeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Nothing to do: this cell has no selection state.
     */
    @Override
    public void setSelectable(boolean showSelect) {
    }

    /**
     * Hides the divider lines, price, deducted row and edit status, and makes sure the roll call
     * view is visible.
     */
    public void resetExtraViews() {
        this.line1.setVisibility(View.GONE);
        this.line2.setVisibility(View.GONE);
        this.lessonMoneyView.setVisibility(View.GONE);
        this.deductedLayout.setVisibility(View.GONE);
        this.editStatusView.setVisibility(View.GONE);
        this.rollCallView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a non-selectable row is reset; a selectable one keeps whatever visibility it already
     * has.
     */
    public void resetIfInactive(boolean selectable) {
        if (!selectable) {
            resetExtraViews();
        }
    }

    /**
     * In approval mode the text follows the handling result: unhandled shows the waiting text,
     * anything else the lecture status name. Outside approval mode an unattended period shows its
     * own fixed text instead of the status name. The status label is prefixed in both cases.
     */
    public void setStatusText(boolean hasAttended, SConsumePeriod period) {
        String statusText;
        if (AppBootstrap.userSession.isApprovalMode()) {
            statusText = eHanderResult.unHandle.equals(period.getHanderResult()) ? SkinUtils.getString(R.string.description_waiting) : period.getLectureStatusName();
        } else {
            statusText = hasAttended ?  period.getLectureStatusName() : SkinUtils.getString(R.string.description_wbj);
        }
        this.statusView.setText(SkinUtils.getString(R.string.description_z_tai_sub) + statusText);
    }

    /**
     * Builds "¥" plus the formatted price and a trailing space, then puts the label text in front.
     */
    private void showPeriodPrice(SConsumePeriod bean) {
        String price = String.format("%s%s ", new Object[]{"¥", PriceFormat.Companion.formatNumber(bean.getConsumePeriodPrice())});
        this.lessonMoneyView.setText(SkinUtils.getString(R.string.description_kexiao) + price);
    }

    /**
     * Starts by hiding the notice and removing its click handler, so nothing from an earlier bind
     * of this cell carries over; each branch then turns on only what it needs.
     */
    public void bindExceedStatus(SConsumePeriod period, boolean isAutoStopBooking, WelveViaCell_V3.CellActionListener listener) {
        this.listener = listener;
        this.beyondLayout.setVisibility(View.GONE);
        beyondLayout.setOnClickListener(null);
        beyondLayout.setClickable(false);

        // Auto stop booking takes precedence over the exceed status: only the deducted text is set
        // and the notice stays hidden.
        if (isAutoStopBooking) {
            this.deductedView.setText(SkinUtils.getString(R.string.description_stbkks));
            return;
        }

        switch (period.getExceedPeriodStatus()) {
            case noExceed:
                // Auto-consumed periods show a fixed text in place of a count in every status.
                if (period.isAutoConsume()) {
                    this.deductedView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                    break;
                }
                this.deductedView.setText(this.formatPeriodCount(period.getConsumePeriod()));
                break;
            // Handled excess: the notice is shown as plain light-colored text with no icon and no
            // click action.
            case handle:
                this.beyondLayout.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (period.isAutoConsume()) {
                    this.deductedView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                    String bookText = String.format(SkinUtils.getString(R.string.description_bccs_format), SkinUtils.getString(R.string.button_wxbk));
                    // Only ASCII parentheses are removed from the formatted resource text; the
                    // same stripping is repeated in the branches below.
                    builder.append(bookText.replace("(", "").replace(")", ""));
                } else {
                    this.deductedView.setText(this.formatPeriodCount(period.getConsumePeriod()));
                    String bookText = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format), period.getExceedPeriod());
                    builder.append(bookText.replace("(", "").replace(")", ""));
                }
                builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), 0, builder.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                beyondView.setText(builder);
                beyondIcon.setVisibility(View.GONE);
                break;
            case unHandle:
                if (period.isAutoConsume()) {
                    this.deductedView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                    // The exceed day must parse as a number: a non-numeric value throws
                    // NumberFormatException and null throws NullPointerException. Zero or less
                    // leaves the notice hidden.
                    double beyondDay = Double.parseDouble(period.getExceedDay());
                    if (beyondDay > 0) {
                        this.beyondLayout.setVisibility(View.VISIBLE);
                        SpannableStringBuilder beyondBuilder = new SpannableStringBuilder();
                        // Only admins, managers and finance users get a tappable notice; other
                        // roles see static text with no icon.
                        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isFinance()) {
                            String sub = SkinUtils.getString(R.string.button_bztx);
                            String allText = String.format( SkinUtils.getString(R.string.description_bccs_format), sub);
                            beyondBuilder.append(allText.replace("(", "").replace(")", ""));
                            ForegroundColorSpan blackSpan = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light));
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme));

                            // Colors the first sub.length()+1 characters light and the rest in the
                            // theme color. Example: a four-character sub gives indices 0 to 5
                            // exclusive in light and index 5 to the end in the theme color.
                            beyondBuilder.setSpan(blackSpan, 0, sub.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            beyondBuilder.setSpan(blueSpan, sub.length() + 1, beyondBuilder.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            // Setting a click listener also makes the layout clickable again after
                            // the reset above; a tap goes to onHandle.
                            beyondLayout.setOnClickListener(view -> this.onHandleClicked(view));

                            beyondView.setText(beyondBuilder);
                            this.beyondIcon.setVisibility(View.VISIBLE);
                            beyondIcon.setImageResource(R.drawable.ls_blue_arrow_right);
                        } else {
                            String bookText = SkinUtils.getString(R.string.description_bzcs_bracket);
                            beyondBuilder.append(bookText.replace("(", "").replace(")", ""));
                            beyondView.setText(beyondBuilder);
                            this.beyondIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    this.deductedView.setText(this.formatPeriodCount(period.getConsumePeriod()));
                    // Same parsing rules as the exceed day; the notice appears only when the
                    // exceeded period count is above zero.
                    double beyondPeriod = Double.parseDouble(period.getExceedPeriod());
                    if (beyondPeriod > 0) {
                        String allText = String.format( SkinUtils.getString(R.string.description_chaoshang_x_keshi), PriceFormat.Companion.formatNumber(period.getExceedPeriod()));
                        allText = allText.replace("(", "").replace(")", "");
                        this.beyondView.setText(allText);
                        // Privileged roles get the red arrow and a tap that goes to onDeduct;
                        // other roles see the text alone.
                        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isFinance()) {
                            this.beyondIcon.setVisibility(View.VISIBLE);
                            this.beyondIcon.setImageResource(R.drawable.redarrow);
                            this.beyondLayout.setOnClickListener(view -> this.onDeductClicked(view));
                        } else {
                            this.beyondIcon.setVisibility(View.GONE);
                        }
                        this.beyondLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the click with ClickTracker before forwarding it, as onDeductClicked also does.
     */
    private void onHandleClicked(View v) {
        ClickTracker.onClick(v);
        listener.onHandle();
    }

    private void onDeductClicked(View v) {
        ClickTracker.onClick(v);
        this.listener.onDeduct();
    }

    /**
     * Callbacks for the two tappable notices: onHandle from the auto-consume branch, onDeduct from
     * the exceeded period branch.
     */
    public static interface CellActionListener {
        void onHandle();

        void onDeduct();
    }

    /**
     * Paints text in the theme color with the underline turned off.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(SkinUtils.getColor(R.color.ls_color_theme));
            tp.setUnderlineText(false);
        }
    }
}
