package com.quanevan.tyty.qpinst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.task.RecoveryRatesResponse;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.adapter.TaskStatisticsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import resource.SkinUtils;

/**
 * The full list behind the home page's task chart ("more"): each class with its task count and completion rate
 * over the last 30 days, the chart's default range.
 */
public class TaskStatisticsActivity extends SplitActivityBasePort {

    private final List<RecoveryRatesResponse.RecoveryRates> rates = new ArrayList<>();
    private TaskStatisticsAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskStatisticsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideLeftLayout();
        setPlainTitle(SkinUtils.getString(R.string.title_sjtj));

        getLayoutInflater().inflate(R.layout.recyclerview_layout_port, clientLayout, true);
        RecyclerView recyclerView = clientLayout.findViewById(R.id.rc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskStatisticsAdapter(this, rates);
        recyclerView.setAdapter(adapter);

        loadRates();
    }

    private void loadRates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -30);
        showLoadingOnUi();
        ServiceRegistry.shareService.getRecoveryRates(format.format(start.getTime()), format.format(end.getTime()), 0, 0,
                this::onRatesLoaded);
    }

    @SuppressWarnings("unchecked")
    private void onRatesLoaded(RecoveryRatesResponse result, Exception e) {
        dismissLoading();
        if (isFinishing() || !ResponseChecker.handleErrorWithPromptE(this, result, e)) {
            return;
        }
        rates.clear();
        if (result.recoveryRates != null) {
            rates.addAll((List<RecoveryRatesResponse.RecoveryRates>) result.recoveryRates);
        }
        adapter.notifyDataSetChanged();
    }
}
