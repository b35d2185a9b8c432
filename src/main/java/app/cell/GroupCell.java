/*
 * Shows one group as a grid item. createView34 inflates the layout, fills a new GroupCell with its
 * views and tags the view with it. bind shows the group's image and title, keeping only the select
 * button (with a delete icon) and the member count visible among the extra fields. bindGroup picks
 * a placeholder for the app mode and rewrites the photo URL before handing it to ImageCell's
 * setImageUrl.
 */
package app.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

import resource.SkinUtils;

import app.version.VersionSwitch;

public class GroupCell extends ImageCell {

    public TextView titleText;//标题
    public ImageView selectButton;//选择按钮
    public TextView managerText;//管理员
    public TextView fastLinkText;//快速链接按钮
    public AutofitTextView classNumberText;//班级学员数量
    public TextView authorTitleText;//作者标题
    public TextView authorText;//作者
    public TextView courseTitleText;//课程标题

    /**
     * The suffix is empty and nothing in this class changes it, so appending it leaves "logo.png"
     * URLs as they are.
     */
    private String placeholderSuffix = "";
    private static CellFactory<GroupCell> loader = new ClassCellFactory<GroupCell>(GroupCell.class);

    public GroupCell() {
        super(R.drawable.user_photo_bg);
    }

    public static View createView34(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_manage_class_port_new, parent, false);

        // As in the other cells, the new instance is handed back only through the view tag.
        GroupCell cell = new GroupCell();
        cell.imageView = (ImageView) view.findViewById(R.id.grid_cell_full_photo);
        cell.titleText = (TextView) view.findViewById(R.id.grid_cell_title);
        cell.selectButton = (ImageView) view.findViewById(R.id.select_btn);
        cell.managerText = (TextView) view.findViewById(R.id.grid_cell_manager);
        cell.fastLinkText = (TextView) view.findViewById(R.id.grid_cell_class_fastLink);
        cell.classNumberText = (AutofitTextView) view.findViewById(R.id.grid_cell_class_number_bottom);
        cell.authorTitleText = (TextView) view.findViewById(R.id.grid_cell_author_title);
        cell.authorText = (TextView) view.findViewById(R.id.grid_cell_author);
        cell.courseTitleText = (TextView) view.findViewById(R.id.grid_cell_course_title);
        view.setTag(cell);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView34(inflater, parent);
    }

    @Override
    public void bind(int position, Object itemData, boolean selected) {
        // Items that are not SGroupInfo leave the row untouched.
        if (itemData instanceof SGroupInfo) {
            SGroupInfo data = (SGroupInfo) itemData;
            bindGroup(data);
            // The layout holds fields this list does not use. Because views are recycled,
            // visibility is set again on every bind rather than once at creation.
            managerText.setVisibility(View.GONE);
            fastLinkText.setVisibility(View.GONE);
            authorTitleText.setVisibility(View.GONE);
            authorText.setVisibility(View.GONE);
            courseTitleText.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            classNumberText.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(selectButton, R.drawable.common_app_delete_icon);
        }
    }

    public void bindGroup(SGroupInfo data) {
        // One of two placeholders is chosen by app mode before the URL is set, so it is in place
        // when setImageUrl runs.
        setPlaceholderId(VersionSwitch.pickIntByMode(R.drawable.ls_group_avatar,R.drawable.ls_class_placeholder_img_portrait));
        String photoUrl = data.photoUrl;
        // Only URLs that contain "logo.png" are changed. Portrait QiPei builds drop them to
        // an empty string; all others get placeholderSuffix appended.
        if (TextUtils.isEmpty(data.photoUrl) || !data.photoUrl.contains("logo.png")) {
        } else {
            if (AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei()) {
                photoUrl = "";
            } else {
                photoUrl += placeholderSuffix;
            }
        }
        // For example, a URL ending in logo.png reaches setImageUrl as an empty string in portrait
        // QiPei builds. Null, empty and other URLs pass through unchanged.
        setImageUrl(photoUrl);
        titleText.setText(data.title);
    }

}
