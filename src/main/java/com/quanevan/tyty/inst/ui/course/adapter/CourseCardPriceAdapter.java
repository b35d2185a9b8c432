/*
 * Shows an editable list of price rows, each bound to a CourseCardPriceBean with a name, a
 * quantity and a total price, and writes user edits back into that bean. Each bind attaches one
 * TextWatcher per EditText and stores it in the view's tag, so the next bind of a recycled holder
 * can remove it first. The watchers write to the bean only while their field has focus, so the
 * setText calls made during binding leave the data alone. Quantity and total changes call
 * updateTotalPrice to refresh the derived unit price. The bean's warning flag drives the styling
 * of empty fields, and row deletion is handed to DeleteListener.
 */
package com.quanevan.tyty.inst.ui.course.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.math.BigDecimal;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.course2.SimpleTextWatcher;

import app.util.ArithUtils;

/**
 * 课程卡价格列表
 */
public class CourseCardPriceAdapter extends RecyclerView.Adapter<CourseCardPriceAdapter.ItemViewHolder> {

    /**
     * Held by reference as passed in, so edits made in the rows change these same beans in the
     * caller's list.
     */
    private List<CourseCardPriceBean> priceBeans;
    private Context context;

    /**
     * May be null, in which case delete clicks do nothing beyond tracking.
     */
    private DeleteListener deleteListener;

    public CourseCardPriceAdapter(Context context, List<CourseCardPriceBean> priceBeans, DeleteListener deleteListener) {
        this.context = context;
        this.priceBeans = priceBeans;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public CourseCardPriceAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_item_setting_course_card_price, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // Every listener below captures this bean, so each one acts on the bean of the bind that
        // created it, not on whatever the holder shows later.
        final CourseCardPriceBean priceBean = priceBeans.get(position);
        holder.nameEdit.setText(priceBean.getPriceName());
        // The tag holds the watcher from this holder's previous bind. Removing it keeps a recycled
        // view from still writing into the bean of the row it showed before.
        if (holder.getNameEdit().getTag() != null) {
            holder.getNameEdit().removeTextChangedListener((TextWatcher) holder.getNameEdit().getTag());
        }
        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The focus guard keeps programmatic setText calls, such as the ones in binding,
                // from being written back. Only typing in the focused field updates the bean.
                if (holder.getNameEdit().hasFocus()) {
                    priceBean.setPriceName(holder.getNameEdit().getText().toString());
                }
            }
        };
        holder.getNameEdit().addTextChangedListener(textWatcher);
        holder.getNameEdit().setTag(textWatcher);
        // Gaining focus clears the warning for the whole bean, but only this field's style is
        // reset. The other fields keep their warning look until the next bind runs
        // refreshWarningStyle.
        holder.getNameEdit().setOnFocusChangeListener((v, hasFocus) -> {
            ClickTracker.onFocusChange(v, hasFocus);
            if (hasFocus) {
                priceBean.setWarning(false);
                holder.getNameEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getNameEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }
        });

        // A null quantity shows an empty field and the disabled reduce icon.
        if (priceBean.getQuantity() == null) {//数量为空
            holder.getQuantityEdit().setText("");
            holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
        } else {
            String quantityText = PriceFormat.Companion.format(priceBean.getQuantity());
            holder.getQuantityEdit().setText(quantityText);

            if (!TextUtils.isEmpty(quantityText)) {
                try {
                    double quantity = Double.parseDouble(quantityText);
                    // The reduce icon is disabled at 1 or below, so 1 shows it disabled and 2.5
                    // shows it enabled. If the formatted text does not parse, the error is only
                    // logged and the icon stays as the previous bind left it.
                    if (quantity<=1){
                        holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
                    }else {
                        holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_lesson_count_reduce));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (holder.getQuantityEdit().getTag() != null) {
            holder.getQuantityEdit().removeTextChangedListener((TextWatcher) holder.getQuantityEdit().getTag());
        }
        TextWatcher textWatcher1 = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (holder.getQuantityEdit().hasFocus()) {
                    try {
                        String quantityText = holder.getQuantityEdit().getText().toString();
                        // Empty text counts as 0, which disables the reduce icon and stores a null
                        // quantity below.
                        double number = 0;
                        if (!TextUtils.isEmpty(quantityText)) {
                            number = Double.parseDouble(quantityText);
                        }

                        if (number<=1){
                            holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
                        }else {
                            holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_lesson_count_reduce));
                        }
                        // Zero or empty input is stored as null, so "0" gives null and "3" gives
                        // 3.0. Text that does not parse throws before this line, which leaves the
                        // bean unchanged.
                        priceBean.setQuantity(number <= 0 ? null : Double.valueOf(number));
                        updateTotalPrice(priceBean, holder.getUnitPriceView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        holder.getQuantityEdit().addTextChangedListener(textWatcher1);
        holder.getQuantityEdit().setTag(textWatcher1);
        holder.getQuantityEdit().setOnFocusChangeListener((v, hasFocus) -> {
            ClickTracker.onFocusChange(v, hasFocus);
            if (hasFocus) {
                priceBean.setWarning(false);
                holder.getQuantityEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getQuantityEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }
        });

        if (priceBean.getTotalPrice() == null) {//总价为空
            holder.getTotalPriceEdit().setText("");
        } else {
            String totalText = PriceFormat.Companion.format(priceBean.getTotalPrice());
            holder.getTotalPriceEdit().setText(totalText);
        }
        if (holder.getTotalPriceEdit().getTag() != null) {
            holder.getTotalPriceEdit().removeTextChangedListener((TextWatcher) holder.getTotalPriceEdit().getTag());
        }
        TextWatcher textWatcher2 = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (holder.getTotalPriceEdit().hasFocus()) {
                    try {
                        String editText = holder.getTotalPriceEdit().getText().toString();
                        // Clearing the field stores null, which makes updateTotalPrice blank the
                        // unit price.
                        if (TextUtils.isEmpty(editText)) {
                            priceBean.setTotalPrice(null);
                        } else {
                            priceBean.setTotalPrice(Double.valueOf(editText));
                        }
                        updateTotalPrice(priceBean, holder.getUnitPriceView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        holder.getTotalPriceEdit().addTextChangedListener(textWatcher2);
        holder.getTotalPriceEdit().setTag(textWatcher2);
        holder.getTotalPriceEdit().setOnFocusChangeListener((v, hasFocus) -> {
            ClickTracker.onFocusChange(v, hasFocus);
            if (hasFocus) {
                priceBean.setWarning(false);
                holder.getTotalPriceEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getTotalPriceEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }
        });

        // Runs after all three texts are set, because refreshWarningStyle decides on the current
        // EditText contents, not on the bean.
        updateTotalPrice(priceBean, holder.getUnitPriceView());
        refreshWarningStyle(priceBean, holder);

        // At 1 or less this click only shows the disabled icon. Otherwise it writes quantity minus
        // one into the field and lets the quantity watcher update the bean, the icon and the unit
        // price.
        holder.getReduceButton().setOnClickListener(v -> {
            ClickTracker.onClick(v);
            String quantityText = holder.getQuantityEdit().getText().toString();
            double quantity;
            if (!TextUtils.isEmpty(quantityText)) {
                quantity = Double.parseDouble(quantityText);
            } else {
                quantity = 0;
            }
            if (quantity <= 1) {
                holder.getReduceButton().setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
            } else {
                // Focus is requested before setText because the quantity watcher ignores changes
                // made while its field is unfocused.
                holder.getQuantityEdit().requestFocus();
                // BigDecimal subtracts on the decimal text exactly, so "2.5" becomes "1.5".
                BigDecimal bigDecimal = new BigDecimal(quantityText);
                String result = bigDecimal.subtract(new BigDecimal("1")).toString();
                holder.getQuantityEdit().setText(result);
                // Puts the cursor after the new text.
                holder.getQuantityEdit().setSelection(result.length());
            }
        });
        holder.getAddButton().setOnClickListener(v -> {
            ClickTracker.onClick(v);
            String quantityText = holder.getQuantityEdit().getText().toString();
            // An empty field counts as "0", so the first click writes "1".
            if (TextUtils.isEmpty(quantityText)) {
                quantityText = "0";
            }
            // Focus is taken first so the quantity watcher stores the new value. With BigDecimal,
            // "2.5" becomes "3.5".
            holder.getQuantityEdit().requestFocus();
            BigDecimal bigDecimal = new BigDecimal(quantityText);
            String result = bigDecimal.add(new BigDecimal("1")).toString();
            holder.getQuantityEdit().setText(result);
            holder.getQuantityEdit().setSelection(result.length());
        });
        holder.getDeleteButton().setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (deleteListener != null) {
                // Passes the bean together with the position captured when this row was last
                // bound.
                deleteListener.onItemDelete(priceBean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return priceBeans.size();
    }

    /**
     * Looks up the row's views once, and sets the input filters and IME options once per holder
     * rather than on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private EditText nameEdit;
        private ImageView reduceButton;
        private EditText quantityEdit;
        private ImageView addButton;
        private EditText totalPriceEdit;
        private TextView unitPriceView;
        private ImageView deleteButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            nameEdit = itemView.findViewById(R.id.tv_table_item_name);
            reduceButton = itemView.findViewById(R.id.iv_reduce);
            quantityEdit = itemView.findViewById(R.id.tv_table_item_number);
            addButton = itemView.findViewById(R.id.iv_add);
            totalPriceEdit = itemView.findViewById(R.id.tv_table_item_total_price);
            unitPriceView = itemView.findViewById(R.id.tv_table_item_unit_price);
            deleteButton = itemView.findViewById(R.id.iv_delete_item);

            // Installed at creation, so these NumberInputUtils filters apply to every row the
            // holder later binds.
            quantityEdit.setFilters(NumberInputUtils.createNumberFilters(0, 10000));
            totalPriceEdit.setFilters(NumberInputUtils.createNumberFilters(0, 1000000));

            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract
            // editor over the list.
            nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            quantityEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            totalPriceEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        public EditText getNameEdit() {
            return nameEdit;
        }

        public ImageView getReduceButton() {
            return reduceButton;
        }

        public EditText getQuantityEdit() {
            return quantityEdit;
        }

        public ImageView getAddButton() {
            return addButton;
        }

        public EditText getTotalPriceEdit() {
            return totalPriceEdit;
        }

        public TextView getUnitPriceView() {
            return unitPriceView;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }
    }

    /**
     * Also called from the quantity and total watchers. The unit price is the total divided by the
     * quantity through ArithUtils.divide2, formatted by PriceFormat.
     */
    public void updateTotalPrice(CourseCardPriceBean priceBean, TextView unitPriceView) {
        // A missing value or a zero quantity blanks the view, so no division by zero takes place.
        if (priceBean.getQuantity() == null || priceBean.getTotalPrice() == null || priceBean.getQuantity() == 0) {
            unitPriceView.setText("");
        } else {
            Double unitPrice = ArithUtils.divide2(priceBean.getTotalPrice(), priceBean.getQuantity(), 2, 1);
            unitPriceView.setText(PriceFormat.Companion.format(unitPrice));
        }
    }

    /**
     * Sets every field's style on each call, because a recycled holder keeps the background and
     * hint colour from its previous row. With the warning flag set, only the empty fields get the
     * warning style.
     */
    private void refreshWarningStyle(CourseCardPriceBean priceBean, ItemViewHolder holder) {
        final String name = holder.getNameEdit().getText().toString();
        final String quantity = holder.getQuantityEdit().getText().toString();
        final String totalPrice = holder.getTotalPriceEdit().getText().toString();
        if (priceBean.isWarning()) {
            if (TextUtils.isEmpty(name)) {
                holder.getNameEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_warning_bg));
                holder.getNameEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_notice_create_tip_text_color));
            } else {
                holder.getNameEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getNameEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }

            if (TextUtils.isEmpty(quantity)) {
                holder.getQuantityEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_warning_bg));
                holder.getQuantityEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_notice_create_tip_text_color));
            } else {
                holder.getQuantityEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getQuantityEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }

            if (TextUtils.isEmpty(totalPrice)) {
                holder.getTotalPriceEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_warning_bg));
                holder.getTotalPriceEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_notice_create_tip_text_color));
            } else {
                holder.getTotalPriceEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
                holder.getTotalPriceEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }
        } else {
            holder.getNameEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
            holder.getNameEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            holder.getQuantityEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
            holder.getQuantityEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
            holder.getTotalPriceEdit().setBackground(SkinUtils.getDrawable(R.drawable.shape_table_item_bg));
            holder.getTotalPriceEdit().setHintTextColor(SkinUtils.getColor(R.color.ls_color_light));
        }
    }

    /**
     * The adapter neither removes the bean nor notifies of a change itself, so the listener must
     * do both.
     */
    public interface DeleteListener {
        void onItemDelete(CourseCardPriceBean priceBean, int position);
    }
}
