/*
 * A full-width popup listing the user's campuses from the session profile, followed by any still
 * being created, with the current campus marked. Choosing a row reports instId, serverId and
 * domain through CampusSelectListener and dismisses the popup. init attaches a
 * SwitchCorpsPresenter, whose creation check calls back onRefresh. It then sets up a
 * RecyclerViewBinder that gets rows from loadPage and draws them with bindHolder. dismiss clears
 * the binder and cancels the presenter's check.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.gson_InstInfo;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.createCampus.CreateCampusActivity_V;

import app.device.SizeUtils;
import app.homework.ui.RefreshableView;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchCorpsPopWindow extends PopupWindow implements ViewHolderBinder<SCampus, SwitchCorpsPopWindow.PopItemViewHolder>, PagedLoader<SCampus>, RefreshableView {
    private RecyclerView recyclerView;
    private BaseActivity activity;
    private SwitchCorpsPresenter presenter;
    private RecyclerViewBinder<SCampus, PopItemViewHolder> binder;
    private CampusSelectListener callback;
    private SwitchCorpsGuideView guideView;
    private View guideBgView;
    private View maskView;
    /**
     * Query suffix added to logo URLs. onRefresh renews it with the current time, so reloaded
     * logos are requested under new URLs.
     */
    private String imageVersion = "?" + System.currentTimeMillis();

    View addButton;

    public SwitchCorpsPopWindow(BaseActivity activity, CampusSelectListener callback) {
        super(activity, null, R.style.common_dialog_style);
        this.activity = activity;
        this.callback = callback;
        init();

    }


    private void onOutsideClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }
    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        CreateCampusActivity_V.Launcher.launchWithBack(activity, true);
    }
    /**
     * Saves isSwitchInstFlag before showing anything, so the guide shows at most once per saved
     * setting. The mask turns transparent until onGuideConfirm restores the
     * ls_color_70_alpha_black background.
     */
    private void showGuide() {
        AppBootstrap.kidsSetting.isSwitchInstFlag = true;
        AppBootstrap.kidsSetting.save();
        guideView.setVisibility(View.VISIBLE);
        guideBgView.setVisibility(View.VISIBLE);
        maskView.setBackgroundColor(SkinUtils.getColor(R.color.transparent));
    }

    private void initGuide(View rootView) {
        guideView = rootView.findViewById(R.id.guide_view);
        guideBgView = rootView.findViewById(R.id.guide_view_bg);
        guideView.setBtnClickListener(this::onGuideConfirm);
        // The guide shows only if all of these hold: the profile has exactly one campus, the user
        // can create campuses, and the guide has not been shown before.
        if (AppBootstrap.userSession.profile.getSchoolsAndCourses() != null
                && AppBootstrap.userSession.profile.getSchoolsAndCourses().size() == 1
                && AppBootstrap.userSession.canCreateCampus()
                && !AppBootstrap.kidsSetting.isSwitchInstFlag){
                showGuide();
        }
        addButton.setVisibility(AppBootstrap.userSession.canCreateCampus() ? View.VISIBLE : View.GONE);
    }

    private void init() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_switch_corps_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable: out_view, which fills the area outside the
        // list, dismisses the popup through onOutsideClick.
        setClippingEnabled(false);
        setFocusable(false);
        setOutsideTouchable(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.out_view).setOnClickListener(this::onOutsideClick);
        presenter = new SwitchCorpsPresenter();
        // Attached before refreshCampuses starts a check, because check results call back through
        // getView.
        presenter.attachView(this);
        refreshCampuses();
        // addButton and maskView must be found before initGuide, which sets the button's
        // visibility and may call showGuide, which changes the mask.
        addButton = view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(this::onAddClick);
        maskView = view.findViewById(R.id.out_view);
        initGuide(view);

        binder = new RecyclerViewBinder(activity, recyclerView, null, 0, 1);
        // This popup is passed twice, because it implements both ViewHolderBinder and PagedLoader.
        binder.setup(this, this, -1);
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SCampus, PopItemViewHolder>() {
            @Override
            public void onItemClick(PopItemViewHolder holder, int position, SCampus campus) {
                // A campus still being created only shows a toast; the popup stays open and no
                // selection is reported.
                if (campus.isCreating()){
                    ToastUtils.makeToast(activity,"创建中机构暂不能切换",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null){
                    callback.onCampusSelected(campus.instId,campus.serverId,campus.domain);
                }
                dismiss();
            }
        });

        binder.refresh();
        // Scrolls at once so the current campus comes into view.
        scrollToCurrentCampus();
    }

    private void onGuideConfirm(View view) {
        ClickTracker.onClick(view);
        maskView.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_70_alpha_black));
        guideBgView.setVisibility(View.GONE);
    }


    @Override
    public void bindHolder(PopItemViewHolder holder, int position, SCampus campus) {
        holder.titleView.setText(campus.title);
        AppBootstrap.contentObserver.display(campus.instLogoUrl + imageVersion, holder.logoView, R.drawable.icon_logo_placeholder_portrait, false, null);
        holder.statusView.setVisibility(campus.isCreating() ? View.VISIBLE:View.GONE);
        // The row whose instId equals the profile's instId gets the check icon and highlight.
        // Other rows clear both, since holders are reused.
        if (TextUtils.equals(campus.instId, AppBootstrap.userSession.profile.instId)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public PopItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PopItemViewHolder(parent, viewType);
    }

    @Override
    public void showMessage(String message) {
        if (activity != null && activity.isActivityAlive()) {
            activity.showLongToast(message);
        }
    }

    @Override
    public void showError(String message) {
        if (activity != null && activity.isActivityAlive()) {
            activity.showToast6(message);
        }
    }

    /**
     * Clears the binder's rows and cancels any pending creation check, so no later result
     * refreshes a dismissed popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (binder != null){
            binder.clear(0,false);
        }
        if (presenter != null){
            presenter.cancelCheck();
        }
    }

    /**
     * Finds the index of the current campus among the profile campuses, using 0 if none matches.
     * These positions match the adapter rows because loadPage puts profile campuses first. The
     * scroll is index × scaleWidth(110) − scaleWidth(165). Before scaling, index 3 gives 330 − 165
     * = 165, while indexes 0 and 1 give 0 and −55 and do not scroll.
     */
    public void scrollToCurrentCampus() {
        List<SCampus> list = AppBootstrap.userSession.profile.getSchoolsAndCourses();

        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            SCampus s = list.get(i);
            if (TextUtils.equals(s.instId, AppBootstrap.userSession.profile.instId)) {
                position = i;
                break;
            }
        }
        LSLogUtils.d("滑动到-》" + position);
        int offset = position * SizeUtils.scaleWidth(110) - SizeUtils.scaleWidth(165);

        if (offset > 0)
            recyclerView.smoothScrollBy(0, offset, null, 1);

    }

    public class PopItemViewHolder extends ViewHolderBase {
        ImageView logoView;
        TextView titleView;
        View selectIcon;
        View statusView;
        public PopItemViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.item_campuses_pop, parent, viewType);
            logoView = findView4(R.id.campus_icon);
            titleView = findView4(R.id.campus_title);
            statusView = findView4(R.id.campus_status);
            selectIcon = findView4(R.id.campus_select_icon);
        }

    }


    /**
     * Called by the presenter after a check. A new image suffix is set first, so the reload
     * through loadPage also refetches logos.
     */
    @Override
    public void onRefresh() {
        imageVersion = "?" + System.currentTimeMillis();
        binder.refresh();
    }

    public void refreshCampuses() {
        presenter.refreshCreatingCampus();
    }

    /**
     * Reused across loads; loadPage clears it each time before refilling.
     */
    List<SCampus> campuses = new ArrayList<>();
    @Override
    public void loadPage(int i, int pageSize, ListCallback<SCampus> callback) {
        campuses.clear();
        List<SCampus> targets = AppBootstrap.userSession.profile.getSchoolsAndCourses();
        Map<String, gson_InstInfo> creatingCampuses = AppBootstrap.userSession.profile.getCreatingCampus();
        for (SCampus campus : targets) {
            campus.setCreating(false);
            campuses.add(campus);
            //把创建过的机构从本地移除
            creatingCampuses.remove(campus.instCode);
            AppBootstrap.userSession.profile.saveCreatingCampus();
        }
        for (String key : creatingCampuses.keySet()) {
            gson_InstInfo instInfo = creatingCampuses.get(key);
            // Null entries in the creating map are skipped.
            if (instInfo == null) continue;
            SCampus campus = new SCampus(activity);
            campus.instLogoUrl = instInfo.InstInfo.logoUrl;
            campus.title = instInfo.InstInfo.title;
            campus.instCode = instInfo.InstInfo.code;
            campus.setCreating(true);
            campuses.add(campus);
        }
        callback.onDataLoaded(campuses,null);
    }



    public interface CampusSelectListener {
        /**
         * 用户选择了某个机构
         * @param instId    新的机构id
         * @param serverId  机构对应服务域名serverId
         * @param domain    机构对应服务域名
         */

        void onCampusSelected(String instId,String serverId,String domain);

    }

}
