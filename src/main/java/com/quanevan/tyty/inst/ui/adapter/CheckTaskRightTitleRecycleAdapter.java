/*
 * Fills the title column of the same check table. Position 0 shows a fixed header label and a
 * share label, and each later position shows an element's task type name above its title in
 * full-width brackets, cut short when it does not fit the cell. In the landscape app, sizes use
 * the same scaled values as the item adapter: 326 for the header and 603 or 459 per element.
 * updateTotalHeight sums these and reports the total through the callback when the list is set. In
 * the portrait app, binding goes through bindPlaceholderHolder and no size is set or reported.
 * Titles are fitted in a global layout listener, since the text view's width is known only after
 * layout.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.graphics.Paint;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import callback.ValueCallback2;

import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

public class CheckTaskRightTitleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int viewTypeHeader = 1;
    private final int viewTypeItem = 2;
    private List<SElement> elements;
    /**
     * Receives the sum from updateTotalHeight; when it is null, nothing is reported.
     */
    private ValueCallback2<Integer> heightCallback;
    /**
     * Width assigned to each adapter position, written by setItemWidth and by the landscape header
     * bind.
     */
    private SparseIntArray widthByPosition = new SparseIntArray();

    public CheckTaskRightTitleRecycleAdapter(List<SElement> elementList, ValueCallback2<Integer> callback) {
        this.elements = elementList;
        this.heightCallback = callback;
        updateTotalHeight();
    }


    class TitleItemViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout container;
        private TextView titleText;
        /**
         * The listener currently registered for this holder. It is kept so that a rebind can
         * remove it and so that a replaced listener can recognise it is stale.
         */
        private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;

        public TitleItemViewHolder(View itemView) {
            super(itemView);

            container = (AutoLinearLayout) itemView.findViewById(R.id.check_homework_item_rigth_title_container);
            titleText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_title_txt);

        }

        /**
         * Does nothing in portrait. Otherwise it records the width for this position before
         * applying it; scaled is true when there is a single element.
         */
        private void setItemWidth(int position, boolean scaled) {
            if (AppBootstrap.isPortraitApp()) {
                return;
            }

            if (scaled) {
                widthByPosition.put(position, SizeUtils.scaleHeight(603));
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(603),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_header_h)
                ));
            } else {
                widthByPosition.put(position, SizeUtils.scaleHeight(459));
                container.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.scaleHeight(459),
                        ViewStyleHelper.getScaledDimenPx(container.getContext(), R.dimen.list_header_h)
                ));
            }
        }
    }

    class TitleHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        private TextView shareStatusText;
        private AutoLinearLayout shareStatusParent;

        public TitleHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_header_txt);
            shareStatusText = (TextView) itemView.findViewById(R.id.check_homework_item_rigth_header_share_status_txt);
            shareStatusParent = (AutoLinearLayout) itemView.findViewById(R.id.item_rigth_header_share_status_parent_ll);
        }
    }

    /**
     * Sums the header and every element column. For example, 3 elements give scaleHeight(326) + 3
     * × scaleHeight(459), and 1 element gives scaleHeight(326) + scaleHeight(603). Nothing is
     * reported in portrait, for a null or empty list, or without a callback.
     */
    private void updateTotalHeight() {
        if (AppBootstrap.isPortraitApp()) {
            return;
        }

        if (elements != null && elements.size() > 0 && heightCallback != null) {

            int totalHeight = 0;
            for (int i = 0; i < elements.size() + 1; i++) {
                int height = 0;
                if (i == 0) {
                    height = SizeUtils.scaleHeight(326);
                } else if ((elements.size() + 1) == 2) {
                    height = SizeUtils.scaleHeight(603);
                } else {
                    height = SizeUtils.scaleHeight(459);
                }
                totalHeight += height;
            }

            if (totalHeight != 0) {
                heightCallback.onValue(totalHeight);
            }
        }
    }

    /**
     * Portrait binding. It matches the landscape bind except that it does not stop on an empty
     * list and records no header width. setItemWidth returns early in portrait, so item widths are
     * neither set nor recorded here either.
     */
    private void bindPlaceholderHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == viewTypeHeader) {//Header View
            TitleHeaderViewHolder v = (TitleHeaderViewHolder) holder;
            v.headerText.setText(SkinUtils.getString(R.string.title_wcd));
            v.shareStatusText.setText(SkinUtils.getString(R.string.description_status_share));

            // The share status shows for serial workcells, and also when the list is empty and
            // there is no first element to judge by.
            if (elements != null && !elements.isEmpty() && elements.get(0).workcellType != eWorkcellType.serial) {
                v.shareStatusParent.setVisibility(View.GONE);
            } else {
                v.shareStatusParent.setVisibility(View.VISIBLE);
            }
        } else {
            TitleItemViewHolder v = (TitleItemViewHolder) holder;
            v.setItemWidth(position, getItemCount() == 2);
            // Removing the holder's old listener first stops a recycled holder from fitting a
            // previous element's title into this row.
            v.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(v.titleLayoutListener);
            v.titleLayoutListener = null;

            // Makes sure position - 1 is a valid index before reading the element.
            if (elements != null && elements.size() > position - 1) {
                SElement element = elements.get(position - 1);
                String typeName = eTaskType.getTypeName(element.task.taskType);
                // The listener stays registered after it runs, so it refits the title on every
                // layout pass until a rebind removes it.
                v.titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A listener that is no longer the holder's current one removes itself
                        // without touching the text.
                        if (v.titleLayoutListener != this) {
                            v.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        Paint paint = v.titleText.getPaint();
                        paint.setTextSize(v.titleText.getTextSize());
                        // Measures the bracketed title at the view's current text size, to compare
                        // it with the view's width.
                        int textWidth = (int) paint.measureText(String.format("（%s）", element.task.title));
                        if (textWidth > v.titleText.getWidth()) {
                            // Estimates how many characters fit. The average character width is
                            // textWidth / title length, in integer division, and the count is the
                            // view width / that average. For example, 400 px over 20 characters is
                            // 20 each, a 300 px view gives 15, and chartLen - 2 = 13 characters
                            // are kept before the "...". Math.max keeps both divisors at least 1.
                            int chartLen = (int) Math.floor(v.titleText.getWidth() / Math.max(1, textWidth / Math.max(1, element.task.title.length())));
                            String titleTxt = element.task.title.substring(0, Math.max(0, chartLen - 2));
                            titleTxt = String.format("%s\n（%s...）", typeName, titleTxt);
                            v.titleText.setText(titleTxt);
                        } else {
                            String titleTxt = String.format("%s\n（%s）", typeName, element.task.title);
                            v.titleText.setText(titleTxt);
                        }
                    }
                };
                v.titleText.getViewTreeObserver().addOnGlobalLayoutListener(v.titleLayoutListener);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Portrait binding is delegated and stops here.
        if (AppBootstrap.isPortraitApp()) {
            bindPlaceholderHolder(holder, position);
            return;
        }

        // In landscape, a null or empty list leaves the holder unbound.
        if (elements == null || elements.size() == 0) {
            return;
        }

        int viewType = getItemViewType(position);
        if (viewType == viewTypeHeader) {//Header View
            TitleHeaderViewHolder v = (TitleHeaderViewHolder) holder;
            v.headerText.setText(SkinUtils.getString(R.string.title_wcd));
            v.shareStatusText.setText(SkinUtils.getString(R.string.description_status_share));

            if (elements != null && !elements.isEmpty() && elements.get(0).workcellType != eWorkcellType.serial) {
                v.shareStatusParent.setVisibility(View.GONE);
            } else {
                v.shareStatusParent.setVisibility(View.VISIBLE);
            }
            // Records the header's width, which is the same 326 value updateTotalHeight counts for
            // the header.
            widthByPosition.put(position, SizeUtils.scaleHeight(326));
        } else {
            TitleItemViewHolder v = (TitleItemViewHolder) holder;
            // Same title fitting as bindPlaceholderHolder, but here setItemWidth applies and
            // records the column width first.
            v.setItemWidth(position, getItemCount() == 2);
            v.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(v.titleLayoutListener);
            v.titleLayoutListener = null;

            if (elements != null && elements.size() > position - 1) {
                SElement element = elements.get(position - 1);
                String typeName = eTaskType.getTypeName(element.task.taskType);
                v.titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (v.titleLayoutListener != this) {
                            v.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        Paint paint = v.titleText.getPaint();
                        paint.setTextSize(v.titleText.getTextSize());
                        int textWidth = (int) paint.measureText(String.format("（%s）", element.task.title));
                        if (textWidth > v.titleText.getWidth()) {
                            int chartLen = (int) Math.floor(v.titleText.getWidth() / Math.max(1, textWidth / Math.max(1, element.task.title.length())));
                            String titleTxt = element.task.title.substring(0, Math.max(0, chartLen - 2));
                            titleTxt = String.format("%s\n（%s...）", typeName, titleTxt);
                            v.titleText.setText(titleTxt);
                        } else {
                            String titleTxt = String.format("%s\n（%s）", typeName, element.task.title);
                            v.titleText.setText(titleTxt);
                        }
                    }
                };
                v.titleText.getViewTreeObserver().addOnGlobalLayoutListener(v.titleLayoutListener);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type picks one of two layouts through VersionSwitch.pickIntByFlag; every non-header
        // position uses the title item layout.
        if (viewType == viewTypeHeader) {
            int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_title_header_item, R.layout.cell_check_homework_status_right_title_header_item_port);
            View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new TitleHeaderViewHolder(v);
        }

        int id = VersionSwitch.pickIntByFlag(R.layout.cell_check_homework_status_right_title_item, R.layout.cell_check_homework_status_right_title_item_port);
        View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        return new TitleItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per element; a null list gives 0.
        return elements != null ? elements.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even for an empty list.
        if (position == 0) {
            return viewTypeHeader;
        }

        return viewTypeItem;
    }

    /**
     * Replaces the list and recomputes and reports the summed size for it.
     */
    public void setElements(List<SElement> elements) {
        this.elements = elements;
        updateTotalHeight();
    }
}
