/*
 * Shows one story book as an item with a cover, title, index, lock overlay and a continue icon.
 * newItemView inflates the layout, fills a new holder and sets up the lock view images once. It
 * applies a typeface to the titles and the index, then stores the holder as the view tag. bind
 * casts the item to BVStoryBook, loads the cover, sets the bottom title and shows the lock overlay
 * for locked books. It shows the continue icon for the unlocked book whose lesson is the current
 * one.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.LockView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;

public class LockableBookCell extends ImageCell {

    public TextView         titleTop;
    public TextView         titleBottom;
    public IndexView        index;
    public AutoLinearLayout childLayout;
    public LockView         lockView;
    public View lockViewContainer;
    public ImageView        continueIcon;

    public LockableBookCell() {
        // Hands the default book drawable to the ImageCell constructor.
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return newItemView(inflater, parent);
    }

    public static View newItemView(LayoutInflater inflater, ViewGroup parent) {
        // 创建ViewHolder
        View v = inflater.inflate(R.layout.lockable_book_item_layout, parent, false);
        LockableBookCell holder = new LockableBookCell();
        holder.titleTop = v.findViewById(R.id.base_title_top);
        holder.titleBottom = v.findViewById(R.id.base_title_bottom);
        holder.imageView = v.findViewById(R.id.base_cover);
        holder.index = v.findViewById(R.id.index);
        holder.childLayout = v.findViewById(R.id.child_layout);
        holder.lockView = v.findViewById(R.id.lock_view);
        holder.lockViewContainer = v.findViewById(R.id.lock_view_container);
        holder.continueIcon = v.findViewById(R.id.view_continue);
        holder.lockViewContainer = v.findViewById(R.id.lock_view_container);
        // Both lock view layers lose their backgrounds and the cover lock image is set here once,
        // so bind only has to toggle the container's visibility.
        holder.lockView.getBackgroundIv().setBackground(null);
        holder.lockView.getCoverLockIv().setBackground(null);
        holder.lockView.getCoverLockIv().setImageResource(R.drawable.ls_haima_locked);
        ViewStyleHelper.applyTypeface(inflater.getContext(),
                holder.titleTop, holder.titleBottom, holder.index);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bind(int position, Object item, boolean isSelected) {
        // The cast throws ClassCastException for any other item type.
        BVStoryBook data = (BVStoryBook) item;
        String img = data.getCoverUrl();
        setImageUrl(img);
        titleBottom.setText(data.getTitle());
        lockViewContainer.setVisibility(data.isLocked() ? View.VISIBLE : View.GONE);
        // equals is called on the current lesson id, so it must not be null, and a book with a
        // null lesson id never matches. A locked book never shows the continue icon, even when it
        // is the current lesson.
        if (AppBootstrap.dataManager.getCurrentLessonId().equals(data.getLessonId()) && !data.isLocked()) {
            continueIcon.setVisibility(View.VISIBLE);
        } else {
            continueIcon.setVisibility(View.GONE);
        }
    }
}
