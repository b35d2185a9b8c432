/*
 * Shows one course (SCourseArgu) as a list row with its title, creator, lecture type, a summary of
 * its first price, a relation description and a relate/unrelate button. createView builds the rows
 * through ListCellBuilder and reads six per-row paddings, so setPadding must be called before it.
 * bind fills those views for one row. Its isSelect flag picks the description text, the button's
 * label and icon, and which OperateListener callback the button fires. The price-setting button,
 * shown only when the course has no prices, reports through OperateListener.onClick.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.cell.ListCellBuilder;
import java.util.List;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.Cell;

public class CourseOperateCell implements Cell {

    /**
     * Callbacks set through setListener. onClick fires from the price-setting button only.
     * onRelate and onUnrelate fire from the relation button.
     */
    public interface OperateListener{
        void onClick();
        void onUnrelate();
        void onRelate();
    }
    private OperateListener listener;
    /**
     * Needs at least six entries, read by index in createView in this order: title, creator, type,
     * price block, description, button. A null or shorter array fails there.
     */
    private float[] padding;

    private TextView titleText;
    private TextView creatorText;
    public ViewGroup priceRoot;
    private TextView typeText;
    private TextView descText;
    private VerticalImageButton relationButton;

    /**
     * disMiss is the isSelect value captured at bind time. True calls onRelate and false calls
     * onUnrelate. With no listener set, only the click is tracked.
     */
    private void onRelationToggle(boolean disMiss,View view) {
        ClickTracker.onClick(view);
        if (this.listener != null) {
            if (disMiss) {
                this.listener.onRelate();
            }else{
                this.listener.onUnrelate();
            }
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {

        ListCellBuilder latout = new ListCellBuilder(parent.getContext());

        this.titleText = latout.addSingleLineText(getPadding()[0]);
        this.creatorText = latout.addSingleLineText(getPadding()[1]);
        this.typeText = latout.addSingleLineText(getPadding()[2]);
        // The price block is inflated from a layout that holds both the price text and the
        // price-setting button. bind shows exactly one of the two.
        priceRoot = (ViewGroup) latout.inflateView(getPadding()[3], R.layout.cell_course_price);
        priceText = priceRoot.findViewById(R.id.tv_course_price_title);
        priceSetting = priceRoot.findViewById(R.id.btn_setting_price);
        this.descText = latout.addSingleLineText(getPadding()[4]);
        // The description is the only row allowed to wrap, up to two lines.
        descText.setMaxLines(2);
        this.relationButton = latout.addSizedButton(getPadding()[5], 5);

        // The container is tagged with this cell so the holder can be recovered from a recycled
        // view.
        latout.getContainer().setTag(this);
        return latout.getContainer();
    }
    /**
     * Assigned in createView together with the other views, so they stay null until createView
     * runs.
     */
    private TextView priceText;
    private AutoLinearLayout priceSetting;
    /**
     * Reached only through the price-setting button, not from a tap on the whole row.
     */
    private void onCellClick(View view) {
        ClickTracker.onClick(view);
        if(listener != null)
            listener.onClick();
    }

    @Override
    public void bind(int position, Object data, boolean isSelect) {
        // Non-course data returns early and leaves the views as the previous bind left them.
        if (!(data instanceof SCourseArgu))
            return;
        SCourseArgu argu = (SCourseArgu) data;
        titleText.setText(argu.title);
        creatorText.setText(argu.creator);
        descText.setText(SkinUtils.getString(isSelect ? R.string.description_ygl :  R.string.description_wgl));
        relationButton.setStyle(SkinUtils.getString(isSelect ? R.string.btn_jc: R.string.btn_gl),
                isSelect? R.drawable.ls_un_relation_icon : R.drawable.ls_relation_icon);
        // Offline courses opened as a series get the smart-classroom label instead of the offline
        // one.
        if (argu.lectureType == eLectureType.offline &&
            argu.openType == eCourseOpenType.seriesCourses){
            typeText.setText(CourseTextUtils.getLectureTypeText(eLectureType.smartClassroom));
        }else{
            this.typeText.setText(CourseTextUtils.getLectureTypeText(argu.lectureType));
        }
        List<CoursePrice> prices = argu.coursePrices;
        // Only the first price is shown. The list size fills the last format argument as the
        // number of prices.
        if(prices!=null && prices.size()>0){
            String formatPrice;
            // A quantity of exactly 1.0 shows the unit price followed by the type name. Any other
            // quantity shows the total price and puts the formatted quantity before the type name.
            // For example, a quantity of 10 gives the total and then "10" joined to the type name.
            if( prices.get(0).getQuantity().doubleValue() == 1.0){
                formatPrice = String.format(SkinUtils.getString(R.string.description_course_price),
                        argu.coursePrices.get(0).getPriceName(),
                        PriceFormat.Companion.formatNullableDouble(argu.coursePrices.get(0).getPrice()),
                        argu.coursePrices.get(0).getPriceType().getTypeName(),
                        argu.coursePrices.size());
            }else{
                formatPrice = String.format(SkinUtils.getString(R.string.description_course_price),
                        argu.coursePrices.get(0).getPriceName(),
                        PriceFormat.Companion.formatNullableDouble(argu.coursePrices.get(0).getTotalPrice()),
                        PriceFormat.Companion.formatNullableDouble(argu.coursePrices.get(0).getQuantity())
                                +argu.coursePrices.get(0).getPriceType().getTypeName(),
                        argu.coursePrices.size());
            }
            priceText.setText(formatPrice);
            priceText.setVisibility(View.VISIBLE);
            // The price-setting button is hidden whenever at least one price exists.
            priceSetting.setVisibility(View.GONE);
        }else{
            priceText.setVisibility(View.GONE);
            priceSetting.setVisibility(View.VISIBLE);
            // The click handler is attached only in this branch. In the other branch the button is
            // hidden, so a handler left from an earlier bind cannot be clicked.
            priceSetting.setOnClickListener(v -> onCellClick(v));
        }
        // Rebound on every bind so the handler captures this row's isSelect rather than one from a
        // recycled row.
        this.relationButton.setOnClickListener(v-> onRelationToggle(isSelect,v));
    }

    /**
     * Selection state is not tracked by this cell.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }

    public float[] getPadding() {
        return padding;
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    public void setPadding(float[] padding) {
        this.padding = padding;
    }
}
