/*
 * Builds and fills one row of the course list in the buy dialog, showing a numbered course title.
 * When the course has no prices, the row also shows a price-not-set tip, plus a setting link for
 * users allowed to set prices. createView4 inflates the row and keeps the three text views on a
 * holder stored as the view's tag. bind sets the visibilities and then resizes the name through
 * adjustNameWidth. The Cell methods delegate to these two.
 */
package app.dialog;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class CoursePriceItem implements Cell {
    private static CellFactory<CoursePriceItem> creator = new ClassCellFactory<>(CoursePriceItem.class);

    /**
     * Returns null if inflation throws, after logging the error.
     */
    public static View createView4(LayoutInflater inflater, ViewGroup viewGroup) {
        View itemView;
        try {
            itemView = inflater.inflate(R.layout.item_bind_course_dialog_list, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The text views are kept on a new CoursePriceItem, reached later through the view's tag.
        CoursePriceItem coursePriceItem = new CoursePriceItem();
        coursePriceItem.tipView = itemView.findViewById(R.id.tv_course_tip);
        coursePriceItem.tipView.setText(SkinUtils.getString(R.string.description_financial_pricenotset));
        coursePriceItem.settingView = itemView.findViewById(R.id.tv_course_setting);
        coursePriceItem.settingView.setText(SkinUtils.getString(R.string.button_qsz) + ">>");
        coursePriceItem.nameView = itemView.findViewById(R.id.tv_course_name);
        coursePriceItem.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(viewGroup.getContext(), R.dimen.font_text_t5));
        coursePriceItem.nameView.setGravity(Gravity.LEFT);
        ViewStyleHelper.applyTypeface(viewGroup.getContext(), coursePriceItem.nameView);
        itemView.setTag(coursePriceItem);

        return itemView;
    }

    /**
     * Width in design units before scaling: 312 while the setting link shows, 500 when only the
     * link is hidden, and 600 when the tip and the link are both hidden.
     */
    public void adjustNameWidth() {
        int maxWidth = 312;
        if (tipView.getVisibility() == View.GONE && settingView.getVisibility() == View.GONE) {
            maxWidth += 288;
        } else if (settingView.getVisibility() == View.GONE) {
            maxWidth += 188;
        }
        // Scaled by the height factor, unlike the dialog's width-scaled padding.
        maxWidth = SizeUtils.scaleHeight(maxWidth);
        nameView.setMaxWidth(maxWidth);
    }

    /**
     * Objects that are not SCourseArgu are ignored, and the row stays as it was.
     */
    public void bind(int i, Object obj) {
        if (obj instanceof SCourseArgu) {
            SCourseArgu course = (SCourseArgu) obj;
            if (course.coursePrices == null || course.coursePrices.size() == 0) {
                tipView.setVisibility(View.VISIBLE);
                settingView.setVisibility(AppBootstrap.userSession.canSetPrice() ? View.VISIBLE : View.GONE);
            } else {
                tipView.setVisibility(View.GONE);
                settingView.setVisibility(View.GONE);
            }
            adjustNameWidth();
            // Positions start at 0, so position 0 shows as "1、" followed by the title.
            nameView.setText(String.format("%d、%s", (i + 1), course.title));
        }
    }

    public static CellFactory<CoursePriceItem> getCreator() {
        return creator;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return createView4(inflater, viewGroup);
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {
        bind(position, data);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Filled only by createView4; null until then.
     */
    public TextView tipView;
    public TextView settingView;
    public TextView nameView;
}
