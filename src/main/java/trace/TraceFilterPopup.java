/*
 * Shows a right-side filter popup for the trace list and holds the user's picks in pending fields
 * until they are saved. show builds the option lists in initViews, then loads the pending fields
 * and highlights from host.queryArgu in restoreSelection, and only then wires clicks in
 * bindListeners. That order matters because the later two steps walk lists and views that
 * initViews fills. Option clicks, the tracer picker and the date pickers change only the pending
 * fields and labels. Saving copies them into host.queryArgu and reloads; any other dismissal
 * leaves queryArgu untouched, and the next show starts from it again.
 */
package trace;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.AdapterIntentionPopList;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;
import com.zhy.autolayout.AutoLinearLayout;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.galrodex.FilterOption;

public class TraceFilterPopup {

    private Activity activity;
    private TraceFilterHost host;

    /**
     * Each list pairs an option view with the filter code it selects. The order follows
     * CluePopUtil's view id arrays, and initViews clears and rebuilds all three lists on every
     * show.
     */
    private List<FilterItem> statusItems = new ArrayList<>();
    private List<FilterItem> levelItems = new ArrayList<>();
    private List<FilterItem> stageItems = new ArrayList<>();
    private ColorFilterTextView followButton;
    private ColorFilterTextView revertView;
    private ColorFilterTextView saveView;
    private ColorFilterTextView endDateView;
    private ColorFilterTextView startDateView;
    private TextView titleView;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private AutoLinearLayout backLayout;
    private AutoLinearLayout tracerLayout;

    public TraceFilterPopup(Activity activity, TraceFilterHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Pending picks. Only applyFilter copies them into host.queryArgu; reset and restoreSelection
     * set them to empty strings when nothing is chosen.
     */
    private String traceStatus = "", level = "", traceStage = "";

    private String tracerId = "", tracerName = "";
    private String startDate = "", endDate = "";

    /**
     * Links an option view to its code. updateSelection finds the highlighted option by comparing
     * views by reference, so each view must belong to only one item.
     */
    public class FilterItem {
        ColorFilterTextView view;
        String value;

        public FilterItem(ColorFilterTextView view, String value) {
            this.view = view;
            this.value = value;
        }
    }

    private void initViews(View contentView) {

        statusItems.clear();
        List<eTraceStatus> statusSet = host.statusItems;
        if (statusSet != null) {
            // The i-th status view is paired with the i-th host status, so host.statusItems needs
            // at least as many entries as statusViewIds. If the host list is null, the status list
            // stays empty and those options get no click handlers.
            for (int itemIdx = 0; itemIdx < CluePopUtil.statusViewIds.length; itemIdx++) {
                int resId = CluePopUtil.statusViewIds[itemIdx];
                ColorFilterTextView statusView = contentView.findViewById(resId);
                statusItems.add(new FilterItem(statusView, statusSet.get(itemIdx).mState));
            }
        }

        levelItems.clear();
        String[] levelSet = CluePopUtil.levelNames;
        // Level codes do not come from the host. Each tab's visible text is mapped to a code with
        // AppUtils.mapOptionToCode against CluePopUtil.levelNames.
        for (int itemIdx = 0; itemIdx < CluePopUtil.tabViewIds.length; itemIdx++) {
            int resId = CluePopUtil.tabViewIds[itemIdx];
            ColorFilterTextView levelView = contentView.findViewById(resId);
            String mappedValue = AppUtils.mapOptionToCode(levelView.getText().toString(), levelSet);
            levelItems.add(new FilterItem(levelView, mappedValue));
        }

        stageItems.clear();
        List<EnumItemBean> stageSet = host.stageItems;
        if (stageSet != null) {
            // Stages are paired by index in the same way as statuses, using each host item's type
            // as the code.
            for (int itemIdx = 0; itemIdx < CluePopUtil.profileViewIds.length; itemIdx++) {
                int resId = CluePopUtil.profileViewIds[itemIdx];
                ColorFilterTextView stageView = contentView.findViewById(resId);
                stageItems.add(new FilterItem(stageView, stageSet.get(itemIdx).type));
            }
        }

        followButton = contentView.findViewById(R.id.cftvSelectFollow);
        startDateView = contentView.findViewById(R.id.cftvStartDate);
        endDateView = contentView.findViewById(R.id.cftvEndDate);
        revertView = contentView.findViewById(R.id.cftvRevert);
        saveView = contentView.findViewById(R.id.cftvSave);

        tracerLayout = contentView.findViewById(R.id.tracer_layout);
        // The tracer row is shown only while the host reports its all tab as selected.
        if (host != null)
            tracerLayout.setVisibility(host.isAllTabSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a second right-aligned popup listing the given tracers. selectData keeps the full
     * list, so each search filters from all tracers.
     */
    private void showTracerPopup(ArrayList<SIntendTracers.SIntendTracer> list) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.pop_select_list, null);
        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        AdapterIntentionPopList adapter = new AdapterIntentionPopList(activity, new AdapterIntentionPopList.OnItemSelectListener() {
            @Override
            public void onItemSelected(String id, String name, String service) {
                popupWindow.dismiss();
                tracerId = id;
                // The stored name is the callback's third argument, not its name argument. The
                // tracer name is then used as the follow button's label.
                tracerName = service;
                setLabel(followButton, SkinUtils.getString(R.string.button_qxzgjr), tracerName);
            }
        });
        List<FilterOption> selectData = new ArrayList<>();
        backLayout = rootView.findViewById(R.id.llBack);
        titleView = rootView.findViewById(R.id.cftvListTitle);
        searchEdit = rootView.findViewById(R.id.etContentText);
        searchEdit.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.rvPopList);
        ColorFiltImageView search = rootView.findViewById(R.id.search_sure_btn);
        // Each search starts from the full selectData, so a new query is never narrowed by the one
        // before it.
        search.setOnClickListener(v -> onSearchSure(adapter, selectData, v));
        SkinUtils.setText(titleView, R.string.button_xzgjr);

        for (SIntendTracers.SIntendTracer tracer : list) {
            FilterOption intentionModel = new FilterOption(tracer.tracerId, tracer.tracerName, false);
            selectData.add(intentionModel);
        }
        adapter.setData(selectData);
        recyclerView.setAdapter(adapter);
        popupWindow.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Clears every pending value and gives all options the unselected look and the default labels.
     * host.queryArgu stays as it was until save, so closing the popup after a reset keeps the old
     * filter.
     */
    public void reset() {
        traceStatus = "";
        level = "";
        traceStage = "";
        tracerName = "";
        tracerId = "";
        startDate = "";
        endDate = "";
        updateSelection(null, statusItems, true);
        updateSelection(null, levelItems, true);
        updateSelection(null, stageItems, true);
        resetLabels();
    }

    private void restoreSelection() {
        // Starting from empty means a queryArgu code that matches no option leaves that field
        // unset, instead of keeping an old pending value.
        traceStatus = level = traceStage = "";
        if (!TextUtils.isEmpty(host.queryArgu.traceStatus)) {
            for (int i = 0; i < statusItems.size(); i++) {
                if (host.queryArgu.traceStatus.equals(statusItems.get(i).value)) {
                    traceStatus = host.queryArgu.traceStatus;
                    updateSelection(statusItems.get(i).view, statusItems, false);
                }
            }
        }
        if (!TextUtils.isEmpty(host.queryArgu.level)) {
            for (int i = 0; i < levelItems.size(); i++) {
                if (host.queryArgu.level.equals(levelItems.get(i).value)) {
                    level = host.queryArgu.level;
                    updateSelection(levelItems.get(i).view, levelItems, false);
                }
            }
        }
        if (!TextUtils.isEmpty(host.queryArgu.traceStage)) {
            for (int i = 0; i < stageItems.size(); i++) {
                if (host.queryArgu.traceStage.equals(stageItems.get(i).value)) {
                    traceStage = host.queryArgu.traceStage;
                    updateSelection(stageItems.get(i).view, stageItems, false);
                }
            }
        }
        refreshLabels();
    }

    private void refreshLabels() {
        // Tracer and dates are copied straight from queryArgu without any matching, since they
        // have no option views.
        tracerName = host.queryArgu.tracerName;
        tracerId = host.queryArgu.tracerId;
        setLabel(followButton, SkinUtils.getString(R.string.button_qxzgjr), host.queryArgu.tracerName);

        startDate = host.queryArgu.startDate;
        setLabel(startDateView, SkinUtils.getString(R.string.description_ksrq), host.queryArgu.startDate);
        endDate = host.queryArgu.endDate;
        setLabel(endDateView, SkinUtils.getString(R.string.description_jsrq), host.queryArgu.endDate);
    }

    /**
     * A null view is skipped. An empty hint shows the default text in the light colour; any other
     * hint shows itself in the theme colour.
     */
    private void setLabel(ColorFilterTextView view, String defaultHint, String hint) {
        if (view != null) {
            boolean empty = TextUtils.isEmpty(hint);
            view.setText(!empty ? hint : defaultHint);
            SkinUtils.setTextColor(view, empty ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    private void resetLabels() {
        setLabel(followButton, SkinUtils.getString(R.string.button_qxzgjr), "");
        setLabel(startDateView, SkinUtils.getString(R.string.description_ksrq), "");
        setLabel(endDateView, SkinUtils.getString(R.string.description_jsrq), "");
    }

    /**
     * With isAll true, or with no view equal to selectId, every item gets the unselected
     * background and text colour. Otherwise only the item whose view is selectId gets the theme
     * background and white text.
     */
    private void updateSelection(View selectId, List<FilterItem> items, boolean isAll) {
        for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
            if (isAll) {
                SkinUtils.setViewBackground(items.get(itemIdx).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(items.get(itemIdx).view, R.color.ls_warning_fliter_color);
            } else {
                if (items.get(itemIdx).view == selectId) {
                    SkinUtils.setViewBackground(items.get(itemIdx).view, R.drawable.bg_s_theme_color_c_25);
                    SkinUtils.setTextColor(items.get(itemIdx).view, R.color.ls_color_white);
                } else {
                    SkinUtils.setViewBackground(items.get(itemIdx).view, R.drawable.bg_edit_text_sex_land);
                    SkinUtils.setTextColor(items.get(itemIdx).view, R.color.ls_warning_fliter_color);
                }
            }
        }
    }

    /**
     * Keeps the items whose name contains the search text, in their original order. The match is
     * case-sensitive, so "ab" matches "cabin" but not "AB".
     */
    private List<FilterOption> filterList(List<FilterOption> list, String search) {
        List<FilterOption> tempList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).name.contains(search)) {
                tempList.add(list.get(index));
            }
        }
        return tempList;
    }

    private void bindListeners(PopupWindow window) {

        //Trace status
        bindItemClicks(statusItems, CluePopUtil.seventhIndex);
        //Level
        bindItemClicks(levelItems, CluePopUtil.fourthIndex);
        //Trace stage
        bindItemClicks(stageItems, CluePopUtil.fifthIndex);
        //Tracer to filter by
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The tracer list is fetched again on every click of the follow button.
                ServiceRegistry.workService.getDefaultTracerList(new ServiceCallback<IntendTracerResponse>() {
                    @Override
                    public void onResult(IntendTracerResponse response, Exception ex) {

                        // On success, missing data or a missing list still opens the picker, just
                        // with no entries. On failure only a debug line is logged and no popup
                        // appears.
                        boolean isSuccess = ResponseChecker.handleError(activity, response, ex);
                        if (isSuccess) {

                            ArrayList<SIntendTracers.SIntendTracer> lists = new ArrayList<>();
                            if (response.data != null) {
                                if (response.data.list != null) {
                                    lists.addAll(response.data.list);
                                }
                            }
                            showTracerPopup(lists);
                        } else {
                            LSLogUtils.d("TraceFilterPopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_gjr));
                        }
                    }
                });
            }
        });

        //Start date
        startDateView.setOnClickListener(this::onStartDateClick);

        //End date
        endDateView.setOnClickListener(this::onEndDateClick);

        //Reset button
        revertView.setOnClickListener(this::onRevertClick);

        //Save button
        saveView.setOnClickListener(v -> onSaveClick(window, v));
    }

    /**
     * itemType picks which pending field a click writes. A click always selects its option;
     * clicking it again does not clear it, and only reset does.
     */
    private void bindItemClicks(List<FilterItem> items, int itemType) {
        for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
            final int index = itemIdx;
            items.get(itemIdx).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    if (itemType == CluePopUtil.seventhIndex) {
                        traceStatus = items.get(index).value;
                    } else if (itemType == CluePopUtil.fourthIndex) {
                        level = items.get(index).value;
                    } else if (itemType == CluePopUtil.fifthIndex) {
                        traceStage = items.get(index).value;
                    }
                    updateSelection(v, items, false);
                }
            });
        }
    }

    private void onStartDateClick(View v) {
        ClickTracker.onClick(v);

        // The picker opens on the applied start date from host.queryArgu, not on a start date
        // picked but not yet saved.
        showDatePicker(host.queryArgu.startDate, true);
    }

    private void onEndDateClick(View v) {
        ClickTracker.onClick(v);

        showDatePicker(host.queryArgu.endDate, false);
    }

    private void onRevertClick(View v) {
        ClickTracker.onClick(v);

        reset();
    }

    private void onSaveClick(PopupWindow window, View v) {
        ClickTracker.onClick(v);

        applyFilter(window);
    }

    private void onSearchSure(AdapterIntentionPopList adapter, List<FilterOption> selectData, View v) {
        ClickTracker.onClick(v);

        String searchText = searchEdit.getText().toString();
        // An empty search box shows the full tracer list again.
        if (!TextUtils.isEmpty(searchText)) {
            List<FilterOption> searchData = filterList(selectData, searchText.toString());
            adapter.setData(searchData);
        } else {
            adapter.setData(selectData);
        }
    }

    private void showDatePicker(String date, boolean isStart) {
        if (!TextUtils.isEmpty(date)) {
            //A month-only date gets the first day
            if (date.length() < 10) {
                date = date + "-01";
            }

            Calendar calendar = Calendar.getInstance();
            // After this step the date is a full day, so it can be parsed as date-only and its
            // parts handed to the dialog.
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(date));
            DatePickerDialogs.showWithDate(activity, "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View sourceView) {
                    String selected = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
                    applyDate(selected, isStart);
                }
            });
        } else {
            DatePickerDialogs.show(activity, "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View sourceView) {
                    // Both branches format the chosen day as yyyy-MM-dd and pass it on with the
                    // same isStart flag.
                    String selected = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
                    applyDate(selected, isStart);
                }
            });
        }
    }

    /**
     * Each new bound is checked against the other pending bound, not against queryArgu. A rejected
     * pick only shows a toast, leaving the field and its label unchanged.
     */
    private void applyDate(String selected, boolean start) {
        if (start) {
            // The start date is rejected when DateUtils.isEarlierDate(endDate, selected) is true.
            // The end branch checks with the arguments in the opposite role.
            if (DateUtils.isEarlierDate(endDate, selected)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                startDate = selected;
                setLabel(startDateView, SkinUtils.getString(R.string.description_ksrq), startDate);
            }
        } else {
            if (DateUtils.isEarlierDate(selected, startDate)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
            } else {
                endDate = selected;
                setLabel(endDateView, SkinUtils.getString(R.string.description_jsrq), endDate);
            }
        }
    }

    /**
     * All seven pending values are written before reloadData, so the reload sees the whole new
     * filter. Dismissing afterwards runs the listener that restores the window alpha.
     */
    private void applyFilter(PopupWindow window) {
        host.queryArgu.traceStatus = traceStatus;
        host.queryArgu.level = level;
        host.queryArgu.traceStage = traceStage;
        host.queryArgu.tracerId = tracerId;
        host.queryArgu.tracerName = tracerName;
        host.queryArgu.startDate = startDate;
        host.queryArgu.endDate = endDate;

        host.reloadData();
        window.dismiss();
    }

    /**
     * Changes the alpha of the whole activity window. show sets it to 0.5 behind the popup, and
     * the dismiss listener sets it back to 1.
     */
    public void setWindowAlpha(float alpha) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void show() {
        // CluePopUtil is initialised with the activity before initViews reads its id arrays and
        // level names.
        CluePopUtil.getInstance().init(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.pop_trace_filter, null);
        initViews(contentView);

        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The restore must follow initViews, which builds the lists it scans, and must come before
        // bindListeners so the restored picks show before any click.
        restoreSelection();
        bindListeners(window);

        window.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        window.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);
        // The dimming is applied after the popup is shown; the listener added below undoes it on
        // every dismissal, save included.
        setWindowAlpha(0.5f);
        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // When AppBootstrap.isQiPei() is true, the all_tag view is hidden.
        if (AppBootstrap.isQiPei()) {
            View view = contentView.findViewById(R.id.all_tag);
            view.setVisibility(View.GONE);
        }
    }
}
