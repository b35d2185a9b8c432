/*
 * A view holder for a course time card. newView inflates the card layout, stores each child widget
 * in a fresh holder's public fields, and sets that holder as the view's tag so the widgets can be
 * reached later without another lookup. The base class receives a default book drawable. bind is
 * empty, so this class never fills the widgets itself.
 */
package app.course.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.cell.ImageCell;

public class CourseTimeCardHolder extends ImageCell {

    public AutoLinearLayout item;
    public TextView courseName;
    public AutoLinearLayout rangeLayout;
    public TextView rangeTitle;
    public TextView range;
    public ImageView rangeMore;
    public AutoLinearLayout priceContent;
    public TextView priceName;
    public TextView price;
    public TextView priceNum;
    public ImageView priceMore;
    public SwitchButton enableSwitch;
    public TextView enableStatus;
    public AutoLinearLayout moreLayout;
    public ImageView more;

    /**
     * Passes the default book drawable up to ImageCell.
     */
    public CourseTimeCardHolder() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The returned view is tagged with a new holder, not with this instance, so widgets must
        // be read from the view's tag.
        return newView(inflater, parent);
    }

    public static View newView(LayoutInflater inflater, ViewGroup parent) {
        CourseTimeCardHolder holder = new CourseTimeCardHolder();

        // attachToRoot is false, so the parent supplies layout params but the view is not added to
        // it; the caller adds it.
        View view = inflater.inflate(R.layout.cell_course_time_card, parent, false);

        holder.item = (AutoLinearLayout) view.findViewById(R.id.ll_item);
        holder.courseName = (TextView) view.findViewById(R.id.tv_course_name);
        holder.rangeLayout = (AutoLinearLayout) view.findViewById(R.id.ll_range);
        holder.range = (TextView) view.findViewById(R.id.tv_range);
        holder.rangeMore = (ImageView) view.findViewById(R.id.iv_range_more);
        holder.priceContent = (AutoLinearLayout) view.findViewById(R.id.ll_price_content);
        holder.priceName = (TextView) view.findViewById(R.id.tv_price_name);
        holder.price = (TextView) view.findViewById(R.id.tv_price);
        holder.priceNum = (TextView) view.findViewById(R.id.tv_price_num);
        holder.priceMore = (ImageView) view.findViewById(R.id.iv_price_more);
        holder.enableSwitch = (SwitchButton) view.findViewById(R.id.switch_btn_enable);
        holder.moreLayout = (AutoLinearLayout) view.findViewById(R.id.ll_more);
        holder.more = (ImageView) view.findViewById(R.id.iv_more);
        holder.rangeTitle = (TextView) view.findViewById(R.id.tv_range_title);
        holder.enableStatus = (TextView) view.findViewById(R.id.tv_enable_status);

        // The tag is the only link from the inflated view back to its holder fields.
        view.setTag(holder);

        return view;
    }

    /**
     * Ignores all arguments and leaves every widget as inflated.
     */
    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }
}
