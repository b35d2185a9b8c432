/*
 * Shows a workcell template row that is either a single workcell or a collection of them.
 * createView inflates a layout chosen by a version flag, collects the sub-views into a new holder,
 * styles the assign, operate and edit buttons, and stores that holder in the view's tag. bind
 * passes SWorkcell data to bindWorkcell, which switches between the single cover and the
 * collection cover with its item count. It also hides the assign button for collections. A single
 * static ClassCellFactory is shared through getCreator.
 */
package app.ui.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class WorkcellItemHolder extends ToggleAdapter {

    /**
     * One factory built from the class and shared by every caller of getCreator.
     */
    private static CellFactory<WorkcellItemHolder> creator = new ClassCellFactory<>(WorkcellItemHolder.class);

    public View itemView;
    public View favIcon;
    private View coverLayout;
    private RoundImageView coverImage;
    private View collectionCoverLayout;
    private RoundImageView collectionCoverImage;
    private TextView countText;
    public TextView titleText;
    public TextView descriptionText;
    public TextView classLabel;

    public VerticalImageButton assignButton;
    public VerticalImageButton operateButton;
    public VerticalImageButton editButton;

    public View operateContainer;
    public View editContainer;
    private ColorFiltImageView checkBox;
    private TextView indexText;

    /**
     * Both branches set the visibility of both cover layouts and of the assign button, so
     * rebinding a view from one kind to the other leaves no stale cover or button. The title is
     * set in either case.
     */
    private void bindWorkcell(SWorkcell entity) {

        // A collection shows its workcellCount as plain text, so a count of 5 shows "5", with the
        // template-set icon as its cover placeholder.
        if (entity.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            coverLayout.setVisibility(View.GONE);
            collectionCoverLayout.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPlaceholder(entity.snapshotUrl, 0, R.drawable.ls_task_template_set_icon, collectionCoverImage, collectionCoverImage.getContext());
            countText.setText(String.valueOf(entity.workcellCount));
            assignButton.setVisibility(View.GONE);
        } else {
            coverLayout.setVisibility(View.VISIBLE);
            collectionCoverLayout.setVisibility(View.GONE);
            ImageUtils.loadImageWithPlaceholder(entity.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, coverImage.getContext());
            assignButton.setVisibility(View.VISIBLE);
        }

        titleText.setText(entity.title);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The holder filled here is a new instance, and it is the object the returned view's tag
        // holds. Fields of the instance createView is called on stay null.
        WorkcellItemHolder holder = new WorkcellItemHolder();
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.homework_item, R.layout.homework_item_port), parent, false);
        holder.itemView = view.findViewById(R.id.homework_item);
        holder.favIcon = view.findViewById(R.id.homework_fav_imgv);
        holder.coverLayout = view.findViewById(R.id.layout_cover);
        holder.coverImage = view.findViewById(R.id.iv_cover);
        holder.collectionCoverLayout = view.findViewById(R.id.layout_collection_cover);
        holder.collectionCoverImage = view.findViewById(R.id.iv_collection_cover);
        holder.countText = view.findViewById(R.id.tv_temples_count);
        holder.titleText = view.findViewById(R.id.homework_title);
        holder.descriptionText = view.findViewById(R.id.homework_desc_tv);
        holder.classLabel = view.findViewById(R.id.tv_class_label);

        holder.assignButton = view.findViewById(R.id.assign);
        // Assign and edit get the same look: a solid drawable built from 12 and the re-upload
        // color, a pixel text size from ViewStyleHelper.scaleDp(28), and button padding 24, 7, 24,
        // 7.
        holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
        holder.assignButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28));
        holder.assignButton.setButtonPadding(24, 7, 24, 7);

        holder.operateButton = view.findViewById(R.id.homework_operate);
        // The operate button gets its label from the string resource and the assist color for its
        // text.
        holder.operateButton.setStyle(SkinUtils.getString(R.string.button_c_zuo));
        holder.operateButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        holder.editButton = view.findViewById(R.id.homework_edit_btn);
        holder.editButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
        holder.editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28));
        holder.editButton.setButtonPadding(24, 7, 24, 7);

        holder.operateContainer = view.findViewById(R.id.homework_operate_container);
        holder.editContainer = view.findViewById(R.id.homework_edit_container);

        holder.checkBox = view.findViewById(R.id.select_item_checkBox);
        holder.indexText = view.findViewById(R.id.index_tv);

        // The class label text is set once here and is not changed by bind.
        SkinUtils.setText(holder.classLabel, R.string.description_szbj_mh);

        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.titleText);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selectable) {
        // Data that is not an SWorkcell is ignored, and the view keeps its earlier content.
        if (data instanceof SWorkcell) {
            bindWorkcell((SWorkcell) data);
        }
    }

    public static CellFactory<WorkcellItemHolder> getCreator() {
        return creator;
    }
}
