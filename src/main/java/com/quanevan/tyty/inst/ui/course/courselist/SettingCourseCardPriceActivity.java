/*
 * Lets the user edit a list of course-card price items (name, quantity, total price), kept between
 * one and ten items, and hands the finished list to a CourseCardPricing listener. The listener is
 * built in initData from a creator passed in the Intent, and it decides what confirming does:
 * return the list to the caller or save it. The prices list is shared by reference with
 * CourseCardPriceAdapter, so every add, delete or validation edits it in place and then calls
 * refreshAdapter. On confirm, validatePrices flags bad items, computes unit prices and returns a
 * code that chooses between submitting, a reminder dialog, or staying put.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.ui.course.adapter.CourseCardPriceAdapter;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.course.manager.CourseCardPricing;

import app.util.ArithUtils;

import app.helper.SpanHelper;

/**
 * 设置课程卡价格列表页面
 */
public class SettingCourseCardPriceActivity extends BaseActivity {

    private TextView addNumView;
    private RecyclerView recyclerView;
    private ImageView addImage;
    /**
     * The adapter is created once with this exact list, so it must only be mutated, never
     * reassigned, or the RecyclerView would stop reflecting changes.
     */
    private List<CourseCardPriceBean> prices = new ArrayList<>();
    private CourseCardPriceAdapter adapter;
    private CourseCardPricing listener;

    private CourseCardPriceAdapter.DeleteListener itemListener = new CourseCardPriceAdapter.DeleteListener() {
        @Override
        public void onItemDelete(CourseCardPriceBean course, int currentPosition) {
            // A delete is ignored when only one item is left, so the list never becomes empty.
            if (prices.size() > 1) {//至少保留一个价格项
                // Walks the list by index to remove the item at the adapter's position; if
                // currentPosition is past the end, nothing is removed.
                Iterator<CourseCardPriceBean> iterator = prices.iterator();
                int position = 0;
                while (iterator.hasNext()) {
                    iterator.next();
                    if (position == currentPosition) {
                        iterator.remove();
                        break;
                    }
                    position++;
                }
                // After a removal the count is below the cap of 10, so the add control is switched
                // back to its enabled look.
                addImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_add_course_price));
                addNumView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                updateCountText();
                refreshAdapter();
            }
        }
    };

    private boolean defaultPriceStatus;

    private void initData() {
        defaultPriceStatus = getIntent().getBooleanExtra("KEY_DEFAULT_PRICE_STATUS", false);
        // The key must match the one written by start and startWithDefaultStatus.
        iActivityListenerCreator<CourseCardPricing> creator = (iActivityListenerCreator<CourseCardPricing>) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        listener = creator.create(activityResultHelper);
        // Existing prices are copied in only when both the time card and its price list are
        // present.
        if (listener.getTimeCard() != null && listener.getCardPrices() != null) {
            prices.addAll(listener.getCardPrices());
        }
        // Guarantees at least one editable item, seeded with quantity 1.0.
        if (prices.isEmpty()) {
            prices.add(new CourseCardPriceBean(Double.valueOf(1.0)));
        }
        // Opening in default-price mode marks the listener's time card as fixed-priced before any
        // editing.
        if (defaultPriceStatus) {
            listener.getTimeCard().setFixPriced(true);
        }
        // These need the views, which is why onCreate runs initView before initData.
        updateCountText();
        refreshAdapter();
    }

    private void initView() {
        addImage = (ImageView) findView2(R.id.iv_add);
        addNumView = (TextView) findView2(R.id.tv_add_num);
        recyclerView = (RecyclerView) findView2(R.id.rv_data);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));
        findViewById(R.id.ll_add_item).setOnClickListener(v -> onAddClick(v));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    /* 显示价格项数量 */
    private void updateCountText() {
        // The string receives the current item count and the cap of 10.
        addNumView.setText(String.format(SkinUtils.getString(R.string.button_add_charge_item),
                prices.size(), 10));
    }

    private void submit() {
        listener.showCardPrices(prices, getHostActivity());
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // A result of 0 does nothing except hide the keyboard; the flagged items are already
        // redrawn with warnings.
        int valid = validatePrices();
        KeyboardUtils.hideKeyboard(findViewById(R.id.btn_confirm));
        if (valid == 1) {
            submit();
        } else if (valid == 2) {
            showNotAddDialog();
        }
    }

    private void showNotAddDialog() {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        String spanString = SkinUtils.getString(R.string.description_p_o_buy_limit);
        String tips = SkinUtils.getString(R.string.description_p_o_not_add_price);
        // The search text is the whole string, so the entire sub-message is colored.
        SpannableString span = SpanHelper.colorFirst(spanString, spanString, SkinUtils.getColor(R.color.ls_color_light));
        dialog.setMessageText(tips);
        dialog.setSubMessageSpan(span);
        dialog.addButton(SkinUtils.getString(R.string.button_ls_no_add), this::onDialogCancel);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_ls_add), this::onDialogConfirm);
        dialog.show();
    }

    /**
     * Choosing not to add still submits the list unchanged.
     */
    private void onDialogCancel(View v) {
        submit();
    }

    private void onDialogConfirm(View v) {
        // Reuses the add row's click handler, so the normal cap check and UI updates apply; the
        // dialog only appears when fewer than 10 items exist.
        findViewById(R.id.ll_add_item).performClick();
    }

    //返回1：合法，返回2：合法但没有数量为1的价格项且未达上限，需提示，返回0：非法
    private int validatePrices() {
        boolean toRedraw = false;//是否重绘
        boolean isLegal = true;//是否合法
        boolean hasDefaultItem = false;
        for (CourseCardPriceBean item : prices) {
            if (TextUtils.isEmpty(item.getPriceName())) {
                item.setWarning(true);
                toRedraw = true;
                isLegal = false;
            }
            // A missing or zero quantity is invalid, and so is a missing price name or total
            // price; each such item gets its warning flag set.
            if (item.getQuantity() == null || item.getQuantity().doubleValue() == 0.0) {
                item.setWarning(true);
                toRedraw = true;
                isLegal = false;
            }
            if (item.getQuantity() != null && item.getQuantity().doubleValue() == 1.0) {
                hasDefaultItem = true;
            }
            if (item.getTotalPrice() == null) {
                item.setWarning(true);
                toRedraw = true;
                isLegal = false;
            }
            if (item.getTotalPrice() != null && item.getQuantity() != null) {
                // Unit price is total price divided by quantity; for example, a total of 300 over
                // a quantity of 10 gives 30, which is then formatted and parsed back into a
                // Double.
                Double pp = ArithUtils.divide2(item.getTotalPrice(), item.getQuantity(), 2, 1);
                item.setPrice(Double.valueOf(PriceFormat.INSTANCE.format(pp)));
            }
        }
        if (toRedraw) {
            refreshAdapter();
        }
        if (!isLegal) {
            return 0;
        } else {
            if (!hasDefaultItem) {
                // With ten items there is no room to add a quantity-1 item, so the reminder is
                // skipped and the list counts as valid.
                return prices.size() == 10 ? 1 : 2;
            }
            return 1;
        }
    }

    /**
     * The first call creates the adapter over the shared list; later calls only notify it of
     * changes.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CourseCardPriceAdapter(getHostActivity(), prices, itemListener);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /* 新增一价格 */
    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        // Adding stops at 10 items; reaching the cap greys out the add icon and count text.
        if (prices.size() < 10) {
            prices.add(new CourseCardPriceBean(Double.valueOf(1.0)));
            updateCountText();
            refreshAdapter();
            if (prices.size() == 10) {
                addImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_add_course_price));
                addNumView.setTextColor(SkinUtils.getColor(R.color.ls_color_light_gray));
            }
        }
    }

    public static void start(BaseActivity activity, iActivityListenerCreator creator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SettingCourseCardPriceActivity.class);
        // The creator extra is only written when a creator is given.
        if (creator != null) {
            intent.putExtra("kActivityLisstenerCreator", creator);
        }
        activity.startActivityWithCallback(intent, callback);
    }

    public static void startWithDefaultStatus(BaseActivity activity, boolean defaultPriceStatus, iActivityListenerCreator creator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SettingCourseCardPriceActivity.class);
        if (creator != null) {
            intent.putExtra("kActivityLisstenerCreator", creator);
        }
        intent.putExtra("KEY_DEFAULT_PRICE_STATUS", defaultPriceStatus);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_setting_course_card_price);
        initView();
        initData();
    }
}
