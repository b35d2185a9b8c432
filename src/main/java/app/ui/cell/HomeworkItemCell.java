/*
 * Provides the homework list item. createView inflates the homework layout, gathers its child
 * views into a fresh HomeworkItemCell and tags the view with it. bind fills the cover image and
 * title from an SWorkcell. createView fills a new object rather than the receiver, so bind has to
 * be called on the cell read from the view tag. The buttons, layouts and description are only
 * looked up here and are left for other code to fill.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class HomeworkItemCell extends ToggleAdapter {

    public View itemView;
    public TextView title;
    public TextView desc;
    public RoundImageView cover;
    public VerticalImageButton assignBtn;
    public TextView assignTitle;
    public AutoRelativeLayout previewLayout;
    public AutoRelativeLayout settingLayout;
    public VerticalImageButton previewBtn;
    public VerticalImageButton settingBtn;

    /**
     * A single factory for the class, built from the class object and shared through getCreator.
     */
    private static CellFactory<HomeworkItemCell> creator = new ClassCellFactory<>(HomeworkItemCell.class);

    private void bindWorkcell(SWorkcell workcell) {
        // Loads the snapshot into the rounded cover, showing the check-in cover drawable as the
        // placeholder.
        ImageUtils.loadImageWithPlaceholder(workcell.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, cover, cover.getContext());
        title.setText(workcell.title);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        HomeworkItemCell cell = new HomeworkItemCell();
        View view = inflater.inflate(R.layout.operation_homework_item, parent, false);
        cell.itemView = view.findViewById(R.id.homework_item);
        cell.title = view.findViewById(R.id.homework_title);
        cell.desc = view.findViewById(R.id.homework_desc_tv);
        cell.assignBtn = view.findViewById(R.id.assign);
        cell.assignTitle = view.findViewById(R.id.assign_title);

        cell.previewLayout = view.findViewById(R.id.arl_homework_preview);
        cell.settingLayout = view.findViewById(R.id.arl_homework_setting);
        cell.previewBtn = view.findViewById(R.id.vib_homework_preview);
        cell.settingBtn = view.findViewById(R.id.vib_homework_setting);
        cell.cover = view.findViewById(R.id.iv_cover);

        // The view is tagged with the new cell, which is the instance whose fields were set above.
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object item, boolean isSelected) {
        // Items of any other type are ignored, and the views keep whatever they showed before.
        if (item instanceof SWorkcell) {
            bindWorkcell((SWorkcell) item);
        }
    }

    public static CellFactory<HomeworkItemCell> getCreator() {
        return creator;
    }
}
