/*
 * Shows one Gate as its name text, with the theme color and a rounded background when the gate is
 * selected, or the light color and no background when it is not.
 */
package app.pridebex;

import android.view.ViewGroup;

import com.quanevan.service.media.model.Gate;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.word.adapter.GateListViewHolder;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class GateBinder implements ViewHolderBinder<Gate, GateListViewHolder> {
    /**
     * Both colors are resolved once, when the binder is constructed, and not on each bind.
     */
    private final int lightColor = SkinUtils.getColor(R.color.ls_color_light);
    private final int themeColor = SkinUtils.getColor(R.color.ls_color_theme);

    @Override
    public void bindHolder(GateListViewHolder holder, int index, Gate gate) {
        holder.gateNameTv.setTextColor(gate.selected? themeColor: lightColor);
        // Resource id 0 removes the background, so an unselected gate does not keep the highlight
        // from an earlier bind of the same holder.
        holder.gateNameTv.setBackgroundResource(gate.selected? R.drawable.bg_round_2e81ff_12_transparent_10_2: 0);
        holder.gateNameTv.setText(gate.gateName);
    }

    @Override
    public GateListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GateListViewHolder(parent, viewType);
    }
}
