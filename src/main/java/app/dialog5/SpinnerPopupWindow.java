/*
 * Shows a dropdown popup whose first title is a header row and whose remaining titles fill a list.
 * The constructor stores the size and titles and builds everything in initView, so the popup is
 * ready to show once constructed. Setters called afterwards change only what the adapter reads
 * while drawing rows, such as the highlighted index and the text size. Touching the header
 * dismisses; tapping a row notifies the registered listener and then dismisses. Width and height
 * are floored by the scaled spinner button dimensions, which read resources through the stored
 * activity.
 */
package app.dialog5;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import app.helper.ViewStyleHelper;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 下拉列表框
 */
public class SpinnerPopupWindow extends PopupWindow {

    /**
     * Requested width in pixels; 0 or anything below getButtonWidth() is replaced by the button
     * width.
     */
    private int width;
    /**
     * Requested height in pixels; 0 or anything below getButtonHeight() makes the popup wrap its
     * content instead.
     */
    private int height;
    private AdapterView.OnItemClickListener itemClickListener;
    private Activity activity;
    private ListView listView;
    private SpinnerAdapter adapter;
    private String[] titles;
    private SparseArray<PopupItem> items;
    private String title;

    /**
     * Zero keeps the default text_content_normal_font; it is only consulted when the language
     * setting equals eLan.ch.
     */
    private int textSizeRes;

    public void setTextSizeRes(@DimenRes int textSizeRes) {
        this.textSizeRes = textSizeRes;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * Compared against list positions, which already exclude the header title, and read on every
     * getView, so a change shows on the next redraw. Example: with titles {"All","A","B"}, index 1
     * highlights "B".
     */
    private int selectedIndex = 0;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private View contentView;

    public SpinnerPopupWindow(Activity context, int width, int height, String[] titles) {
        this.activity = context;
        this.width = width;
        this.height = height;
        this.titles = titles;

        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_user_manager_title, null);
        setContentView(contentView);

        // Example: with a button width of 120, a requested width of 0 or 50 gives 120, while 300
        // stays 300.
        if (width == 0 || width < getButtonWidth()) {
            setWidth(getButtonWidth());
        } else {
            setWidth(width);
        }

        if (height == 0 || height < getButtonHeight()) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(height);
        }

        setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.app_primary_bg_color)));
        // A background drawable together with focusable and outside-touchable lets the popup close
        // on a touch outside it.
        setFocusable(true);
        setOutsideTouchable(true);

        //标题
        if (items == null) {
            // titles must hold at least one entry because index 0 is read as the header;
            // {"All","A","B"} gives header "All" and list rows {"A","B"}.
            title = titles[0];
            String[] itemTitles = dropFirst(titles);
            adapter = new SpinnerAdapter(activity, itemTitles);
        } else {
            title = String.valueOf(items.get(0).text);
            items.remove(0);
            adapter = new SpinnerAdapter(activity, items);
        }

        TextView tvSpinnerTitle = (TextView) contentView.findViewById(R.id.spinner_title);
        tvSpinnerTitle.setBackgroundColor(SkinUtils.getColor(R.color.border_spinner_color));
        tvSpinnerTitle.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        tvSpinnerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_list_header_font));
        tvSpinnerTitle.setText(title);
        // The header row closes the popup without reporting any selection.
        tvSpinnerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.popupwindow_listview);
        listView.setAdapter(adapter);
        listView.setDivider(SkinUtils.getDrawable(R.drawable.bg_spinner_item_dividercolor));
        listView.setDividerHeight(ViewStyleHelper.scaleDp(2));
        // Blocking descendant focus keeps focusable views inside a row from taking the click, so
        // the ListView item click fires.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickTracker.onItemClick(adapterView, view, position, id);
                if (items != null) {
                    int key = items.keyAt(position);
                    if (items.get(key).listener != null) {
                        items.get(key).listener.onClick(view);
                    }
                }

                // position indexes the list without the header, so it is one less than the index
                // in the constructor's titles array.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterView, view, position, id);
                }

                // Runs after both listeners, so every row click closes the popup.
                dismiss();
            }
        });
    }

    /**
     * Copies titles[1..] into a new array of length n-1, keeping their order; three titles give
     * two entries.
     */
    private String[] dropFirst(String[] titles) {
        String[] new_titles = new String[titles.length - 1];
        System.arraycopy(titles, 1, new_titles, 0, titles.length - 1);
        return new_titles;
    }

    /**
     * After this, getButtonWidth and getButtonHeight can no longer be called, because they read
     * resources through activity.
     */
    public void release() {
        activity = null;
        adapter = null;
        listView = null;
    }

    public int getButtonHeight() {
        // Takes the raw spinner_button_h pixel offset and scales it on the Y axis through the
        // app-wide dimension scaler; getButtonWidth does the same on the X axis.
        return AppBootstrap.appRuntime.dimenScaler.scaleY(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_h));
    }

    public int getButtonWidth() {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_w));
    }

    private static class PopupItem {
        public String text;
        public View.OnClickListener listener;

    }

    private class SpinnerAdapter extends BaseAdapter {
        private Activity activity;
        private String[] titles = new String[]{};

        /**
         * Varargs, so the array returned by dropFirst can be passed directly.
         */
        public SpinnerAdapter(Activity context, String... titles) {
            this.activity = context;
            this.titles = titles;
        }

        private SpinnerAdapter(Activity context, SparseArray<PopupItem> items) {
            this.activity = context;
            titles = new String[items.size()];

            for (int i = 0; i < items.size(); i++) {
                titles[i] = items.get(items.keyAt(i)).text;
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so listeners have to rely on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SpinnerItemViewHolder holder = null;

            // A row is inflated once and reused, with its holder kept as the view tag. Everything
            // below is reset on each bind because a reused row still carries the icon, background
            // and text size from its last position.
            if (view == null) {
                holder = new SpinnerItemViewHolder();

                view = LayoutInflater.from(activity).inflate(
                        R.layout.layout_item_user_manager_title, viewGroup, false);
                holder.titleView = (TextView) view.findViewById(R.id.item_popup_tv);
                holder.iconView = (ImageView) view.findViewById(R.id.item_popup_iv);

                holder.titleView.setTypeface(ViewStyleHelper.getDefaultTypeface(activity));

                view.setTag(holder);
            } else {
                holder = (SpinnerItemViewHolder) view.getTag();
            }

            holder.titleView.setText(titles[position]);
            holder.titleView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));


            // The icon starts hidden on each bind and is shown only on the selected row.
            holder.iconView.setVisibility(View.INVISIBLE);
            if (position == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);

                final int selectedBgColor = SkinUtils.getColor(R.color.spinner_item_selected_bgColor);
                view.setBackgroundColor(selectedBgColor);
                // When the language equals eLan.ch, the row uses textSizeRes if it is nonzero;
                // otherwise font_text_t7 is used and textSizeRes is ignored.
                if (eLan.ch.equals(AppBootstrap.kidsSetting.language)) {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeRes != 0 ? textSizeRes : R.dimen.text_content_normal_font));
                } else {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_t7));
                }
            } else {
                final int selectedBgColor = SkinUtils.getColor(R.color.list_cell_bgColor);
                view.setBackgroundColor(selectedBgColor);

                if (eLan.ch.equals(AppBootstrap.kidsSetting.language)) {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeRes != 0 ? textSizeRes : R.dimen.text_content_normal_font));
                } else {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_t7));
                }
            }
            return view;
        }

        class SpinnerItemViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

}
