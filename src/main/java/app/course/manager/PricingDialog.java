/*
 * Shows a course's prices in a dialog, grouped into per-lesson, per-month and per-day sections,
 * with edit and add actions. onCreate inflates the layout, then initViews finds the views and
 * wires the clicks, and then bindPrices fills the rows and sets visibility; bindPrices must come
 * after initViews because it uses those views. The edit and add actions pass the course to a
 * PricingListener and then dismiss the dialog. In read-only mode both actions are hidden. Section
 * dividers and the scroll height depend on which sections have rows and how many rows there are.
 */
package app.course.manager;

import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.comment.HomeworkReviewPanel;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

/**
 * 课程价格列表Dialog
 */
public class PricingDialog extends CommonDialog {

    private final SCourseArgu courseArgu;
    /**
     * Decides whether the edit and add actions may appear. bindPrices applies it last, overriding
     * its own visibility choices.
     */
    private boolean editable;
    private TextView nameView;
    private LinearLayout periodContainer;
    private LinearLayout monthContainer;
    private LinearLayout dayContainer;
    private View firstDivider;
    private View secondDivider;
    private LinearLayout periodParent;
    private LinearLayout monthParent;
    private LinearLayout dayParent;
    private NestedScrollView contentScroll;
    private AutoLinearLayout editPriceLayout;
    private AutoLinearLayout priceListLayout;
    private AutoLinearLayout addPriceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(true);
        setButtonsVisible(false);
        setTitleText(SkinUtils.getString(R.string.title_sffs));
        inflateContent(R.layout.dialog_course_pricing_layout_v2);
        initViews();
        bindPrices();
    }

    /**
     * @param courseArgu 课程
     * @param editable true:可以编辑；false:只可以查看，不能编辑
     */
    public PricingDialog(BaseActivity context, SCourseArgu courseArgu, boolean editable, PricingListener pricingListener) {
        super(context);
        this.courseArgu = courseArgu;
        this.editable = editable;
        this.listener = pricingListener;
    }

    /**
     * The listener is called before dismiss; with no listener the click only dismisses the dialog.
     */
    private void onEditClicked(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onEdit(courseArgu);
        }
        dismiss();
    }

    private void onAddClicked(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onAdd(courseArgu);
        }
        dismiss();
    }

    private PricingListener listener;

    /**
     * Up to four rows keep the layout's own height. Five or more fix the scroll view at a scaled
     * height of 200, so the rows scroll.
     */
    private void adjustScrollHeight(int priceCount) {
        if (priceCount <= 4) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
        params.height = SizeUtils.scaleWidth(200);
        contentScroll.setLayoutParams(params);
    }

    /**
     * With one section or none, both dividers hide; with two, exactly one divider shows; with all
     * three, both show. Example: per-lesson and per-day give visibleCount 2 and only the second
     * divider.
     */
    private void updateDividers(boolean hasTime, boolean hasPeriod, boolean hasDay) {
        periodContainer.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        int visibleCount = hasTime ? 1 : 0;

        visibleCount += hasPeriod ? 1 : 0;
        monthContainer.setVisibility(hasPeriod ? View.VISIBLE : View.GONE);

        visibleCount += hasDay ? 1 : 0;
        dayContainer.setVisibility(hasDay ? View.VISIBLE : View.GONE);

        if (visibleCount <= 1) {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            return;
        }

        if (visibleCount == 2) {
            // hasPeriod here means the month section. Only the per-lesson plus month pair uses the
            // first divider.
            if (hasTime && hasPeriod) {
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
            }

            if (hasTime && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }

            if (hasPeriod && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }
            return;
        }

        firstDivider.setVisibility(View.VISIBLE);
        secondDivider.setVisibility(View.VISIBLE);
    }

    /**
     * A quantity of 1 becomes an empty argument. Any other quantity is formatted and followed by a
     * space.
     */
    private void addPriceRow(LinearLayout parent, @StringRes int formatRes, CoursePrice price) {
        TextView textView = createPriceTextView();
        String format = SkinUtils.getString(formatRes);
        textView.setText(String.format(format
                , price.getPriceName()
                , PriceFormat.Companion.formatNullableDouble(price.getTotalPrice())
                , price.getQuantity() == 1 ? "" : PriceFormat.Companion.formatNullableDouble(price.getQuantity()) + " "));
        // Only rows after the first in a section get a scaled top margin of 10, so there is no gap
        // above the first row.
        if (parent.getChildCount() > 0) {
            // The cast holds because createPriceTextView assigns LinearLayout.LayoutParams, which
            // extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            params.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX( 10);
            textView.setLayoutParams(params);
        }
        parent.addView(textView);
    }

    /**
     * Builds centered black text sized by scaling 28, limited to two lines with an ellipsis at the
     * end.
     */
    private TextView createPriceTextView() {
        TextView view = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28));
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }


    private void bindPrices() {
        // Without a course nothing is bound, and the views keep the visibilities set in initViews.
        if (courseArgu == null) return;

        nameView.setText(courseArgu.title == null ? "" : courseArgu.title);

        // An empty price list shows only the add action. A non-empty one shows the list and the
        // edit action instead.
        if (courseArgu.coursePrices == null || courseArgu.coursePrices.isEmpty()) {
            editPriceLayout.setVisibility(View.GONE);
            priceListLayout.setVisibility(View.GONE);
            addPriceLayout.setVisibility(View.VISIBLE);
        } else {
            editPriceLayout.setVisibility(View.VISIBLE);
            priceListLayout.setVisibility(View.VISIBLE);
            addPriceLayout.setVisibility(View.GONE);

            int count = 0;
            boolean hasTime = false;
            boolean hasPeriod = false;
            boolean hasDay = false;

            for (CoursePrice price : courseArgu.coursePrices) {
                // A null entry or null type is skipped; the remaining rows are still bound.
                if (price == null || price.getPriceType() == null) {continue;}
                switch (price.getPriceType()) {
                    case ordinary:
                        hasTime = true;
                        addPriceRow(periodParent, R.string.description_brackets_yuan_per_ordinary, price);
                        break;
                    case month:
                        hasPeriod = true;
                        addPriceRow(monthParent, R.string.description_brackets_yuan_per_month, price);
                        break;
                    case day:
                        hasDay = true;
                        addPriceRow(dayParent, R.string.description_brackets_yuan_per_day, price);
                        break;
                }
                // Counted after the switch, so a type outside the three cases still adds to the
                // count used for the scroll height, though it adds no row.
                count++;
            }

            updateDividers(hasTime, hasPeriod, hasDay);
            adjustScrollHeight(count);
            // A rounded outline with a 15 dp radius, plus clipping, trims the list's children to
            // its rounded corners.
            priceListLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), HomeworkReviewPanel.dp2px(getActivity(), 15f));
                }
            });
            priceListLayout.setClipToOutline(true);
        }
        // Read-only mode overrides the choices above: edit and add hide and the list shows, even
        // when it has no rows.
        if (!editable) {
            editPriceLayout.setVisibility(View.GONE);
            addPriceLayout.setVisibility(View.GONE);
            priceListLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        nameView = (TextView) findView(R.id.tv_course_name_value);

        firstDivider = findView(R.id.view_div_line_first);
        secondDivider = findView(R.id.view_div_line_second);

        periodContainer = (LinearLayout) findView(R.id.ll_class_period_out_container);
        monthContainer = (LinearLayout) findView(R.id.ll_class_month_out_container);
        dayContainer = (LinearLayout) findView(R.id.ll_class_day_out_container);

        periodParent = (LinearLayout) findView(R.id.ll_class_period_parent);
        monthParent = (LinearLayout) findView(R.id.ll_class_month_parent);
        dayParent = (LinearLayout) findView(R.id.ll_class_day_parent);

        contentScroll = (NestedScrollView) findView(R.id.nsv_content_body);

        editPriceLayout = (AutoLinearLayout) findView(R.id.ll_edit_price);
        priceListLayout = (AutoLinearLayout) findView(R.id.ll_price_list);
        addPriceLayout = (AutoLinearLayout) findView(R.id.ll_add_price);

        // These settings are temporary. bindPrices resets both whenever a course is present,
        // replacing INVISIBLE with GONE in read-only mode.
        editPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        addPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);

        editPriceLayout.setOnClickListener(click -> this.onEditClicked(click));
        addPriceLayout.setOnClickListener(click  -> this.onAddClicked(click));
    }


    public interface PricingListener {
        void onAdd(SCourseArgu courseArgu);

        void onEdit(SCourseArgu courseArgu);
    }

    /**
     * Builds and shows a new dialog on each call; no instance is kept for reuse.
     */
    public static void show(final BaseActivity context, SCourseArgu courseArgu, boolean editable, PricingListener listener) {
        PricingDialog dialog = new PricingDialog(context, courseArgu, editable, listener);
        dialog.show();
    }

    @Override
    protected boolean hasCustomWidth() {
        return false;
    }
}
