/*
 * Builds and binds a homework row from the portrait layout. createView inflates homework_cell_port
 * and stores each sub-view on a new HomeworkCell: the title, description, assign, edit and preview
 * controls and their layouts. It applies the helper typeface to the title and tags the root view
 * with that new cell. The cell that later receives data is therefore the one found through the
 * tag, not the instance createView was called on. bind handles only SWorkcell items and writes
 * only the title; the other views are public fields for callers to set.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.ui.cell.ToggleAdapter;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class HomeworkCell extends ToggleAdapter {

	/**
	 * One static factory, returned by getFactory to every caller.
	 */
	private static CellFactory<HomeworkCell> factory = new ClassCellFactory<>(HomeworkCell.class);

	public static CellFactory<HomeworkCell> getFactory() {
		return factory;
	}

	public View itemView;

	public View favView;

	public TextView titleView;
	public TextView descView;
	public ColorFiltImageView assignButton;

	public View operateLayout;
	public ImageView editButton;
	public TextView editText;
	public ImageView previewIcon;
	public TextView previewText;

	public LinearLayout editLayout;
	public LinearLayout assignLayout;
	public LinearLayout previewLayout;

	public TextView assignText;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		HomeworkCell cell = new HomeworkCell();
		View rootView = inflater.inflate(R.layout.homework_cell_port, parent, false);
		cell.itemView = rootView.findViewById(R.id.homework_item);
		cell.favView = rootView.findViewById(R.id.homework_fav);
		cell.titleView = (TextView) rootView.findViewById(R.id.homework_title);
		cell.descView = (TextView) rootView.findViewById(R.id.homework_desc_tv);
		cell.assignButton = (ColorFiltImageView) rootView.findViewById(R.id.assign);
		cell.assignText = (TextView) rootView.findViewById(R.id.assign_text);
		cell.operateLayout = rootView.findViewById(R.id.homework_operate);
		cell.editButton = (ImageView) rootView.findViewById(R.id.homework_edit_btn);
		cell.editText = (TextView) rootView.findViewById(R.id.homework_edit_text);
		cell.previewIcon = (ImageView) rootView.findViewById(R.id.homework_preview_iv);
		cell.previewText = (TextView) rootView.findViewById(R.id.homework_preview_text);
		cell.editLayout = (LinearLayout) rootView.findViewById(R.id.homework_ll_edit);
		cell.assignLayout = (LinearLayout) rootView.findViewById(R.id.homework_ll_assign);
		cell.previewLayout = (LinearLayout) rootView.findViewById(R.id.homework_ll_preview);

		// The typeface is applied once, at inflation, so rebinding a recycled view does not apply
		// it again.
		ViewStyleHelper.applyTypeface(inflater.getContext(), cell.titleView);

		rootView.setTag(cell);
		return rootView;
	}

	@Override
	public void bind(int index, Object item, boolean cached) {
		// Any other item type leaves the views exactly as they were.
		if (item instanceof SWorkcell) {
			bindWorkcell((SWorkcell) item);
		}
	}

	private void bindWorkcell(SWorkcell workcell) {
		titleView.setText(workcell.title);
	}
}
