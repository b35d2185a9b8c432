/*
 * Binds a unit row: a bold name, row visibility from unit.show and an expanded or collapsed state
 * from unit.open. Each bind also builds a nested gate list over holder.gateListRv with a new
 * RecyclerViewBinder and GateBinder. The list is filled from unit.gates and clicks go to the
 * stored adapter listener.
 */
package app.pridebex;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Unit;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.ui.word.adapter.UnitGateViewHolder;

import app.session.ListCallback;

import ui.paging.ViewHolderBinder;

public class UnitGateBinder implements ViewHolderBinder<Unit, UnitGateViewHolder> {

    BaseActivity activity;
    /**
     * Clicks on gates in every nested list are passed to this listener.
     */
    RecyclerAdapterBase.Listener adapter;

    public UnitGateBinder(BaseActivity activity, RecyclerAdapterBase.Listener adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void bindHolder(UnitGateViewHolder holder, int index, Unit unit) {

        // A null unit returns early, so the holder keeps its earlier content and nested list.
        if (unit == null) {
            return;
        }

        holder.unitNameTv.setText(unit.unitName);
        holder.unitNameTv.setTypeface(Typeface.DEFAULT_BOLD);

        if (unit.show) {
            holder.unitLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unitLayout.setVisibility(View.GONE);
        }

        // Open turns the expand icon 180 degrees and shows the gate list. Closed turns it back to
        // 0 and hides the list, so both states are always written.
        if (unit.open) {
            holder.expandIv.setRotation(180);
            holder.gateListRv.setVisibility(View.VISIBLE);
        } else {
            holder.expandIv.setRotation(0);
            holder.gateListRv.setVisibility(View.GONE);
        }

        // A new nested binder and GateBinder are made on every bind, and neither is kept on the
        // holder.
        RecyclerViewBinder gateViewBinder = new RecyclerViewBinder<>(this.activity, holder.gateListRv, null, 2, 1);
        GateBinder binder = new GateBinder();

        // The loader lambda captures this unit, so each refresh lists that unit's gates.
        gateViewBinder.setup((page, size, callback) -> loadGates(unit, page, size, callback), binder, -1);
        gateViewBinder.setOnItemClickListener(adapter);
        // refresh starts a load through the loader set up above, which fills the nested list.
        gateViewBinder.refresh();
    }

    /**
     * The page and size arguments are ignored: every call returns the whole unit.gates list, with
     * null as the second callback argument.
     */
    private static void loadGates(Unit unit, int i, int j, ListCallback listCallback) {

        listCallback.onDataLoaded(unit.gates, null);
    }

    @Override
    public UnitGateViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UnitGateViewHolder(parent, viewType);
    }
}
