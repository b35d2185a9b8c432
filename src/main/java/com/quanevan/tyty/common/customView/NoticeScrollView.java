package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * A scrolling strip of tab items that a split screen fills with its tabs. The tab factories all
 * return a holder whose tabButton the screen binds to a page; the other names below are the
 * factories under the names their callers use.
 */
public interface NoticeScrollView {

    void setCanScroll(boolean canScroll);

    void takeOutContentView(View contentView);

    void appendContentView(View contentView);

    ColorFiltButton createButton(Context context, String text);

    void clearItems();

    TabViewHolderBase createDividerItem(Context context);

    TabViewHolderBase createContentItem(Context context, String title);

    TabViewHolderBase createCloseItem(Context context);

    TabViewHolderBase createTitleItem(Context context, String text);

    TabViewHolderBase createNoticeItem(Context context, String title);

    TabViewHolderBase createSpacerItem(Context context);

    TabViewHolderBase createBlankItem(Context context);

    TabViewHolderBase createIconItem(Context context, int startIcon, String title, int endIcon);

    void resetScroll();

    View inflateContent(Context context, @LayoutRes int layout);

    FrameLayout getScrollView();

    /** Scrolls to the start or end (View.FOCUS_UP / FOCUS_DOWN and the like); the scroll views have it. */
    boolean fullScroll(int direction);

    default TabViewHolderBase newTabView(Context context) {
        return createBlankItem(context);
    }

    default View inflateTab(Context context, @LayoutRes int layout) {
        return inflateContent(context, layout);
    }

    /** The blank tab as the tab holder that the hosts' items are. */
    default TabHolder addTab(Context context) {
        return (TabHolder) createBlankItem(context);
    }

    default TabViewHolderBase newTab(Context context) {
        return createBlankItem(context);
    }

    default TabViewHolderBase createTab(Context context) {
        return createBlankItem(context);
    }

    default TabViewHolderBase createTabHolder(Context context) {
        return createBlankItem(context);
    }

    default TabViewHolderBase createActionButton(Context context) {
        return createBlankItem(context);
    }

    default TabViewHolderBase createTabButton(Context context) {
        return createBlankItem(context);
    }

    default TabViewHolderBase createTab(Context context, String title) {
        return createContentItem(context, title);
    }

    default TabViewHolderBase createCompactTab(Context context, String title) {
        return createTitleItem(context, title);
    }

    default TabViewHolderBase createLabel(Context context) {
        return createTitleItem(context, null);
    }

    default TabViewHolderBase createCategoryItem(Context context) {
        return createDividerItem(context);
    }

    default void initTabs() {
        resetScroll();
    }

    default void reset() {
        resetScroll();
    }
}
