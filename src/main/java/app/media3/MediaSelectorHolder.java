package app.media3;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A cell of the media picker grid: the picture, and a badge in its corner with the item's place in
 * the selection. The cell view holds this holder as its tag.
 */
public class MediaSelectorHolder {
    public ImageView imageView;
    public TextView indexView;

    /** Builds a square-ish cell with the picture filling it and the badge at the top right. */
    public static View create(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(inflater.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MediaSelectorHolder holder = new MediaSelectorHolder();
        holder.imageView = new ImageView(inflater.getContext());
        holder.imageView.setAdjustViewBounds(true);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.indexView = new TextView(inflater.getContext());
        holder.indexView.setTextColor(Color.WHITE);
        holder.indexView.setBackgroundColor(0xFF2196F3);
        holder.indexView.setGravity(Gravity.CENTER);
        holder.indexView.setVisibility(View.INVISIBLE);
        cell.addView(holder.indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.setTag(holder);
        return cell;
    }
}
