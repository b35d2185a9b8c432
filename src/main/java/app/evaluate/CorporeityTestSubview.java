/*
 * Shows a module's measurement items as a list of rows, each with a title, a unit and a numeric
 * input, and writes what the user types back into each item's itemScore. refreshData first sizes a
 * shared title column from the longest title among filterItems(), then hands the same filtered
 * items to the adapter. Each row's convert uses that width for its label and attaches a watcher
 * only while its field has focus. The updatingScore flag is shared by every row and stops a
 * watcher from handling the text it sets itself. isValid fails, with a toast, when the inherited
 * hasIncompleteScore(0) reports true.
 */
package app.evaluate;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.evaluatecenter.Item;
import com.quanevan.service.social.model.evaluatecenter.Module;
import com.quanevan.service.social.model.evaluatecenter.eItemScoreType;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateSubView;

import java.util.List;

import app.device.SizeUtils;
import tracking.ClickTracker;
import app.util.ArithUtils;
import resource.SkinUtils;

/**
 * 体质测试
 */
public class CorporeityTestSubview extends EvaluateSubView {

    /**
     * Created in onRootViewReady, and refreshData dereferences it, so the root view must be ready
     * before data is refreshed.
     */
    private ItemAdapter adapter;

    /**
     * Set while any row's watcher is handling a change, so the setText that the watcher calls
     * re-enters afterTextChanged and returns at once instead of recursing.
     */
    private boolean updatingScore;

    // 标题宽度（字符单位）
    private int titleWidthUnits = 0;

    public CorporeityTestSubview(BaseActivity context, Module module, String reportId, ReportHolder holder) {
        super(context, R.layout.subview_corporeity_test, module, reportId, holder);
    }

    @Override
    protected void onRootViewReady() {
        RecyclerView recyclerView = findView3(R.id.rv_subview_corporeity);
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleHeight(0), SizeUtils.scaleWidth(25)));
        adapter = new ItemAdapter(module.items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
    }

    @Override
    protected void refreshData() {

        // One unit less than the longest title is stored, and convert adds half a unit back: a
        // 7-unit title gives 6 here and a label width of 6*26+13 = 169 before scaling.
        titleWidthUnits = computeTitleWidth() - 1;

        List<Item> items = filterItems();
        adapter.setNewData(items);
    }

    /**
     * The longest title is picked by character count, with the first one kept on ties because the
     * test is strict. Its digits are then weighted as half a unit, with Math.round rounding halves
     * up. For example, "Run(50m)" has 2 digits and 6 other chars, giving 6 + 1 = 7 units, and 3
     * digits give 2 units. With no items the result is 0.
     */
    private int computeTitleWidth() {

        String maxItemTitle = "";

        List<Item> items = filterItems();
        for (Item item : items) {
            String titleForAdapter = buildItemTitle(item);
            if (titleForAdapter.length() > maxItemTitle.length()) {
                maxItemTitle = titleForAdapter;
            }
        }

        int en = 0;
        int zh = 0;
        for (int i = 0; i < maxItemTitle.length(); i++) {
            char c = maxItemTitle.charAt(i);

            if (Character.isDigit(c)) {
                zh++;
            } else {
                en++;
            }
        }

        // 数字按半个单位计算，其余字符按1单位计算
        int widthUnits = en + Math.round(zh / 2F);

        return widthUnits;
    }

    /**
     * Only the first child's title is appended, in parentheses: "Run" with first child "50m" gives
     * "Run(50m)". Both the width calculation and the row label use this, so they measure the same
     * text.
     */
    private String buildItemTitle(Item item) {
        String title = item.itemTitle;

        if (item.childrens != null && item.childrens.size() > 0) {
            title = item.itemTitle + "(" + item.childrens.get(0).childrenTitle + ")";
        }

        return title;
    }

    @Override
    public boolean isValid() {

        boolean incomplete = hasIncompleteScore(0);
        if (incomplete) {
            showLongToast(SkinUtils.getString(R.string.description_qwscpxx));
            return false;
        }

        return true;
    }

    /**
     * As an inner class it reads the subview's titleWidthUnits and updatingScore, so every row
     * shares one width and one re-entry flag.
     */
    class ItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

        public ItemAdapter(@Nullable List<Item> data) {
            super(R.layout.item_subview_corporeity_test, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Item item) {
            // 设置标题的宽度
            TextView tvName = helper.getView(R.id.tv_item_corporeity_name);
            // The new params keep the current height, and only the width and the start margin are
            // replaced. The 60 margin is raw pixels, unlike the scaled sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tvName.getLayoutParams());
            // The 26 per unit matches the 26 text size set below, and the extra 13 is half a unit.
            params.width = SizeUtils.scaleHeight(titleWidthUnits * 26 + 13);
            params.setMarginStart(60);
            tvName.setLayoutParams(params);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleHeight(26));

            tvName.setText(buildItemTitle(item) + ":");
            helper.setText(R.id.tv_item_corporeity_unit, item.unitName);
            final EditText editText = helper.getView(R.id.et_item_corporeity_content);
            // Integer items accept digits only. Every other score type also accepts a decimal
            // point.
            if (item.itemScoreType == eItemScoreType.numberInteger) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // A new watcher is built on each bind so that it captures this row's item and
            // EditText, not those of a recycled row.
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (updatingScore) return;

                    updatingScore = true;

                    // Clearing the field leaves itemScore at its previous value, because nothing
                    // is stored for empty text.
                    if (!TextUtils.isEmpty(s)) {
                        String string = s.toString();
                        double val;
                        try {
                            val = Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            // 输入尚不完整（如仅有小数点）
                            updatingScore = false;
                            return;
                        }

                        // The substring includes the point, so a length above 2 means at least two
                        // decimals: "3.14" gives ".14" (length 3). The value then goes through
                        // ArithUtils.roundDefault with 1, and the result replaces the text, with
                        // the cursor moved to the end because setText resets it.
                        if (string.contains(".") && string.substring(string.indexOf(".")).length() > 2) {
                            double newVal = ArithUtils.roundDefault(val, 1);
                            editText.setText(String.valueOf(newVal));
                            editText.setSelection(String.valueOf(newVal).length());
                            item.itemScore = newVal + "";
                        } else {
                            // Whole values are stored without a decimal part. "3.5" stores
                            // "3.5", and "3." stores "3".
                            item.itemScore = (val == Math.rint(val)) ? Math.round(val) + "" : val + "";
                        }
                    }
                    // The flag is cleared on every path that reaches here. The parse-failure path
                    // clears it before returning.
                    updatingScore = false;
                }
            };

            // The previous row's watcher is removed first, so binding does not rewrite itemScore.
            Object oldWatcher = editText.getTag(R.id.et_item_corporeity_content);
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // The tag remembers this watcher, so the next bind of this recycled EditText can find
            // it and remove it.
            editText.setTag(R.id.et_item_corporeity_content, textWatcher);
            editText.setText(item.itemScore);
            // A recycled field that already has focus will not get a new focus event, so the
            // watcher is attached here instead.
            if (editText.hasFocus()) {
                editText.addTextChangedListener(textWatcher);
            }

            // Replaces the previous bind's listener. Watching only while focused means that only
            // user edits in the focused field write itemScore.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                ClickTracker.onFocusChange(v, hasFocus);
                if (hasFocus)
                    editText.addTextChangedListener(textWatcher);
                else
                    editText.removeTextChangedListener(textWatcher);
            });
        }
    }
}
