/*
 * Shows one Unit's name, using white text and a rounded background when the unit is selected, and
 * black text with no background otherwise.
 */
package app.pridebex;

import android.view.ViewGroup;

import com.quanevan.service.media.model.Unit;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.word.adapter.UnitViewHolder;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class UnitBinder implements ViewHolderBinder<Unit, UnitViewHolder> {
    /**
     * The colors are read once per binder instance, when it is constructed.
     */
    private final int normalTextColor = SkinUtils.getColor(R.color.ls_color_black);
    private final int selectedTextColor = SkinUtils.getColor(R.color.white);

    @Override
    public void bindHolder(UnitViewHolder holder, int position, Unit unit) {
        // A null unit returns early and leaves the holder showing whatever it was bound to before.
        if (unit == null) {
            return;
        }

        holder.unitNameTv.setText(unit.unitName);
        holder.unitNameTv.setTextColor(unit.selected? selectedTextColor: normalTextColor);
        // Resource id 0 clears the selected background when the unit is not selected.
        holder.unitNameTv.setBackgroundResource(unit.selected? R.drawable.bg_round_4588f7_64a0f8_12: 0);
    }

    @Override
    public UnitViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UnitViewHolder(parent, viewType);
    }
}
