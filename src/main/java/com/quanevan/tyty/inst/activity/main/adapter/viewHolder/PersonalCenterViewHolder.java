/*
 * Shows the personal-center entries as a vertical list inside a row of an outer RecyclerView. The
 * constructor only sets up the layout manager and spacing. bindItems must be called to build the
 * entries and attach a PersonalCenterAdapter, which receives the click listener and red-dot map
 * given to the constructor. The gap above each entry depends on how many entries the list holds.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.PersonalCenterAdapter;

import app.callbacks.SubassemblyItemListener;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalCenterViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Map from action type to badge view, passed on unchanged to each PersonalCenterAdapter
     * created in bindItems.
     */
    private HashMap<eMainItemActionType, TextView> redDotViews;
    private SubassemblyItemListener listener;

    public PersonalCenterViewHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotViews,
                                    SubassemblyItemListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_personal_center, parent, false));
        this.context = context;
        this.redDotViews = redDotViews;
        recyclerView = itemView.findViewById(R.id.recycle_content);
        this.listener = listener;
        // Vertical linear layout with horizontal scrolling disabled.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                // Adds a top gap to each entry, chosen from the entry count so fewer entries
                // spread further apart, then scaled by dimenScaler.scaleX. With four entries the
                // first gets 20 and the rest 17; with three or fewer the first gets 23 and the
                // rest 47; with more than four, no gap is added.
                int itemPosition = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                int space = 0;
                if (count == 4) {
                    if (itemPosition == 0) {//第一个
                        space = 20;
                    } else {
                        space = 17;
                    }
                } else if (count <= 3) {
                    if (itemPosition == 0) {//第一个
                        space = 23;
                    } else {
                        space = 47;
                    }
                }
                if (count > 4) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(space), 0, 0);
                }
            }
        });
    }

    /**
     * Builds the entries in a fixed order and replaces the inner adapter on each call. Message
     * center, system settings and a mall slot always appear, so the list holds three to five
     * entries: with both optional entries present it has five and gets no spacing, with one of
     * them it has four.
     */
    public void bindItems(BaseActivity activity) {
        List<SubassemblyBean> data = new ArrayList<>();

        //互动体验管理员
        if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess) {
            SubassemblyBean subassemblyBean = new SubassemblyBean(eMainItemActionType.experience_role);
            subassemblyBean.setTitleAndIcon(SkinUtils.getString(R.string.button_ty_role), "ls_main_icon_system_switch_role_admin");
            data.add(subassemblyBean);
        }

        //机构界面
        if (!MainDataHelper.isItemHidden(eMainItemActionType.instMoment)) {
            SubassemblyBean instMoment = new SubassemblyBean(eMainItemActionType.instMoment);
            instMoment.setTitleAndIcon(SkinUtils.getString(R.string.button_main_school_news), "ls_main_icon_system_inst_moment_admin");
            data.add(instMoment);
        }

        //商城
        if (AppBootstrap.userSession.hasTytyMall()) {
            SubassemblyBean mallBean = new SubassemblyBean(eMainItemActionType.mall);
            mallBean.setTitleAndIcon(SkinUtils.getString(R.string.button_tyty_mall), "ls_main_icon_system_tyty_mall");
            data.add(mallBean);
        } else {//小程序
            SubassemblyBean mallBean = new SubassemblyBean(eMainItemActionType.mall);
            mallBean.setTitleAndIcon(SkinUtils.getString(R.string.description_xcx), "ls_main_icon_system_applet");
            data.add(mallBean);
        }

        //消息
        SubassemblyBean subassemblyBean = new SubassemblyBean(eMainItemActionType.messageCenter);
        subassemblyBean.setTitleAndIcon(SkinUtils.getString(R.string.title_x_xi), "ls_main_icon_message_center_admin");
        data.add(subassemblyBean);

        //系统设置
        SubassemblyBean systemSetting = new SubassemblyBean(eMainItemActionType.systemSetting);
        systemSetting.setTitleAndIcon(SkinUtils.getString(R.string.title_s_zhi), "ls_main_icon_system_setting_admin");
        data.add(systemSetting);

        // A new adapter on each call, so the entries reflect the settings at the time of this
        // bind.
        recyclerView.setAdapter(new PersonalCenterAdapter(context, data, listener, redDotViews));
    }
}
