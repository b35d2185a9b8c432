/*
 * List adapter for subject rows. Each row shows the course name and a check icon chosen by the
 * item's check flag. One shared deleteMode flag is applied to the icon view on every bind.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.StudentSubjectResponse;
import resource.SkinUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class SubjectDeleteAdapter extends BaseQuickAdapter<StudentSubjectResponse.UserVos, BaseViewHolder> {

    public SubjectDeleteAdapter(@Nullable List<StudentSubjectResponse.UserVos> data) {
        super(R.layout.item_delete_subject, data);
    }

    /**
     * False until setDeleteMode is called; one flag covers all rows.
     */
    private boolean deleteMode;


    @Override
    protected void convert( BaseViewHolder holder, StudentSubjectResponse.UserVos item) {
        holder.D(R.id.tv_subject, item.courseName);
        SkinUtils.setImageResource((ImageView) holder.u(R.id.img_icon), item.check ? R.drawable.ls_icon_blue_selected : R.drawable.login_ico_selected_n);

        // The icon view is given the inverse of deleteMode.
        holder.z(R.id.img_icon, !deleteMode);
    }


    /**
     * notifyDataSetChanged rebinds the rows, so each visible row runs convert again with the new
     * mode.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();

    }
}
