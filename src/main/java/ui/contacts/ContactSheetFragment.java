/*
 * Builds a tabbed contacts area whose tabs depend on the session's role and chat flags, and
 * mirrors those tabs in a sheet menu that is built each time the fragment gains focus.
 * onRootViewReady adds each tab through addMenuItem, which keeps the PageTabBar and the menuItems
 * array in the same order, so a menu index equals a tab index. Choosing a menu row selects that
 * tab, and each row's badge is refreshed through the app tracker helpers. setAnchorView and
 * setListener need to be called before focus changes, because the menu anchors to anchorView and
 * the listener hears every toggle.
 */
package ui.contacts;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSourceImpl;
import com.quanevan.tyty.inst.ui.group.list.GroupListFragment;
import com.quanevan.tyty.inst.ui.select.group.ContextGroupSelectListener;

import app.friends.FriendRankFragment;
import app.friends.FriendsRankFragment;
import app.session.UserSession;
import app.ui.fragment.RightBaseFragment2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class ContactSheetFragment extends RightBaseFragment2 {

    private View anchorView;
    private SheetListener listener;

    public PageTabBar getSheet() {
        return sheet;
    }

    private PageTabBar sheet;

    /**
     * Keys run 0, 1, 2 and so on in the order tabs were added, so a key is also that tab's
     * position in sheet.
     */
    private SparseArray<MenuItem> menuItems = new SparseArray<>();

    private static final class MenuItem {
        String label;
        UISubviewBase action;

        private MenuItem(@StringRes int label, UISubviewBase action) {
            // The label is resolved once, at construction, through the skin resources.
            this.label = SkinUtils.getString(label);
            this.action = action;
        }
    }

    public ContactSheetFragment(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        sheet = new PageTabBar(getFrameContainer());

        // Tabs are added in this fixed order, and each only when its condition holds. For example,
        // a user who is neither admin nor educator but has hasFriend and chat bit 2 gets two tabs:
        // friends at 0 and chat at 1.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator()) {
            FriendsRankFragment schoolFragment = new FriendsRankFragment(getContext2());
            schoolFragment.setKeyword(AppBootstrap.userSession.institution.groupId);
            addMenuItem(R.string.button_x_you, schoolFragment);
        }

        if (AppBootstrap.userSession.institution.hasFriend) {
            FriendRankFragment friendFragment = new FriendRankFragment(getContext2());
            addMenuItem(R.string.button_h_you, friendFragment);
        }

        // canShowGroups also requires hasFriend, so the groups tab never appears without the
        // friend tab before it.
        if (canShowGroups()) {
            // Teachers and admins get management rights from chat bit 4, and everyone else from
            // bit 8.
            boolean manage = AppBootstrap.userSession.isTeacherOrAdmin()
                    ? AppBootstrap.userSession.hasHxChatBit4()
                    : AppBootstrap.userSession.hasHxChatBit8();

            GroupListFragment groupFragment = new GroupListFragment(getContext2());
            GroupListDataSourceImpl dataSource = new GroupListDataSourceImpl(getContext2(), manage);
            dataSource.setSelectListener(new ContextGroupSelectListener(getContext2()));
            groupFragment.setDataSource(dataSource);
            addMenuItem(R.string.button_q_zu, groupFragment);
        }

        if (AppBootstrap.userSession.hasHxChatBit2()) {
            ChatMessageFragment chatFragment = new ChatMessageFragment(getContext2());

            addMenuItem(R.string.button_j_liu, chatFragment);
        }

        // Opens the first tab added, whichever of the four that is.
        sheet.selectAt(0);
    }

    private void addMenuItem(@StringRes int label, UISubviewBase action) {
        sheet.addSimpleTab(new ViewStub(getContext2()), action);
        // Using the current size as the key appends at the next index, which matches the tab just
        // added to sheet.
        menuItems.put(menuItems.size(), new MenuItem(label, action));
    }

    @Override
    public void release2() {
        super.release2();
        anchorView = null;
        sheet = null;
    }

    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        // The listener hears both gaining and losing focus, but the menu is only built when focus
        // is gained.
        if (listener != null) {
            listener.onToggled(isFocused);
        }

        if (isFocused) {
            // A new builder is made on every gain of focus, so the menu reflects the current tabs
            // each time.
            SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
            builder.setActivityAndAnchor(getContext2(), anchorView);
            for (int i = 0; i < menuItems.size(); i++) {
                // Copied into a final local so that each click handler keeps its own row index.
                final int index = i;
                MenuItem item = menuItems.get(index);
                builder.addItem(item.label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        getSheet().selectAt(index);
                    }
                });
            }

            // Highlights the row of the tab that is currently shown.
            builder.setSelectedIndex(sheet.getVisibleIndex());
            builder.setTitleRes(180);
            builder.setItemListener(new LSSheetMenu.ItemListener() {
                @Override
                public void onItemSelected(int index, TextView labelView, TextView badgeView) {
                    // The menu index maps straight to a menuItems key, because both follow
                    // insertion order.
                    UISubviewBase action = getMenuItems().get(index).action;

                    AppBootstrap.appRuntime.trackerHelper.refreshBadge(badgeView);

                    // After the shared badge refresh, the chat row also shows chat badges when bit
                    // 2 is set, and the groups row shows a badge for each cached group.
                    if (action instanceof ChatMessageFragment) {
                        if (AppBootstrap.userSession.hasHxChatBit2()) {
                            AppBootstrap.appRuntime.trackerHelper.chatHelper.refreshChatView(badgeView);
                        }
                    } else if (action instanceof GroupListFragment) {
                        for (SGroupInfo item : AppBootstrap.appRuntime.imageCache.getGroups()) {
                            AppBootstrap.appRuntime.trackerHelper.chatHelper.showGroupChat(badgeView, item.hxGroupId, false, true);
                        }
                    }
                }
            });
            builder.buildAtCenter();
        }
    }

    private SparseArray<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Static, so the rule can be checked without an instance.
     */
    public static boolean canShowGroups() {
        UserSession userSession = AppBootstrap.userSession;
        return userSession.institution.hasFriend && userSession.hasHxChatBit4();
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    public interface SheetListener {
        void onToggled(boolean opened);
    }
}
