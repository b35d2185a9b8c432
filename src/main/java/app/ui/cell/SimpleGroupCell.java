/*
 * Builds and fills a compact portrait grid cell for a group. inflateSimpleView inflates the simple
 * portrait layout, wires the full-size photo, author, title and child container onto a new cell,
 * and tags the view with it. bind passes an SGroupInfo to bindSimpleGroup, which sets the
 * placeholder and photo, a prefixed creator name and the group title.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.zhy.autolayout.AutoConstraintLayout;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class SimpleGroupCell  extends PhotoWithActionCell {

    public TextView titleText;
    public TextView authorText;
    public AutoConstraintLayout childContainer;

    public SimpleGroupCell() {
        super(R.drawable.ls_group_avatar);
    }

    public static View inflateSimpleView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_group_simple_port, parent, false);
        SimpleGroupCell cell = new SimpleGroupCell();
        // The full-photo view is used in every case and is not forced visible here.
        ImageView photoView = contentView.findViewById(R.id.grid_cell_full_photo);
        cell.imageView = photoView;
        cell.authorText = contentView.findViewById(R.id.grid_cell_auther);
        cell.titleText = contentView.findViewById(R.id.grid_cell_title);
        // bindSimpleGroup does not touch this container.
        cell.childContainer = contentView.findViewById(R.id.grid_cell_child_container);

        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.authorText, cell.titleText);

        contentView.setTag(cell);
        return contentView;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateSimpleView(inflater, parent);
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof SGroupInfo) {
            bindSimpleGroup((SGroupInfo) obj);
        }
    }

    public void bindSimpleGroup(SGroupInfo groupInfo) {
        setPlaceholderId(VersionSwitch.pickIntByMode(R.drawable.ls_group_avatar, R.drawable.ls_class_placeholder_img_portrait));
        String url = groupInfo.photoUrl;
        // A photo URL containing "logo.png" is dropped only in the portrait QiPei app, as in
        // GroupInfoCell.
        if (!TextUtils.isEmpty(groupInfo.photoUrl) && groupInfo.photoUrl.contains("logo.png")) {
            if (AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei()){
                url = "";
            }
        }
        setImageUrl(url);

        // The author line is set in every build, prefixed by a fixed title string. The text colour
        // is set only in this branch, so a row left empty keeps its earlier colour.
        if (groupInfo.creator != null && NickNameDisplay.userDisplayName(groupInfo.creator) != null) {
            authorText.setText(SkinUtils.getString(R.string.title_cjr_sub) + NickNameDisplay.userDisplayName(groupInfo.creator));
            authorText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        } else {
            // 没有找到老师则留空
            authorText.setText("");
        }
        titleText.setText(groupInfo.title);

    }

    private static CellFactory<SimpleGroupCell> FACTORY = new ClassCellFactory<SimpleGroupCell >(SimpleGroupCell .class);

}
