/*
 * Contract for a component that builds scrollable dialog content. The factory methods return
 * opaque DialogItem markers or views for titles, text, icons, dividers, spacing and close
 * controls, while the remaining methods add or remove content views and control the scroll
 * container and its scrolling. All behavior comes from implementers; the interface fixes only the
 * signatures.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

/**
 * 滚动对话框宿主接口
 */
public interface ScrollDialogHost {

    DialogItem createTitleItem(Context context, String text);

    DialogItem createContentItem(Context context, String text);

    DialogItem createNoticeItem(Context context, String text);

    DialogItem createIconItem(
            Context context,
            int type,
            String text,
            @DrawableRes int iconResId
    );

    DialogItem createDividerItem(Context context);

    DialogItem createBlankItem(Context context);

    DialogItem createSpacerItem(Context context);

    View inflateView(Context context, @LayoutRes int layoutResId);

    DialogItem createCloseItem(Context context);

    FrameLayout getScrollView();

    void takeOutContentView(View view);

    void appendContentView(View view);

    ColorFiltButton createButton(Context context, String content);

    void clearItems();

    boolean fullScroll(int focus);

    void resetScroll();

    void setCanScroll(boolean canScroll);

    /**
     * 宿主创建的对话框条目的标记接口
     */
    interface DialogItem {
    }
}
