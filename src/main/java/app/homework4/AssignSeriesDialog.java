/*
 * Full-screen dialog for choosing a title and a start-end date range, with a tip saying when the
 * range starts relative to today and how many days it lasts. Callers configure it through chained
 * setters. Values set before show are stored in fields and applied by initViews during onCreate,
 * and some setters also update views that already exist. The date line opens a DateRangeDialog
 * whose result comes back through setDateRange and refreshDateText; the confirm button checks that
 * the start is not after the end and passes the title and dates to the DateRangeListener.
 */
package app.homework4;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.datetime.DateRangeListener;
import app.dialog.DateRangeDialog;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import statusbar.StatusBarHelper;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class AssignSeriesDialog extends BaseMvpDialog {
    /**
     * Placed between the two dates in the label built by refreshDateText.
     */
    private static final String INLINE_TO = "\u81f3";
    private EditText titleEdit;
    private View classNameContainer;
    private TextView titleView;
    private TextView startDateView;
    private String className;
    private ColorFiltButton confirmButton;
    /**
     * When true, a start date of today or earlier is locked in the date picker.
     */
    private boolean checkDate;
    private TextView classNameView;
    private String initialTitle;
    /**
     * Passed to the DateRangeDialog constructor when the picker opens.
     */
    private int period;
    private String startDate;
    private DateRangeListener listener;
    private String endDate;
    private TextView durationView;
    private String dialogTitle;
    /**
     * Read only in initViews, so it must be set before the dialog is first shown.
     */
    private boolean titleEditable = true;
    private Activity activity;

    public AssignSeriesDialog(BaseActivity activity) {
        super(activity, R.style.FullScreenDialogTheme);
        this.activity = activity;
        this.setOwnerActivity(activity);
    }

    /**
     * The start hint counts days from the start of today to start. 0, 1 and 2 get their own
     * labels, negative counts use the before-today message with the absolute value (for example,
     * -3 shows 3), larger counts are formatted as a number, and an empty start shows "--".
     */
    private String formatDurationTip(String start, String end) {
        String startLabel = "--";
        String startHint;
        if (TextUtils.isEmpty(start)) {
            startHint = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), startLabel);
        } else {
            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
            int diff = formatter.daysBetween(formatter.getTodayStartText(), start);
            if (diff == 0) {
                startHint = SkinUtils.getString(R.string.button_j_tian);
            } else if (diff == 1) {
                startHint = SkinUtils.getString(R.string.button_m_tian);
            } else if (diff == 2) {
                startHint = SkinUtils.getString(R.string.description_h_tian);
            } else if (diff < 0) {
                startHint = String.format(SkinUtils.getString(R.string.messsage_task_start_time_before_today), Math.abs(diff));
            } else {
                startHint = String.format(SkinUtils.getString(R.string.description_task_start_tip_enq_s), diff);
            }
        }

        String durationLabel;
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            durationLabel = startLabel;
        } else {
            // The duration counts both ends: a start and end on the same day gives 1, and an end
            // three days later gives 4. If either date is empty the label is "--".
            int daysBetween = DateUtils.dateOnlyFormatter.daysBetween(start, end);
            durationLabel = String.valueOf(daysBetween + 1);
        }
        return String.format(SkinUtils.getString(R.string.description_task_start_duration_tip_enq_2s), startHint, durationLabel);
    }

    private void initViews() {
        this.titleEdit = (EditText) this.findViewById(R.id.s_setting_title);
        this.classNameContainer = this.findViewById(R.id.s_class_name_container);
        this.classNameView = (TextView) this.findViewById(R.id.s_class_name_tv);
        this.findView(R.id.btn_back).setOnClickListener(this::onBackClick);
        this.titleView = (TextView) this.findViewById(R.id.s_title_tv);
        this.confirmButton = (ColorFiltButton) this.findViewById(R.id.s_confirm);
        // Values set before onCreate are copied into the views here.
        if (!TextUtils.isEmpty(this.initialTitle)) {
            this.titleEdit.setText(this.initialTitle);
        }
        this.startDateView = (TextView) this.findView(R.id.tv_start_date);
        this.startDateView.setOnClickListener(this::onStartDateClick);
        this.durationView = (TextView) this.findView(R.id.tv_duration);
        // Starts with empty dates, so both parts of the tip show "--" until a range exists.
        this.durationView.setText(this.formatDurationTip("", ""));
        this.titleEdit.setEnabled(this.titleEditable);
        // Caps the title at 200 characters; the count callback does nothing.
        EditTextLimiter.forEditText(this.titleEdit).setMaxLength(200, AssignSeriesDialog::onTitleCountChanged);
        if (this.dialogTitle != null) {
            this.titleView.setText(this.dialogTitle);
        }

        if (this.className != null) {
            this.classNameView.setText(this.className);
            this.classNameContainer.setVisibility(View.VISIBLE);
        }

        // Re-applies a range that was set before the views existed.
        if (this.startDate != null || this.endDate != null) {
            this.refreshDateText(this.startDate, this.endDate);
        }
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Both dates are read from the fields at tap time; if the start is after the end,
                // a long toast is shown and the dialog stays open.
                if (!DateUtils.dateOnlyFormatter.isBeforeOrSame(AssignSeriesDialog.getStartDate(AssignSeriesDialog.this), AssignSeriesDialog.getEndDate(AssignSeriesDialog.this))) {
                    ToastUtils.makeToast(AssignSeriesDialog.accessActivity(AssignSeriesDialog.this), SkinUtils.getString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                    return;
                }
                // Without a listener the tap does nothing more and the dialog stays open. With
                // one, the title and dates are passed with false as the last argument and the
                // dialog then closes.
                if (AssignSeriesDialog.getListener(AssignSeriesDialog.this) != null) {
                    AssignSeriesDialog.getListener(AssignSeriesDialog.this).onRangeSelected(AssignSeriesDialog.this.getTitleText(), AssignSeriesDialog.getStartDate(AssignSeriesDialog.this), AssignSeriesDialog.getEndDate(AssignSeriesDialog.this), false);
                    AssignSeriesDialog.this.dismiss();
                }
            }
        });

        ViewStyleHelper.applyTypeface(activity, titleView, confirmButton);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
    }

    private void onStartDateClick(View view) {
        ClickTracker.onClick(view);
        this.showDatePicker();
    }

    private void showDatePicker() {
        // The start date can be changed only when one exists and either checkDate is off or the
        // start is after today; for example, with checkDate on and a start of today, it is locked.
        boolean modifyStartTime = this.startDate != null && (!this.checkDate || !DateUtils.dateOnlyFormatter.isNotAfterToday(this.startDate));

        DateRangeDialog dialog = new DateRangeDialog(this.getActivity(), this.period);
        // The picker opens on the current range, and its result goes through setDateRange, which
        // stores the range and redisplays it.
        dialog.setDateRange(this.startDate, this.endDate);
        dialog.setModifyStartTime(modifyStartTime);
        dialog.setOnDateSelectedListener(new DateRangeDialog.DateRangeListener() {
            @Override
            public void onDateRangeSelected(String start, String end) {
                AssignSeriesDialog.this.setDateRange(start, end);
            }
        });

        dialog.show();
    }

    public AssignSeriesDialog setClassName(String className) {
        this.className = className;
        // Before onCreate the views are null, so only the field is set and initViews shows it
        // later; afterwards the container is also hidden for a null name.
        if (this.classNameView != null) {
            this.classNameView.setText(className);
            this.classNameContainer.setVisibility(className != null ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public AssignSeriesDialog setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        // refreshDateText leaves the views alone until they exist, while the fields are always
        // updated.
        this.refreshDateText(startDate, endDate);
        return this;
    }

    public AssignSeriesDialog setInitialTitle(String title) {
        this.initialTitle = title;
        if (this.titleEdit != null) {
            this.titleEdit.setText(title);
        }

        return this;
    }

    public AssignSeriesDialog setDialogTitle(String title) {
        this.dialogTitle = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }

        return this;
    }

    public void refreshDateText(String startDate, String endDate) {
        // Does nothing before initViews, which applies the stored fields instead.
        if (this.startDateView != null && this.durationView != null) {
            String text = String.format("%1$s" + INLINE_TO + "%2$s", startDate, endDate);
            this.startDateView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
            this.startDateView.setText(text);
            this.durationView.setText(this.formatDurationTip(startDate, endDate));
            this.durationView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is switched on before super.onCreate, and initViews runs only after
        // setContentView, so the layout's views can be found.
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_assign_series_homework_port);
        Window window = this.getWindow();
        window.clearFlags(2);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);
        StatusBarHelper.setTransparent(window);
        // When the status bar reports colour 0, the primary dark colour is applied instead.
        if (StatusBarHelper.getStatusBarColor(window) == 0) {
            StatusBarHelper.setStatusBarColor(this.getActivity(), R.color.colorPrimaryDark);
        }

        this.initViews();
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }

    private static void onTitleCountChanged(int current, int limit) {
        // nothing to do
    }

    /**
     * These static accessors let the confirm button's anonymous listener read private fields.
     */
    static Activity accessActivity(AssignSeriesDialog dialog) {
        return dialog.activity;
    }

    static String getEndDate(AssignSeriesDialog dialog) {
        return dialog.endDate;
    }

    static String getStartDate(AssignSeriesDialog dialog) {
        return dialog.startDate;
    }

    static DateRangeListener getListener(AssignSeriesDialog dialog) {
        return dialog.listener;
    }

    public String getTitleText() {
        // Reads titleEdit, so it works only after onCreate has created the views.
        return this.titleEdit.getText().toString();
    }

    public AssignSeriesDialog setListener(DateRangeListener listener) {
        this.listener = listener;
        return this;
    }

    public AssignSeriesDialog setPeriod(int period) {
        this.period = period;
        return this;
    }

    public AssignSeriesDialog setCheckDate(boolean check) {
        this.checkDate = check;
        return this;
    }

    public AssignSeriesDialog setTitleEditable(boolean editable) {
        this.titleEditable = editable;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
