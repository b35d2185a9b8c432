/*
 * A dropdown selector made of a title button and a left arrow image, which both open a PopupWindow
 * listing string items below the spinner layout. The popup is built lazily on the first toggle. It
 * reads the outer view's items, item height, text size, theme color and per-index visibility map
 * at that moment. It rotates the arrow to 180 degrees when shown and back to 0 when dismissed.
 * After creation the popup is cached, so among the setters only visibility changes are passed on
 * to it; items, heights, sizes and theme set later do not reach it.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.quanevan.tyty.common.customView.AutoFitView.AutofitButton;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.dialog5.StateDrawables;

@Deprecated
public class KSpinner extends RelativeLayout {

    private AutofitButton titleButton;
    private ArcLinearLayout spinnerLayout;

    private ImageView leftImage;

    private ItemPopup popup;

    /**
     * Design units; populateItems converts this to pixels with SizeUtils.scaleWidth and uses it as
     * each item's maximum text size.
     */
    private int textSize = 34;

    /**
     * Per-item height in dp. The popup multiplies it by the item count to get its height.
     */
    private int itemHeight = 40;
    String[] items;
    /**
     * Maps item index to a visible flag. populateItems unboxes get(i), so every index in items
     * needs an entry; setItem and setItems add true for each one.
     */
    private Map<Integer, Boolean> itemVisibility = new HashMap<>();
    /**
     * Holds a resolved color int, not a resource id. The value 0 means unset, which makes popup
     * items use the state-list background instead.
     */
    private int theme;

    private boolean changeTitle;

    public KSpinner(Context context) {
        this(context, null, 0);
    }

    public KSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RelativeLayout skips onDraw by default. Clearing willNotDraw lets the rounded outline
        // below be drawn.
        super.setWillNotDraw(false);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        super.setWillNotDraw(false);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Inflates into this view as parent. The layout must contain these three ids with matching
        // view types, or the casts fail.
        LayoutInflater.from(context).inflate(R.layout.layout_kspinner, this);
        titleButton = (AutofitButton) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.left_image);
        spinnerLayout = (ArcLinearLayout) findViewById(R.id.spinner_layout);
        // Clicks on the title and on the arrow both go through dispatchClick to toggle. The popup
        // anchors under spinnerLayout.
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dispatchClick(KSpinner.this, context, spinnerLayout);
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dispatchClick(KSpinner.this, context, spinnerLayout);
            }
        });
    }

    /**
     * The first call builds the popup from the current getWidth() and items. Items must therefore
     * be set before the user can open it, because ItemPopup reads items.length.
     */
    private void toggle(Context context, View view) {
        if (null == popup) {
            popup = new ItemPopup(context, getWidth(), itemHeight, items);
            popup.bindClickListeners(null);
        }
        // Outside touches also close the popup, through the overridden dismiss, so the arrow
        // always rotates back.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAsDropDown(view);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(SizeUtils.scaleHeight(5));
        paint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.setColor(SkinUtils.getColor(R.color.ls_color_theme));
        } else {
            paint.setColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
        int lineWidth = SizeUtils.scaleHeight(2);
        // The outline rectangle is inset by scaleHeight(2) on every side and has 10 px corner
        // radii. Children are drawn later in dispatchDraw, so they paint over this outline.
        RectF rect = new RectF(lineWidth, lineWidth, getWidth() - lineWidth, getHeight() - lineWidth);

        canvas.drawRoundRect(rect, 10, 10, paint);
        super.onDraw(canvas);
    }

    public enum eSpinnerTheme {
        eOrange,
        brown
    }

    /**
     * eOrange uses the unselected item color. brown and any other value share the theme color. The
     * result is both stored and applied to spinnerLayout right away.
     */
    public void setTheme(eSpinnerTheme theme) {
        switch (theme) {
            case eOrange:
                this.theme = SkinUtils.getColor(R.color.spinner_item_unselect_bgColor);
                spinnerLayout.setBgColor(this.theme);
                break;
            case brown:
            default:
                this.theme = SkinUtils.getColor(R.color.ls_color_theme);
                spinnerLayout.setBgColor(this.theme);
                break;
        }

    }


    /**
     * Replaces the items and marks indexes 0 to n-1 visible. Entries from an earlier, longer list
     * stay in the map.
     */
    public void setItem(String... items) {
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            itemVisibility.put(i, true);
        }
    }

    /**
     * The flag is inverted: passing true hides the item. For example, setItemHidden(2, true)
     * stores 2→false. If no popup exists yet, that map entry takes effect when the popup is built.
     */
    public void setItemHidden(int index, boolean visible) {
        if (null != popup) {
            popup.setItemVisible(index, visible);
        }
        itemVisibility.put(index, !visible);
    }

    /**
     * A null list is ignored and the previous items stay. Otherwise the list is copied into an
     * array and each index is marked visible.
     */
    public void setItems(List<String> itemLsit) {
        if (itemLsit == null) {
            return;
        }
        String[] items = new String[itemLsit.size()];
        for (int i = 0; i < itemLsit.size(); i++) {
            items[i] = itemLsit.get(i);
        }
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            itemVisibility.put(i, true);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
    }

    public interface ItemClickListener {
    }

    /**
     * Only affects popup items. The title text size is unchanged.
     */
    public void setItemSize(int size) {
        this.textSize = size;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Sets the title size now, in TextView's default sp unit, and stores the same value for popup
     * items.
     */
    public void setTextSize(int size) {
        titleButton.setTextSize(size);
        textSize = size;
    }

    public void setTitleSize(int size) {
        titleButton.setTextSize(size);
    }

    public void setTitleSizePx(int size) {
        // The size is scaled by scaleWidth and applied as raw pixels.
        titleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(size));
    }

    /**
     * Expects a color resource id. The color resolved through SkinUtils is what ends up applied
     * and stored.
     */
    public void setTheme(int theme) {
        spinnerLayout.setBackgroundColor(theme);
        spinnerLayout.setBackgroundColor(SkinUtils.getColor(theme));
        this.theme = SkinUtils.getColor(theme);
    }

    public void setTitle(String title) {
        titleButton.setText(title);
        titleButton.setTypeface(ViewStyleHelper.typeface);
    }

    public void setChangeTitle(boolean change) {
        changeTitle = change;
    }

    /**
     * A popup showing a vertical column of auto-fitting text views, one per item.
     */
    private class ItemPopup extends PopupWindow {

        List<TextView> itemViews = new ArrayList<>();

        /**
         * item popup
         */
        public ItemPopup(Context context, String... items) {
            // This first layout is replaced by the one initLayout sets as content.
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            setContentView(layout);
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            setOutsideTouchable(true);
            setWidth(dpToPx(context, 95));
            // Fewer than 8 items gives count × 40 dp; 8 or more gives a fixed 500 dp. For example,
            // 5 items give 200 dp and 8 items give 500 dp.
            setHeight(dpToPx(context, items.length < 8 ? items.length * 40 : 500));
            initLayout(context, items);
        }

        public ItemPopup(Context context, int width, int itemHeight, String... items) {
            this(context, items);
            // The width is in pixels, taken from the spinner. The height is recomputed with the
            // given itemHeight, so 3 items at 50 give 150 dp.
            setWidth(width);
            setHeight(dpToPx(context, items.length < 8 ? items.length * itemHeight : 500));
        }

        private void initLayout(Context context, String... items) {
            // 初始化内部容器
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            layout.setOrientation(LinearLayout.VERTICAL);
            setContentView(layout);
            // Focusable, so the back key and touches outside close the popup.
            setFocusable(true);

            populateItems(layout, context, items);
        }

        private void populateItems(LinearLayout layout, Context context, String... items) {
            LinearLayout.LayoutParams EqualParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every item makes the items share the popup height equally.
            EqualParams.weight = 1;
            LinearLayout.LayoutParams FixedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FixedParams.weight = 0.95f;
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    2);
            for (int i = 0; i < items.length; i++) {
                AutofitTextView item = new AutofitTextView(context);
                item.setLayoutParams(EqualParams);
                // Text starts at the scaled textSize in pixels and shrinks down to 8 sp so each
                // item fits on one line.
                item.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(textSize));
                item.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                item.setGravity(Gravity.CENTER);

                item.setLines(1);
                item.setPadding(dpToPx(context, 5), 0, dpToPx(context, 5), 0);
                item.setTypeface(ViewStyleHelper.typeface);
                layout.addView(item);

                item.setText(items[i]);

                // When a theme is set, items get a solid theme background. Text uses the
                // unselected color if the theme equals ls_color_theme, otherwise ls_color_theme.
                // Without a theme, text uses the unselected color over a state list built from
                // ls_color_theme.
                if (KSpinner.this.theme != 0) {
                    item.setBackgroundColor(KSpinner.this.theme);
                    int themeColor = SkinUtils.getColor(R.color.ls_color_theme);
                    item.setTextColor(KSpinner.this.theme == themeColor
                            ? SkinUtils.getColor(R.color.spinner_item_unselect_bgColor) : themeColor);
                } else {
                    item.setTextColor(SkinUtils.getColor(R.color.spinner_item_unselect_bgColor));
                    Drawable backgroundDrawable = StateDrawables.createStateList(KSpinner.this.getContext(),
                            R.color.ls_color_theme, R.color.ls_color_theme);
                    item.setBackground(backgroundDrawable);
                }

                itemViews.add(item);

                // Unboxes the map entry, so the index must have been registered by setItem or
                // setItems.
                if (itemVisibility.get(i)) {
                    item.setVisibility(View.VISIBLE);
                } else {
                    item.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 单个item 的可见性移动控制
         *
         * @param index
         * @param visible
         */
        public void setItemVisible(int index, boolean visible) {
            // An index past the built views is ignored. It uses the same inverted flag as
            // setItemHidden: true hides the item.
            if (itemViews.size() > index) {
                itemViews.get(index).setVisibility(visible ? GONE : VISIBLE);
                itemVisibility.put(index, !visible);
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();

            // Rotates the arrow from 180 back to 0 degrees, mirroring showAsDropDown.
            ObjectAnimator animator = ObjectAnimator.ofFloat(leftImage, "rotation", 180, 0);
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            animator.start();
        }

        public void bindClickListeners(final ItemClickListener clickListener) {
            if (itemViews.size() > 0) {
                for (int i = 0; i < itemViews.size(); i++) {
                    final int index = i;
                    itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // item clicks have no handler and fail here
                            throw null;
                        }
                    });
                }
            }
        }

        @Override
        public void showAsDropDown(View parent) {
            super.showAsDropDown(parent);
            // Anchors below the given view, then rotates the arrow from 0 to 180 degrees.
            ObjectAnimator animator = ObjectAnimator.ofFloat(leftImage, "rotation", 0, 180);
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            animator.start();
        }

        public int dpToPx(Context context, float value) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel. For example, 95 dp at density 2.0 gives 190.5, which
            // becomes 190.
            return (int) (value * scale + 0.5f);
        }
    }

    /**
     * Static accessors expose private state to code in the same package.
     */
    static int getTextSize(KSpinner kSpinner) {
        return kSpinner.textSize;
    }

    static ImageView getLeftImage(KSpinner kSpinner) {
        return kSpinner.leftImage;
    }

    static ArcLinearLayout getSpinnerLayout(KSpinner kSpinner) {
        return kSpinner.spinnerLayout;
    }

    static int getTheme(KSpinner kSpinner) {
        return kSpinner.theme;
    }

    static Map getItemVisibility(KSpinner kSpinner) {
        return kSpinner.itemVisibility;
    }

    static void dispatchClick(KSpinner kSpinner, Context context, View view) {
        kSpinner.toggle(context, view);
    }
}
