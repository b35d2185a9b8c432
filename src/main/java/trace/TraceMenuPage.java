/*
 * Tabbed trace list page with a back button and a quick-filter sheet menu for each tab. The first
 * tab, created with a true flag, is added only when Permissions.isNotStudentMode(); the follow tab
 * is always added. Each tab gets its own menu anchor. Tapping an anchor opens a sheet built from
 * the current list's quick choices. Picking a choice writes its type into that list's search
 * argument, refreshes the list and shows the choice on the anchor.
 */
package trace;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;

import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class TraceMenuPage extends TabMenuPageFragment {

    private TraceTodayAdminList todayTab;
    private SheetMenuControllerView todayMenu;

    private TraceTodayAdminList followTab;
    private SheetMenuControllerView followMenu;

    public TraceMenuPage(BaseActivity activity) {
        super(activity);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        getContext2().finish();
    }

    @Override
    public void initPages() {
        View view = this.getTitleImageButton();
        view.setVisibility(View.VISIBLE);
        // The title image button acts as back and finishes the hosting activity.
        view.setOnClickListener(this::onBackClick);

        if (Permissions.isNotStudentMode()) {
            todayTab = new TraceTodayAdminList(getContext2(), true, false);
            String title = SkinUtils.getString(R.string.description_q_bu);
            addTab(title, todayTab);
            todayMenu = this.addSheetMenuView(todayTab);
            todayMenu.setText(SkinUtils.getString(R.string.description_today_trace));
            todayMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showMenu(todayMenu);
                }
            });
        }

        followTab = new TraceTodayAdminList(getContext2(), false, false);
        String title = SkinUtils.getString(R.string.title_my_follow);
        addTab(title, followTab);
        followMenu = this.addSheetMenuView(followTab);
        followMenu.setText(SkinUtils.getString(R.string.description_today_trace));
        followMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showMenu(followMenu);
            }
        });
    }

    /**
     * Each item label is the title plus the count in parentheses when a count exists. For example,
     * title "Follow" with count "5" gives "Follow(5)", and an empty count gives "Follow".
     */
    private void showMenu(final SheetMenuControllerView anchor) {
        List<QuickChosen> list = getQuickChosenList();
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < list.size(); ++i) {
            final QuickChosen chosen = list.get(i);
            String count = TextUtils.isEmpty(chosen.count) ? "" : "(" + chosen.count + ")";
            builder.addItem(chosen.title + count, v -> onQuickItemClick(chosen, count, anchor, v));
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setArrowUp(false);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(250);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.buildWithOffsets(getMenuWidth(), 460);
        // The arrow is raised after the menu is built; the dismiss listener and applyChosen both
        // lower it again.
        anchor.setArrowUp(true);
    }

    private void onQuickItemClick(QuickChosen chosen, String count, SheetMenuControllerView anchor, View v) {
        ClickTracker.onClick(v);
        applyChosen(chosen, count, anchor);
    }

    /**
     * The anchor label keeps the count suffix shown in the menu, while the search uses the
     * choice's type string.
     */
    private void applyChosen(QuickChosen chosen, String count, SheetMenuControllerView anchor) {
        String title = chosen.title + count;
        setQuickSearch(chosen.type.toString());
        anchor.setText(title);
        anchor.setArrowUp(false);
    }

    /**
     * Does nothing when there is no current list. Otherwise the new quick-search state replaces
     * the old one and the list reloads with it.
     */
    public void setQuickSearch(String state) {
        if (getLayoutHelper() == null) {
            return;
        }
        TraceTodayAdminList fragment = (TraceTodayAdminList) getLayoutHelper();
        fragment.traceArgu.quickSearch = state;
        fragment.refresh();
    }

    /**
     * Without a current list an empty list is returned, so showMenu builds a sheet with no items.
     */
    public List<QuickChosen> getQuickChosenList() {
        if (getLayoutHelper() != null) {
            return ((TraceTodayAdminList) getLayoutHelper()).quickChosenList;
        }
        return new ArrayList<>();
    }

    /**
     * Returns findQuickChosenIndex of the current list, or 0 without one; showMenu passes this
     * value as the menu's first offset.
     */
    public int getMenuWidth() {
        if (getLayoutHelper() != null) {
            return ((TraceTodayAdminList) getLayoutHelper()).findQuickChosenIndex();
        }
        return 0;
    }
}
