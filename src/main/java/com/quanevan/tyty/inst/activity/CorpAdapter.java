/*
 * Binds campus data for a sectioned list. Header rows show the entity's header text. Item rows
 * show an institution's logo, title, a fixed staff label, and its people and class counts. Each
 * item's t is cast to InstitutionAndChildren, so every non-header entry must carry one.
 */
package com.quanevan.tyty.inst.activity;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.InstitutionAndChildren;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.model.CampusEntity;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CorpAdapter extends BaseSectionQuickAdapter<CampusEntity, BaseViewHolder> {

    public static interface Callback {

    }

    // never assigned, so item clicks have no effect
    private Callback callback;

    /**
     * Item rows use the subject switch layout and header rows the campus header layout; the
     * adapter starts with null data.
     */
    public CorpAdapter() {
        super(R.layout.item_qp_subject_switch_port, R.layout.head_campus, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CampusEntity item) {
        AppBootstrap.contentObserver.loadImage(((InstitutionAndChildren) item.t).logoUrl, (ImageView) helper.getView(R.id.iv_subject));
        helper.setText(R.id.tv_subject_name, ((InstitutionAndChildren) item.t).title);
        helper.getView(R.id.subject_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if(callback == null) {
                    return;
                }
            }
        });
        helper.setText(R.id.tv_staff,SkinUtils.getString(R.string.qp_eduction_user));

        // Without schoolCount, the staff and class counts are cleared for this row.
        if (((InstitutionAndChildren) item.t).schoolCount != null) {
            // The staff count is employees plus students, each parsed as an int: "12" and "30"
            // give "42". parseInt throws NumberFormatException if either is not a decimal integer
            // string.
            helper.setText(R.id.tv_staff_count, String.valueOf(Integer.parseInt(((InstitutionAndChildren) item.t).schoolCount.employCount) + Integer.parseInt(((InstitutionAndChildren) item.t).schoolCount.studentCount)));
            helper.setText(R.id.tv_class_count, ((InstitutionAndChildren) item.t).schoolCount.classCount);
        } else {
            helper.setText(R.id.tv_staff_count, "");
            helper.setText(R.id.tv_class_count, "");
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CampusEntity item) {
        // Header rows show only the section title.
        helper.setText(R.id.inst_title, item.header);
    }
}
