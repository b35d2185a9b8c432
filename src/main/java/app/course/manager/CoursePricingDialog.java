/*
 * Dialog listing a course's prices in three sections: per period, per month and per day. Each
 * section has an outer container and an inner parent that holds the rows. onCreate inflates the
 * layout, then initViews finds the views, then bindPrices fills them, so the view fields are only
 * set after initViews. bindPrices adds one text row per price to its section, shows only sections
 * that got rows, and sets the two dividers between them. It also fixes the scroll height for long
 * lists, and the width is fixed through the overrides at the end.
 */
package app.course.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class CoursePricingDialog extends CommonDialog {

    /**
     * May be null, in which case bindPrices leaves the layout as inflated.
     */
    private final SCourseArgu course;

    private TextView titleText;

    /**
     * The outer containers switch a whole section on or off, and the matching parent layouts
     * receive the rows.
     */
    private LinearLayout classPeriodContainer;
    private LinearLayout classMonthContainer;
    private LinearLayout classDayContainer;
    private LinearLayout classPeriodParent;
    private LinearLayout classMonthParent;
    private LinearLayout classDayParent;

    /**
     * firstDivider shows only when the period and month sections are both present. secondDivider
     * shows when the day section is present together with another section. Both show when all
     * three are present.
     */
    private View firstDivider;
    private View secondDivider;

    private NestedScrollView contentScroll;

    public CoursePricingDialog(BaseActivity baseActivity, SCourseArgu course) {
        super(baseActivity);
        this.course = course;
    }


    /**
     * 添加一个价格信息
     */
    private void addPriceRow(LinearLayout parent, @StringRes int priceType, CoursePrice price) {
        TextView priceText = createPriceTextView();
        String priceDisplay = SkinUtils.getString(priceType);

        // The format gets three arguments: the price name, the formatted total, and the formatted
        // quantity plus a space. A quantity of exactly 1 passes an empty string instead, so 3 is
        // shown but 1 is left out.
        priceText.setText(String.format(priceDisplay,
                price.getPriceName(),
                PriceFormat.Companion.formatNullableDouble( price.getTotalPrice()),
                price.getQuantity().doubleValue() == 1.0 ? "" : PriceFormat.Companion.formatNullableDouble(price.getQuantity()) + " "));

        parent.addView(priceText);

    }

    private TextView createPriceTextView() {
        TextView tv = new TextView(getActivity());
        SizeUtils.scaleWidth(50);
        // Rows fill the width, are centered, and are cut to two lines with an ellipsis at the end.
        // The text size is in pixels from a scaled 28.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28));
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    private void bindPrices() {
        if (course == null) {
            return;
        }
        // A null title shows as empty text.
        titleText.setText(course.title == null ? "" : course.title);

        int height = 0;
        boolean hasNormal = false;
        boolean hasMon = false;
        boolean hasDay = false;

        if (course.coursePrices != null && course.coursePrices.size() > 0) {
            // height is the list's size and is only used by adjustScrollHeight.
            height = course.coursePrices.size();
            for (CoursePrice coursePrice : course.coursePrices) {
                // Entries with no price or no type add no row, and a type matching no case also
                // adds nothing.
                if (coursePrice == null || coursePrice.getPriceType() == null) {
                    continue;
                }
                switch (coursePrice.getPriceType()) {
                    case ordinary:
                        addPriceRow(classPeriodParent, R.string.description_brackets_yuan_per_ordinary, coursePrice);
                        hasNormal = true;
                        break;
                    case month:
                        addPriceRow(classMonthParent, R.string.description_brackets_yuan_per_month, coursePrice);
                        hasMon = true;
                        break;
                    case day:
                        addPriceRow(classDayParent, R.string.description_brackets_yuan_per_day, coursePrice);
                        hasDay = true;
                        break;
                }

            }
        }

        // Runs after all rows are added, so a section is shown only if at least one row went into
        // it.
        updateDividers(hasNormal, hasMon, hasDay);
        adjustScrollHeight(height);
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.tv_course_name_value);

        firstDivider = findView(R.id.view_div_line_first);
        secondDivider = findView(R.id.view_div_line_second);

        classPeriodContainer = (LinearLayout) findView(R.id.ll_class_period_out_container);
        classMonthContainer = (LinearLayout) findView(R.id.ll_class_month_out_container);
        classDayContainer = (LinearLayout) findView(R.id.ll_class_day_out_container);
        classPeriodParent = (LinearLayout) findView(R.id.ll_class_period_parent);
        classMonthParent = (LinearLayout) findView(R.id.ll_class_month_parent);
        classDayParent = (LinearLayout) findView(R.id.ll_class_day_parent);
        contentScroll = (NestedScrollView) findView(R.id.nsv_content_body);
    }


    private void adjustScrollHeight(int height) {
        // Up to four prices keep the layout height. Five or more fix the scroll area at a scaled
        // 200 so it scrolls; for example, 4 returns early and 5 is capped.
        if (height <= 4) {
            return;
        }
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
        contentLayoutParams.height = SizeUtils.scaleWidth(200);
        contentScroll.setLayoutParams(contentLayoutParams);
    }

    private void updateDividers(boolean hasClassPeriod, boolean hasMonth, boolean hasDay) {
        int visibleCount = 0;

        classPeriodContainer.setVisibility(hasClassPeriod ? View.VISIBLE : View.GONE);
        if (hasClassPeriod) visibleCount++;

        classMonthContainer.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
        if (hasMonth) visibleCount++;

        classDayContainer.setVisibility(hasDay ? View.VISIBLE : View.GONE);
        if (hasDay) visibleCount++;

        // Zero or one visible section needs no divider.
        if (visibleCount <= 1) {
            secondDivider.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        } else if (visibleCount == 2) {
            // Exactly two flags are true here, so only one of these three checks matches.
            if (hasClassPeriod && hasMonth) {
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
            }
            if (hasClassPeriod && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }
            if (hasMonth && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }
        } else {
            secondDivider.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is turned on before super.onCreate. Views are looked up only after
        // inflateContent, and bindPrices needs them.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(true);
        setButtonsVisible(false);
        setTitleText(SkinUtils.getString(R.string.title_sffs));
        inflateContent(R.layout.dialog_course_pricing_layout);
        initViews();
        bindPrices();
    }

    public static void showPricingDialog(BaseActivity baseActivity, SCourseArgu course) {
        new CoursePricingDialog(baseActivity, course).show();
    }

    /**
     * Width in dp returned by getFixedWidthDp, used because needsFixedWidth returns true.
     */
    private static final int DEFAULT_WIDTH = 568;

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected boolean hasCustomWidth(){
        return true;
    }
}
