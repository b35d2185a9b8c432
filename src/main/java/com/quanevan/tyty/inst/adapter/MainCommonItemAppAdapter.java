/*
 * Draws one grid of apps for a section, and each cell has an icon, a name, a red-dot count and an
 * operate icon. Two flags drive the operate icon. In add mode it shows the add icon, hidden for
 * apps already in dataList; otherwise it shows the delete icon only when showDelete is on.
 * setEditMode, resetEditState and setDataList change state without refreshing, so the caller
 * notifies afterwards.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.skin.listener.ButtonStyler;

import java.util.List;

import resource.SkinUtils;

public class MainCommonItemAppAdapter extends BaseItemDraggableAdapter<MainDataBean, BaseViewHolder> {


    ButtonStyler listener;
    boolean showDelete;
    boolean addMode;
    private List<MainDataBean> dataList;

    public MainCommonItemAppAdapter(ButtonStyler listener, List<MainDataBean> data) {
        super(R.layout.main_manager_common_cell, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainDataBean item) {
        ImageView imageView = helper.getView(R.id.iv_item_app);
        TextView textView = helper.getView(R.id.tv_item_app);
        ImageView iv_opreate = helper.getView(R.id.iv_operate);
        TextView textViewCount = helper.getView(R.id.tv_red_dot);
        // Only the ApplicationForAccession app binds its count view to the join_inst reminder;
        // every other cell hides it, which also clears a dot left on a recycled cell.
        if (eMainItemActionType.ApplicationForAccession == item.moduleActionType) {
            AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindHiddenView(eDotType.join_inst, textViewCount);
        } else {
            textViewCount.setVisibility(View.GONE);
        }

        SkinUtils.setImageResource(iv_opreate, addMode ? R.drawable.common_app_add_icon : R.drawable.common_app_delete_icon);

        //设置视图可见性
        if (addMode) {
            // Example: in add mode, if dataList holds an app with the same action type, this
            // cell's add icon is hidden.
            iv_opreate.setVisibility(hasActionType(item.moduleActionType) ? View.GONE : View.VISIBLE);
        } else {
            iv_opreate.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }


        //加载图片
        AppBootstrap.contentObserver.loadBookDefaultNoCache(item.moduleIconUrl, imageView);
        //设置文字
        listener.setText(textView, getStringResId(item.moduleNameKey));
    }


    /**
     * Compares action types by identity in a linear scan, and returns false for a null type or a
     * null or empty dataList, so in add mode such cells show the add icon.
     */
    public boolean hasActionType(eMainItemActionType actionType) {
        if (null != dataList && dataList.size() > 0 && null != actionType) {
            for (MainDataBean bean : dataList) {
                if (actionType == bean.moduleActionType) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * showDelete is always turned on here, and addMode picks the add icon over the delete icon;
     * with addMode false the delete icon shows on every cell.
     */
    public void setEditMode(boolean addMode) {
        this.showDelete = true;
        this.addMode = addMode;
    }

    public void resetEditState() {
        this.showDelete = false;
        this.addMode = false;
    }

    private int getStringResId(String key) {
        return mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
    }


    public interface OnAppItemListener {


        void onItemClick(MainDataBean data);

        void onItemOperate(MainDataBean data, int position);

    }

    public void setDataList(List<MainDataBean> dataList) {
        this.dataList = dataList;
    }
}
