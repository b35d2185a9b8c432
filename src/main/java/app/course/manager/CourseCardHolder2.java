/*
 * Inflates a course card cell, keeps references to its views, and fills the price text, the
 * price-count badge and the cover image from a course. createView builds a fresh holder, finds its
 * views and stores that holder as the view's tag. The list code then reads the tag and calls
 * bindPrice and loadCover on it. bindPrice chooses one price through pickPrice and renders it
 * through formatPriceLabel, which selects a per-type format string for formatPrice.
 */
package app.course.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import resource.SkinUtils;

import ui.cell.Cell;

public class CourseCardHolder2 implements Cell {

    /**
     * Set only by bindViews on the holder stored as a view tag. On the instance that called
     * createView they stay null, so bindPrice and loadCover must be called on the tag holder.
     */
    public AutoConstraintLayout itemLayout;
    public RImageView coverImage;
    public TextView nameText;
    public AutoLinearLayout priceContent;
    public TextView priceText;
    public TextView priceNumText;
    public TextView lectureCountText;
    public SwitchButton enableSwitch;
    public RTextView scheduleButton;
    public ImageView moreButton;
    public TextView enableText;
    public ImageView priceMoreButton;

    /**
     * Left empty: the card is filled through its public fields and through bindPrice and
     * loadCover, not through this Cell callback.
     */
    @Override
    public void bind(int position, Object dataItem, boolean isOdd) {

        // do nothing
    }

    /**
     * Looks up each view by its id in cell_course_manager_card and writes it into the given
     * holder, not into this instance.
     */
    private void bindViews(View cellView, CourseCardHolder2 holder) {
        holder.itemLayout = cellView.findViewById(R.id.cl_item);
        holder.coverImage = cellView.findViewById(R.id.iv_cover);
        holder.nameText = cellView.findViewById(R.id.tv_course_name);

        holder.priceContent = cellView.findViewById(R.id.ll_price_content);
        holder.priceText = cellView.findViewById(R.id.tv_price);
        holder.priceNumText = cellView.findViewById(R.id.tv_price_num);

        holder.lectureCountText = cellView.findViewById(R.id.tv_total_lecture);
        holder.enableSwitch = cellView.findViewById(R.id.switch_btn_enable);
        holder.scheduleButton = cellView.findViewById(R.id.tv_schedule);
        holder.moreButton = cellView.findViewById(R.id.iv_more);
        holder.enableText = cellView.findViewById(R.id.tv_enable);
        holder.priceMoreButton = cellView.findViewById(R.id.iv_price_more);
    }

    @Override
    public void setSelectable(boolean editStatus) {

        // do nothing
    }

    /**
     * Returns a view whose tag carries a new holder with its views bound. The inflated view is not
     * attached to parent, so attaching it is left to the list.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.cell_course_manager_card, parent, false);
        CourseCardHolder2 holder = new CourseCardHolder2();
        bindViews(cellView, holder);
        cellView.setTag(holder);
        return cellView;
    }

    /**
     * Starts from the description_dingjia_sub plus description_wu text. That text is replaced only
     * for a fixed-priced course with a non-empty price list whose picked price has a non-empty
     * name. The count badge shows only for more than one price: with three prices it is
     * description_pricing_standard_count formatted with 3, and in every other case it is gone.
     */
    public void bindPrice(SCourseArgu course) {
        String priceText = SkinUtils.getString(R.string.description_dingjia_sub) + SkinUtils.getString(R.string.description_wu);
        if (course.isFixPriced()) {
            List<CoursePrice> coursePrices = course.coursePrices;
            if (coursePrices != null && !coursePrices.isEmpty()) {
                CoursePrice singlePrice = pickPrice(course.coursePrices);
                int priceCount = course.coursePrices.size();
                if (null != singlePrice) {
                    // If the picked price's type is none of the three cases in formatPriceLabel,
                    // the label becomes an empty string rather than the default.
                    priceText = TextUtils.isEmpty(singlePrice.getPriceName()) ? priceText : formatPriceLabel(singlePrice);
                }
                if (priceCount > 1) {
                    priceNumText.setVisibility(View.VISIBLE);
                    priceNumText.setText(String.format(SkinUtils.getString(R.string.description_pricing_standard_count), priceCount));
                } else {
                    priceNumText.setVisibility(View.GONE);
                }
            } else {
                priceNumText.setVisibility(View.GONE);
            }
        } else {
            priceNumText.setVisibility(View.GONE);
        }
        this.priceText.setText(priceText);
    }

    public String formatPriceLabel(CoursePrice price) {
        if (price == null) return "";
        String result = "";
        switch (price.getPriceType()) {
            case ordinary:
                result = formatPrice(R.string.description_brackets_yuan_per_ordinary, price);
                break;
            case month:
                result = formatPrice(R.string.description_brackets_yuan_per_month, price);
                break;
            case day:
                result = formatPrice(R.string.description_brackets_yuan_per_day, price);
                break;
        }
        return result;
    }

    /**
     * Returns the only price when there is one, whatever its type. Otherwise it returns the first
     * ordinary price, then the first day price, then the first month price. For [month, day] this
     * gives the day price; a list with none of those types gives null, and bindPrice keeps its
     * default text.
     */
    private CoursePrice pickPrice(List<CoursePrice> prices) {
        if (prices == null || prices.isEmpty()) {
            return null;
        }

        if (prices.size() == 1) return prices.get(0);

        for (CoursePrice price : prices) {
            if (ePeriodType.ordinary.equals(price.getPriceType())) {
                return price;
            }
        }
        for (CoursePrice price : prices) {
            if (ePeriodType.day.equals(price.getPriceType())) {
                return price;
            }
        }
        for (CoursePrice price : prices) {
            if (ePeriodType.month.equals(price.getPriceType())) {
                return price;
            }
        }
        return null;
    }

    /**
     * A null course leaves the cover untouched. An empty snapshotUrl shows ls_course_default_bg
     * directly, and a URL is handed to the loader together with the same drawable.
     */
    public void loadCover(SCourseArgu course) {
        if (course == null) return;
        if (TextUtils.isEmpty(course.snapshotUrl)) {
            SkinUtils.setImageResource(coverImage, R.drawable.ls_course_default_bg);
        } else {
            AppBootstrap.contentObserver.loadImage(course.snapshotUrl, coverImage, R.drawable.ls_course_default_bg);
        }
    }

    public String formatPrice(@StringRes int id, CoursePrice price) {
        // The resource id chosen by formatPriceLabel decides the wording; every price type
        // receives the same three arguments below.
        String format = SkinUtils.getString(id);

        // Arguments are name, total price and quantity. A quantity of exactly 1.0 passes an empty
        // string so the label omits it. A quantity of 3 passes the formatted 3 and a space.
        return String.format(format,
                price.getPriceName(),
                PriceFormat.Companion.formatNullableDouble(price.getTotalPrice()),
                price.getQuantity().doubleValue() == 1.0 ? "" : PriceFormat.Companion.formatNullableDouble(price.getQuantity()) + " ");
    }
}
