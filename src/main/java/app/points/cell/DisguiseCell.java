/*
 * Builds the view for one item in a disguise grid. createView inflates cell_disguise, creates a
 * fresh DisguiseCell holder, fills that holder's fields from the layout, applies skin resources
 * and a text size, and stores the holder as the view's tag. The fields of the instance createView
 * is called on stay unset, so code that needs the row's views has to read the holder back from the
 * tag.
 */
package app.points.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.mall.model.UserProduct;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import app.ui.cell.BaseViewHolder2;
import resource.SkinUtils;
import ui.cell.Cell;

public class DisguiseCell extends BaseViewHolder2 implements Cell {
    /**
     * These public fields are set only on the holder built inside createView.
     */
    public DisguiseImageView disguiseImage;
    public TextView titleText;
    public TextView subPointsText;
    public ColorFiltButton actionButton;
    public TextView pointsLabel;
    public ColorFiltImageView handleButton;
    public IndexView indexView;
    public AutoRelativeLayout layout;
    private ImageView addImage;
    public TextView dateText;


    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Passing the parent with false gives the root layout params from viewGroup without
        // attaching it; the caller decides where the view goes.
        View convertView = inflater.inflate(R.layout.cell_disguise, viewGroup, false);

        // The views below go into this new holder rather than into this; convertView.getTag()
        // returns it.
        DisguiseCell holder = new DisguiseCell();
        holder.layout = convertView.findViewById(R.id.disguise_layout);
        holder.disguiseImage = convertView.findViewById(R.id.disguise_imgv);
        holder.titleText = convertView.findViewById(R.id.disguise_title_tv);
        holder.subPointsText = convertView.findViewById(R.id.disguise_points_tv);
        holder.pointsLabel = convertView.findViewById(R.id.points);
        holder.handleButton = convertView.findViewById(R.id.disguise_handle_btn);
        holder.indexView = convertView.findViewById(R.id.disguise_index_view);

        // addImage is private and used only here, to take its background from the current skin's
        // ls_empty_good drawable.
        holder.addImage = convertView.findViewById(R.id.disguise_add_imgv);
        SkinUtils.setViewBackground(holder.addImage, R.drawable.ls_empty_good);
        ViewStyleHelper.noopTextViews(holder.subPointsText);
        holder.actionButton = convertView.findViewById(R.id.disguise_action_btn);

        // The label text comes from the skin's string resource, not from the layout.
        SkinUtils.setText(holder.pointsLabel, R.string.description_j_fen);
        holder.dateText = convertView.findViewById(R.id.disguise_date_tv);
        // The size is read with the date view's own context, so the lookup must come before this
        // call.
        holder.dateText.setTextSize(ViewStyleHelper.getTextSize(holder.dateText.getContext(), R.dimen.font_text_t5));

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void bind(int position, Object object, boolean selected) {
        boolean isProduct = object instanceof UserProduct ? true : false;
    }
}
