/*
 * A display-only grid of rating rows, two cells per row, where each VdoingsBean becomes a cell
 * with its title and a star bar set to its score. setVdoings replaces the backing list and
 * refreshes the inner adapter, which reads that field directly. The view swallows every touch, so
 * the user can't change the grid or the stars.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class CustomRemarkVdoingView extends LinearLayout {

    /**
     * The anonymous adapter reads this live. It stays null until setVdoings is called, and the
     * adapter treats null as zero rows.
     */
    private List<SRemarkTemplate.VdoingsBean> vdoings;
    private RecyclerView recyclerView;

    public CustomRemarkVdoingView(Context context) {
        super(context);
        initView(context);
    }

    public CustomRemarkVdoingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRemarkVdoingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied, and addView below gives it default LinearLayout parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_view_remark_vdoing, null);

        recyclerView = rootView.findViewById(R.id.rvRemarkVdoing);
        recyclerView.setAdapter(new RecyclerView.Adapter<VdoingViewHolder>() {
            @Override
            public int getItemCount() {
                return vdoings == null ? 0 : vdoings.size();
            }

            @Override
            public void onBindViewHolder(@NonNull VdoingViewHolder holder, int position) {
                // This assumes vdoings is non-null; getItemCount reports zero when it is null, so
                // no bind happens in that case.
                holder.bind(vdoings.get(position));
            }

            @NonNull
            @Override
            public VdoingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new VdoingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vdoing_cell,parent,false));
            }
        });
        // Two columns: for example, five items fill three rows, and the last row holds one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        addView(rootView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps every touch from reaching the grid and the
        // star bars, so the ratings can't be edited or scrolled.
        return false;
    }

    private static class VdoingViewHolder extends RecyclerView.ViewHolder {
        private TextView desText;
        private CustomRatingBar starBar;

        public VdoingViewHolder(@NonNull View itemView) {
            super(itemView);
            desText = itemView.findViewById(R.id.item_vdo_des);
            starBar = itemView.findViewById(R.id.item_vdo_star_bar);
        }

        public void bind(SRemarkTemplate.VdoingsBean vdoingsBean) {
            desText.setText(vdoingsBean.vdoingTitle);
            starBar.setStar(vdoingsBean.score, false);
        }
    }

    /**
     * Swaps the reference and notifies the adapter, so rows already on screen are redrawn with
     * the new data.
     */
    public void setVdoings(List<SRemarkTemplate.VdoingsBean> vdoings) {
        this.vdoings = vdoings;
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
