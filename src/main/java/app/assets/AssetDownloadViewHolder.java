/*
 * Builds the grid cell used for downloadable images: createView33 inflates the item layout,
 * creates a fresh holder, looks up its image, selection icon, status icon, status row, status text
 * and index text, and stores the holder as the view's tag. Callers such as ImageSaveFragment read
 * that tag back in bindCell and set the views themselves.
 */
package app.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.cell.ImageCell;

import app.version.VersionSwitch;

public class AssetDownloadViewHolder extends ImageCell {
    public ImageView image;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView indexText;
    public ColorFiltImageView selectIcon;
    public AutoLinearLayout statusLayout;

    public AssetDownloadViewHolder() {
        // Passes ImageCell one of two book drawables, chosen by VersionSwitch.pickIntByMode
        // according to its mode.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Delegates to the static builder, so the instance this is called on is not the holder
        // attached to the new view.
        return createView33(layoutInflater, viewGroup);
    }

    public static View createView33(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_down_load_assets, parent, false);
        AssetDownloadViewHolder holder = new AssetDownloadViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.iv);
        holder.selectIcon = (ColorFiltImageView) v.findViewById(R.id.ivSelect);
        holder.statusIcon = (ImageView) v.findViewById(R.id.ivStatus);
        holder.statusLayout = (AutoLinearLayout) v.findViewById(R.id.llStatus);
        holder.statusText = (TextView) v.findViewById(R.id.tvStatus);
        holder.indexText = (TextView) v.findViewById(R.id.tvIndex);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }

    @Override
    public void setSelectable(boolean f) {

    }
}
