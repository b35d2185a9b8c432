package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.model.CoursePriceHolder;

import java.util.ArrayList;
import java.util.List;

import app.course.manager.ChargeListHost;
import app.course2.SimpleTextWatcher;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The charge standards of a course: a list of prices (name, quantity, total price; the unit price
 * is worked out), at most 10. Confirm hands the list to the host the caller gave
 * (SettingPriceForCourseList saves it to the course, SettingPriceForCourseDetail returns it), which
 * closes the screen with RESULT_OK.
 */
public class ChargeModeSettingActivity extends BaseActivity {

    private static final int MAX_PRICES = 10;
    private static final String KEY_CREATOR = "kActivityLisstenerCreator";

    private final List<CoursePrice> prices = new ArrayList<>();
    private ChargeListHost host;
    private TextView addNumView;
    private RecyclerView.Adapter<CoursePriceHolder> adapter;

    public static void start(BaseActivity activity, iActivityListenerCreator<ChargeListHost> creator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, ChargeModeSettingActivity.class);
        intent.putExtra(KEY_CREATOR, creator);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Sets the prices of course and saves them; listener hears whether they were saved.
     */
    public static void start(BaseActivity activity, SCourseArgu course, BooleanFinishListener listener) {
        start(activity, SettingPriceForCourseList.newCreator(course),
                (resultCode, data) -> listener.onFinish(resultCode == Activity.RESULT_OK));
    }

    public static void launch(BaseActivity activity, SCourseArgu course, BooleanFinishListener listener) {
        start(activity, course, listener);
    }

    /** The two flags of this form are not read by the screen. */
    public static void launch(BaseActivity activity, SCourseArgu course, boolean unused1, boolean unused2, BooleanFinishListener listener) {
        start(activity, course, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_course_card_price);

        iActivityListenerCreator<ChargeListHost> creator = (iActivityListenerCreator<ChargeListHost>) getIntent().getSerializableExtra(KEY_CREATOR);
        host = creator.create(activityResultHelper);
        if (host.getChargeParam() != null && host.getChargeParam().getCoursePrices() != null) {
            prices.addAll(host.getChargeParam().getCoursePrices());
        }

        addNumView = (TextView) findView2(R.id.tv_add_num);
        RecyclerView list = (RecyclerView) findView2(R.id.rv_data);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PriceAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });
        findViewById(R.id.ll_add_item).setOnClickListener(this::onAddClick);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        updateCountText();
    }

    private void updateCountText() {
        addNumView.setText(String.format(SkinUtils.getString(R.string.button_add_charge_item), prices.size(), MAX_PRICES));
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        if (prices.size() < MAX_PRICES) {
            // a row here is priced by the lesson hour (its quantity may be a fraction)
            prices.add(new CoursePrice(null, ePeriodType.ordinary, null, null, null));
            updateCountText();
            adapter.notifyDataSetChanged();
        }
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        if (validatePrices()) {
            host.openChargeList(prices, getHostActivity());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks every row without a name, a quantity above 0 or a total price; works out the unit
     * price of the others.
     */
    private boolean validatePrices() {
        boolean legal = true;
        for (CoursePrice price : prices) {
            boolean warning = TextUtils.isEmpty(price.priceName) || price.quantity == null || price.quantity == 0
                    || price.totalPrice == null;
            price.setWarning(warning);
            if (warning) {
                legal = false;
            } else {
                price.price = Math.round(price.totalPrice / price.quantity * 100) / 100.0;
                price.totalPriceStr = String.valueOf(price.totalPrice);
            }
        }
        return legal;
    }

    private static Double parseNumber(Editable s) {
        try {
            return TextUtils.isEmpty(s) ? null : Double.valueOf(s.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private class PriceAdapter extends RecyclerView.Adapter<CoursePriceHolder> {

        @NonNull
        @Override
        public CoursePriceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CoursePriceHolder holder = new CoursePriceHolder(parent, viewType);
            holder.getNameEdit().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    CoursePrice price = priceAt(holder);
                    if (price != null) {
                        price.priceName = s.toString();
                    }
                }
            });
            holder.getNumberEdit().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    CoursePrice price = priceAt(holder);
                    if (price != null) {
                        price.quantity = parseNumber(s);
                    }
                }
            });
            holder.getTotalPriceEdit().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    CoursePrice price = priceAt(holder);
                    if (price != null) {
                        price.totalPrice = parseNumber(s);
                    }
                }
            });
            // The last remaining price can not be deleted.
            holder.getDeleteIcon().setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (prices.size() > 1 && position >= 0 && position < prices.size()) {
                    prices.remove(position);
                    updateCountText();
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        private CoursePrice priceAt(CoursePriceHolder holder) {
            int position = holder.getAdapterPosition();
            return position >= 0 && position < prices.size() ? prices.get(position) : null;
        }

        @Override
        public void onBindViewHolder(@NonNull CoursePriceHolder holder, int position) {
            holder.bind(prices.get(position));
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }
}
