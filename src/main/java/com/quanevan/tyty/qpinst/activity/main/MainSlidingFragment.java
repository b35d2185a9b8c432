/*
 * Home fragment that, when AppBootstrap.isCommonMainUIEnabled() is true at root-view time, builds
 * a MainPagePresenter around a page holder and forwards page, player, badge-count and back-key
 * events to it. When the flag is off no helper exists. onStageProgress, refreshTabDots, onResume,
 * togglePlayer, onKeyPressed and setTopEnabled check for that. The other overrides call the helper
 * directly and expect it to exist.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.home.contract.DualTitleView;
import app.home.contract.FullMainView;
import app.home.contract.ProgressView;

import app.util.PermissionHelper;
import app.util.ToastUtils;
import resource.SkinUtils;

@Deprecated
public class MainSlidingFragment extends HomeFragment implements ProgressView, DualTitleView {

    /**
     * Null until onRootViewReady runs with the common main UI enabled.
     */
    private MainPagePresenter slidingHelper;

    @Override
    protected void refreshTabDots() {
        if (slidingHelper != null) {
            slidingHelper.stopMiddleView();
        }
    }

    @Override
    protected void onStageProgress() {
        if (slidingHelper != null) {
            slidingHelper.onPageShown();
        }
    }

    @Override
    protected void onRootViewReady() {
        if (AppBootstrap.isCommonMainUIEnabled()) {
            // Two different classes share the name MainPagePresenter: the fully qualified one from
            // the inst package is the page holder, and this package's one wraps that holder
            // together with this fragment.
            FullMainView pageHolder = new com.quanevan.tyty.inst.activity.main.MainPagePresenter(getContext2());
            slidingHelper = new MainPagePresenter(getContext2(), pageHolder, this, getContext2());
            slidingHelper.bindViews();
            slidingHelper.bindMainItemListener();

            // Main view, home listener and title panel are registered before
            // super.onRootViewReady() runs; without the flag none of them is set here.
            super.setMainView(pageHolder);
            super.setHomeListener(this);
            super.setTitlePanel(this);
        }
        super.onRootViewReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (slidingHelper != null) {
            slidingHelper.scheduleSwipeReset();
        }
    }

    @Override
    public void refreshPage() {
        // Runs in a fixed order: the helper is hidden and its areas refreshed, the button skin
        // before the button, then the whole page, then loading is dismissed and onPageRefreshed is
        // signalled.
        slidingHelper.onPageHidden();
        slidingHelper.refreshBindingAreas();
        slidingHelper.refreshPaymentButtonSkin();
        slidingHelper.refreshPaymentButton();
        refreshAll();
        getContext2().dismissLoading();
        onPageRefreshed();
    }

    @Override
    public void togglePlayer() {
        // Shows the player only when the container exists and is not visible, and then only with
        // storage permission. Every other case, a null helper included, goes to hidePlayerView
        // with the helper as it is.
        if (slidingHelper != null && (slidingHelper.getContainer() != null && slidingHelper.getContainer().getVisibility() != View.VISIBLE)) {
            if (!PermissionHelper.instance.hasStoragePermission(getContext2())) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                return;
            }
            showPlayer(slidingHelper);
        } else {
            hidePlayerView(slidingHelper);
        }

    }

    @Override
    public void showInstInfo() {
        slidingHelper.refreshInstInfo();
        onInstInfoShown();
    }

    @Override
    public TextView getHeadDotView() {
        return slidingHelper.getHeadRdtView();
    }

    @Override
    public void onCountChanged(int count) {
        slidingHelper.notifyCountChanged(count);
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        if (slidingHelper != null) {
            // keyCode and event are ignored; the helper's back handling alone decides whether the
            // key is consumed.
            return slidingHelper.handleBackPress();
        }
        return false;
    }

    @Override
    public void onDotViewReady(TextView view) {
        // The given view is ignored; updateDots does the refresh.
        updateDots();
    }

    @Override
    public void showAnnualReport() {
        slidingHelper.initAnnualReport();
    }

    @Override
    public TextView getMessageTextView() {
        return slidingHelper.getMsgCenterRdtView();
    }

    @Override
    public void onCountsChanged(int sysNotice, int friendReq, int parentReq) {
        slidingHelper.notifyCountsChanged(sysNotice, friendReq, parentReq);
    }

    @Override
    public void showValidity() {
        slidingHelper.refreshValidity();
    }

    public void setTopEnabled(boolean enabled) {
        // Returns quietly when there is no helper or no swipe helper; otherwise calls u() or m()
        // on it and logs the choice under the SlidingConsumer tag.
        if (slidingHelper == null) {
            return;
        }
        if (slidingHelper.getSwipeHelperField() == null) {
            return;
        }
        if (enabled) {
            slidingHelper.getSwipeHelperField().u();
            LSLogUtils.dTag("SlidingConsumer", "enableTop");
        } else {
            slidingHelper.getSwipeHelperField().m();
            LSLogUtils.dTag("SlidingConsumer", "disableTop");
        }
    }


}
