/*
 * List cell showing a scenario's snapshot image and title. inflateView builds the row, applies the
 * app typeface to its image and title, and stores a fresh holder as the view's tag; createView
 * delegates to it. bind fills the image and title only for AIScenario items and ignores the index
 * and selection flag.
 */
package scenario;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class ScenarioItemHolder implements Cell {
    ImageView picture;
    TextView title;

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // A null parent means the row is not attached and parent layout parameters are not applied
        // during inflation.
        View view = inflater.inflate(R.layout.scenario_item, null);
        ScenarioItemHolder viewHolder = new ScenarioItemHolder();
        viewHolder.picture = view.findViewById(R.id.iv_itemPic);
        viewHolder.title = view.findViewById(R.id.item_title);
        ViewStyleHelper.applyTypeface(inflater.getContext(), viewHolder.picture, viewHolder.title);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        // Items of any other type leave the views unchanged.
        if (object instanceof AIScenario) {
            AIScenario scenario = (AIScenario) object;
            AppBootstrap.contentObserver.displayImage(scenario.snapshotUrl, picture);
            title.setText(scenario.title);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Each call builds a new holder kept in the returned view's tag, not the instance this
        // method is called on.
        return inflateView(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
