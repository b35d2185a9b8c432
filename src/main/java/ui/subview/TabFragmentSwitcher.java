/*
 * Switches TabFragments inside one container id through the given FragmentManager, driven by
 * clicks on tab views. addTab and addLazyTab record a TabEntry, tag the view with it and let
 * resolveEntry fill shared colors and backgrounds from the first entry that supplies each. In a
 * portrait app, onClick only records the view until restoreSelection defers selection. With
 * delegateClicks set, it hands the click to the external listener. Otherwise one transaction shows
 * or adds the clicked fragment, hides every other added one, restyles the tabs and commits
 * allowing state loss.
 */
package ui.subview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.device.SizeUtils;
import app.util.OrientationUtils;
import com.quanevan.common.R;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.app.AppRuntime;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TabFragmentSwitcher implements View.OnClickListener {
    private TabViewListener onSelectListener;
    private FragmentManager fragmentManager;
    /**
     * When true, onClick forwards clicks to externalClickListener and switches nothing.
     */
    private  boolean delegateClicks;
    private Drawable unselectedBackground;
    private Drawable selectedBackground;
    private int containerId;

    /**
     * Set only by restoreSelection. While it is false in a portrait app, clicks are stored in
     * pendingView instead of being applied.
     */
    private boolean deferSelection;
    private  View.OnClickListener externalClickListener;
    private View selectedView;
    private ArrayList<TabEntry> tabs  = new ArrayList<>();
    /**
     * Default tab text colors, resolved once when the switcher is built, each picked from two
     * resources depending on orientation.
     */
    private int normalTextColor = SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.tab_left_title_color_normal,R.color.tab_left_title_color_normal_portrait));
    private int selectedTextColor = SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.tab_left_title_color_selected,R.color.tab_left_title_color_selected_portrait));
    /**
     * Shared item colors from resolveEntry; -2 means no entry has supplied one yet.
     */
    int selectedItemColor = -2;
    int unselectedItemColor = -2;

    public TabFragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * The first entry to supply each color or background sets it for all entries, and later values
     * are ignored. A negative color argument other than -2 is stored as is after the getColor
     * call, so -5 ends as -5.
     */
    private void resolveEntry(TabEntry entry) {
        if(entry.normalColorRes != -2 && unselectedItemColor == -2) {
            unselectedItemColor = SkinUtils.getColor(entry.normalColorRes);
            // A negative argument is a color value itself, and is stored as the color.
            if(entry.normalColorRes < 0) {
                unselectedItemColor  = entry.normalColorRes;
            }
        }
        if(entry.selectedColorRes != -2 && selectedItemColor == -2) {
            selectedItemColor = SkinUtils.getColor(entry.selectedColorRes);
            if(entry.selectedColorRes < 0) {
                selectedItemColor  = entry.selectedColorRes;
            }
        }
        if(entry.unselectedBackgroundRes > 0 && unselectedBackground == null) {
            unselectedBackground = SkinUtils.getDrawable(entry.unselectedBackgroundRes);
        }
        if(entry.selectedBackgroundRes > 0 && selectedBackground == null) {
            selectedBackground = SkinUtils.getDrawable(entry.selectedBackgroundRes);
        }
    }

    /**
     * selectedColorRes comes before normalColorRes in the argument order. The view's listener is
     * this switcher unless listenerOverride is given, and the view's tag becomes the entry.
     */
    public void addTab(View v, View indicator, int selectedColorRes, int normalColorRes, int unselectedBackgroundRes,
                       int selectedBackgroundRes, TabFragment f, View.OnClickListener listenerOverride) {
        TabEntry entry = new TabEntry();
        entry.fragment = f;
        entry.unselectedBackgroundRes  = unselectedBackgroundRes;
        entry.normalColorRes = normalColorRes;
        entry.selectedColorRes = selectedColorRes;
        entry.selectedBackgroundRes = selectedBackgroundRes;
        resolveEntry(entry);
        entry.view = v;
        entry.indicator = indicator;
        if(listenerOverride == null) {
            v.setOnClickListener(this);
        } else {
            v.setOnClickListener(listenerOverride);
        }
        entry.view.setTag(entry);
        tabs.add(entry);
    }

    /**
     * Tab with backgrounds only: both color ids stay -2, so its text gets the default colors. As
     * with addTab, the fragment is added to the manager only when the tab is first selected.
     */
    public void addLazyTab(View v, View indicator, int unselectedBackgroundRes,
                       int selectedBackgroundRes, TabFragment f,View.OnClickListener listenerOverride) {
        TabEntry entry = new TabEntry();
        entry.fragment = f;
        entry.unselectedBackgroundRes   = unselectedBackgroundRes;
        entry.selectedBackgroundRes = selectedBackgroundRes;
        entry.view = v;
        entry.indicator = indicator;
        resolveEntry(entry);
        if(listenerOverride != null) {
            entry.view.setOnClickListener(listenerOverride);
        } else {
            entry.view.setOnClickListener(this);
        }
        entry.view.setTag(entry);
        entry.added = false;
        tabs.add(entry);
    }

    /**
     * Removes every entry holding this fragment, committing one remove transaction per match.
     */
    public void removeTab(TabFragment tf) {
        Iterator<TabEntry> it = tabs.iterator();
        while (it.hasNext()) {
            TabEntry t = it.next();
            if(t.fragment != null && t.fragment.equals(tf)) {
                fragmentManager.beginTransaction().remove(tf).commit();
                it.remove();
            }
        }
    }

    private static class TabEntry {
        TabFragment fragment;
        View view;
        View indicator;
        int unselectedBackgroundRes;
        int selectedBackgroundRes;
        boolean added;
        int selectedColorRes = -2;
        int normalColorRes = -2;
    }

    /**
     * Forgets the entries only; fragments already added stay in the manager.
     */
    public void clearTabs() {
        if(this.tabs != null) {
            this.tabs.clear();
        }
    }

    /**
     * Out-of-range positions are ignored. In a portrait app before restoreSelection(true), this
     * only records the view.
     */
    public void selectAt(int position) {
        if(position < 0 || position >= tabs.size()) {
            return;
        }
        onClick(tabs.get(position).view);
    }

    /**
     * Stores the deferral flag, then replays the pending click: the recorded view if it is still a
     * tab view, otherwise the first tab. With deferred false in a portrait app, the replay is
     * stored again rather than applied.
     */
    public void restoreSelection(boolean deferred) {
        this.deferSelection = deferred;
        if(pendingView == null) {
            return;
        }
        boolean valid = false;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).view == pendingView) {
                valid = true;
                break;
            }
        }
        if(valid) {
            onClick(pendingView);
        } else if(tabs.size() > 0) {
            onClick(tabs.get(0).view);
        }
    }

    /**
     * Last view clicked while selection was deferred. It is never cleared, so a later
     * restoreSelection replays it again.
     */
    View pendingView;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // This gate is checked before delegateClicks, and both return before the click is applied.
        if(!deferSelection && AppRuntime.instance.isPortraitApp){
            pendingView = v;
            return;
        }
        if(delegateClicks) {
            if(externalClickListener != null) {
                externalClickListener.onClick(v);
            }
            return;
        }


        //总是由单个 FragmentManager 手动管理Fragment
        if(fragmentManager == null) {
            return;
        }
        // One transaction covers all tabs, so the show and the hides take effect together on
        // commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for(TabEntry entry: tabs) {
            if(entry.fragment == null) {
                continue;
            }
            if(entry.view.equals(v)) {
                // In a portrait app, every text tab, selected or not, gets text size
                // scaleWidth(28) in pixels.
                if(AppRuntime.instance.isPortraitApp && entry.view instanceof TextView){
                    ((TextView) entry.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(28));
                }
                // Button tabs with a positive selected background get the shared selected drawable
                // and the default selected color; the next step may then replace that color.
                if(entry.selectedBackgroundRes > 0 && entry.view instanceof Button) {
                    ((Button) entry.view).setTextColor(selectedTextColor);
                    entry.view.setBackground(selectedBackground);
                }
                if(entry.selectedColorRes != -2) {
                    ((TextView)entry.view).setTextColor(selectedItemColor);
                } else {
                    if(entry.view instanceof TextView) {
                        ((TextView)entry.view).setTextColor(selectedTextColor);
                    }
                }
                if(entry.indicator != null) {
                    entry.indicator.setVisibility(View.VISIBLE);
                }

                if(onSelectListener != null) {
                    onSelectListener.onTabChanged(entry.view, entry.fragment);
                }
                Log.v("tabfragment", String.format("select : %d", entry.unselectedBackgroundRes));
                // The fragment is added to the container on its first selection only; added
                // records that this has happened.
                if(entry.added) {
                    transaction.show(entry.fragment);
                } else {
                    transaction.add(containerId, entry.fragment);
                    entry.added = true;
                    transaction.show(entry.fragment);
                }
                entry.fragment.setTabSelected(true);
                this.selectedView = v;
                continue;
            } else {
                if(AppRuntime.instance.isPortraitApp && entry.view instanceof TextView){
                    ((TextView) entry.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(28));
                }
                if(entry.unselectedBackgroundRes > 0 && entry.view instanceof Button) {
                    ((Button) entry.view).setTextColor(normalTextColor);
                    entry.view.setBackground(unselectedBackground);
                }
                if(entry.normalColorRes != -2) {
                    ((TextView)entry.view).setTextColor(unselectedItemColor);
                } else {
                    if(entry.view instanceof TextView) {
                        ((TextView)entry.view).setTextColor(normalTextColor);
                    }
                }

                if(entry.indicator != null) {
                    entry.indicator.setVisibility(View.GONE);
                }
                Log.v("tabfragment", String.format("unselect : %d", entry.selectedBackgroundRes));
                // Only added fragments are hidden, but setTabSelected(false) still reaches every
                // fragment.
                if(entry.added) {
                    transaction.hide(entry.fragment);
                }
                entry.fragment.setTabSelected(false);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    public void setDelegateClicks(boolean delegateClicks) {
        this.delegateClicks = delegateClicks;
    }

    public void setExternalClickListener(View.OnClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
    }

    /**
     * selectView and clickView both run onClick directly, with no check that the view is a tab.
     */
    public void selectView(View v) {
        onClick(v);
    }

    public void setOnSelectListener(TabViewListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void clickView(View v) {
        onClick(v);
    }
}
