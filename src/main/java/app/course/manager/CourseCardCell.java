/*
 * Builds and fills the view for one course card in a list. createView inflates the row and
 * attaches a fresh CourseCardCell as the view's tag to hold its child views. The bind methods use
 * the instance's own view fields, and only that tag holder has them assigned. A view-only flag,
 * together with the user session's permissions, decides which edit, delete and label views show.
 * Price text comes from string resources, showing one price per card chosen by type priority:
 * per-lesson, then month, then day.
 */
package app.course.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;

import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import ui.cell.Cell;

public class CourseCardCell implements Cell {

    /**
     * Read by bindViews while a view is created, so it must be set before inflation through the
     * three-argument createView.
     */
    public boolean viewOnly; //只看模式
    /**
     * Evaluated once when the class loads: a colon plus space for English, a full-width colon
     * otherwise.
     */
    public static final String priceSeparator = AppBootstrap.kidsSetting.isEn() ? ": " : "：";


    public ImageView coverImage;
    public ImageView smartCoverImage;//智能课教室封面
    public ImageView lockImage;//锁图片
    public TextView titleView;
    public TextView creatorView;
    public TextView pricingTotalView;
    public TextView pricingValueView;
    public TextView editPriceView;

    public TextView editCourseView;
    public TextView editBookView;
    public TextView arrangeView;
    public ImageView pricingMoreIcon; //查看价格更多按钮
    public View deleteView;
    public AutoRelativeLayout cardParent;
    public View dividerLine;
    public Group group;

    public CourseCardCell() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is picked by a version flag. The new holder, not this cell, receives the view
        // references and stays with the view as its tag.
        View contentView = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_course_card, R.layout.cell_course_card_port), parent, false);
        CourseCardCell holder = new CourseCardCell();

        bindViews(contentView, holder);

        contentView.setTag(holder);
        return contentView;
    }

    private void bindViews(View contentView, CourseCardCell holder) {
        holder.cardParent = contentView.findViewById(R.id.card_view_parent);
        holder.coverImage = contentView.findViewById(R.id.iv_show_course_cover);
        holder.smartCoverImage = contentView.findViewById(R.id.iv_smart_course_cover);
        holder.lockImage = contentView.findViewById(R.id.tv_lock_image);
        holder.titleView = contentView.findViewById(R.id.tv_item_title);
        holder.creatorView = contentView.findViewById(R.id.tv_item_creator);
        holder.pricingValueView = contentView.findViewById(R.id.tv_pricing_value);
        holder.pricingTotalView = contentView.findViewById(R.id.tv_pricing_total);
        holder.editPriceView = contentView.findViewById(R.id.tv_opera_edit_price);
        holder.editCourseView = contentView.findViewById(R.id.tv_opera_edit_course);
        holder.editBookView = contentView.findViewById(R.id.tv_opera_edit_book);
        holder.arrangeView = contentView.findViewById(R.id.tv_opera_arrange);
        holder.deleteView = contentView.findViewById(R.id.iv_item_delete);
        holder.pricingMoreIcon = contentView.findViewById(R.id.iv_more_pricing);
        holder.dividerLine = contentView.findViewById(R.id.view_div_line_last);

        holder.group=contentView.findViewById(R.id.group);
        // When AppBootstrap.isQiPei() is true none of this runs, and the layout's own visibilities
        // and texts stand. In view-only mode the creator text goes GONE but its label goes
        // INVISIBLE, so the label keeps its space.
        if (!AppBootstrap.isQiPei()) {
            holder.creatorView.setVisibility(viewOnly?View.GONE:View.VISIBLE);//讲师
            contentView.findViewById(R.id.tv_item_creator_label).setVisibility(viewOnly?View.INVISIBLE:View.VISIBLE);//讲师标签
            holder.smartCoverImage.setVisibility(viewOnly?View.VISIBLE:View.GONE);

            holder.group.setVisibility(AppBootstrap.userSession.canManageCourse()?View.VISIBLE:View.GONE);//编辑部分
            contentView.findViewById(R.id.group_edit_price).setVisibility(AppBootstrap.userSession.canEditPrice()?View.VISIBLE:View.GONE);//设置价格
            // Delete needs both course-management permission and a non-view-only cell, while the
            // whole edit group needs only the permission.
            contentView.findViewById(R.id.cv_delete).setVisibility(AppBootstrap.userSession.canManageCourse() && !viewOnly?View.VISIBLE:View.GONE);//删除

            holder.editBookView.setText( SkinUtils.getString(viewOnly ? R.string.button_ckjc : R.string.button_bjjc));
            holder.editCourseView.setText( SkinUtils.getString(viewOnly ? R.string.button_ckkc : R.string.button_xgkc));
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * viewOnly is assigned before delegating because bindViews reads it during createView. It then
     * stays set for every later view this cell creates.
     */
    public View createView(LayoutInflater inflater, ViewGroup parent,boolean v) {
        viewOnly=v;
        return createView(inflater,parent);
    }

    @Override
    public void bind(int index, Object data, boolean isEditMode) {

    }


    /**
     * Price types other than ordinary, month and day match no case and give an empty string.
     */
    public String formatPriceText(CoursePrice price) {
        if (price == null) {
            return "";
        }
        String result = "";
        switch (price.getPriceType()) {
            case ordinary:
                result = formatPrice(R.string.description_brackets_yuan_per_ordinary,
                        R.string.description_ankeshi
                        , price);
                break;
            case month:
                result = formatPrice(R.string.description_brackets_yuan_per_month,
                        R.string.description_anyue, price);
                break;
            case day:
                result = formatPrice(R.string.description_brackets_yuan_per_day,
                        R.string.description_antian, price);
                break;
        }
        return result;
    }

    /**
     * The format gets three arguments: the price name, the formatted total, and the quantity plus
     * a trailing space, or an empty string when the quantity is 1. The result is prefixed with the
     * label and priceSeparator, so label L and content C give "L: C" in English.
     */
    public String formatPrice(@StringRes int formatRes, @StringRes int labelRes,
                              CoursePrice price) {
        String content = SkinUtils.getString(formatRes);
        content = String.format(content,
                price.getPriceName(),
                PriceFormat.Companion.formatNullableDouble(price.getTotalPrice()),
                price.getQuantity() == 1 ? "" : PriceFormat.Companion.formatNullableDouble(price.getQuantity()) + " ");
        return String.format("%1$s" + priceSeparator + "%2$s",
                SkinUtils.getString(labelRes),
                content);
    }


    public void bindCover(SCourseArgu courseArgu) {
        if (courseArgu == null) {
            return;
        }
        boolean isSmartLecture = eLectureType.smartClassroom.equals(courseArgu.lectureType);
        // Smart-classroom lectures get their own error image. An empty snapshot URL, though, shows
        // the regular default background in both cases, on the image view that matches the lecture
        // type.
        int errorImgRes=isSmartLecture?R.drawable.img_opw_book_error :VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait);

        if (TextUtils.isEmpty(courseArgu.snapshotUrl)) {
            SkinUtils.setImageResource(isSmartLecture?smartCoverImage:coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
        } else {
            AppBootstrap.contentObserver.loadImage(courseArgu.snapshotUrl, isSmartLecture?smartCoverImage:coverImage, errorImgRes);
        }

    }


    /**
     * Expects a non-null argument. A zero or negative number disables the edit-book button and
     * greys its text.
     */
    public void bindNumberState(SCourseArgu courseArgu) {
        editBookView.setEnabled(courseArgu.number > 0);
        editBookView.setTextColor(SkinUtils.getColor(courseArgu.number > 0 ? R.color.ls_color_theme : R.color.ls_color_light_gray));
    }

    /**
     * Writes nothing while the creator view is not visible, which is the case in view-only mode.
     */
    public void setCreator(String creator) {
        if (creatorView != null && creatorView.getVisibility()== View.VISIBLE) {
            creatorView.setText(creator == null ? "" : creator);
        }
    }

    /**
     * 绑定价格信息
     */
    public void bindPricing(SCourseArgu courseArgu) {
        // Starts from a placeholder string, which stays when there are no prices or when the
        // chosen price has no name.
        String pricingStr = SkinUtils.getString(R.string.description_wsz);
        if (courseArgu.coursePrices != null && courseArgu.coursePrices.size() > 0) {
            CoursePrice price = pickDisplayPrice(courseArgu.coursePrices);
            int count = courseArgu.coursePrices.size();
            if (price != null && !TextUtils.isEmpty(price.getPriceName())) {
                pricingStr = formatPriceText(price);
            }
            String totalStr;
            if (count >= 1) {
                pricingTotalView.setVisibility(View.VISIBLE);
                pricingMoreIcon.setVisibility(View.VISIBLE);
                // Example: three prices fill the count format with 3, while a single price shows
                // the plain button_c_kan text instead.
                totalStr = count > 1
                        ? String.format(SkinUtils.getString(R.string.description_pricing_standard_count),
                        count)
                        : SkinUtils.getString(R.string.button_c_kan);
                pricingTotalView.setText(totalStr);
            } else {
                pricingTotalView.setVisibility(View.GONE);
                pricingMoreIcon.setVisibility(View.GONE);
            }

        } else {
            // A null or empty price list hides both the total label and the more icon.
            pricingTotalView.setVisibility(View.GONE);
            pricingMoreIcon.setVisibility(View.GONE);
        }

        pricingValueView.setText(pricingStr);
    }


    /**
     * 从几种价格中选择一个价格展示给用户查看，有限级从高到低是 按课时计价-> 按月计价 -> 按天计价
     */
    private CoursePrice pickDisplayPrice(List<CoursePrice> prices) {
        // A single price is returned whatever its type; the priority rules apply only from two
        // prices up.
        if (prices == null || prices.size() == 0) {
            return null;
        } else if (prices.size() == 1) {
            return prices.get(0);
        }
        CoursePrice result = null;
        Map<String, CoursePrice> typePriceMap = new HashMap<>();
        // The first ordinary price ends the scan. Until then, the map keeps the first price seen
        // for each type, keyed by the type's string form.
        for (CoursePrice price : prices) {
            if (ePeriodType.ordinary.equals(price.getPriceType())) {
                result = price;
                break;
            }

            if (!typePriceMap.containsKey(price.getPriceType().toString())) {
                typePriceMap.put(price.getPriceType().toString(), price);
            }
        }
        if (result != null) {
            return result;
        }

        // Example: day d1, month m1, day d2 gives m1. If only other types are present the result
        // is null, and bindPricing keeps its placeholder.
        if (typePriceMap.get(ePeriodType.month.toString()) != null) {
            return typePriceMap.get(ePeriodType.month.toString());
        }

        return typePriceMap.get(ePeriodType.day.toString());
    }
}
