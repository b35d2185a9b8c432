/*
 * Builds the view for one remark row and keeps references to its parts. RecommendRemarkListPage
 * fills in these parts and wires up their listeners. The holder tags the row container with itself
 * so the page can recover it from a recycled view.
 */
package app.remark.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

public class RemarkItemHolder extends ImageCell {
    public AutoRelativeLayout groupTitleLayout;
    public TextView nameText;

    public ColorFiltImageView editImage;
    public ImageView selectImage;
    public AutoRelativeLayout deleteLayout;
    public ColorFiltImageView deleteImage;

    private ListCellBuilder builder;

    /**
     * Passes the user_head drawable to the ImageCell constructor.
     */
    public RemarkItemHolder() {
        super(R.drawable.user_head);
    }

    /**
     * Inflates item_remark_list2 at weight 1.0 through a builder with margins off. It returns the
     * builder's container, sized full width and as tall as its content, rather than the inflated
     * layout.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        builder = new ListCellBuilder(viewGroup.getContext());
        builder.setMarginEnabled(false);
        View view1 = builder.inflateView(1.0F, R.layout.item_remark_list2);
        this.selectImage = (ImageView) ViewStyleHelper.findViewOf(view1, R.id.ivRemarkSelect);
        this.groupTitleLayout = (AutoRelativeLayout)ViewStyleHelper.findViewOf(view1, R.id.llRemarkGroupTitle);
        this.nameText = (TextView)ViewStyleHelper.findViewOf(view1, R.id.tvRemarkName);
        this.editImage = (ColorFiltImageView)ViewStyleHelper.findViewOf(view1, R.id.cfivEdit);
        this.deleteLayout = (AutoRelativeLayout)ViewStyleHelper.findViewOf(view1, R.id.rlDelete);
        this.deleteImage = (ColorFiltImageView)ViewStyleHelper.findViewOf(view1, R.id.cfivDelete);

        this.builder.getContainer().setTag(this);
        ViewGroup.LayoutParams layoutParams5 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.builder.getContainer().setLayoutParams(layoutParams5);

        return builder.getContainer();
    }

    /**
     * Does nothing here; RecommendRemarkListPage.bindCell sets the row's text, icons and
     * listeners.
     */
    @Override
    public void bind(int position, Object model, boolean selected) {

    }
}
