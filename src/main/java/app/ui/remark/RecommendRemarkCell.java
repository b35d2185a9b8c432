/*
 * Builds one row of the remark-category list. createView inflates the group layout through a
 * ListCellBuilder, looks up the title, name, size, option, edit and delete views into public
 * fields, and tags the container with this cell. The owning page reads the tag back in its bind
 * step and fills these fields itself, which is why bind here is empty.
 */
package app.ui.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

public class RecommendRemarkCell extends ImageCell {
    public AutoRelativeLayout titleGroupLayout;
    public TextView groupNameText;
    public TextView groupSizeText;
    public AutoRelativeLayout optionLayout;
    public ColorFiltImageView editButton;
    public ColorFiltImageView  deleteButton;

    /**
     * This is replaced on each createView call, so it always refers to the most recently built
     * row.
     */
    private ListCellBuilder itemLayout;

    public RecommendRemarkCell() {
        // The user_head drawable is handed to ImageCell's constructor.
        super(R.drawable.user_head);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {

    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        itemLayout = new ListCellBuilder(viewGroup.getContext());
        // Margins are turned off before inflating so the row layout is not offset by the builder.
        itemLayout.setMarginEnabled(false);

        View container=itemLayout.inflateView(1.0f,R.layout.item_set_recommend_remark_group);
        titleGroupLayout = (AutoRelativeLayout) ViewStyleHelper.findViewOf(container, R.id.llRemarkGroupTitle);
        optionLayout = (AutoRelativeLayout) ViewStyleHelper.findViewOf(container, R.id.rlOption);

        groupNameText = (TextView) ViewStyleHelper.findViewOf(container, R.id.tvGroupName);
        groupSizeText = (TextView) ViewStyleHelper.findViewOf(container, R.id.tvGroupSize);
        editButton = (ColorFiltImageView) ViewStyleHelper.findViewOf(container, R.id.cfivEdit);
        deleteButton = (ColorFiltImageView) ViewStyleHelper.findViewOf(container, R.id.cfivDelete);
        // The theme colour is set once, when the view is created, not on each bind.
        SkinUtils.setTextColor(groupNameText,R.color.ls_color_theme);


        // SetRecommendRemarkView.bindCell only fills views whose tag is a RecommendRemarkCell, so
        // without this tag rows would stay blank.
        itemLayout.getContainer().setTag(this);
        // The row fills the list width, and its height follows its content.
        itemLayout.getContainer().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemLayout.getContainer();
    }

}
