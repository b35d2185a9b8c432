/*
 * Switches between pages hosted in one container ViewGroup, driven by clicks on tab views that
 * land in onClick. Each add method funnels into addTabInternal, which records a TabItem, tags the
 * tab view with it and, through resolveItem, fills bar-wide text colors and background drawables
 * from the first tab that supplies each. On a click, onClick walks every tab in list order. The
 * clicked tab's page is created on first use, its registered child views get their saved
 * visibility back, and it is shown and given focus. Every other page saves and hides its children,
 * is hidden and loses focus.
 */
package ui.subview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.device.SizeUtils;
import app.util.OrientationUtils;
import com.quanevan.common.R;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageTabBar implements View.OnClickListener {

    /**
     * Both drawables are shared by every tab and are filled once by resolveItem from the first tab
     * that supplies a positive resource id. unselectedBackground comes from selectedColorRes and
     * is the one onClick puts on the clicked tab. selectedBackground comes from normalColorRes and
     * goes on all the other tabs.
     */
    private Drawable unselectedBackground;
    private Drawable selectedBackground;

    /**
     * Calls onDestroy3 on the page of each tab that has one, in tab order; tabs without a page are
     * skipped.
     */
    public void resumeAll() {
        for(TabItem item: tabs ) {
            if(item.page != null) {
                item.page.onDestroy3();
            }
        }
    }

    /**
     * Calls onStart3 on the page of each tab that has one, in tab order.
     */
    public void stopAllPages() {
        for(TabItem item: tabs ) {
            if(item.page != null) {
                item.page.onStart3();
            }
        }
    }

    /**
     * Per-tab record built by addTabInternal and also stored as the tab view's tag. The value -2
     * in the style and color fields means not set, and onClick then leaves that part of the tab's
     * look alone. A selectedStyle of -3 switches the tab to the dialog text colors and a bold or
     * normal typeface.
     */
    public static class TabItem {
        public View tabView;
        public UISubviewBase page;
        View indicatorView;
        String title;
        int selectedColorRes;
        int normalColorRes;
        int selectedStyle = -2;
        int normalStyle = -2;
        /**
         * When true, onClick sets the page root to GONE even when this tab is the one clicked,
         * rather than VISIBLE.
         */
        boolean keepVisible;
        TabStateListener listener;
    }

    /**
     * Holds one extra view registered for a page and whether it was VISIBLE when the page was last
     * hidden. wasVisible starts false, so a child restored before any save is set to GONE.
     */
    private static class VisibilityState {
        boolean wasVisible;
        View view;

        VisibilityState(View view) {
            this.view = view;
        }
    }


    /**
     * Maps each page to the extra views registered through addChildView, in registration order.
     * The LinkedHashMap keeps page iteration in insertion order for selectAt.
     */
    private Map<UISubviewBase, List<VisibilityState>> visibilityMap = new LinkedHashMap<>(3);
    private ArrayList<TabItem> tabs  = new ArrayList<>();
    private ViewGroup container;
    /**
     * Default tab text colors, resolved once when the bar is built, each picked from two resources
     * depending on orientation.
     */
    private int normalTextColor = SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.tab_left_title_color_normal,R.color.tab_top_title_color_selected));
    private int selectedTextColor = SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.tab_left_title_color_selected,R.color.ls_new_color_theme));
    /**
     * Used instead of the shared item colors when a tab's selectedStyle is -3.
     */
    private int dialogSelectedTextColor = SkinUtils.getColor(R.color.tab_left_dialog_title_color_selected);
    private int dialogNormalTextColor = SkinUtils.getColor(R.color.tab_left_dialog_title_color_normal);
    private PageViewListener pageListener;
    private TabTextListener tabTextListener;
    private PageSelectListener pageSelectListener;

    /**
     * Registers a view whose visibility follows the page: it is saved and hidden when the page is
     * hidden, and restored when the page's tab is clicked. The same view added twice gets two
     * states, and a null page is accepted as a map key.
     */
    public void addChildView(UISubviewBase page, View child) {
        if(visibilityMap.get(page) == null) {
            visibilityMap.put(page, new ArrayList<>());
        }
        VisibilityState state = new VisibilityState(child);
        visibilityMap.get(page).add(state);
    }


    /**
     * Receives tab clicks by title: focused for the clicked tab, and changed for every page-less
     * tab.
     */
    public interface TabTextListener {
        void onTabTextFocused(View v, String text);
        void onTabTextChanged(View v, String text);
    }

    /**
     * Called with the clicked tab's title (null if none was given) and its page, only for tabs
     * that have a page.
     */
    public interface PageSelectListener {
        void onTitleSelected(String text, UISubviewBase page);
    }

    /**
     * The page select listener under the name some pages give it.
     */
    public interface PageChangeListener extends PageSelectListener {
    }

    /**
     * Called only for tabs with a page: selected for the clicked one, unselected for every other
     * one.
     */
    public interface PageViewListener {
        void onTabSelected(View v, UISubviewBase page);
        void onTabUnselected(View v, UISubviewBase page);
    }

    /**
     * Fills the bar-wide colors and drawables from the first tab that supplies each. Once a value
     * is set it stays, so later tabs' values are ignored. For example, a first tab with
     * normalStyle -2 and a second with normalStyle 5 leave itemNormalTextColor as
     * SkinUtils.getColor(5), and a third tab's style has no effect.
     */
    private void resolveItem(TabItem item) {
        if(item.normalStyle != -2 && itemNormalTextColor == -2) {
            itemNormalTextColor = SkinUtils.getColor(item.normalStyle);
            // A negative style value is kept as the raw color.
            if(item.normalStyle < 0) {
                itemNormalTextColor  = item.normalStyle;
            }
        }
        // Same rule as above, for the selected text color.
        if(item.selectedStyle != -2 && itemSelectedTextColor == -2) {
            itemSelectedTextColor = SkinUtils.getColor(item.selectedStyle);
            if(item.selectedStyle < 0) {
                itemSelectedTextColor  = item.selectedStyle;
            }
        }
        // A positive normalColorRes loads selectedBackground, and a positive selectedColorRes
        // loads unselectedBackground. onClick uses the two fields with the same crossing, so the
        // clicked tab shows the selectedColorRes drawable.
        if(item.normalColorRes > 0 && selectedBackground == null) {
            selectedBackground = SkinUtils.getDrawable(item.normalColorRes);
        }
        if(item.selectedColorRes > 0 && unselectedBackground == null) {
            unselectedBackground = SkinUtils.getDrawable(item.selectedColorRes);
        }
    }

    /**
     * Shared selected and normal text colors from resolveItem; -2 means no tab has supplied a
     * style yet.
     */
    private int itemSelectedTextColor = -2;
    private int itemNormalTextColor = -2;


    /**
     * Builds and registers one tab; every public add method ends here. The tab view's click
     * listener is this bar unless clickListenerOverride is given, in which case onClick runs for
     * that tab only through selectAt or a direct call. An empty or null title is stored as null.
     */
    public void addTabInternal(TabStateListener listener,
                                   View tabView,
                                   @Nullable UISubviewBase page,
                                   String title,
                                   boolean keepVisible,
                                   @Nullable View indicatorView,
                                   int selectedStyle,
                                   int normalStyle,
                                   int normalColorResId,
                                   int selectedColorResId,
                                   @Nullable View.OnClickListener clickListenerOverride){
        TabItem item = new TabItem();
        item.listener = listener;
        if(!TextUtils.isEmpty(title)) {
            item.title = title;
        }
        item.page = page;
        item.normalColorRes = normalColorResId;
        item.normalStyle = normalStyle;
        item.selectedStyle = selectedStyle;
        item.selectedColorRes = selectedColorResId;
        // Runs before keepVisible and tabView are set; resolveItem reads only the style and color
        // fields.
        resolveItem(item);
        item.keepVisible = keepVisible;
        item.tabView = tabView;

        item.indicatorView = indicatorView;
        if(clickListenerOverride == null) {
            tabView.setOnClickListener(this);
        } else {
            tabView.setOnClickListener(clickListenerOverride);
        }
        item.tabView.setTag(item);
        // Gives the new tab the unselected look up front using selectedBackground. If no tab has
        // yet supplied a positive normalColorRes, that field is still null and the view's
        // background is cleared.
        if(item.normalColorRes != -2) {
            item.tabView.setBackground(selectedBackground);
        }
        tabs.add(item);
    }

    /**
     * Sends onTabTextFocused for the tab whose view is v. Nothing happens when no listener is set
     * or v is not a tab view.
     */
    private void dispatchTitle(View v){
        for(TabItem tab : tabs){
            if(!tab.tabView.equals(v)) {
                continue;
            }
            if(tabTextListener != null) {
                tabTextListener.onTabTextFocused(tab.tabView, tab.title);
                break;
            }
        }
    }

    /**
     * Walks all tabs in list order, so the clicked tab's selection callbacks can fire before later
     * tabs are hidden and unselected. A v that matches no tab hides and unselects every page.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        dispatchTitle(v);

        for(TabItem tab: tabs ) {
            // Page-less tabs only report text, their title when clicked and an empty string
            // otherwise, and get no styling.
            if(tab.page == null) {
                if(tabTextListener != null) {
                    tabTextListener.onTabTextChanged(tab.tabView, tab.tabView.equals(v)?tab.title: "");
                }
                continue;
            }

            if(tab.tabView.equals(v)) {
                // Styling happens only when selectedColorRes is set. For text views, selectedStyle
                // picks the color: -3 gives the dialog color with bold, any other set value gives
                // the shared item color, and -2 gives the default selected color.
                if(tab.selectedColorRes != -2) {
                    tab.tabView.setBackgroundDrawable(this.unselectedBackground);

                    if(tab.tabView instanceof  TextView) {
                        if(tab.selectedStyle != -2) {
                            if(tab.selectedStyle == -3) {
                                ((TextView) tab.tabView).setTextColor(dialogSelectedTextColor);
                                ((TextView) tab.tabView).setTypeface(null, Typeface.BOLD);
                            } else {
                                ((TextView)tab.tabView).setTextColor(itemSelectedTextColor);
                            }
                        } else {
                            ((TextView) tab.tabView).setTextColor(selectedTextColor);
                        }
                    }

                    if (tab.indicatorView != null) {
                        tab.indicatorView.setVisibility(View.VISIBLE);
                    }
                }

                // The page's view is created in the container on its first selection only.
                if(!tab.page.hasRootView()) {
                    tab.page.createViewIn(this.container);
                }

                // Puts back each registered child's visibility as it was saved when the page was
                // last hidden.
                List<VisibilityState> children = visibilityMap.get(tab.page);
                if(children != null) {
                    for(VisibilityState item: children) {
                        item.view.setVisibility(item.wasVisible?View.VISIBLE: View.GONE);
                    }
                }
                tab.page.setRootVisibility(tab.keepVisible?View.GONE: View.VISIBLE);
                // Listeners see this order: the focus change first, then pageSelectListener,
                // pageListener and the tab's own listener.
                tab.page.onFocusChanged(true);


                if(pageSelectListener != null){
                    pageSelectListener.onTitleSelected(tab.title, tab.page);
                }
                if(pageListener != null){
                    pageListener.onTabSelected(tab.tabView, tab.page);
                }
                if(tab.listener != null){
                    tab.listener.onSelectedChanged(true);
                }
            } else {
                // Mirrors the selected case, except that the dialog color with a normal typeface
                // is chosen when selectedStyle is -3, and that check runs only when normalStyle is
                // set.
                if(tab.selectedColorRes != -2) {
                    tab.tabView.setBackground(selectedBackground);
                    if(tab.tabView instanceof  TextView) {
                        if(tab.normalStyle != -2) {
                            if(tab.selectedStyle == -3) {
                                ((TextView) tab.tabView).setTextColor(dialogNormalTextColor);
                                ((TextView) tab.tabView).setTypeface(null, Typeface.NORMAL);
                            } else {
                                ((TextView)tab.tabView).setTextColor(itemNormalTextColor);
                            }
                        } else {
                            ((TextView) tab.tabView).setTextColor(normalTextColor);
                        }
                    }

                    if (tab.indicatorView != null) {
                        tab.indicatorView.setVisibility(View.GONE);
                    }
                }

                // Children are saved only if the page is currently shown. A page that is already
                // hidden keeps the states recorded when it was hidden, instead of recording GONE
                // for all of them.
                List<VisibilityState> children = visibilityMap.get(tab.page);

                if(tab.page.hasRootView() && tab.page.isRootVisible()) {
                    List<VisibilityState> visibleChildren = children;
                    if(visibleChildren != null) {
                        for(VisibilityState item: visibleChildren) {
                            item.wasVisible = item.view.getVisibility() == View.VISIBLE;
                            item.view.setVisibility(View.GONE);
                        }
                    }
                }
                // Every non-clicked page is hidden and told it lost focus, even one whose view was
                // never created.
                tab.page.setRootVisibility(View.GONE);
                tab.page.onFocusChanged(false);
                if(pageListener != null){
                    pageListener.onTabUnselected(tab.tabView, tab.page);
                }
                if(tab.listener != null){
                    tab.listener.onSelectedChanged(false);
                }
            }

        }
    }


    /**
     * pagesRoot is the container that pages create their views in, and the one removeTab and
     * clearTabs take views out of.
     */
    public PageTabBar(ViewGroup pagesRoot) {
        this.container = pagesRoot;
    }

    /**
     * Removes only the first tab whose title equals the given one, with null matching the first
     * untitled tab, and takes its page root out of the container. The page's entry in
     * visibilityMap stays.
     */
    public void removeTab(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            if(TextUtils.equals(item.title, title)) {
                if(item.page != null) {
                    this.container.removeView(item.page.getRootView());
                }
                tabs.remove(item);
                break;
            }
        }
    }

    /**
     * Scales left and right with scaleHeight and top and bottom with scaleWidth before applying
     * them; does nothing without a container.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        if(container != null) {
            left = SizeUtils.scaleHeight(left);
            top = SizeUtils.scaleWidth(top);
            right = SizeUtils.scaleHeight(right);
            bottom = SizeUtils.scaleWidth(bottom);
            container.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Before the click, saves and hides the children of every registered page, except a page
     * already hidden: it keeps the states saved when it was hidden.
     */
    public void selectAt(int index) {
        // Out-of-range indexes are ignored.
        if(index < 0 || index >= tabs.size()) {
            return;
        }
        if(visibilityMap.keySet().size() > 0) {
            for(UISubviewBase page: visibilityMap.keySet()) {
                // A null page key, and pages with no root view, are not skipped, so their children
                // are saved and hidden as well.
                if(page != null && page.hasRootView() && !page.isRootVisible()) {
                    continue;
                }
                List<VisibilityState> children =  visibilityMap.get(page);
                if(children != null) {
                    for(VisibilityState item: children) {
                        item.wasVisible = item.view.getVisibility() == View.VISIBLE;
                        item.view.setVisibility(View.GONE);
                    }
                }
            }
        }

        // onClick then restores the chosen page's children from the states just saved.
        onClick(tabs.get(index).tabView);
    }

    /**
     * Drops all tabs and every view in the container. Unlike destroyAll, it does not release
     * pages, and visibilityMap keeps its entries.
     */
    public void clearTabs() {
        this.tabs.clear();
        container.removeAllViews();
    }
    /**
     * Returns the page of the first tab with this title, or null when none matches or that tab has
     * no page.
     */
    public UISubviewBase findPage(String title){
        UISubviewBase page = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            if(TextUtils.equals(item.title, title)) {
                page =  item.page;
                break;
            }
        }
        return page;
    }

    /**
     * Returns the index of the first tab whose page root is VISIBLE, or -1. A tab added with
     * keepVisible true has its root set to GONE when clicked, so it is found here only if
     * something else shows it.
     */
    public int getVisibleIndex() {
        int result = -1;
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            if(item.page != null && item.page.getRootView() != null && item.page.getRootView().getVisibility() == View.VISIBLE) {
                result =  i;
                break;
            }
        }
        return result;
    }

    /**
     * Same search as getVisibleIndex, returning the page instead of its index, or null.
     */
    public UISubviewBase getVisiblePage() {
        UISubviewBase result = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            if(item.page != null && item.page.getRootView() != null && item.page.getRootView().getVisibility() == View.VISIBLE) {
                result =  item.page;
                break;
            }
        }
        return result;
    }



    /**
     * Returns the index of the first tab with an equal title, with null matching an untitled tab;
     * -1 if none matches.
     */
    public int indexOfTitle(String title) {
        int result = -1;
        for (int i = 0; i < tabs.size(); i++) {
            if(TextUtils.equals(tabs.get(i).title, title)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Calls release2 on every page, then forgets all tabs and registered children. Views already
     * in the container are not removed.
     */
    public void destroyAll() {
        for(TabItem item: tabs) {
            if(item.page != null) {
                item.page.release2();
            }
        }
        this.tabs.clear();
        visibilityMap.clear();
    }
    /**
     * Calls onResume on the page of each tab that has one.
     */
    public void pauseAllPages(){
        for(TabItem item: tabs) {
            if(item.page != null) {
                item.page.onResume();
            }
        }
    }

    /**
     * Each setter keeps a single listener: a later call replaces it, and null turns the callback
     * off.
     */
    public void setTabTextListener(TabTextListener listener){
        tabTextListener = listener;
    }
    public void setPageSelectListener(PageSelectListener listener){
        pageSelectListener = listener;
    }

    public void setPageListener(PageViewListener pageListener){
        this.pageListener = pageListener;
    }

    /**
     * The first two ints reach addTabInternal as selectedStyle and normalStyle, and the two
     * background ids as normalColorResId and selectedColorResId. The tab gets no indicator, and
     * keepVisible is false.
     */
    public void addTab(View t,
                       int normalColorResId,
                       int selectedColorResId,
                       int normalBackgroundColorRes,
                       int selectedBackgroundColorRes,
                       @Nullable UISubviewBase page,
                       String title,
                       @Nullable View.OnClickListener listenerOverride) {
        addTabInternal(null,
                t,
                page,
                title,
                false,
                null,
                normalColorResId,
                selectedColorResId,
                normalBackgroundColorRes,
                selectedBackgroundColorRes,
                listenerOverride);
    }

    /**
     * Tab with no title and unset styles, so only the two background ids take effect.
     */
    public void addPlainTab(View t, int unselectedBackgroundRes, int selectedBackgroundRes, UISubviewBase page){
        addTabInternal(null,
                t,
                page,
                null,
                false,
                null,
                -2,
                -2,
                unselectedBackgroundRes,
                selectedBackgroundRes,
                null);
    }

    /**
     * As addPlainTab, plus a title that findPage, removeTab and indexOfTitle can match.
     */
    public void addTitledTab(View t, int unselectedBackgroundRes, int selectedBackgroundRes, UISubviewBase page, String title){
        addTabInternal(null,
                t,
                page,
                title,
                false,
                null,
                -2,
                -2,
                unselectedBackgroundRes,
                selectedBackgroundRes,
                null);
    }

    /**
     * Like addTab with no title, plus an indicator that onClick shows on selection and hides
     * otherwise, but only when selectedColorRes is set.
     */
    public void addBadgedTab(View t,
                             View indicator,
                             int normalColorResId,
                             int selectedColorResId,
                             int normalBackgroundColorRes,
                             int selectedBackgroundColorRes,
                             @Nullable UISubviewBase page,
                             @Nullable View.OnClickListener listenerOverride) {
        addTabInternal(null,
                t,
                page,
                null,
                false,
                indicator,
                normalColorResId,
                selectedColorResId,
                normalBackgroundColorRes,
                selectedBackgroundColorRes,
                listenerOverride);
    }

    /**
     * Passes -2 as the second style, so normalStyle stays unset and the unselected text color
     * falls back to the default.
     */
    public void addBadgedTabSimple(View t,
                             View indicator,
                             int normalColorResId,
                             int unselectedBackgroundColorRes,
                             int selectedBackgroundColorRes,
                             @Nullable UISubviewBase page,
                             @Nullable View.OnClickListener listenerOverride) {
        addBadgedTab(t, indicator, normalColorResId, -2, unselectedBackgroundColorRes, selectedBackgroundColorRes, page, listenerOverride);
    }
    /**
     * Traced through, this ends in addTabInternal with both styles -2, normalColorResId =
     * selectedBackgroundColorRes and selectedColorResId = unselectedBackgroundColorRes.
     */
    public void addBadgedTabMin(View t,
                                View indicator,
                                int selectedBackgroundColorRes,
                                int unselectedBackgroundColorRes,
                                @Nullable UISubviewBase page,
                                @Nullable View.OnClickListener listenerOverride) {
        addBadgedTabSimple(t, indicator, -2, selectedBackgroundColorRes, unselectedBackgroundColorRes, page, listenerOverride);
    }

    /**
     * Titled tab with an indicator. Its two ids reach addTabInternal as normalColorResId and
     * selectedColorResId, with both styles unset.
     */
    public void addTitledBadgedTab(View t,
                             View indicator,
                             int normalColorResId,
                             int selectedColorResId,
                             @Nullable UISubviewBase page,
                             String title,
                             @Nullable View.OnClickListener listenerOverride) {
        addTabInternal(null,
                t,
                page,
                title,
                false,
                indicator,
                -2,
                -2,
                normalColorResId,
                selectedColorResId,
                listenerOverride);
    }

    /**
     * Tab with keepVisible true and nothing styled. Selecting it still runs the focus change and
     * listeners, but its page root is set to GONE.
     */
    public void addFixedTab(View t, UISubviewBase page){
        addTabInternal(null,
                t,
                page,
                null,
                true,
                null,
                -2,
                -2,
                -2,
                -2,
                null);
    }

    /**
     * keepVisible is chosen by the caller; the tab has no styling and no title.
     */
    public void addTabWithFlag(View t, UISubviewBase page, boolean keepVisible){
        addTabInternal(null,
                t,
                page,
                null,
                keepVisible,
                null,
                -2,
                -2,
                -2,
                -2,
                null);
    }

    /**
     * As addTabWithFlag, plus a title.
     */
    public void addTitledTabWithFlag(View t, UISubviewBase page, boolean keepVisible, String title){
        addTabInternal(null,
                t,
                page,
                title,
                keepVisible,
                null,
                -2,
                -2,
                -2,
                -2,
                null);
    }

    /**
     * The only add path that sets a TabStateListener. It gets onSelectedChanged(true) when its tab
     * is clicked and false when another tab is.
     */
    public void addListenedTab(TabStateListener listener,
                             View t,
                             View indicator,
                             int normalColorResId,
                             int selectedColorResId,
                             int normalBackgroundColorRes,
                             int selectedBackgroundColorRes,
                             @Nullable UISubviewBase page,
                             @Nullable View.OnClickListener listenerOverride) {
        addTabInternal(listener,
                t,
                page,
                null,
                false,
                indicator,
                normalColorResId,
                selectedColorResId,
                normalBackgroundColorRes,
                selectedBackgroundColorRes,
                listenerOverride);
    }


    /**
     * Passes -2 as selectedColorResId, which addListenedTab forwards into the normalStyle slot.
     */
    public void addListenedTabSimple(TabStateListener listener,
                               View t,
                               View indicator,
                               int normalColorResId,
                               int normalBackgroundColorRes,
                               int selectedBackgroundColorRes,
                               @Nullable UISubviewBase page,
                               @Nullable View.OnClickListener listenerOverride) {
        addListenedTab(listener, t, indicator, normalColorResId, -2, normalBackgroundColorRes, selectedBackgroundColorRes, page, listenerOverride);
    }

    /**
     * Passes -2 for the first style as well, leaving both styles unset.
     */
    public void addListenedTabMin(TabStateListener listener,
                                     View t,
                                     View indicator,
                                     int normalBackgroundColorRes,
                                     int selectedBackgroundColorRes,
                                     @Nullable UISubviewBase page,
                                     @Nullable View.OnClickListener listenerOverride) {
        addListenedTabSimple(listener, t, indicator, -2, normalBackgroundColorRes, selectedBackgroundColorRes, page, listenerOverride);
    }

    /**
     * Tab with no title and every style and background unset, so clicks switch pages without
     * changing the tab's look.
     */
    public void addSimpleTab(View v, UISubviewBase page){
        addPlainTab(v, -2, -2, page);
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass addTabInternal and
     * resolveItem.
     */
    public ArrayList<TabItem> getTabs(){
        return tabs;
    }

    // Names the bar's callers use for the calls above.

    public void setMargins(int left, int top, int right, int bottom) {
        // Applies the values as container padding, not as margins.
        setContentPadding(left, top, right, bottom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        setContentPadding(left, top, right, bottom);
    }

    public void setContentMargins(int left, int top, int right, int bottom) {
        setContentPadding(left, top, right, bottom);
    }

    public void showPage(int index) {
        selectAt(index);
    }

    public void selectPage(int index) {
        selectAt(index);
    }

    public void selectTab(int index) {
        selectAt(index);
    }

    /**
     * Same as addPlainTab.
     */
    public void addPage(View t, int unselectedBackgroundRes, int selectedBackgroundRes, UISubviewBase page) {
        addPlainTab(t, unselectedBackgroundRes, selectedBackgroundRes, page);
    }

    /**
     * Matches by title.
     */
    public int indexOfTag(String title) {
        return indexOfTitle(title);
    }

    /**
     * Same as destroyAll.
     */
    public void release() {
        destroyAll();
    }

    public void setPageViewListener(PageViewListener listener) {
        setPageListener(listener);
    }

    /**
     * All four setOn...Listener names set the same single pageSelectListener, so the last call
     * wins.
     */
    public void setOnPageChangeListener(PageSelectListener listener) {
        setPageSelectListener(listener);
    }

    public void setOnPageChangedListener(PageSelectListener listener) {
        setPageSelectListener(listener);
    }

    public void setOnSubviewChangedListener(PageSelectListener listener) {
        setPageSelectListener(listener);
    }

    public void setOnTabChangedListener(PageSelectListener listener) {
        setPageSelectListener(listener);
    }
}
