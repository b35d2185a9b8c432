/*
 * Binds SSubject rows into a two-layout list: item type 1 gets the second layout and every other
 * type gets the normal one. A row is highlighted when its instId equals the signed-in
 * institution's id and main entry has succeeded. Per-row staff, student and class counts are
 * looked up by instId in a map that the two setters supply; until a map is set, the counts keep
 * the layout's defaults. The setters do not rebind rows themselves, so new counts appear only when
 * rows are bound again. A tap on the row container goes to the adapter's item click listener.
 */
package com.quanevan.tyty.qpinst.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.SSchoolCount;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;
import java.util.List;

import app.device.SizeUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

public class SubjectAdapterPort extends BaseMultiItemQuickAdapter<SSubject, BaseViewHolder> {

    /**
     * Counts keyed by instId; null until setSchoolCountsAndMode or setSchoolCounts runs, and rows
     * whose instId has no entry keep their count texts untouched.
     */
    HashMap<String, SSchoolCount> schoolCounts;
    /**
     * Read only by type-1 rows: when true, they swap in the class and education-user labels; when
     * false, the layout's labels stay.
     */
    boolean showEducationLabels;

    /**
     * Type 0 maps to the normal layout and type 1 to the other, but convert sends any type that is
     * not 1 down the normal path.
     */
    public SubjectAdapterPort(List<SSubject> data) {
        super(data);
        addItemType(0, R.layout.item_subject_switch_port);
        addItemType(1, R.layout.item_qp_subject_switch_port);
    }

    @Override
    protected void convert(final BaseViewHolder helper,  SSubject item) {
        if (item.getItemType()==1){
            bindQpItem(helper,item);
        }else {
            bindNormalItem(helper,item);
        }
        // Both layouts must contain subject_layout, since the margin and click handling below act
        // on it for every row type.
        final View layout = helper.getView(R.id.subject_layout);

        // Only the first row gets the extra top margin, scaled from a 10-unit width; the others
        // keep the layouts' none.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        margin.topMargin = helper.getAdapterPosition() == 0 ? SizeUtils.scaleWidth(10) : 0;
        layout.setLayoutParams(margin);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The position is read when the tap happens, not when the row was bound, so it
                // tracks moves made since; a listener must already be set, as its result is used
                // without a check.
                getOnItemClickListener().onItemClick(SubjectAdapterPort.this, layout, helper.getAdapterPosition());
            }
        });
    }
    private void bindNormalItem(BaseViewHolder helper, SSubject subject){
        AutoShadowLayout layout = (AutoShadowLayout) helper.getView(R.id.subject_layout);
        RoundImageView iconRound = (RoundImageView) helper.getView(R.id.iv_subject);
        TextView subject_name = (TextView) helper.getView(R.id.tv_subject_name);
        TextView teacher_count = (TextView) helper.getView(R.id.tv_staff_count);
        TextView student_count = (TextView) helper.getView(R.id.tv_user_count);
        TextView class_count = (TextView) helper.getView(R.id.tv_class_count);
        AppBootstrap.contentObserver.loadImage(subject.photoUrl, iconRound, 0);
        subject_name.setText(subject.courseName);
        // The current institution's id must be non-null here because equals is called on it; a
        // selected row gets a 2-unit stroke and any other row gets none.
        if (AppBootstrap.userSession.institution.id.equals(subject.instId) && AppBootstrap.kidsSetting.enterMainSuccess) {
            layout.setSelected(true);
            layout.setStrokeWidth(2);
        } else {
            layout.setSelected(false);
            layout.setStrokeWidth(0);
        }
        if (schoolCounts !=null) {
            if (schoolCounts.get(subject.instId) != null) {
                SSchoolCount schoolCount = schoolCounts.get(subject.instId);
                // These counts are strings placed straight into the text views.
                teacher_count.setText(schoolCount.employCount);
                student_count.setText(schoolCount.studentCount);
                class_count.setText(schoolCount.classCount);
            }
        }
    }
    private void bindQpItem(BaseViewHolder helper,SSubject subject){
        View layout =  helper.getView(R.id.shadow_layout);
        RoundImageView iconRound = (RoundImageView) helper.getView(R.id.iv_subject);
        TextView subject_name = (TextView) helper.getView(R.id.tv_subject_name);
        TextView teacher_count = (TextView) helper.getView(R.id.tv_staff_count);
        TextView class_count = (TextView) helper.getView(R.id.tv_class_count);
        TextView tvClass=helper.getView(R.id.tv_class);
        TextView tvUser=helper.getView(R.id.tv_staff);

        AppBootstrap.contentObserver.loadImage(subject.instLogoUrl, iconRound, 0);
        subject_name.setText(subject.courseName);
        // The highlight outline is a drawable built with radius 16 in the theme colour, rather
        // than a stroke as in the normal row.
        if (AppBootstrap.userSession.institution.id.equals(subject.instId) && AppBootstrap.kidsSetting.enterMainSuccess) {
            layout.setBackground(ShapeDrawableUtils.createOutlineDrawable(16, SkinUtils.getColor(R.color.ls_color_theme)));
        } else {
            layout.setBackgroundResource(SkinUtils.getColor(R.color.transparent));
        }
        if (schoolCounts !=null) {
            if (schoolCounts.get(subject.instId) != null) {
                if (showEducationLabels){
                    tvClass.setText(R.string.description_class_sub);
                    tvUser.setText(com.easemob.chatui.R.string.qp_eduction_user);
                }
                SSchoolCount schoolCount = schoolCounts.get(subject.instId);
                // Students and staff are merged into one user figure, e.g. "30" and "5" give 35;
                // parseInt throws if either is null or not a plain integer.
                int userCount=Integer.parseInt(schoolCount.studentCount)+Integer.parseInt(schoolCount.employCount);
                teacher_count.setText(String.valueOf(userCount));
                class_count.setText(schoolCount.classCount);
            }
        }
    }
    /**
     * Replaces both the count map and the label mode in one call; rows pick them up on their next
     * bind.
     */
    public void setSchoolCountsAndMode(HashMap<String, SSchoolCount> counts,boolean showEducationLabels) {
        this.schoolCounts = counts;
        this.showEducationLabels=showEducationLabels;
    }
    /**
     * Replaces only the count map and leaves showEducationLabels as it was.
     */
    public void setSchoolCounts(HashMap<String, SSchoolCount> counts) {
        this.schoolCounts = counts;
    }
}
