/*
 * Shows one prize or mall item in a grid, in one of two forms chosen by
 * AppBootstrap.isPortraitApp: createView builds from cell_prize or, through createPortView, from
 * cell_prize_port, and bind sends portrait binding to bindItem. Each build fills a new PrizeCell
 * holder stored as the view's tag, so bind has to run on that holder, the only instance whose view
 * fields are set. Two model types are handled: SMdse, whose points come from an optional sku, and
 * SPrize, whose points are shown directly along with an action button. In landscape an SMdse with
 * id "-100" blanks the whole cell.
 */
package app.points.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import resource.SkinUtils;

public class PrizeCell extends ImageCell {
    public TextView titleText;
    public TextView pointsText;
    public ColorFiltImageView handleButton;
    public IndexView indexView;
    public TextView actionButton;
    public TextView pointsLabel;
    public View container;

    public PrizeCell() {
        // The ls_prize_empty drawable is handed to ImageCell for both layouts.
        super(R.drawable.ls_prize_empty);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The check comes first because the portrait layout uses a different container id and
        // skips the text styling done below.
        if( AppBootstrap.isPortraitApp()){
            return createPortView(layoutInflater,viewGroup);
        }

        View convertView = layoutInflater.inflate(R.layout.cell_prize, viewGroup, false);

        PrizeCell holder = new PrizeCell();

        // The cast is to RelativeLayout but the field is a plain View, so the portrait container
        // may be any view type.
        holder.container = (RelativeLayout) convertView.findViewById(R.id.prize_layout);
        holder.imageView = convertView.findViewById(R.id.prize_imgv);
        holder.titleText = convertView.findViewById(R.id.prize_title_tv);
        holder.pointsText = convertView.findViewById(R.id.prize_points_tv);
        holder.pointsLabel = convertView.findViewById(R.id.points);
        holder.handleButton = convertView.findViewById(R.id.prize_handle_btn);
        holder.indexView = convertView.findViewById(R.id.prize_index_view);
        // Only the landscape points text goes through noopTextViews; createPortView leaves it out.
        ViewStyleHelper.noopTextViews(holder.pointsText);
        holder.actionButton = convertView.findViewById(R.id.prize_action_btn);

        SkinUtils.setText(holder.pointsLabel, R.string.description_j_fen);

        convertView.setTag(holder);

        return convertView;
    }

    /** The name the prize grids call for {@link #bind}. */
    public void bindData(int position, Object object, boolean selected) {
        // Forwarding keeps the portrait/landscape routing in bind for callers that use this name.
        bind(position, object, selected);
    }

    @Override
    public void bind(int position, Object object, boolean selected) {
        // Portrait rows never hide the container and never look at the "-100" id.
        if (AppBootstrap.isPortraitApp()) {
            bindItem(position,object,selected);
            return;
        }
        if (object instanceof SMdse) {
            SMdse sMdse = (SMdse) object;
            // The id is compared with equals, so sMdse.id must not be null. A "-100" entry hides
            // the container (GONE, no space) and makes handle and index INVISIBLE (space kept).
            if (sMdse.id.equals("-100")) {
                container.setVisibility(View.GONE);
                handleButton.setVisibility(View.INVISIBLE);
                indexView.setVisibility(View.INVISIBLE);
            } else {
                setImageUrl(sMdse.snapshotUrl);
                titleText.setText(sMdse.title);

                SSkuArgu sku = sMdse.sku;
                // Points come from the sku: a sku with points 300 shows "300", and a missing sku
                // shows "--".
                if (sku != null)
                    pointsText.setText(String.valueOf(sku.points));
                else
                    pointsText.setText("--");

                // Visibility is set back here because a reused cell may have been hidden by an
                // earlier "-100" item.
                container.setVisibility(View.VISIBLE);
            }
        } else if (object instanceof SPrize) {
            SPrize sPrize = (SPrize) object;
            setImageUrl(sPrize.snapshotUrl);
            titleText.setText(sPrize.title);
            // Concatenating with "" turns the points into text, whatever numeric type they are.
            pointsText.setText(sPrize.points + "");

            actionButton.setVisibility(View.VISIBLE);
            // Only prizes show the action button with its skin label; the SMdse branches leave its
            // visibility and text as they were.
            actionButton.setText(SkinUtils.getString(R.string.button_f_xiang));
            container.setVisibility(View.VISIBLE);
        }
    }

    private void bindItem(int position, Object object, boolean selected) {
        if (object instanceof SMdse) {
            SMdse sMdse = (SMdse) object;
            // In portrait, handle and index are hidden for every SMdse, "-100" included, and the
            // container is never touched.
            handleButton.setVisibility(View.INVISIBLE);
            indexView.setVisibility(View.INVISIBLE);
            setImageUrl(sMdse.snapshotUrl);
            titleText.setText(sMdse.title);

            SSkuArgu sku = sMdse.sku;
            if (sku != null)
                pointsText.setText(String.valueOf(sku.points));
            else
                pointsText.setText("--");

        } else if (object instanceof SPrize) {
            SPrize sPrize = (SPrize) object;
            setImageUrl(sPrize.snapshotUrl);
            titleText.setText(sPrize.title);
            pointsText.setText(sPrize.points + "");

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(SkinUtils.getString(R.string.button_f_xiang));
        }
    }



    /**
     * Same holder-in-tag pattern as createView, but with the cell_prize_port layout, the
     * cell_prize_container id for the container and no noopTextViews on the points text.
     */
    public View createPortView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View convertView = layoutInflater.inflate(R.layout.cell_prize_port, viewGroup, false);

        PrizeCell holder = new PrizeCell();

        holder.container = convertView.findViewById(R.id.cell_prize_container);
        holder.imageView = convertView.findViewById(R.id.prize_imgv);
        holder.titleText = convertView.findViewById(R.id.prize_title_tv);
        holder.pointsText = convertView.findViewById(R.id.prize_points_tv);
        holder.pointsLabel = convertView.findViewById(R.id.points);
        holder.handleButton = convertView.findViewById(R.id.prize_handle_btn);
        holder.indexView = convertView.findViewById(R.id.prize_index_view);
        holder.actionButton = convertView.findViewById(R.id.prize_action_btn);

        SkinUtils.setText(holder.pointsLabel, R.string.description_j_fen);

        convertView.setTag(holder);

        return convertView;
    }

}
