/*
 * List cell holder that shows a title and a selection checkbox for a share or category row.
 * createView46 inflates the row, finds both views and stores the holder as the view's tag, which
 * later bind calls read back. bind chooses the display by model type. A ShareDialog.ShareItem
 * shows its title, and an LSCategory shows its title. Under some AppBootstrap product checks, the
 * first row's category title is instead restyled with a colored, sized span.
 */
package sharedialog;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class ShareCategoryCell implements Cell {
    public TextView titleView;
    public CheckBox statusCheckBox;

    /**
     * Chooses one of two layout resources through VersionSwitch.pickIntByFlag. It inflates the
     * layout without attaching it to the parent and stores the holder in the view's tag so callers
     * can get the TextView and CheckBox back without looking them up again.
     */
    public static View createView46(LayoutInflater inflater, ViewGroup parent) {
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.item_share_category_2_readarea, R.layout.item_share_category_2_readarea_port);
        View contentView = inflater.inflate(layoutId, parent, false);

        ShareCategoryCell cell = new ShareCategoryCell();
        cell.titleView = (TextView) contentView.findViewById(R.id.share_to_read_area_category_name);
        cell.statusCheckBox = (CheckBox) contentView.findViewById(R.id.share_to_read_status);
        ViewStyleHelper.applyTypeface(parent.getContext(), cell.titleView);
        contentView.setTag(cell);

        return contentView;
    }

    private void bindItem(int index, ShareDialog.ShareItem item, boolean selected) {
        titleView.setText(item.title);

        statusCheckBox.setChecked(selected);
    }

    /**
     * Does nothing for models that are not LSCategory, so the row keeps whatever title and check
     * state it showed before.
     */
    public void bindCategory(Object obj, boolean selected) {
        if (obj instanceof LSCategory) {
            titleView.setText(((LSCategory) obj).title);

            statusCheckBox.setChecked(selected);
        }
    }

    @Override
    public void bind(int index, Object model, boolean selected) {
        if (model instanceof ShareDialog.ShareItem) {
            bindItem(index, (ShareDialog.ShareItem)model, selected);
        } else {
            bindCategory(model, selected);

            // Applies only to row 0, and only when both isQiPei() and isProduct11() are false; it
            // replaces the plain title set just above.
            if (!AppBootstrap.isQiPei() && index == 0 && !AppBootstrap.isProduct11()) {
                SpanHelper helper = new SpanHelper();
                // The character lengths of two skin strings are passed as the header and tail
                // lengths of the title span. For example, strings of 4 and 6 characters pass 4 and
                // 6 along with the stress color and the scaled normal font size.
                int headerLength = SkinUtils.getString(R.string.title_qbnr).length();
                int tailerLength = SkinUtils.getString(R.string.description_jglykj).length();
                SpannableString str = SpanHelper.sizeAndColorRange(((LSCategory) model).title,
                        headerLength,
                        tailerLength,
                        SkinUtils.getColor(R.color.text_stress_color),
                        ViewStyleHelper.scaleDp(titleView.getResources().getDimensionPixelSize(R.dimen.text_content_normal_font)));
                titleView.setText(str);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Reuses the static builder, so views from either entry point carry the same tag holder.
        return createView46(inflater, parent);
    }

    private static CellFactory<ShareCategoryCell> factory = new ClassCellFactory<>(ShareCategoryCell.class);

    @Override
    public void setSelectable(boolean selectable) {

    }
}
