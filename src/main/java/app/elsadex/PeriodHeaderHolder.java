/*
 * Builds a five-column header row with ListCellBuilder, sized by the static columnWeights table,
 * and keeps the created views in public fields. The name column wraps to two lines in portrait,
 * and the total and deducted columns always allow two lines. The holder tags its root view with
 * itself; bind and setSelectable do nothing, and no text is set here.
 */
package app.elsadex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;

import app.ui.cell.ListCellBuilder;
import ui.cell.Cell;

public class PeriodHeaderHolder implements Cell {
    /**
     * Weights by column position: name, total, deducted, surplus, amount.
     */
    private static final int[] columnWeights = new int[]{6, 7, 7, 5, 5};
    public TextView headerAmountView;
    public TextView headerDeductedView;
    public TextView headerNameView;
    public TextView headerSurplusView;
    public TextView headerTotalView;

    public static int[] getColumnWeights() {
        return columnWeights;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        headerNameView = builder.addTextWithLines(getColumnWeights()[0], AppBootstrap.isPortraitApp() ?
                2 : 1);
        headerTotalView = builder.addTextWithLines(getColumnWeights()[1], 2);
        headerDeductedView = builder.addTextWithLines(getColumnWeights()[2], 2);
        headerSurplusView = builder.addSingleLineText(getColumnWeights()[3]);
        headerAmountView = builder.addSingleLineText(getColumnWeights()[4]);
        builder.getContainer().setTag(this);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object cellData, boolean selected) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }
}
