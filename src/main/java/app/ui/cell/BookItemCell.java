/*
 * Holds the views of one book grid item. The static inflate method inflates the book item layout,
 * finds the title, can-test label, cover, content flag, grid container and collect icon, and
 * stores them in a new holder. It then sets that holder as the view's tag, so a caller can get the
 * fields back from the view later. The createView and bind overrides do no work.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BookItemCell  extends ImageCell {

	public TextView titleText;
	public RoundImageView coverImage;
	public TextView canTestText;
	public ImageView contentFlagIcon;
	public AutoRelativeLayout gridLayout;	
	public ImageView collectIcon;
		

	public BookItemCell() {
		super(R.drawable.ls_book_default);
	}

	public static View inflate( LayoutInflater inflater, ViewGroup parent){
		// Passing false for attachToRoot lets the parent supply layout params without adding the
		// view to it, so the caller decides where the view is attached.
		View view = inflater.inflate(R.layout.book_item_layout, parent, false);
		BookItemCell holder = new BookItemCell();
		holder.titleText = (TextView) view.findViewById(R.id.base_title_bottom);
		holder.canTestText = (TextView) view.findViewById(R.id.can_test_view);
		holder.coverImage = (RoundImageView) view.findViewById(R.id.base_cover);
		holder.contentFlagIcon = (ImageView) view.findViewById(R.id.books_content_flag);
		holder.gridLayout = (AutoRelativeLayout) view.findViewById(R.id.base_grid_layout);
		holder.collectIcon=(ImageView) view.findViewById(R.id.collect_btn);
		// With the holder on the tag, a recycled view can reuse its looked-up children instead of
		// calling findViewById again.
		view.setTag(holder);
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	@Override
	public void bind(int position, Object data, boolean computeWidth) {

	}
}
