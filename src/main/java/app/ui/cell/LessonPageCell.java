/*
 * Holds the views of a lesson page cell. inflateLessonPage inflates the page layout, keeps the
 * cover, title and icon views in a new LessonPageCell, applies the app typeface to the title, and
 * stores the holder in the view's tag.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class LessonPageCell extends ImageCell {
    private ImageView iconView;
    private TextView titleView;

    public static View inflateLessonPage(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.lesson_page_cell, parent, false);
        LessonPageCell holder = new LessonPageCell();
        holder.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        holder.titleView = (TextView) contentView.findViewById(R.id.base_title_bottom);
        holder.iconView = (ImageView) contentView.findViewById(R.id.view_icon_bg);
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.titleView);
        contentView.setTag(holder);

        return contentView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // This returns a new view whose tag holds a fresh holder, not this instance.
        return inflateLessonPage(inflater, parent);
    }

    public LessonPageCell() {
        // Passes the default book drawable id to the superclass constructor.
        super(R.drawable.ls_book_default);
    }

    @Override
    public void bind(int position, Object object, boolean busy) {

    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setSendIcon(boolean isSend){
        // The send state is shown through the icon view's background, not its image. It switches
        // between the sent and unsent drawables fetched through SkinUtils.
        iconView.setBackground(SkinUtils.getDrawable(isSend?R.drawable.ls_icon_send:R.drawable.ls_icon_send_n));
    }
}
