/*
 * Shows one study usage record: cover, title, lesson count, last lesson studied and last modified
 * time, with a delete action revealed by swiping. createCellView inflates the portrait study
 * layout, switches the last-study and time rows visible, and collects the views. It attaches a
 * SlidingConsumer to the content layout unless one is already stored under the id_consumer tag,
 * and stores a newly created consumer under that tag. bind forwards only SUserUsageRecord items to
 * bindRecord, with forceReload false.
 */
package app.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import resource.SkinUtils;
import com.billy.android.swipe.consumer.SlidingConsumer;

public class StudyRecordCell extends ImageCell{

	public TextView timeView;
	public TextView titleView;
	public TextView lectureCountView;
	public TextView lastStudyView;
	public ImageView coverView;
	public ColorFiltButton deleteButton;

	private View actionLayout;
	public View contentLayout;
	public SlidingConsumer swipeConsumer;

	public StudyRecordCell() {
		super(R.drawable.ls_book_default_portrait);
	}

	public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
		View cellView = inflater.inflate(R.layout.study_book_item_layout_port, null);
		StudyRecordCell cell = new StudyRecordCell();
		// Both rows are switched visible right after inflation, whatever the layout itself
		// declares.
		cellView.findViewById(R.id.ll_last_study).setVisibility(View.VISIBLE);
		cellView.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
		cell.coverView = (ImageView) cellView.findViewById(R.id.base_cover);
		cell.titleView = (TextView) cellView.findViewById(R.id.base_title_bottom);
		cell.lectureCountView = (TextView) cellView.findViewById(R.id.tv_lecture_total);
		cell.lastStudyView = (TextView) cellView.findViewById(R.id.tv_last_study);
		cell.timeView = (TextView) cellView.findViewById(R.id.tv_time);

		cell.actionLayout = cellView.findViewById(R.id.action_layout);
		cell.deleteButton = (ColorFiltButton) cellView.findViewById(R.id.cell_action_del);
		cell.contentLayout = cellView.findViewById(R.id.content_layout);

		// reuse the swipe consumer already attached to this view
		cell.swipeConsumer = (SlidingConsumer) cellView.getTag(R.id.id_consumer);
		if (cell.swipeConsumer == null) {
			SlidingConsumer control = (SlidingConsumer) SmartSwipe.wrap(cell.contentLayout).addConsumer(cell.swipeConsumer = new SlidingConsumer());
			control.setRightDrawerView(cell.actionLayout).setScrimColor(0).q();
			// The keyed tag keeps the consumer separate from the plain tag, which is set to the
			// cell just below.
			cellView.setTag(R.id.id_consumer, cell.swipeConsumer);
		}

		cellView.setTag(cell);
		return cellView;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return createCellView(inflater, parent);
	}

	@Override
	public void bind(int index, Object item, boolean cached) {
		if (item instanceof SUserUsageRecord) {
			bindRecord(index, (SUserUsageRecord) item, cached, false);
		}
	}


	/**
	 * The cover always goes through loadBookDefaultNoCache. The lesson count is inserted into a
	 * format string resource, and the last lesson title is written as given.
	 */
	public void bindRecord(int index, SUserUsageRecord r, boolean cached, boolean forceReload) {

		AppBootstrap.contentObserver.loadBookDefaultNoCache(r.mediaCover, coverView);
		titleView.setText(r.mediaTitle);

		lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), r.lessonCount));
		lastStudyView.setText(r.lessonTitle);
		try{
			// A null or empty modifyDate shows "--". If formatting throws, the trace is printed
			// and timeView also shows "--".
			if(!TextUtils.isEmpty(r.modifyDate)) {
				timeView.setText(DateUtils.dateTimeFormatter.format(r.modifyDate));
			} else {
				timeView.setText("--");
			}
		}catch (Exception e){
			e.printStackTrace();
			timeView.setText("--");
		}
	}

	@Override
	public void setSelectable(boolean selectable) {
		super.setSelectable(selectable);
	}
}
