/*
 * Holds the views of the activity's main screen and offers setters that fill in the title, the
 * exchange, sale and type-switch controls, and the two end-date labels. The views are looked up
 * once through the owning NGMainActivity_V2. bindViews must run after the activity has set its
 * content view and before any other method, because every view field starts out null. Most setters
 * silently skip when their view is null, but updateEndDates uses its labels directly. The getters
 * hand the list, header and fast-back views back to the activity for further setup.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

public class NGMainViews {

    private ColorFiltImageView backBtn;
    private TextView titleTv;
    private TextView exchangeTv;
    private AutoRelativeLayout rootView;
    private RecyclerView recycleView;
    private RecyclerView headRecycleView;
    private AutoRelativeLayout exchangeContainer;
    private AutoRelativeLayout saleContainer;
    private AutoLinearLayout typeSwitchContainer;
    private TextView saleTv;
    private ColorFiltImageView listFastBackBtn;
    private AutoLinearLayout leftContainer;
    private AutoRelativeLayout listHeaderRoot;
    private AutoLinearLayout endDataContainer;
    private TextView bookEndTv;
    private TextView essentialEndTv;

    /**
     * The owner supplies view lookup, the Context used for dimension scaling, and the finish call
     * used by the back button.
     */
    private NGMainActivity_V2 activity;
    public NGMainViews(NGMainActivity_V2 a){
        this.activity = a;
    }

    /**
     * Delegates to the activity's findView2; the view type is inferred from the field being
     * assigned.
     */
    private  <TYPE extends View> TYPE findView(int viewId) {
        if (activity == null) {
            new Exception("mainActivityV2 can not is null");
        }
        return activity.findView2(viewId);
    }

    /**
     * Records the click before closing the owning activity.
     */
    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        activity.finish();
    }

     /**
      * Each lookup goes through the activity, so this must run after its content view is set. The
      * back button is the only listener wired here; the other listeners arrive through the setters
      * below.
      */
     protected void bindViews() {

        rootView = findView(R.id.ng_main_view_root);

        backBtn = findView(R.id.ng_main_back_btn);
        backBtn.setOnClickListener( v -> NGMainViews.this.onBackClick(v));
        titleTv = findView(R.id.ng_main_title);
        typeSwitchContainer = findView(R.id.ng_main_type_switch_container);
        exchangeContainer = findView(R.id.ng_main_exchange_container);
        exchangeTv = findView(R.id.ng_main_exchange_tv);
        saleContainer = findView(R.id.ng_main_sale_container);
        recycleView = findView(R.id.ng_main_recycle_view);
        listFastBackBtn = findView(R.id.ng_main_list_fast_back_btn);
        leftContainer = findView(R.id.ng_main_left_container);
        listHeaderRoot = findView(R.id.ng_main_list_header_root);
        headRecycleView = findView(R.id.ng_main_head_recycle_view);
        saleTv = findView(R.id.ng_main_sale_tv);
        endDataContainer = findView(R.id.ng_main_end_data_container2);
        bookEndTv = findView(R.id.ng_main_book_end_tv2);
        essentialEndTv = findView(R.id.ng_main_essential_end_tv2);
     }


    /**
     * Each label is shown only when all of these hold: showEndDates is true, its date string is
     * non-empty, its active flag is set, and TimeUtils reports the date as still in the future.
     * Otherwise the label is hidden with GONE. A null paper leaves all three views in whatever
     * state they had before.
     */
    protected void updateEndDates(Paper targetPaper,boolean showEndDates){
        if (targetPaper != null ) {

            //绘本有效期
            if (showEndDates && !TextUtils.isEmpty(targetPaper.validDate) && targetPaper.isActive) {
                if(!TimeUtils.isFutureDateTime(targetPaper.validDate)) {

                    bookEndTv.setVisibility(View.GONE);
                } else {
                    bookEndTv.setVisibility(View.VISIBLE);
                    // The day count is the daysBetween result from the start of today plus one,
                    // with a space on each side. A date that daysBetween puts 2 days ahead is
                    // therefore shown as " 3 ".
                    String validDate = " " + (DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), targetPaper.validDate) + 1) + " ";

                    // The padded count is both the format argument and the substring given to
                    // SpanHelper.sizeFirst with the scaled font_text_t7 size, so the number is
                    // sized apart from the rest of the text.
                    SpannableString spannableString = SpanHelper.sizeFirst(
                            String.format(SkinUtils.getString(R.string.description_ng_book_end_date_simple), validDate),
                            validDate,
                            ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_t7));
                    bookEndTv.setText(spannableString);
                }
            } else {
                bookEndTv.setVisibility(View.GONE);
            }
            // 关联内容有效期
            if (showEndDates && !TextUtils.isEmpty(targetPaper.relatedValidDate) && targetPaper.isRelatedActive) {
                if(!TimeUtils.isFutureDateTime(targetPaper.relatedValidDate)) {
                    essentialEndTv.setVisibility(View.GONE);
                } else {
                    essentialEndTv.setVisibility(View.VISIBLE);
                    // The related-content count follows the same rule: daysBetween from the start
                    // of today plus one, with spaces around it.
                    String relatedValidDate = " " + (DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), targetPaper.relatedValidDate) + 1) + " ";

                    SpannableString spannableString = SpanHelper.sizeFirst(
                            String.format(SkinUtils.getString(R.string.description_ng_book_essential_end_date_simple), relatedValidDate),
                            relatedValidDate,
                            ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_t7));
                    essentialEndTv.setText(spannableString);
                }
            } else {
                essentialEndTv.setVisibility(View.GONE);
            }
            // When neither label is visible, the container uses INVISIBLE rather than GONE, so it
            // keeps its space in the layout.
            endDataContainer.setVisibility(bookEndTv.getVisibility() != View.VISIBLE && essentialEndTv.getVisibility() != View.VISIBLE ? View.INVISIBLE: View.VISIBLE);

        }

    }

    /**
     * Returns without changing anything when either the container or the listener is null, so the
     * text size is only adjusted when a listener is actually installed.
     */
    protected void setExchangeListener(View.OnClickListener listener) {
        if (exchangeContainer == null || listener == null) {
            return;
        }
        // The scaled dimension is applied as raw pixels. The eLan.ch language gets font_text_t4
        // and every other language gets font_text_t6.
        exchangeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(exchangeTv.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        exchangeContainer.setOnClickListener(listener);
    }

    protected void setFastBackListener(View.OnClickListener listener) {
        if (listFastBackBtn != null) {
            listFastBackBtn.setOnClickListener(listener);
        }
    }

    /**
     * Whenever the sale container exists, it is made visible. The label reads button_sale only
     * when the user session has sale enabled and canSale is true; otherwise it reads
     * description_buy. A null listener keeps whichever listener was set before.
     */
    protected void setSaleButton(boolean canSale, View.OnClickListener listener){
        if (saleContainer != null){
            saleContainer.setVisibility(View.VISIBLE);
            saleTv.setText(SkinUtils.getString(AppBootstrap.userSession.isSaleEnabled()  && canSale? R.string.button_sale :R.string.description_buy));
            saleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(saleTv.getContext(),
                    AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));

            if (listener != null){
                saleContainer.setOnClickListener(listener);
            }
        }
    }
    /**
     * Hiding uses GONE, so the switch gives up its layout space. As in setSaleButton, a null
     * listener leaves the previous listener in place.
     */
    protected void setTypeSwitch(boolean visible,View.OnClickListener listener){
        if (typeSwitchContainer != null){
            typeSwitchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (listener != null){
                typeSwitchContainer.setOnClickListener(listener);
            }
        }
    }

    protected void setTitle(String title){
        if (titleTv != null){
            titleTv.setText(title);
        }
    }

    /**
     * These getters return null until bindViews has run.
     */
    public ColorFiltImageView getListFastBackBtn() {

        return listFastBackBtn;
    }

    public AutoLinearLayout getLeftContainer() {

        return leftContainer;
    }

    public RecyclerView getHeadRecycleView() {

        return headRecycleView;
    }

    public AutoRelativeLayout getListHeaderRoot() {

        return listHeaderRoot;
    }

    public RecyclerView getRecycleView() {
        return recycleView;
    }
}
