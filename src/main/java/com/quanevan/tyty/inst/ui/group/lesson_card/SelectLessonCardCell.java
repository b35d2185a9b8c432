/*
 * Shows the course time cards in a paged list and lets the user pick them. onRootViewReady builds
 * the pager. The pager then calls loadPage, which asks the ticket service for cards, and bindCell,
 * which fills each row with the card's title, course range and price line. The chosen cards live
 * in one LinkedHashMap keyed by commodity map id. The callback can refuse a card through canSelect
 * and hears of every change through onSelectionChanged. setKeyword and reset use the pager, so
 * they must only be called after onRootViewReady has run.
 */
package com.quanevan.tyty.inst.ui.group.lesson_card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseCardResp;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.social.model.course.eUserRange;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.SettingCourseCardPriceActivity;
import com.quanevan.tyty.inst.ui.course.courselist.SettingPriceForCourseCardList;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.CourseTimeCardBindCourseAdapter;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.course.manager.ListDialog;
import app.course3.CourseListCell;
import app.dialog5.CenteredImageSpan;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.LinkedHashMap;

import tracking.ClickTracker;

public class SelectLessonCardCell extends RightBaseFragment2 implements CellModel<CourseTimeCard> {
    private eLectureType lectureType = eLectureType.all;
    private String keyword = null;
    private PagedListView<CourseTimeCard, ListView> pager;
    /**
     * Keyed by getCommodityMapId, so selecting the same card twice keeps one entry. LinkedHashMap
     * keeps the cards in the order they were picked.
     */
    private LinkedHashMap<String, IClassHourCommodity> selectedCards = new LinkedHashMap<>();
    private SelectLessonCardActivity.SelectCallback selectCallback;
    private boolean readOnly;

    public SelectLessonCardCell(BaseActivity context, SelectLessonCardActivity.SelectCallback selectCallback) {
        super(context, R.layout.activity_lesson_card_or_course);
        this.selectCallback = selectCallback;
    }

    /**
     * The cast keeps the caller's own map instance, so later puts and removes here show up in that
     * map too. A null argument leaves the current map in place.
     */
    @SuppressWarnings("unchecked")
    public void setSelectedCards(LinkedHashMap<String, ? extends IClassHourCommodity> selectedCards) {
        if (selectedCards == null) return;
        this.selectedCards = (LinkedHashMap<String, IClassHourCommodity>) selectedCards;
    }

    /**
     * Nothing turns this back off. It must be set before rows bind, because bindCell reads it to
     * choose between checkbox mode and tap-to-add mode.
     */
    public void setReadOnlyMode() {
        this.readOnly = true;
    }

    /**
     * This method and getSelectedCommodities return the same map object, only typed differently.
     */
    public LinkedHashMap<String, ? super CourseTimeCard> getSelectedCards() {
        return selectedCards;
    }

    public LinkedHashMap<String, IClassHourCommodity> getSelectedCommodities() {
        return selectedCards;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initTitle();
        // This fragment is passed in twice, so it supplies both the row binding and the page
        // loading. Pages hold 20 cards.
        pager = new PagedListView<>(getBaseActivity(), this, this, (PullToRefreshAdapterViewBase) findView(R.id.list), 20);
        pager.showEmptyStateSimple(R.drawable.ls_default_teaching_material_icon, R.string.description_p_o_have_no_period_card, true);
        // The first page loads as soon as the view exists, with the keyword still null.
        pager.resetAndLoad();
    }

    /**
     * Sets the header labels for the name, course range and price columns, and hides the sort
     * arrow that the shared layout includes.
     */
    private void initTitle() {
        TextView mNameTitle = (TextView) findView(R.id.tv_name);
        TextView mDescTitle = (TextView) findView(R.id.tv_type);
        TextView mTimeTitle = (TextView) findView(R.id.tv_price);
        ImageView mArrow = (ImageView) findView(R.id.iv_arrow);
        SkinUtils.setText(mNameTitle, R.string.title_lesson_card);
        SkinUtils.setText(mDescTitle, R.string.description_course_range);

        SkinUtils.setText(mTimeTitle, R.string.description_p_o_card_price);
        mArrow.setVisibility(View.GONE);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseListCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseListCell.create(parent);
    }


    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void bindCell(final int position, View cellView, final CourseTimeCard item) {
        // A row whose tag is not a CourseListCell holder is left as it is.
        if (!(cellView.getTag() instanceof CourseListCell)) {
            return;
        }
        final CourseListCell cell = (CourseListCell) cellView.getTag();
        cell.courseTitle.setText(item.getTitle());//课卡名称
        // Rows are recycled, so the icon and the click handler are cleared first and only set
        // again in the branch that has bound courses.
        cell.typeIcon.setVisibility(View.GONE);
        cell.courseTypeLayout.setOnClickListener(null);
        cell.courseTypeLayout.setClickable(false);
        // A card open to all users shows one fixed label. Otherwise a card with no bound courses
        // shows the "none" text. A card with, say, 3 bound courses shows a formatted count of 3
        // and a tappable icon that opens the list of those courses.
        if (item.getUserRange() == eUserRange.all) {
            cell.courseType.setText(SkinUtils.getString(R.string.button_qxkc));//绑定课程范本
        } else {
            if (item.getBindCourses() == null || item.getBindCourses().size() == 0) {
                cell.courseType.setText(SkinUtils.getString(R.string.description_wu));//绑定课程范本
            } else {
                cell.courseType.setText(SkinUtils.formatString(R.string.description_select_number_course, item.getBindCourses().size()));
                cell.typeIcon.setVisibility(View.VISIBLE);
                cell.courseTypeLayout.setOnClickListener(v -> showBindCourses(item,v));
            }
        }

        if (readOnly) {
            cell.checkBox.setVisibility(View.GONE);
            cell.parentLayout.setOnClickListener(v ->selectCard(item,v));
        } else {
            cell.checkBox.setVisibility(View.VISIBLE);
            // The listener is removed before the checked state is restored. Otherwise setChecked
            // on a recycled row would fire onCardCheckChanged and change selectedCards.
            cell.checkBox.setOnCheckedChangeListener(null);
            // The box is ticked when the map holds a non-null entry for this card's id.
            cell.checkBox.setChecked(selectedCards.get(item.getCommodityMapId()) != null);
            cell.parentLayout.setOnClickListener(v -> toggleCardChecked(item,cell,v));
            cell.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCardCheckChanged(item,buttonView,isChecked));
        }

        // Only the first price is written out in full. With 3 prices, the text is firPrice + " " +
        // the count text for 3, and the count part is drawn in the light colour from
        // firPrice.length() to the end. With one price, only a trailing space is added.
        if (item.getPrices() != null && item.getPrices().size() != 0) {
            String firPrice = buildPriceText(item, 0);
            String postFix = "";
            if (item.getPrices().size() > 1) {
                //  第2个开始不显示价格
                postFix = " ";
                postFix += SkinUtils.formatString(R.string.description_pricing_standard_count, item.getPrices().size());
            } else {
                postFix = " ";
            }
            SpannableString spanableInfo = new SpannableString(firPrice + postFix);
            if (item.getPrices().size() > 1) {
                spanableInfo.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), firPrice.length(), spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            cell.price.setText(spanableInfo);
        } else {
            String text = SkinUtils.getString(R.string.description_wu);
            // A card with no prices and a system source type shows plain "none". Any other such
            // card gets a link for setting a price.
            if (eSourceType.system.equals(item.getSourceType())) {
                cell.price.setText(text);
            } else {
                SpannableString spannableString = new SpannableString(text + "   " + SkinUtils.getString(R.string.button_qsz) + "  ");
                Drawable drawable = SkinUtils.getDrawable(R.drawable.btn_financial_text);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                // The image span replaces the last character, which is the final trailing space,
                // so the icon appears after the link label.
                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The clickable range starts right after the "none" text and runs to the end, so
                // it takes in the spaces, the label and the icon.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(SkinUtils.getColor(R.color.ls_color_theme));
                        ds.setUnderlineText(false);
                    }

                    private void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Reloading from the first page only after RESULT_OK means that a
                            // cancelled price editor leaves the list as it is.
                            pager.resetAndLoad();
                        }
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        SettingCourseCardPriceActivity.startWithDefaultStatus(getBaseActivity(), true, SettingPriceForCourseCardList.newCreator(item, item.getPrices()), (i, d) -> {
                            onResult(i,d);
                        });
                    }

                }, text.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                cell.price.setText(spannableString);
                // Without LinkMovementMethod the TextView would not send taps to the
                // ClickableSpan.
                cell.price.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Takes the price at index i after casting it to CourseCardPriceBean. When the quantity is
     * null or 1, the second format argument is only the price type name. Otherwise it is the
     * formatted quantity followed by that name. In both cases the third argument is the total
     * number of prices.
     */
    private String buildPriceText(CourseTimeCard item, int i) {
        CoursePrice courseCardPrice = (CourseCardPriceBean) item.getPrices().get(i);
        if (courseCardPrice.getQuantity() == null || courseCardPrice.getQuantity() == 1) {
            String priceFormat = SkinUtils.getString(R.string.description_p_o_price);
            return String.format(priceFormat, PriceFormat.Companion.formatNullableDouble(courseCardPrice.getTotalPrice()), courseCardPrice.getPriceType().getTypeName(), item.getPrices().size());
        } else {
            String str = SkinUtils.getString(R.string.description_p_o_price);
            return String.format(str, PriceFormat.Companion.formatNullableDouble(courseCardPrice.getTotalPrice()),
                    PriceFormat.Companion.formatNullableDouble(courseCardPrice.getQuantity()) + courseCardPrice.getPriceType().getTypeName(),
                    item.getPrices().size());
        }

    }

    @Override
    public void loadPage(int pageOffset, int pageSize, final ListCallback<CourseTimeCard> callback) {
        // The keyword field is passed through as the search filter, so setKeyword and reset change
        // what the next load returns.
        ServiceRegistry.ticketService.listCourseCards(keyword, 0, 1, pageOffset, pageSize, (courseCardResp, e) -> onCardsLoaded(callback, courseCardResp, e));
    }
    private void onCardsLoaded(ListCallback<CourseTimeCard> callback, CourseCardResp courseCardResp, Exception e) {
        // A true result is treated as success and the response's cards are handed on. A false
        // result gives the pager a null list plus a ServiceResult built from the exception.
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), courseCardResp, e, SkinUtils.getString(R.string.description_hqkc))) {
            callback.onDataLoaded(courseCardResp.getCourseCards(), null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }
    @Override
    public boolean onItemSelected(int position, CourseTimeCard item) {
        return false;
    }
    /**
     * Checks the veto before flipping the box. The flip fires onCardCheckChanged, and that method
     * updates the map and notifies the callback, so canSelect is asked again there.
     */
    private void toggleCardChecked(CourseTimeCard item, CourseListCell cell, View view) {
        ClickTracker.onClick(view);
        if (!selectCallback.canSelect(item.getCommodityMapId())) return;
        cell.checkBox.setChecked(!cell.checkBox.isChecked());
    }
    private void onCardCheckChanged(CourseTimeCard item, CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // A refused check is undone quietly. The listener is removed so the uncheck does not reach
        // the map, then a listener with the same behaviour is attached again.
        if (isChecked && !selectCallback.canSelect(item.getCommodityMapId())) {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener((v, check) -> onCardCheckChanged(item, v, check));
            return;
        }
        // Unchecking removes by id. Removing an id that is not in the map leaves the map
        // unchanged, but the callback is still notified.
        if (isChecked) {
            selectedCards.put(item.getCommodityMapId(), item);
        } else {
            selectedCards.remove(item.getCommodityMapId());
        }
        selectCallback.onSelectionChanged();
    }
    private void showBindCourses(CourseTimeCard item, View view) {
        ClickTracker.onClick(view);
        ListDialog.showList(getBaseActivity(), SkinUtils.getString(R.string.description_course_range), new CourseTimeCardBindCourseAdapter(getBaseActivity(), item.getBindCourses()));
    }
    /**
     * Read-only mode only adds cards and never removes them. Tapping a card that is already
     * selected puts it under the same key again, so the callback fires but the map does not grow.
     */
    private void selectCard(CourseTimeCard item, View view) {
        ClickTracker.onClick(view);
        if (!selectCallback.canSelect(item.getCommodityMapId())) return;
        selectedCards.put(item.getCommodityMapId(), item);
        selectCallback.onSelectionChanged();
    }
    /**
     * Reloads from the first page with the new filter and then turns the pager's state display
     * back on.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        pager.resetAndLoad();
        pager.setStateEnabled(true);
    }

    /**
     * Clears the filter. It runs the same two pager steps as setKeyword, but in the opposite
     * order.
     */
    public void reset() {
        keyword = null;
        pager.setStateEnabled(true);
        pager.resetAndLoad();
    }

    /**
     * False for both a null keyword and an empty one.
     */
    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }
}
