/*
 * List cell for choosing a scenario: like the plain scenario cell it shows the snapshot image and
 * title, and adds an action icon that reflects selection. inflateView binds the three views,
 * applies the app typeface to the image and title, and keeps a new holder in the view's tag;
 * createView delegates to it. bind acts only on AIScenario items.
 */
package scenario;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class ScenarioSelectHolder implements Cell {
    ImageView picture;
    TextView title;
    ColorFiltImageView actionButton;

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null parent, so the row is not attached and parent layout parameters are
        // not applied.
        View view = inflater.inflate(R.layout.scenario_select_item, null);
        ScenarioSelectHolder viewHolder = new ScenarioSelectHolder();
        // The action icon is not part of the typeface call below.
        viewHolder.actionButton = view.findViewById(R.id.grid_cell_action);
        viewHolder.picture = view.findViewById(R.id.iv_itemPic);
        viewHolder.title = view.findViewById(R.id.item_title);
        ViewStyleHelper.applyTypeface(inflater.getContext(), viewHolder.picture, viewHolder.title);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        if (object instanceof AIScenario) {
            AIScenario scenario = (AIScenario) object;
            AppBootstrap.contentObserver.displayImage(scenario.snapshotUrl, picture);
            title.setText(scenario.title);
            // A selected row shows the portrait send icon, any other row the plain send icon.
            SkinUtils.setImageResource(actionButton, isSelected ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Each call builds a new holder stored in the returned view's tag, separate from the
        // instance this method is called on.
        return inflateView(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
