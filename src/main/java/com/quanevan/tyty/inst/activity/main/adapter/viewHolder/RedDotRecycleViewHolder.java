/*
 * Base holder that records badge views into a map keyed by action type. The caller supplies and
 * keeps the map, so the badge for an action can be looked up later from outside the row.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;

import java.util.HashMap;

public class RedDotRecycleViewHolder extends RecyclerView.ViewHolder {
    private HashMap<eMainItemActionType, TextView> redDotViews;

    public RedDotRecycleViewHolder(@NonNull View view, HashMap<eMainItemActionType, TextView> redDotViews) {
        super(view);
        this.redDotViews = redDotViews;
    }

    public void setRedDot(eMainItemActionType type, TextView tv) {
        // A null map makes registration a no-op; a repeated type replaces the earlier view.
        if(redDotViews!=null){
            this.redDotViews.put(type, tv);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {

    }

    public void bindBean(SubassemblyBean subassemblyBean) {
    }
}
