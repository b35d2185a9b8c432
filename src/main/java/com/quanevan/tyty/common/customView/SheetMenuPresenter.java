/*
 * Builds and shows an LSSheetMenu popup tied to an anchor view. A builder collects rows, listeners
 * and flags, and a presenter owns the menu. Each build method creates a new presenter from a
 * snapshot of the builder's fields, though the row list itself is shared. It then either only
 * wires the anchor's tap (build, buildAndShow) or shows the menu at once in one of several
 * placements. The presenter creates the menu lazily through buildMenu. Each show path installs a
 * row click handler that logs the click, runs the row's listener with the anchor view and, for a
 * SheetMenuControllerView anchor, updates its arrow and text.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * Holds one configured menu and the anchor it belongs to; it is created only through
 * SheetMenuBuilder, whose build methods copy settings in through the static getters.
 */
public class SheetMenuPresenter {
    private Activity activity;
    private View anchorView;
    private String title;
    /**
     * Width passed to the show calls. Most drop-down paths treat 0 as "use the anchor's current
     * width", but showByMode passes it on unchanged.
     */
    private int anchorWidth, anchorHeight;
    /**
     * Comes from the builder's setOffset and is passed as the vertical offset of every show call
     * that takes one.
     */
    private int yOffset;
    /**
     * Null until a show or refresh path builds it. Most paths build it only when null and then
     * reuse it, while showWithListener and showSimple always build a new one.
     */
    private LSSheetMenu menu;
    /**
     * Passed to LSSheetMenu.setCheckable. It comes from the builder's clickable flag, and
     * buildAndShow forces it to true before the menu is built.
     */
    private boolean checkable;
    private boolean clickable;
    private LSSheetMenu.PopwindowGravity gravity;
    private LSSheetMenu.PopwindowTextGravity textGravity;
    /**
     * When true, showDropDownDimmed sets the menu's background alpha to 0.7 before showing.
     */
    private boolean dimBackground = false;
    private View.OnClickListener clickListener;
    private SheetMenuBuilder.OnMenuActionListener actionListener;
    /**
     * Comes from the builder's setKeepOpen. When true, a tap on the anchor always reopens the
     * menu, and choosing a row whose enabled flag is false puts that row's text on a controller
     * anchor.
     */
    private boolean hasCallbackFlag;
    /**
     * Comes from the builder's setDimmed. It is a second condition under which an anchor tap
     * reopens the menu instead of resetting the anchor to its title.
     */
    private boolean disabledFlag;
    private boolean autoDismiss = true;
    private LSSheetMenu.Style style = LSSheetMenu.Style.normal;
    /**
     * Same list object as the builder's, not a copy, so rows added to or cleared from the builder
     * after a build show up here and in click handlers that index into it.
     */
    private List<MenuItem> items = new ArrayList<>();
    private LSSheetMenu.ItemListener itemListener;
    /**
     * Comes from the builder's public dimBackground field. It is passed to
     * LSSheetMenu.setKeepOpen, and when true the drop-down click handlers also move the menu's
     * selected index to the tapped row.
     */
    private boolean keepOpen;
    private int selectedIndex = -1;
    private int offsetValue;
    private StringOptionAdapter dismissHandler;
    private PopupWindow.OnDismissListener onDismissListener;


    /**
     * Copies the builder's values at this moment, so builder setters called later do not reach
     * this presenter, except through the shared row list.
     */
    SheetMenuPresenter(SheetMenuBuilder builder) {
        this.activity = SheetMenuBuilder.getActivity(builder);
        this.anchorView = SheetMenuBuilder.getAnchorView(builder);
        this.title = SheetMenuBuilder.getTitle(builder);
        this.anchorWidth = SheetMenuBuilder.getXOffset(builder);
        this.anchorHeight = SheetMenuBuilder.getYOffsetValue(builder);
        this.yOffset = SheetMenuBuilder.getGravityOffset(builder);
        this.style = SheetMenuBuilder.getStyle(builder);
        // The builder's clickable flag (set by setAutoDismiss) becomes checkable here.
        this.checkable = SheetMenuBuilder.isClickable(builder);
        // The builder's showArrow flag becomes clickable; that field starts true and buildMenu
        // passes it to setItemClickable.
        this.clickable = SheetMenuBuilder.isShowArrow(builder);
        this.autoDismiss = SheetMenuBuilder.isDimmed(builder);
        this.gravity = builder.gravity;
        this.textGravity = SheetMenuBuilder.getTextGravity(builder);
        this.clickListener = SheetMenuBuilder.getClickListener(builder);
        this.actionListener = SheetMenuBuilder.getActionListener(builder);
        // The builder's autoDismiss field, which setKeepOpen writes, becomes hasCallbackFlag.
        this.hasCallbackFlag = SheetMenuBuilder.isAutoDismiss(builder);
        // The builder's keepOpenFlag, which setDimmed writes, becomes disabledFlag.
        this.disabledFlag = SheetMenuBuilder.isKeepOpen(builder);
        this.items = SheetMenuBuilder.getItems(builder);
        this.itemListener = SheetMenuBuilder.getItemListener(builder);
        this.selectedIndex = SheetMenuBuilder.getSelectedIndex(builder);
        // The public dimBackground field, which setDimBackground writes, becomes keepOpen here,
        // while dimBackground below comes from flagValue.
        this.keepOpen = builder.dimBackground;
        this.offsetValue = SheetMenuBuilder.getOffsetValue(builder);
        this.dismissHandler = SheetMenuBuilder.getOffsetHolder(builder);
        this.onDismissListener = SheetMenuBuilder.getDismissListener(builder);
        this.dimBackground = SheetMenuBuilder.getFlagValue(builder);
    }

    /**
     * Fluent builder: setters return this so calls can be chained, and a build or show method at
     * the end creates the presenter and stores it in presenter.
     */
    public static class SheetMenuBuilder {
        private Activity activity;
        private View anchorView;
        private int xOffset;
        private String title;
        private int yOffsetValue;
        private int gravityOffset;
        /**
         * Public and defaulting to Center; read directly by the presenter's constructor rather
         * than through a static getter.
         */
        public LSSheetMenu.PopwindowGravity gravity = LSSheetMenu.PopwindowGravity.Center;
        private LSSheetMenu.PopwindowTextGravity textGravity = LSSheetMenu.PopwindowTextGravity.Center;
        private View.OnClickListener clickListener;
        private OnMenuActionListener actionListener;
        private boolean autoDismiss;
        private boolean keepOpenFlag;
        /**
         * Rows in display order. The index a row gets here is the index the click handlers receive
         * from the menu and use to look it up again.
         */
        private List<MenuItem> items = new ArrayList<>(6);
        private int selectedIndex = -1;
        private LSSheetMenu.ItemListener itemListener;
        private LSSheetMenu.Style style;
        private boolean clickable = true;
        private boolean showArrow = true;
        /**
         * Written by setShowArrow and copied into the presenter's autoDismiss. Most build methods
         * set it just before creating the presenter.
         */
        private boolean dimmed = true;
        /**
         * Most recent presenter. Each build method replaces it, and dismiss and getPresenter act
         * on it.
         */
        private SheetMenuPresenter presenter;
        public boolean dimBackground;

        private StringOptionAdapter offsetHolder;
        private int offsetValue;
        private PopupWindow.OnDismissListener dismissListener;
        private boolean flagValue;
        private AdapterView.OnItemClickListener itemClickListener;
        private boolean multiSelect;

        public SheetMenuBuilder setActivityAndAnchor(Activity activity, View anchor) {
            this.activity = activity;
            this.anchorView = anchor;
            return this;
        }

        /**
         * Does nothing when no build has run yet or when the presenter has not built its menu.
         */
        public void dismiss() {
            if ((presenter != null) && (presenter.menu != null)) {
                presenter.menu.dismiss();
            }
        }

        /**
         * Wires the anchor's tap to open the menu without showing it now. refreshMenu calls
         * bindAnchor(false), which builds the menu, so getPresenter().getMenu() is non-null
         * afterwards.
         */
        public SheetMenuBuilder build() {
            setShowArrow(false);
            this.presenter = new SheetMenuPresenter(this);
            refreshMenu(presenter);
            return this;
        }

        public SheetMenuBuilder buildAndShow() {
            setShowArrow(false);
            // Must precede the constructor because the selected index is copied at construction.
            // It sets 0 even if setSelectedIndex was called earlier.
            setSelectedIndex(0);
            this.presenter = new SheetMenuPresenter(this);
            // Set before refreshMenu so the menu built inside bindAnchor is created checkable.
            setCheckableFlag(presenter, true);
            refreshMenu(presenter);
            // Runs after the menu exists and overrides the clickable value buildMenu applied,
            // leaving rows not clickable.
            getPresenter().getMenu().setItemClickable(false);
            return this;
        }

        /**
         * Shows at once with the listener given to addItems. A style of 0 shows it as a drop-down,
         * 1 as a popup, and any other value builds the menu without showing it.
         */
        public SheetMenuBuilder buildAndShowAt(int style, int position) {
            setShowArrow(false);
            presenter = new SheetMenuPresenter(this);
            showWithListenerStatic(presenter, style, position, itemClickListener);
            return this;
        }

        /**
         * showArrow is not reset here, so the builder's current value is kept.
         */
        public SheetMenuBuilder buildAndRefresh() {
            this.presenter = new SheetMenuPresenter(this);
            // Always builds a new menu and shows it at the anchor; the showArrow flag keeps
            // whatever value the builder already had.
            showSimpleStatic(presenter);
            return this;
        }

        /**
         * Shows below the anchor with no selection change and a plain title-free anchor text
         * update on row tap (b is false).
         */
        public SheetMenuBuilder buildDropDown() {
            setShowArrow(false);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownStatic(presenter, false);
            return this;
        }

        /**
         * Same as buildDropDown but through showDropDownDimmed, which can dim the background when
         * the presenter's dimBackground is true.
         */
        public SheetMenuBuilder buildDropDownDimmed() {
            setShowArrow(false);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownDimmedStatic(presenter, false);
            return this;
        }

        /**
         * Passes b as true, so choosing an enabled row sets a controller anchor's text to the
         * button_q_xiao string followed by the row's text.
         */
        public SheetMenuBuilder buildWithGravity(int position) {
            setShowArrow(true);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownAtStatic(presenter, true, position);
            return this;
        }

        /**
         * Same as buildWithGravity but with b false, so an enabled row sets only the button_q_xiao
         * string on the anchor.
         */
        public SheetMenuBuilder buildWithOffset(int position) {
            setShowArrow(true);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownAtStatic(presenter, false, position);
            return this;
        }

        /**
         * Adds a horizontal offset in pixels to the drop-down placement used by buildWithOffset.
         */
        public SheetMenuBuilder buildWithOffsets(int position, int pixels) {
            setShowArrow(true);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownOffsetStatic(presenter, false, position, pixels);
            return this;
        }

        /**
         * Mode 0 of showByMode shows the menu through showAtTop; showArrow is left unchanged here.
         */
        public SheetMenuBuilder buildAtTop() {
            this.presenter = new SheetMenuPresenter(this);
            showByModeStatic(presenter, 0);
            return this;
        }

        /**
         * Mode 4 of showByMode shows the menu through showAtBottom.
         */
        public SheetMenuBuilder buildAtBottom() {
            this.presenter = new SheetMenuPresenter(this);
            showByModeStatic(presenter, 4);
            return this;
        }

        /**
         * Like buildWithOffsets but shown through the menu's sliding drop-down call.
         */
        public SheetMenuBuilder buildSlide(int position, int pixels) {
            setShowArrow(true);
            this.presenter = new SheetMenuPresenter(this);
            showDropDownSlideStatic(presenter, false, position, pixels);
            return this;
        }

        /**
         * Mode 2 of showByMode shows the menu through showAtCenter.
         */
        public SheetMenuBuilder buildAtCenter() {
            this.presenter = new SheetMenuPresenter(this);
            showByModeStatic(presenter, 2);
            return this;
        }

        /**
         * Adds one row per text, all with the same enabled flag and no per-row listener. The
         * listener is kept for buildAndShowAt, the only build path that reads it.
         */
        public SheetMenuBuilder addItems(List<String> texts, boolean disabled, AdapterView.OnItemClickListener listener) {
            for (int i = 0; i < texts.size(); i++) {
                MenuItem menuItem = new MenuItem(texts.get(i), disabled, null);
                items.add(menuItem);
            }
            // Replaces any listener from an earlier call, so the last call wins for all rows.
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Because presenters share this list, clearing it after a build also empties the rows a
         * shown menu's click handler looks up, so indices from that menu no longer match.
         */
        public void clearItems() {
            items.clear();
        }

        /**
         * Returns null until one of the build methods has run.
         */
        public SheetMenuPresenter getPresenter() {
            return (null != presenter) ? presenter : null;
        }

        /**
         * Ends up as the presenter's keepOpen, which controls LSSheetMenu.setKeepOpen and
         * selection tracking on row taps.
         */
        public SheetMenuBuilder setDimBackground(boolean flag) {
            dimBackground = flag;
            return this;
        }

        /**
         * Writes the clickable field, which the presenter uses as checkable for the menu.
         */
        public SheetMenuBuilder setAutoDismiss(boolean flag) {
            clickable = flag;
            return this;
        }

        public SheetMenuBuilder setClickListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public SheetMenuBuilder setDismissListener(PopupWindow.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Stored as gravityOffset and used by the presenter as the vertical offset for every show
         * call.
         */
        public SheetMenuBuilder setOffset(int offset) {
            gravityOffset = offset;
            return this;
        }

        public SheetMenuBuilder setGravity(LSSheetMenu.PopwindowGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public SheetMenuBuilder setActionListener(OnMenuActionListener listener) {
            actionListener = listener;
            return this;
        }

        /**
         * Scales the value through the app's dimenScaler and stores it as the menu width. If the
         * stored value is 0, most drop-down paths fall back to the anchor's width.
         */
        public SheetMenuBuilder setTitleRes(int dimension) {
            this.xOffset = AppBootstrap.appRuntime.dimenScaler.scaleX(dimension);
            return this;
        }

        public SheetMenuBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public SheetMenuBuilder setStyle(LSSheetMenu.Style style) {
            this.style = style;
            return this;
        }

        public SheetMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes autoDismiss, which the presenter reads as hasCallbackFlag to decide whether an
         * anchor tap reopens the menu and whether a row's text replaces the anchor text.
         */
        public SheetMenuBuilder setKeepOpen(boolean keepOpen) {
            autoDismiss = keepOpen;
            return this;
        }

        public SheetMenuBuilder setItemListener(LSSheetMenu.ItemListener listener) {
            itemListener = listener;
            return this;
        }

        @Deprecated
        public SheetMenuBuilder setCheckableValue(int value) {
            // Stores the width without scaling, unlike setTitleRes.
            xOffset = value;
            return this;
        }

        /**
         * Writes dimmed, not showArrow. Most build methods call this with a fixed value, so a
         * caller's setting is replaced at build time.
         */
        public SheetMenuBuilder setShowArrow(boolean flag) {
            this.dimmed = flag;
            return this;
        }

        /**
         * Writes keepOpenFlag, which becomes the presenter's disabledFlag.
         */
        public SheetMenuBuilder setDimmed(boolean flag) {
            keepOpenFlag = flag;
            return this;
        }

        /**
         * Resolves the string resource through SkinUtils and then adds it like addItem.
         */
        public SheetMenuBuilder addItemRes(@StringRes int textRes, View.OnClickListener listener) {
            return addItem(SkinUtils.getString(textRes), listener);
        }

        /**
         * Rows added this way carry an enabled flag of false.
         */
        public SheetMenuBuilder addItem(String text, View.OnClickListener listener) {
            addItemWithFlag(text, false, listener);
            return this;
        }

        /**
         * The flag becomes the row's enabled field, which decides how the anchor text changes when
         * the row is tapped.
         */
        public SheetMenuBuilder addItemWithFlag(String text, boolean flag, View.OnClickListener listener) {
            MenuItem menuItem = new MenuItem(text, flag, listener);
            items.add(menuItem);
            return this;
        }

        /*
         * The builder's steps under the names their callers use.
         */
        public SheetMenuBuilder setWidth(int width) {
            return setTitleRes(width);
        }

        public SheetMenuBuilder setMenuWidth(int width) {
            return setTitleRes(width);
        }

        public SheetMenuBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            return setDismissListener(listener);
        }

        public SheetMenuBuilder attach(Activity activity, View anchor) {
            return setActivityAndAnchor(activity, anchor);
        }

        public SheetMenuBuilder setAnchor(Activity activity, View anchor) {
            return setActivityAndAnchor(activity, anchor);
        }

        public SheetMenuBuilder build(Activity activity, View anchor) {
            return setActivityAndAnchor(activity, anchor);
        }

        public SheetMenuBuilder setSelectedText(String text) {
            return setTitle(text);
        }

        public SheetMenuBuilder setDefaultText(String text) {
            return setTitle(text);
        }

        public SheetMenuBuilder setSelectedTitle(String text) {
            return setTitle(text);
        }

        public SheetMenuBuilder setTip(String text) {
            return setTitle(text);
        }

        public SheetMenuBuilder setButtonText(String text) {
            return setTitle(text);
        }

        /**
         * Whether several rows may be chosen at once. The menu itself keeps one selected row; the
         * flag is kept for the callers that ask for single selection.
         */
        public SheetMenuBuilder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public SheetMenuBuilder setSelectionEnabled(boolean enabled) {
            return setAutoDismiss(enabled);
        }

        public SheetMenuBuilder addFlaggedItem(String text, boolean flag, View.OnClickListener listener) {
            return addItemWithFlag(text, flag, listener);
        }

        /** Shows the menu below its anchor. */
        public SheetMenuBuilder show() {
            return buildDropDown();
        }

        public SheetMenuBuilder showAtAnchor() {
            return buildDropDown();
        }

        /** Shows the menu below its anchor with the row at position selected. */
        public SheetMenuBuilder showSelected(int position) {
            return buildWithOffset(position);
        }

        public SheetMenuBuilder showSelected(int position, int pixels) {
            return buildWithOffsets(position, pixels);
        }

        /**
         * Package-level accessors that let the presenter's constructor read the builder's private
         * fields.
         */
        static Activity getActivity(SheetMenuBuilder instance) {
            return instance.activity;
        }

        static StringOptionAdapter getOffsetHolder(SheetMenuBuilder instance) {
            return instance.offsetHolder;
        }

        static View.OnClickListener getClickListener(SheetMenuBuilder instance) {
            return instance.clickListener;
        }

        /**
         * Returns the autoDismiss field, which setKeepOpen writes.
         */
        static boolean isAutoDismiss(SheetMenuBuilder instance) {
            return instance.autoDismiss;
        }

        static PopupWindow.OnDismissListener getDismissListener(SheetMenuBuilder instance) {
            return instance.dismissListener;
        }

        static boolean getFlagValue(SheetMenuBuilder instance) {
            return instance.flagValue;
        }

        static int getYOffsetValue(SheetMenuBuilder instance) {
            return instance.yOffsetValue;
        }

        static LSSheetMenu.ItemListener getItemListener(SheetMenuBuilder instance) {
            return instance.itemListener;
        }

        static boolean isClickable(SheetMenuBuilder instance) {
            return instance.clickable;
        }

        /**
         * Returns the live list as a raw List, so the presenter shares it and casts its elements
         * to MenuItem.
         */
        static List getItems(SheetMenuBuilder instance) {
            return instance.items;
        }

        static int getGravityOffset(SheetMenuBuilder instance) {
            return instance.gravityOffset;
        }

        static LSSheetMenu.PopwindowTextGravity getTextGravity(SheetMenuBuilder instance) {
            return instance.textGravity;
        }

        static OnMenuActionListener getActionListener(SheetMenuBuilder instance) {
            return instance.actionListener;
        }

        static int getSelectedIndex(SheetMenuBuilder instance) {
            return instance.selectedIndex;
        }

        static boolean isDimmed(SheetMenuBuilder instance) {
            return instance.dimmed;
        }

        static boolean isKeepOpen(SheetMenuBuilder instance) {
            return instance.keepOpenFlag;
        }

        static boolean isShowArrow(SheetMenuBuilder instance) {
            return instance.showArrow;
        }

        static LSSheetMenu.Style getStyle(SheetMenuBuilder instance) {
            return instance.style;
        }

        static int getOffsetValue(SheetMenuBuilder instance) {
            return instance.offsetValue;
        }

        static String getTitle(SheetMenuBuilder instance) {
            return instance.title;
        }

        static View getAnchorView(SheetMenuBuilder instance) {
            return instance.anchorView;
        }

        static int getXOffset(SheetMenuBuilder instance) {
            return instance.xOffset;
        }

        /**
         * Called first on each anchor tap, before the click sound and before the menu opens or the
         * anchor resets.
         */
        public interface OnMenuActionListener {
            void onAction();
        }
    }

    /**
     * menu stays null until a show or refresh path assigns it.
     */
    public String[] getMenuTexts() {
        // Needs a built menu; menu is only set by bindAnchor and the show methods.
        return menu.getItemTexts();
    }

    public LSSheetMenu getMenu() {
        return menu;
    }

    /**
     * Calls close on the menu without a null check, so a show or refresh path must have run first.
     */
    public void dismissMenu() {
        menu.close();
    }

    /**
     * One row: its label, the listener run with the anchor view when it is tapped, and a flag that
     * picks how the anchor text is updated.
     */
    private static final class MenuItem {
        String text;
        View.OnClickListener listener;
        boolean enabled;

        public MenuItem(String text, boolean enable, View.OnClickListener listener) {
            this(text, listener);
            enabled = enable;
        }

        /**
         * Leaves enabled at its default false.
         */
        public MenuItem(String txt, View.OnClickListener listener) {
            this.text = txt;
            this.listener = listener;
        }
    }

    static View.OnClickListener getClickListener(SheetMenuPresenter instance) {
        return instance.clickListener;
    }

    static SheetMenuBuilder.OnMenuActionListener getActionListener(SheetMenuPresenter instance) {
        return instance.actionListener;
    }

    /**
     * Builds the menu if needed and installs the anchor's tap handler. For a
     * SheetMenuControllerView anchor, the tap toggles between opening the menu and resetting the
     * anchor; for other anchors it only forwards to clickListener. The b argument is passed on to
     * showDropDownDimmed.
     */
    private void bindAnchor(boolean b) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        if (anchorView instanceof SheetMenuControllerView) {
            final SheetMenuControllerView controller = (SheetMenuControllerView) anchorView;
            menu.bindControllerView(controller);
            // Starts the controller showing the title, so the first tap always takes the open
            // branch.
            controller.setText(title);
            anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (actionListener != null) {
                        actionListener.onAction();
                    }

                    AppBootstrap.soundManager.playClick();

                    // title must be non-null here. Example: with title "Sort" and both flags
                    // false, a tap on an anchor reading "Sort" opens the menu. After an enabled
                    // row sets its text to button_q_xiao, the next tap restores "Sort" and calls
                    // clickListener, and the tap after that opens the menu again.
                    if (title.equals(controller.getText())
                            || hasCallbackFlag
                            || disabledFlag) {
                        // 刷新弹出框
                        showDropDownDimmedStatic(SheetMenuPresenter.this, b);
                    } else {
                        // Resets the arrow and text before the caller's listener runs, so the
                        // listener sees the anchor back in its title state.
                        controller.setArrowHidden(false);
                        controller.setText(title);
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                }
            });
        } else {
            // Plain anchors never open the menu from here; the click sound plays only when a
            // clickListener exists.
            anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (actionListener != null) {
                        actionListener.onAction();
                    }
                    if (clickListener != null) {
                        AppBootstrap.soundManager.playClick();
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Must run before refreshMenu so buildMenu reads the new value.
     */
    static void setCheckableFlag(SheetMenuPresenter instance, boolean flag) {
        instance.checkable = flag;
    }

    static void showWithListenerStatic(SheetMenuPresenter instance, int style, int position, AdapterView.OnItemClickListener listener) {
        instance.showWithListener(style, position, listener);
    }

    /**
     * Always replaces the menu with a new one. Row taps go to the caller's AdapterView listener,
     * not to the rows' own listeners.
     */
    private void showWithListener(int style, int position, final AdapterView.OnItemClickListener listener) {
        menu = buildMenu(activity);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);
                // The sound plays only when a listener is present, unlike the other show paths,
                // which always play it.
                if (listener != null) {
                    AppBootstrap.soundManager.playClick();
                    listener.onItemClick(adapterView, view, i, l);
                }
            }
        });

        // only modes 0 and 1 show the menu
        if (style == 0) {
            // Example: with anchorWidth 0 and an anchor 240 pixels wide, the menu is shown 240
            // pixels wide.
            menu.showItemsDropDown(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, position, yOffset);
        } else if (style == 1) {
            menu.showItemsPopup(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, position, yOffset);
        }
    }

    static boolean isKeepOpen(SheetMenuPresenter instance) {
        return instance.keepOpen;
    }

    static LSSheetMenu getMenuField(SheetMenuPresenter instance) {
        return instance.menu;
    }

    /**
     * Returns disabledFlag, the value setDimmed fed in.
     */
    static boolean isAutoDismiss(SheetMenuPresenter instance) {
        return instance.disabledFlag;
    }

    static List getItems(SheetMenuPresenter instance) {
        return instance.items;
    }

    static void showDropDownStatic(SheetMenuPresenter instance, boolean b) {
        instance.showDropDown(b);
    }

    /**
     * Shows below the anchor with no horizontal offset, then points a controller anchor's arrow
     * up. The click listener is attached after showing.
     */
    private void showDropDown(final boolean b) {
        if (menu == null) {
            menu = buildMenu(activity);
        }

        menu.showAsDropDownWithOffset(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, yOffset, 0);

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                // The index from the menu is used directly on the shared row list, so the list
                // must still hold the rows the menu was built from.
                SheetMenuPresenter.MenuItem item = (SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i);
                // The row's listener is called without a null check, so rows reached through this
                // handler need one.
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                // With keepOpen the menu's own selected row follows each tap.
                if (isKeepOpen(SheetMenuPresenter.this)) {
                    getMenuField(SheetMenuPresenter.this).setSelectedIndex(i);
                }
                // Enabled rows hide the controller's arrow and show button_q_xiao, followed by the
                // row text when b is true. Example: with b true and row "Price", the text becomes
                // the button_q_xiao string immediately followed by "Price".
                if (((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(b ? SkinUtils.getString(R.string.button_q_xiao) + ((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).text : SkinUtils.getString(R.string.button_q_xiao));
                    }
                } else {
                    // Rows whose flag is false change the anchor only when hasCallbackFlag is set;
                    // the arrow is shown again and the anchor takes the row's text.
                    if (isDropDownMode(SheetMenuPresenter.this) && getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setArrowHidden(false);
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setText(((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).text);
                    }
                }
            }
        });
    }

    /**
     * Returns hasCallbackFlag, the value setKeepOpen fed in.
     */
    static boolean isDropDownMode(SheetMenuPresenter instance) {
        return instance.hasCallbackFlag;
    }

    static void showDropDownDimmedStatic(SheetMenuPresenter instance, boolean b) {
        instance.showDropDownDimmed(b);
    }

    /**
     * Same flow as showDropDown but shown with showAsDropDown and with optional background
     * dimming; bindAnchor reopens the menu through this method.
     */
    private void showDropDownDimmed(final boolean b) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        // Alpha is set before showing so the dimming applies when the popup appears.
        if (dimBackground) {
            menu.setBackgroundAlpha(0.7f);
        }

        menu.showAsDropDown(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, yOffset);

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                MenuItem item = (MenuItem) getItems(SheetMenuPresenter.this).get(i);
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                if (isKeepOpen(SheetMenuPresenter.this)) {
                    getMenuField(SheetMenuPresenter.this).setSelectedIndex(i);
                }
                if (((MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(b ? SkinUtils.getString(R.string.button_q_xiao) + ((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text : SkinUtils.getString(R.string.button_q_xiao));
                    }
                } else {
                    if (isDropDownMode(SheetMenuPresenter.this) && getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setArrowHidden(false);
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setText(((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text);
                    }
                }
            }
        });
    }

    static void showByModeStatic(SheetMenuPresenter instance, int style) {
        instance.showByMode(style);
    }

    static void showDropDownAtStatic(SheetMenuPresenter instance, boolean b, int index) {
        instance.showDropDownAt(b, index);
    }

    /**
     * Selects a row before showing, so the given index is highlighted when the drop-down opens;
     * otherwise this matches showDropDownDimmed without dimming.
     */
    private void showDropDownAt(final boolean b, int index) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        menu.setSelectedIndex(index);
        menu.showAsDropDown(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, yOffset);

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                MenuItem item = (MenuItem) getItems(SheetMenuPresenter.this).get(i);
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                if (isKeepOpen(SheetMenuPresenter.this)) {
                    getMenuField(SheetMenuPresenter.this).setSelectedIndex(i);
                }
                if (((MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(b ? SkinUtils.getString(R.string.button_q_xiao) + ((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text : SkinUtils.getString(R.string.button_q_xiao));
                    }
                } else {
                    if (isDropDownMode(SheetMenuPresenter.this) && getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setArrowHidden(false);
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setText(((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text);
                    }
                }
            }
        });
    }

    /**
     * Places the menu by numeric mode: 0 top, 1 at the anchor, 2 centre, 3 with gravity, 4 bottom,
     * and any other value a plain drop-down.
     */
    private void showByMode(int style) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        // Reapplies the selected index copied from the builder, which buildMenu already set, in
        // case a reused menu changed it.
        menu.setSelectedIndex(selectedIndex);

        // 设置弹出框的位置
        switch (style) {
            case 0:
                // anchorWidth is passed as stored here, with no fallback to the anchor width when
                // it is 0.
                menu.showAtTop(anchorView, anchorWidth, yOffset);
                break;
            case 1:
                menu.showAtAnchor(anchorView, anchorWidth);
                break;
            case 2:
                menu.showAtCenter(anchorView, anchorWidth, yOffset);
                break;
            case 3:
                // The trailing 16 is passed through to the menu's own placement call.
                menu.showWithGravity(anchorView, anchorWidth, yOffset, 16);
                break;
            case 4:
                menu.showAtBottom(anchorView, anchorWidth, yOffset, 16, true);
                break;
            default:
                // Unknown modes fall back to a drop-down below the anchor.
                menu.showAsDropDown(anchorView, anchorWidth, yOffset);
                break;
        }

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                MenuItem item = (MenuItem) getItems(SheetMenuPresenter.this).get(i);
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                // This handler never updates the selected index. Enabled rows set button_q_xiao on
                // a controller anchor, or on any other TextView anchor, and rows whose flag is
                // false leave the anchor unchanged.
                if (((MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(SkinUtils.getString(R.string.button_q_xiao));
                    } else {
                        if (getAnchorView(SheetMenuPresenter.this) instanceof TextView) {
                            ((TextView) (getAnchorView(SheetMenuPresenter.this))).setText(SkinUtils.getString(R.string.button_q_xiao));
                        }
                    }
                }
            }
        });
    }

    static View getAnchorView(SheetMenuPresenter instance) {
        return instance.anchorView;
    }

    static void showDropDownOffsetStatic(SheetMenuPresenter instance, boolean b, int index, int offset) {
        instance.showDropDownOffset(b, index, offset);
    }

    static void showDropDownSlideStatic(SheetMenuPresenter instance, boolean b, int index, int offset) {
        instance.showDropDownSlide(b, index, offset);
    }

    static String getTitle(SheetMenuPresenter instance) {
        return instance.title;
    }

    /**
     * Like showDropDownAt, but the given offset is passed as the horizontal pixel offset of the
     * drop-down.
     */
    private void showDropDownOffset(final boolean b, int index, int offset) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        menu.setSelectedIndex(index);
        menu.showAsDropDownWithOffset(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, yOffset, offset);

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                MenuItem item = (SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i);
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                if (isKeepOpen(SheetMenuPresenter.this)) {
                    getMenuField(SheetMenuPresenter.this).setSelectedIndex(i);
                }
                if (((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(b ? SkinUtils.getString(R.string.button_q_xiao) + ((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).text : SkinUtils.getString(R.string.button_q_xiao));
                    }
                } else {
                    if (isDropDownMode(SheetMenuPresenter.this) && getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setArrowHidden(false);
                        ((SheetMenuControllerView) (getAnchorView(SheetMenuPresenter.this))).setText(((SheetMenuPresenter.MenuItem) getItems(SheetMenuPresenter.this).get(i)).text);
                    }
                }
            }
        });
    }

    /**
     * Like showDropDownOffset, but shown through the menu's sliding drop-down call.
     */
    private void showDropDownSlide(final boolean b, int index, int offset) {
        if (menu == null) {
            menu = buildMenu(activity);
        }
        menu.setSelectedIndex(index);
        menu.showAsDropDownSliding(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth, yOffset, offset);

        if (anchorView instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchorView).setArrowUp(true);
        }

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.onItemClick(adapterView, view, i, l);

                AppBootstrap.soundManager.playClick();

                MenuItem item = (MenuItem) getItems(SheetMenuPresenter.this).get(i);
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
                if (isKeepOpen(SheetMenuPresenter.this)) {
                    getMenuField(SheetMenuPresenter.this).setSelectedIndex(i);
                }
                if (((MenuItem) getItems(SheetMenuPresenter.this).get(i)).enabled) {
                    if (getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(true);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(b ? SkinUtils.getString(R.string.button_q_xiao) + ((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text : SkinUtils.getString(R.string.button_q_xiao));
                    }
                } else {
                    if (isDropDownMode(SheetMenuPresenter.this) && getAnchorView(SheetMenuPresenter.this) instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setArrowHidden(false);
                        ((SheetMenuControllerView) getAnchorView(SheetMenuPresenter.this)).setText(((MenuItem) getItems(SheetMenuPresenter.this).get(i)).text);
                    }
                }
            }
        });
    }

    static void showSimpleStatic(SheetMenuPresenter instance) {
        instance.showSimple();
    }

    /**
     * Always builds a fresh menu and shows it at the anchor. Row taps only run the row's listener,
     * with no sound, selection change or anchor text update.
     */
    private void showSimple() {
        menu = buildMenu(activity);
        menu.showAtAnchor(anchorView, anchorWidth == 0 ? anchorView.getWidth() : anchorWidth);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                ClickTracker.onItemClick(parent, view, i, id);

                MenuItem item = (MenuItem) getItems(SheetMenuPresenter.this).get(i);
                // Called without a null check, so every row shown here needs a listener; rows
                // added through addItems have none.
                item.listener.onClick(getAnchorView(SheetMenuPresenter.this));
            }
        });
    }

    /**
     * Binds the anchor with b false, so a menu reopened from the anchor shows button_q_xiao alone
     * after an enabled row is chosen.
     */
    private void refresh() {
        bindAnchor(false);
    }

    static void refreshMenu(SheetMenuPresenter presenter) {
        presenter.refresh();
    }

    /**
     * Creates a new menu from the current rows and presenter settings; callers decide whether to
     * reuse an existing one.
     */
    private LSSheetMenu buildMenu(final Activity activity) {
        List<String> menuTexts = new ArrayList<>();
        // Labels are taken in list order, so a menu position equals the row's index in items at
        // build time.
        for (MenuItem item : items) {
            menuTexts.add(item.text);
        }
        LSSheetMenu menu = new LSSheetMenu(activity, menuTexts);
        menu.setCheckable(checkable);
        menu.setItemClickable(clickable);
        menu.setKeepOpen(keepOpen);
        menu.setOptionAdapter(dismissHandler);
        menu.setGravity(gravity);
        menu.setOffsetValue(offsetValue);
        // Applies the builder's index, which defaults to -1 unless setSelectedIndex or
        // buildAndShow changed it.
        menu.setSelectedIndex(selectedIndex);
        menu.setItemListener(itemListener);
        menu.setStyle(style);
        menu.setOnDismissListener(onDismissListener);

        // Without an anchor the menu gets no anchor Y; the show paths still use anchorView
        // directly and need it set.
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            menu.setAnchorY(location[1]);
        }
        return menu;
    }

}
