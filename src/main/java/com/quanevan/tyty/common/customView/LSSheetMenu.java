package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pop-up menu of text items shown next to an anchor view. The selected item is marked, a click
 * reports the item to the listener and closes the menu unless it is kept open.
 */
public class LSSheetMenu extends PopupWindow {

    /** Vertical gap between an anchor and a menu shown below it, in pixels. */
    public static final int DEFAULT_OFFSET = 10;
    public static int defaultOffset = DEFAULT_OFFSET;

    public enum Style {
        normal, itemStyle, ngStyle, taskStyle, textStyle
    }

    public enum PopwindowGravity {
        Center, Left
    }

    public enum PopwindowTextGravity {
        Center, Left
    }

    /**
     * Called as each row is bound, so the caller can decorate its label and badge.
     */
    public interface ItemListener {
        void onItemSelected(int index, TextView labelView, TextView badgeView);
    }

    private final Context context;
    private final List<String> items;
    private final ListView listView;
    public final ItemAdapter adapter = new ItemAdapter();
    private AdapterView.OnItemClickListener onItemClickListener;
    private ItemListener itemListener;
    private StringOptionAdapter optionAdapter;
    private Style style = Style.normal;
    private PopwindowGravity gravity = PopwindowGravity.Center;
    private PopwindowTextGravity textGravity = PopwindowTextGravity.Center;
    private int selectedIndex = -1;
    private boolean checkable = true;
    private boolean itemClickable = true;
    private boolean keepOpen;
    private boolean dialogStyle;
    private int offsetValue;
    private int anchorY;
    private float backgroundAlpha = 1f;

    public LSSheetMenu(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = new ArrayList<>(items);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!itemClickable) {
                return;
            }
            if (checkable) {
                setSelectedIndex(position);
            }
            if (optionAdapter != null) {
                optionAdapter.setSelectedValue(this.items.get(position));
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
            if (!keepOpen) {
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(null);
    }

    public LSSheetMenu(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    public LSSheetMenu(Context context, int[] itemTextIds) {
        this(context, textsOf(context, itemTextIds));
    }

    private static List<String> textsOf(Context context, int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(context.getString(id));
        }
        return texts;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(() -> {
            applyBackgroundAlpha(1f);
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemSelectedListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int index) {
        setSelectedIndex(index);
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.normal : style;
        adapter.notifyDataSetChanged();
    }

    public void setGravity(PopwindowGravity gravity) {
        this.gravity = gravity == null ? PopwindowGravity.Center : gravity;
    }

    public void setPopupGravity(PopwindowGravity gravity) {
        setGravity(gravity);
    }

    public void setPopwindowGravity(PopwindowGravity gravity) {
        setGravity(gravity);
    }

    public void setTextGravity(PopwindowTextGravity textGravity) {
        this.textGravity = textGravity == null ? PopwindowTextGravity.Center : textGravity;
        adapter.notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void setOptionAdapter(StringOptionAdapter optionAdapter) {
        this.optionAdapter = optionAdapter;
    }

    public void setOffsetValue(int offsetValue) {
        this.offsetValue = offsetValue;
    }

    public void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    /** Dims the window behind the menu to the given alpha while it shows. */
    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
    }

    public void applyCompactStyle() {
        setStyle(Style.textStyle);
    }

    public void setDialogStyle() {
        dialogStyle = true;
        setStyle(Style.itemStyle);
    }

    public void useDialogStyle() {
        setDialogStyle();
    }

    public void prepareForPad() {
        setStyle(Style.itemStyle);
    }

    public String[] getItemTexts() {
        return items.toArray(new String[0]);
    }

    public int getItemHeight() {
        return dp(44);
    }

    public boolean isMenuShowing() {
        return isShowing();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void reset() {
        setSelectedIndex(-1);
    }

    /** Opening the menu from a controller view's click. */
    public void attachController(SheetMenuControllerView controller) {
        controller.setOnClickListener(v -> showAsDropDown(controller, controller.getWidth(), 0));
    }

    public void bindControllerView(SheetMenuControllerView controller) {
        attachController(controller);
    }

    /** A width the items' words don't fit in widens to the widest item, so that each item reads on one line. */
    @Override
    public void setWidth(int width) {
        for (int i = 0; width > 0 && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        super.setWidth(width);
    }

    /** Below the anchor, at the given width, shifted down by yOffset. */
    public void showAsDropDown(View anchor, int width, int yOffset) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        int xOffset = gravity == PopwindowGravity.Center && width > 0 && anchor.getWidth() > 0
                ? (anchor.getWidth() - getWidth()) / 2 : 0;
        applyBackgroundAlpha(backgroundAlpha);
        super.showAsDropDown(anchor, xOffset + offsetValue, yOffset);
    }

    public void showAsDropDownWithOffset(View anchor, int width, int yOffset, int xOffset) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        applyBackgroundAlpha(backgroundAlpha);
        super.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showAsDropDownSliding(View anchor, int width, int yOffset, int xOffset) {
        showAsDropDownWithOffset(anchor, width, yOffset, xOffset);
    }

    public void showItemsDropDown(View anchor, int width, int position, int yOffset) {
        setSelectedIndex(position);
        showAsDropDown(anchor, width, yOffset);
    }

    public void showItemsPopup(View anchor, int width, int position, int yOffset) {
        setSelectedIndex(position);
        showAtCenter(anchor, width, yOffset);
    }

    public void showAt(View anchor, int width, int yOffset) {
        showAsDropDown(anchor, width, yOffset);
    }

    public void showAt(View anchor, int width) {
        showAsDropDown(anchor, width, 0);
    }

    /**
     * At the given gravity of the anchor's window; below the anchor when dropDown is set.
     */
    public void showAt(View anchor, int width, int xOffset, int yOffset, boolean dropDown, int gravity) {
        if (dropDown) {
            showAsDropDownWithOffset(anchor, width, yOffset, xOffset);
        } else {
            setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
            applyBackgroundAlpha(backgroundAlpha);
            super.showAtLocation(anchor, gravity, xOffset, yOffset);
        }
    }

    public void show(View anchor, int width, int yOffset) {
        showAt(anchor, width, yOffset);
    }

    public void show(View anchor, int width) {
        showAt(anchor, width);
    }

    public void show(View anchor, int width, int xOffset, int yOffset, boolean dropDown, int gravity) {
        showAt(anchor, width, xOffset, yOffset, dropDown, gravity);
    }

    public void showAtView(View anchor, int width, int yOffset) {
        showAt(anchor, width, yOffset);
    }

    public void showAtAnchor(View anchor, int width) {
        showAt(anchor, width);
    }

    public void showBelow(View anchor, int width) {
        showAt(anchor, width);
    }

    /** Below the anchor, no taller than the space left on the screen. */
    public void showPadAt(View anchor, int maxHeight) {
        int wanted = getItemHeight() * items.size();
        setHeight(maxHeight > 0 && wanted > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor, anchor.getWidth(), 0);
    }

    public void showInDialog(View anchor, int yOffset) {
        showAsDropDown(anchor, anchor.getWidth(), yOffset);
    }

    public void showAtTop(View anchor, int width, int yOffset) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        applyBackgroundAlpha(backgroundAlpha);
        super.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0],
                Math.max(0, location[1] - getItemHeight() * items.size() - yOffset));
    }

    public void showAtCenter(View anchor, int width, int yOffset) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        applyBackgroundAlpha(backgroundAlpha);
        super.showAtLocation(anchor, Gravity.CENTER, 0, yOffset);
    }

    public void showWithGravity(View anchor, int width, int yOffset, int gravity) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        applyBackgroundAlpha(backgroundAlpha);
        super.showAtLocation(anchor, gravity, 0, yOffset);
    }

    public void showAtBottom(View anchor, int width, int yOffset, int gravity, boolean fullWidth) {
        setWidth(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT));
        applyBackgroundAlpha(backgroundAlpha);
        super.showAtLocation(anchor, Gravity.BOTTOM | gravity, 0, yOffset);
    }

    private void applyBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public class ItemAdapter extends BaseAdapter {
        private final Set<String> disabledItems = new HashSet<>();

        /** The item with this text stays listed, greyed out, and a tap on it does nothing. */
        public void disableItem(String text) {
            disabledItems.add(text);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            return !disabledItems.contains(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setMinimumHeight(getItemHeight());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(style == Style.textStyle ? 8 : 16);
            row.setPadding(padding, 0, padding, 0);
            TextView label = new TextView(context);
            label.setText(items.get(position));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, style == Style.itemStyle ? 15 : 16);
            label.setGravity(textGravity == PopwindowTextGravity.Left || gravity == PopwindowGravity.Left
                    ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            boolean selected = checkable && position == selectedIndex;
            label.setTextColor(!isEnabled(position) ? Color.rgb(0xBB, 0xBB, 0xBB)
                    : selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x33, 0x33, 0x33));
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView badge = new TextView(context);
            badge.setVisibility(View.GONE);
            row.addView(badge);
            if (itemListener != null) {
                itemListener.onItemSelected(position, label, badge);
            }
            return row;
        }
    }
}
