/*
 * Builds a product row whose content slides aside to reveal an action panel on the right.
 * createView inflates the given layout and collects the title, time, source, cover, delete and
 * collect buttons, index, flag and red-dot views. It applies the helper typeface to the title and
 * index. It then wraps the content layout with SmartSwipe and attaches a SlidingConsumer whose
 * right drawer is the action layout. createSlidingView and the instance createView both route into
 * it with the portrait sliding layout. The default drawable given to ImageCell is picked through
 * VersionSwitch.pickIntByMode.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import com.billy.android.swipe.consumer.SlidingConsumer;

public class SlidingProductCell extends ImageCell {

	public TextView titleView;
	public TextView fromView;
	public TextView timeView;
	public ColorFiltImageView deleteButton;
	public ColorFiltImageView collectButton;
	public IndexView indexView;
	public TextView flagView;
	public ColorFiltImageView flagButton;
	public TextView redDotView;

	public View actionLayout;
	public View contentLayout;
	public SlidingConsumer swipeConsumer;
	public View deleteActionView;
	public View moreView;

	public SlidingProductCell() {
		super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
	}

	/**
	 * Any layout can be passed in, but it must contain the ids looked up below, especially
	 * content_layout and action_layout, since the swipe setup depends on them.
	 */
	public static View createView(LayoutInflater inflater, ViewGroup parent, int layoutId, SwipeConsumerExclusiveGroup finishListener) {
		View rootView = inflater.inflate(layoutId, parent, false);
		SlidingProductCell cell = new SlidingProductCell();
		cell.titleView = (TextView) rootView.findViewById(R.id.base_title_bottom);
		cell.timeView = (TextView) rootView.findViewById(R.id.base_title_time);
		cell.fromView = (TextView) rootView.findViewById(R.id.tv_come_from);
		// The cover is stored in the inherited imageView field rather than in a field of its own.
		cell.imageView = (ImageView) rootView.findViewById(R.id.base_cover);
		cell.deleteButton = (ColorFiltImageView) rootView.findViewById(R.id.delete_btn);
		cell.collectButton = (ColorFiltImageView) rootView.findViewById(R.id.collect_btn);
		cell.indexView = (IndexView) rootView.findViewById(R.id.index);
		cell.flagView = (TextView) rootView.findViewById(R.id.books_content_flag);
		cell.flagButton = (ColorFiltImageView) rootView.findViewById(R.id.flag_cfiv);
		cell.redDotView = (TextView) rootView.findViewById(R.id.book_red_dot_tv);
		ViewStyleHelper.applyTypeface(inflater.getContext(), cell.titleView, cell.indexView);

		// special for sliding
		cell.actionLayout = rootView.findViewById(R.id.action_layout);
		cell.contentLayout = rootView.findViewById(R.id.content_layout);
		cell.deleteActionView = rootView.findViewById(R.id.cell_action_del);
		cell.moreView = rootView.findViewById(R.id.action_more);

		// Every call attaches a fresh SlidingConsumer to the content layout. It is kept in
		// swipeConsumer so callers can reach it later.
		SlidingConsumer control = (SlidingConsumer) SmartSwipe.wrap(cell.contentLayout).addConsumer(cell.swipeConsumer = new SlidingConsumer());
		// The action layout becomes the drawer revealed from the right. A scrim color of 0 is
		// fully transparent, so no dimming is drawn over the content while the drawer opens.
		control.setRightDrawerView(cell.actionLayout).setScrimColor(0).q();

		rootView.setTag(cell);
		return rootView;
	}

	public static View createSlidingView(LayoutInflater inflater, ViewGroup parent, SwipeConsumerExclusiveGroup finishListener) {
		return createView(inflater, parent, R.layout.product_item_layout_sliding_port, finishListener);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		// The generic factory path always uses the portrait sliding layout and passes null for the
		// exclusive group.
		return createSlidingView(inflater, parent, null);
	}

	@Override
	public void bind(int index, Object item, boolean cached) {

	}

}
