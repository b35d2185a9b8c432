/*
 * Builds and shows a sheet-style popup menu tied to an anchor view, using LSSheetMenuPort for the
 * popup itself. Callers set up SheetMenuPopupBuilder with an activity, an anchor, items and
 * options, then call one of its show methods. Each show method makes a new helper that copies the
 * builder's settings, then either opens the menu at once or puts a tap handler on the anchor that
 * opens it later. The helper builds the port from the item labels and places it against the
 * anchor. It also installs an item-click handler that logs the click, plays the click sound and
 * calls a per-item or list-wide listener. When the anchor is a SheetMenuControllerView, that
 * handler also updates the anchor's text and arrow.
 */
package com.quanevan.tyty.commonqp.customview.popupmenuview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.StringOptionAdapter;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * 统一封装 SheetMenu 相关 PopupWindow 的创建和交互逻辑。
 */
public class SheetMenuPopupHelper {
    /**
     * Host activity; every port this helper creates is built against it.
     */
    private Activity activity;
    private LSSheetMenuPort.Style menuStyle;
    private View.OnClickListener clickListener;
    private PopupWindow.OnDismissListener dismissListener;
    private LSSheetMenuPort.PopwindowGravity gravity;
    private LSSheetMenuPort.PopwindowTextGravity gravityText;
    private boolean autoDismiss = true;
    /**
     * Passed straight to the port through setCancelable in createPort; the builder defaults it to
     * true.
     */
    private boolean cancelable;
    private StringOptionAdapter contentAdapter;
    private View anchorView;
    /**
     * Set on a SheetMenuControllerView anchor when it is bound, and restored on the tap that
     * clears a pick. onAnchorClick calls equals on it, so that path needs it non-null.
     */
    private String defaultText;
    /**
     * Width the popup is shown with; when it is 0, the anchor's current getWidth() is used
     * instead.
     */
    private int anchorWidth;
    private int offsetX;
    private int offsetY;
    private List<MenuItem> items;
    /**
     * Index the port marks as selected when created; the builder starts it at -1.
     */
    private int selectedIndex = -1;
    private int maxHeight;
    /**
     * When true, picking an item writes its label into a SheetMenuControllerView anchor. A tap on
     * the anchor then always opens the menu instead of resetting its text.
     */
    private boolean keepSelection;
    /**
     * The port most recently created; showPopup, showAtDirection and showAtPosition reuse it when
     * set, and the item handlers sync selection on it.
     */
    private LSSheetMenuPort menuPort;
    /**
     * When true, the chosen position is written back to menuPort as its selected index after the
     * item's listener runs.
     */
    private boolean syncSelection;
    private int arrowMode = 1;
    /**
     * When true, showPopup and showAtDirection dim the background to 0.7 before showing.
     */
    private boolean dimBackground = false;

    /**
     * One menu entry. Its label feeds the port's label list and the anchor text, and its listener
     * runs with the anchor view when the entry is picked. showCancelPrefix switches the anchor to
     * the cancel text with a hidden arrow after a pick.
     */
    private static final class MenuItem {
        String label;
        View.OnClickListener listener;
        boolean showCancelPrefix;

        public MenuItem(String label, View.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }

        public MenuItem(String label, boolean showCancelPrefix, View.OnClickListener listener) {
            this(label, listener);
            this.showCancelPrefix = showCancelPrefix;
        }
    }

    /**
     * Copies the builder's settings at show time, so later changes to the builder's scalar fields
     * do not reach this helper; items is the builder's own list object.
     */
    private SheetMenuPopupHelper(SheetMenuPopupBuilder builder) {
        this.activity = SheetMenuPopupBuilder.getActivity(builder);
        this.anchorView = SheetMenuPopupBuilder.getAnchorView(builder);
        this.defaultText = SheetMenuPopupBuilder.getDefaultText(builder);
        this.anchorWidth = SheetMenuPopupBuilder.getAnchorWidth(builder);
        this.offsetX = SheetMenuPopupBuilder.getOffsetX(builder);
        this.offsetY = SheetMenuPopupBuilder.getOffsetY(builder);
        this.menuStyle = SheetMenuPopupBuilder.getStyle(builder);
        this.cancelable = SheetMenuPopupBuilder.isCancelable(builder);
        this.autoDismiss = SheetMenuPopupBuilder.isAutoDismiss(builder);
        this.gravity = builder.gravity;
        this.gravityText = SheetMenuPopupBuilder.getTextGravity(builder);
        this.clickListener = SheetMenuPopupBuilder.getClickListener(builder);
        SheetMenuPopupBuilder.getCallback(builder);
        this.keepSelection = SheetMenuPopupBuilder.isKeepSelection(builder);
        this.items = SheetMenuPopupBuilder.getItems(builder);
        SheetMenuPopupBuilder.getPortCallback(builder);
        this.selectedIndex = SheetMenuPopupBuilder.getSelectedIndex(builder);
        this.syncSelection = builder.syncSelection;
        this.maxHeight = SheetMenuPopupBuilder.getMaxHeight(builder);
        this.contentAdapter = SheetMenuPopupBuilder.getAdapter(builder);
        this.dismissListener = SheetMenuPopupBuilder.getDismissListener(builder);
        this.dimBackground = SheetMenuPopupBuilder.isDimBackground(builder);
        this.arrowMode = SheetMenuPopupBuilder.getArrowMode(builder);
    }

    /**
     * Builds a port from the item labels in list order, so a port position is the same index in
     * items, and always sets the menu callback to null. When there is an anchor, its window y
     * position is handed to the port.
     */
    private LSSheetMenuPort createPort(Activity hostActivity) {
        List<String> labels = new ArrayList<>();
        for (MenuItem item : this.items) {
            labels.add(item.label);
        }
        LSSheetMenuPort port = new LSSheetMenuPort(hostActivity, labels);
        port.setCancelable(this.cancelable);
        port.setAdapter(this.contentAdapter);
        port.setGravity(this.gravity);
        port.setMaxHeight(this.maxHeight);
        port.setSelectedIndex(this.selectedIndex);
        port.setMenuCallback(null);
        port.setStyle(this.menuStyle);
        port.setArrowMode(this.arrowMode);
        port.setOnDismissListener(this.dismissListener);
        View anchor = this.anchorView;
        if (anchor != null) {
            // getLocationInWindow fills [x, y]; only the y value is passed on.
            int[] position = new int[2];
            anchor.getLocationInWindow(position);
            port.setAnchorY(position[1]);
        }
        return port;
    }

    /**
     * Runs on each tap of a bound SheetMenuControllerView anchor. It either clears an earlier pick
     * or opens the menu in the given direction. When it opens the menu, it passes a null list-wide
     * listener, so per-item listeners handle the pick.
     */
    private void onAnchorClick(SheetMenuControllerView menuController, boolean autoDismissAfterSelect, LSPopupContainerPort.eDirection direction, View clicked) {
        ClickTracker.onClick(clicked);
        AppBootstrap.soundManager.playClickSound();
        // Reset only when the anchor shows something other than defaultText and keepSelection is
        // off. For example, after a showCancelPrefix item was picked the anchor shows the cancel
        // text. The next tap then restores defaultText and the arrow, calls clickListener if set,
        // and does not open the menu.
        boolean defaultTextChanged = !this.defaultText.equals(menuController.getText()) && !this.keepSelection;
        if (defaultTextChanged) {
            menuController.setArrowHidden(false);
            menuController.setText(this.defaultText);
            if (this.clickListener != null) {
                this.clickListener.onClick(clicked);
                return;
            }
            return;
        }
        showAtDirection(autoDismissAfterSelect, direction, null);
    }

    /**
     * Tap handler for anchors that are not a SheetMenuControllerView. It never opens the menu; it
     * logs the tap and, only if clickListener is set, plays the sound and forwards the tap.
     */
    private void onPlainAnchorClick(View clicked) {
        ClickTracker.onClick(clicked);
        if (this.clickListener != null) {
            AppBootstrap.soundManager.playClickSound();
            this.clickListener.onClick(clicked);
        }
    }

    /**
     * Item handler for the dropdown path. The click is always logged, but the sound and forwarding
     * happen only when a list-wide listener was given, and the clicked row view is passed through.
     */
    private static void dispatchItemClick(AdapterView.OnItemClickListener listener, AdapterView<?> parent, View childView, int position, long id) {
        ClickTracker.onItemClick(parent, childView, position, id);
        if (listener != null) {
            AppBootstrap.soundManager.playClickSound();
            listener.onItemClick(parent, childView, position, id);
        }
    }

    /**
     * Item handler for showPopup, with the order: log, sound, item listener with the anchor view,
     * optional selection sync, then anchor text. includeLabel decides whether the item label
     * follows the cancel text; every builder entry passes false, so only that string is shown. The
     * item listener is called without a null check, so items shown this way need one.
     */
    private void handleItemClick(boolean includeLabel, AdapterView<?> parent, View childView, int position, long id) {
        ClickTracker.onItemClick(parent, childView, position, id);
        AppBootstrap.soundManager.playClickSound();
        this.items.get(position).listener.onClick(this.anchorView);
        if (this.syncSelection) {
            this.menuPort.setSelectedIndex(position);
        }
        // The cancel-prefix branch comes before keepSelection and returns, so a showCancelPrefix
        // item never has its bare label written to the anchor.
        if (this.items.get(position).showCancelPrefix && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(true);
            ((SheetMenuControllerView) this.anchorView).setText(includeLabel ? SkinUtils.getString(R.string.button_q_xiao) + this.items.get(position).label : SkinUtils.getString(R.string.button_q_xiao));
            return;
        }
        if (this.keepSelection && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(false);
            ((SheetMenuControllerView) this.anchorView).setText(this.items.get(position).label);
        }
    }

    /**
     * Item handler for showAtDirection. A non-null extraListener takes over: it receives the
     * anchor view in place of the clicked row, and the method returns, skipping the item listener,
     * selection sync and anchor text. Otherwise it follows the same steps as handleItemClick but
     * allows an item with no listener.
     */
    private void handleItemClickWithListener(AdapterView.OnItemClickListener extraListener, boolean includeLabel, AdapterView<?> parent, View childView, int position, long id) {
        ClickTracker.onItemClick(parent, childView, position, id);
        AppBootstrap.soundManager.playClickSound();
        if (extraListener != null) {
            extraListener.onItemClick(parent, this.anchorView, position, id);
            return;
        }
        if (this.items.get(position).listener != null) {
            this.items.get(position).listener.onClick(this.anchorView);
        }
        if (this.syncSelection) {
            this.menuPort.setSelectedIndex(position);
        }
        if (this.items.get(position).showCancelPrefix && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(true);
            ((SheetMenuControllerView) this.anchorView).setText(includeLabel ? SkinUtils.getString(R.string.button_q_xiao) + this.items.get(position).label : SkinUtils.getString(R.string.button_q_xiao));
            return;
        }
        if (this.keepSelection && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(false);
            ((SheetMenuControllerView) this.anchorView).setText(this.items.get(position).label);
        }
    }

    /**
     * Item handler for showAtPosition; it follows the same steps as handleItemClick, including the
     * item listener call with no null check.
     */
    private void handlePositionItemClick(boolean includeLabel, AdapterView<?> parent, View childView, int position, long id) {
        ClickTracker.onItemClick(parent, childView, position, id);
        AppBootstrap.soundManager.playClickSound();
        this.items.get(position).listener.onClick(this.anchorView);
        if (this.syncSelection) {
            this.menuPort.setSelectedIndex(position);
        }
        if (this.items.get(position).showCancelPrefix && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(true);
            ((SheetMenuControllerView) this.anchorView).setText(includeLabel ? SkinUtils.getString(R.string.button_q_xiao) + this.items.get(position).label : SkinUtils.getString(R.string.button_q_xiao));
            return;
        }
        if (this.keepSelection && (this.anchorView instanceof SheetMenuControllerView)) {
            ((SheetMenuControllerView) this.anchorView).setArrowHidden(false);
            ((SheetMenuControllerView) this.anchorView).setText(this.items.get(position).label);
        }
    }

    /**
     * Creates the port and wires the anchor so each tap goes to onAnchorClick or
     * onPlainAnchorClick; nothing is shown here. For a SheetMenuControllerView, the port is bound
     * to the controller and the anchor text is set to defaultText first.
     */
    private void bindAnchor(boolean autoDismissAfterSelect, LSPopupContainerPort.eDirection direction) {
        this.menuPort = createPort(this.activity);
        if (this.anchorView instanceof SheetMenuControllerView) {
            SheetMenuControllerView menuController = (SheetMenuControllerView) this.anchorView;
            this.menuPort.bindController(menuController);
            menuController.setText(this.defaultText);
            // The lambda captures the flag and direction, so each later tap opens with the same
            // settings and reuses the menuPort made just above.
            this.anchorView.setOnClickListener(clicked -> onAnchorClick(menuController, autoDismissAfterSelect, direction, clicked));
        } else {
            this.anchorView.setOnClickListener(this::onPlainAnchorClick);
        }
    }

    /**
     * Always builds a new port and shows it at once. alignMode 0 aligns to the anchor's start and
     * 1 to its end; any other value creates the port but shows nothing. This is the only path that
     * uses an x offset, and it neither dims the background nor changes the anchor arrow.
     */
    private void showDropdown(int alignMode, int xOffset, AdapterView.OnItemClickListener clickListener) {
        this.menuPort = createPort(this.activity);
        this.menuPort.setOnItemClickListener((adapterView, view, position, id) -> dispatchItemClick(clickListener, adapterView, view, position, id));
        if (alignMode == 0) {
            this.menuPort.showAlignedStart(this.anchorView, this.anchorWidth == 0 ? this.anchorView.getWidth() : this.anchorWidth, xOffset, this.offsetY);
        } else if (alignMode == 1) {
            this.menuPort.showAlignedEnd(this.anchorView, this.anchorWidth == 0 ? this.anchorView.getWidth() : this.anchorWidth, xOffset, this.offsetY);
        }
    }

    /**
     * Creates a port only if none exists, then shows it below the anchor with offsetY. The item
     * listener set at the end replaces any listener an earlier show installed on the same port.
     */
    private void showPopup(boolean autoDismissAfterSelect) {
        if (this.menuPort == null) {
            this.menuPort = createPort(this.activity);
        }
        if (this.dimBackground) {
            this.menuPort.setBackgroundDim(0.7f);
        }
        // Example: with anchorWidth 0 and a 300 px wide anchor, the popup is shown 300 px wide; a
        // width set on the builder is used as stored.
        this.menuPort.showBelow(this.anchorView, this.anchorWidth == 0 ? this.anchorView.getWidth() : this.anchorWidth, this.offsetY);
        if (this.anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) this.anchorView).setArrowUp(true);
        }
        // Every builder caller passes false here, so a cancel-prefix pick shows the cancel text
        // alone.
        this.menuPort.setOnItemClickListener((adapterView, view, position, id) -> handleItemClick(autoDismissAfterSelect, adapterView, view, position, id));
    }

    /**
     * Reached from showWithListener, which passes the builder's list-wide listener, and from taps
     * on a bound anchor, which pass null.
     */
    private void showAtDirection(boolean autoDismissAfterSelect, LSPopupContainerPort.eDirection direction, AdapterView.OnItemClickListener clickListener) {
        if (this.menuPort == null) {
            this.menuPort = createPort(this.activity);
        }
        if (this.dimBackground) {
            this.menuPort.setBackgroundDim(0.7f);
        }
        this.menuPort.showInDirection(this.anchorView, this.anchorWidth == 0 ? this.anchorView.getWidth() : this.anchorWidth, this.offsetY, direction);
        if (this.anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) this.anchorView).setArrowUp(true);
        }
        // The lambda hands the list-wide listener to each pick, so that listener replaces per-item
        // handling whenever it is non-null.
        this.menuPort.setOnItemClickListener((adapterView, view, position, id) -> handleItemClickWithListener(clickListener, autoDismissAfterSelect, adapterView, view, position, id));
    }

    /**
     * Marks position as selected before showing, so the menu opens with it highlighted; unlike
     * showPopup and showAtDirection, this path ignores dimBackground.
     */
    private void showAtPosition(boolean autoDismissAfterSelect, int position, LSPopupContainerPort.eDirection direction) {
        if (this.menuPort == null) {
            this.menuPort = createPort(this.activity);
        }
        this.menuPort.setSelectedIndex(position);
        this.menuPort.showInDirection(this.anchorView, this.anchorWidth == 0 ? this.anchorView.getWidth() : this.anchorWidth, this.offsetY, direction);
        if (this.anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) this.anchorView).setArrowUp(true);
        }
        this.menuPort.setOnItemClickListener((adapterView, view, index, id) -> handlePositionItemClick(autoDismissAfterSelect, adapterView, view, index, id));
    }

    /**
     * Package-level hooks through which the builder reaches the helper's private bind and show
     * methods.
     */
    static void callBindAnchor(SheetMenuPopupHelper helper, LSPopupContainerPort.eDirection direction) {
        helper.bindAnchorDefault(direction);
    }

    static void callShowDropdown(SheetMenuPopupHelper helper, int alignMode, int xOffset, AdapterView.OnItemClickListener clickListener) {
        helper.showDropdown(alignMode, xOffset, clickListener);
    }

    static void callShowPopup(SheetMenuPopupHelper helper, boolean autoDismissAfterSelect) {
        helper.showPopup(autoDismissAfterSelect);
    }

    static void callShowAtDirection(SheetMenuPopupHelper helper, boolean autoDismissAfterSelect, LSPopupContainerPort.eDirection direction,
            AdapterView.OnItemClickListener clickListener) {
        helper.showAtDirection(autoDismissAfterSelect, direction, clickListener);
    }

    static void callShowAtPosition(SheetMenuPopupHelper helper, boolean autoDismissAfterSelect, int position, LSPopupContainerPort.eDirection direction) {
        helper.showAtPosition(autoDismissAfterSelect, position, direction);
    }

    /**
     * Binds with a false flag, so picks made after later anchor taps show the cancel text without
     * the item label.
     */
    private void bindAnchorDefault(LSPopupContainerPort.eDirection direction) {
        bindAnchor(false, direction);
    }

    /**
     * Collects settings and items. Each show method builds a new helper from the current state,
     * keeps it in controller and returns the builder for chaining. Add items before showing,
     * because the port copies their labels when it is created.
     */
    public static class SheetMenuPopupBuilder {
        private View anchorView;
        private boolean autoDismiss = true;
        private int anchorWidth;
        private Activity activity;
        private int offsetX;
        private int offsetY;
        private boolean cancelable = true;
        private String defaultText;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * Helper made by the latest show call; each show call replaces it.
         */
        private SheetMenuPopupHelper controller;
        private boolean dimBackground;
        private boolean keepSelection;
        private LSSheetMenuPort.Style style;
        private View.OnClickListener clickListener;
        private PopupWindow.OnDismissListener dismissListener;
        private StringOptionAdapter adapter;
        private int arrowMode = 1;
        /**
         * Handed to the helper as the same list, so menu positions follow the order in which items
         * were added.
         */
        private List<MenuItem> items = new ArrayList<>(6);
        public LSSheetMenuPort.PopwindowGravity gravity = LSSheetMenuPort.PopwindowGravity.Center;
        private LSSheetMenuPort.PopwindowTextGravity textGravity = LSSheetMenuPort.PopwindowTextGravity.Center;
        private int maxHeight;
        /**
         * The builder offers no setter for this, so the helper starts every port with -1 unless
         * the field is changed elsewhere in this class.
         */
        private int selectedIndex = -1;
        /**
         * Public with no setter; when set to true directly, picks are written back to the port's
         * selected index.
         */
        public boolean syncSelection;

        public interface Callback {
        }

        /**
         * Does not open the menu; it binds the anchor so that each tap opens it in the given
         * direction.
         */
        public SheetMenuPopupBuilder showAtDirection(LSPopupContainerPort.eDirection direction) {
            this.setAutoDismiss(false);
            SheetMenuPopupHelper.callBindAnchor(this.controller = new SheetMenuPopupHelper(this), direction);
            return this;
        }

        /**
         * Opens at once with start or end alignment, passing the list-wide listener from addItems.
         */
        public SheetMenuPopupBuilder showAtOffset(int alignMode, int xOffset) {
            this.setAutoDismiss(false);
            SheetMenuPopupHelper.callShowDropdown(this.controller = new SheetMenuPopupHelper(this), alignMode, xOffset, this.itemClickListener);
            return this;
        }

        /**
         * Opens at once below the anchor; picks go to the per-item listeners.
         */
        public SheetMenuPopupBuilder showDefault() {
            this.setAutoDismiss(false);
            SheetMenuPopupHelper.callShowPopup(this.controller = new SheetMenuPopupHelper(this), false);
            return this;
        }

        /**
         * Opens at once in a direction. If addItems supplied a list-wide listener, it receives
         * every pick in place of the item listeners.
         */
        public SheetMenuPopupBuilder showWithListener(LSPopupContainerPort.eDirection direction) {
            this.setAutoDismiss(false);
            SheetMenuPopupHelper.callShowAtDirection(this.controller = new SheetMenuPopupHelper(this), false, direction, this.itemClickListener);
            return this;
        }

        /**
         * Opens at once with position pre-selected; it sets autoDismiss to true, where the other
         * show methods set it to false.
         */
        public SheetMenuPopupBuilder showAtPosition(int position, LSPopupContainerPort.eDirection direction) {
            this.setAutoDismiss(true);
            SheetMenuPopupHelper.callShowAtPosition(this.controller = new SheetMenuPopupHelper(this), false, position, direction);
            return this;
        }

        /**
         * Adds one entry per label, all sharing the prefix flag and none with a per-item listener.
         * It also replaces any earlier list-wide listener.
         */
        public SheetMenuPopupBuilder addItems(List<String> labels, boolean showCancelPrefix, AdapterView.OnItemClickListener itemClickListener) {
            for (int i = 0; i < labels.size(); ++i) {
                this.items.add(new MenuItem(labels.get(i), showCancelPrefix, null));
            }
            this.itemClickListener = itemClickListener;
            return this;
        }

        public SheetMenuPopupBuilder setActivityAndAnchor(Activity activity, View anchorView) {
            this.activity = activity;
            this.anchorView = anchorView;
            return this;
        }

        /**
         * Static readers the helper constructor uses to copy builder state.
         */
        static int getAnchorWidth(SheetMenuPopupBuilder builder) {
            return builder.anchorWidth;
        }

        static View getAnchorView(SheetMenuPopupBuilder builder) {
            return builder.anchorView;
        }

        static Activity getActivity(SheetMenuPopupBuilder builder) {
            return builder.activity;
        }

        static boolean isCancelable(SheetMenuPopupBuilder builder) {
            return builder.cancelable;
        }

        static LSSheetMenuPort.Style getStyle(SheetMenuPopupBuilder builder) {
            return builder.style;
        }

        static int getOffsetX(SheetMenuPopupBuilder builder) {
            return builder.offsetX;
        }

        static PopupWindow.OnDismissListener getDismissListener(SheetMenuPopupBuilder builder) {
            return builder.dismissListener;
        }

        static boolean isAutoDismiss(SheetMenuPopupBuilder builder) {
            return builder.autoDismiss;
        }

        static int getOffsetY(SheetMenuPopupBuilder builder) {
            return builder.offsetY;
        }

        static LSSheetMenuPort.PopwindowTextGravity getTextGravity(SheetMenuPopupBuilder builder) {
            return builder.textGravity;
        }

        static View.OnClickListener getClickListener(SheetMenuPopupBuilder builder) {
            return builder.clickListener;
        }

        /**
         * Returns null whatever the builder holds, as getCallback does.
         */
        static LSSheetMenuPort.MenuCallback getPortCallback(SheetMenuPopupBuilder builder) {
            return null;
        }

        static boolean isKeepSelection(SheetMenuPopupBuilder builder) {
            return builder.keepSelection;
        }

        static List getItems(SheetMenuPopupBuilder builder) {
            return builder.items;
        }

        static Callback getCallback(SheetMenuPopupBuilder builder) {
            return null;
        }

        static int getSelectedIndex(SheetMenuPopupBuilder builder) {
            return builder.selectedIndex;
        }

        static int getMaxHeight(SheetMenuPopupBuilder builder) {
            return builder.maxHeight;
        }

        static StringOptionAdapter getAdapter(SheetMenuPopupBuilder builder) {
            return builder.adapter;
        }

        static int getArrowMode(SheetMenuPopupBuilder builder) {
            return builder.arrowMode;
        }

        static boolean isDimBackground(SheetMenuPopupBuilder builder) {
            return builder.dimBackground;
        }

        static String getDefaultText(SheetMenuPopupBuilder builder) {
            return builder.defaultText;
        }

        public SheetMenuPopupBuilder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public SheetMenuPopupBuilder setDismissListener(PopupWindow.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public SheetMenuPopupBuilder setArrowMode(int arrowMode) {
            this.arrowMode = arrowMode;
            return this;
        }

        public SheetMenuPopupBuilder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public SheetMenuPopupBuilder setGravity(LSSheetMenuPort.PopwindowGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Stores the width already scaled by the app's x-axis dimen scaler; the helper uses the
         * anchor's own width only when the stored value is 0.
         */
        public SheetMenuPopupBuilder setAnchorWidth(int width) {
            this.anchorWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(width);
            return this;
        }

        public SheetMenuPopupBuilder setStyle(LSSheetMenuPort.Style style) {
            this.style = style;
            return this;
        }

        public SheetMenuPopupBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public SheetMenuPopupBuilder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public SheetMenuPopupBuilder setKeepSelection(boolean keepSelection) {
            this.keepSelection = keepSelection;
            return this;
        }

        public SheetMenuPopupBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Resolves the label through SkinUtils at call time, so the string for the current skin is
         * stored.
         */
        public SheetMenuPopupBuilder addItemResource(@StringRes int labelRes, View.OnClickListener listener) {
            return this.addItem(SkinUtils.getString(labelRes), listener);
        }

        public SheetMenuPopupBuilder addItem(String label, View.OnClickListener listener) {
            return this.addItemWithPrefix(label, false, listener);
        }

        /**
         * Appends one entry; its menu position equals the number of items added before it.
         */
        public SheetMenuPopupBuilder addItemWithPrefix(String label, boolean showCancelPrefix, View.OnClickListener listener) {
            this.items.add(new MenuItem(label, showCancelPrefix, listener));
            return this;
        }
    }

    /** The builder under the shorter name some callers use. */
    public static class Builder extends SheetMenuPopupBuilder {
    }
}
