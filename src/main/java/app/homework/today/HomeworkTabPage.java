/*
 * Two-tab homework panel bound to the user from its UserProvider. The first tab is a
 * TodayWorksFragment and the second a HomeworkCompletenessView. In the portrait app, the tab menu
 * is restyled and a page listener switches the content background to suit the selected page. An
 * extra control on the completeness page opens that view's full task list.
 */
package app.homework.today;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import user.select.UserBoundPanel;
import user.select.UserProvider;

import resource.SkinUtils;

import app.device.SizeUtils;

import ui.subview.UISubviewBase;

import tracking.ClickTracker;

public class HomeworkTabPage extends UserBoundPanel {

    public HomeworkTabPage(BaseActivity context, UserProvider userProvider) {
        super(context, userProvider);
    }

    /**
     * White background behind the completeness view and a different skin colour behind any other
     * page; the tab name is not consulted.
     */
    private void setTabBackground(String tabName, UISubviewBase subView) {
        if(subView instanceof HomeworkCompletenessView){
            setContentBackgroundColor2(SkinUtils.getColor(R.color.ls_color_white));
        }else {
            setContentBackgroundColor2(SkinUtils.getColor(R.color.ls_new_color_bg));
        }
    }

    @Override
    public void initPages() {
        addTab(SkinUtils.getString(R.string.title_jrzy), new TodayWorksFragment(getContext2(), userProvider));
        String label2 = SkinUtils.getString(R.string.title_lszy);
        // The user is read from the provider once, here, and kept by the view. The local variable
        // lets the click listener below call the same instance.
        HomeworkCompletenessView nextPage = new HomeworkCompletenessView(getContext2(), userProvider.getProvidedUser());
        addTab(label2, nextPage);
        if(AppBootstrap.isPortraitApp()){
            //竖屏界面头部布局不同
            getTabMenuView().setPadding(SizeUtils.scaleHeight(22),0,0,0);
            getTabMenuView().setClipToPadding(false);
            getTabMenuView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
            // Registered only in the portrait app, so the background swap happens only there.
            setPageListener((tabName, subView)->{
                setTabBackground(tabName, subView);
            });
        }
        ((AppBootstrap.isPortraitApp()) ? addTextView(nextPage, R.string.button_x_qing) : addButton(nextPage, R.string.button_x_qing)).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            nextPage.openAllTasks();
        });
    }
}
