/*
 * Shows one DataItem's task details in a full-screen, skinned dialog. setItem must run before the
 * dialog is created, because onCreate inflates the layout and then calls bindViews, which copies
 * item into the views once. With no item, only the OK button is wired. OK records the click and
 * dismisses the dialog, while Back hides it if it is cancelable. setCancelable is overridden to
 * keep a copy of the flag that onKeyDown reads.
 */
package app.homework5;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class HomeworkDetailDialog extends BaseMvpDialog {

    private DataItem item;
    /**
     * Copy of the last setCancelable value, true until that is called; it decides whether Back is
     * handled.
     */
    boolean cancelable = true;
    public HomeworkDetailDialog(BaseActivity activity) {
        super(activity);
    }

    private void bindViews() {
        TextView title = findView(R.id.tv_title);
        ImageView coverIv = findView(R.id.iv_cover);
        View serialDaysLayout = findView(R.id.layout_serial_days);
        TextView serialDaysTv = findView(R.id.tv_serial_days);
        TextView assignTitle = findView(R.id.tv_task_title);
        TextView startDateTv = findView(R.id.tv_start_date);
        TextView endDateTv = findView(R.id.tv_end_date);
        View divider = findView(R.id.divider_date);
        TextView assignAuthor = findView(R.id.tv_assign_author);
        TextView assignDate = findView(R.id.tv_assign_date);
        EditText describeTv = findView(R.id.tv_task_desc);
        // The description field keeps a hidden cursor and a scrolling movement method so long text
        // scrolls within it.
        describeTv.setCursorVisible(false);
        describeTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout assignLayout = findView(R.id.layout_assign_info);
        if(item != null){
            title.setText(item.workcellType == eWorkcellType.serial ? SkinUtils.getString(R.string.title_serial_task_detail) : SkinUtils.getString(R.string.title_plan_task_detail));
            ImageUtils.loadImageWithPlaceholder(item.coverUrl, 0, R.drawable.ls_check_in_activity_cover, coverIv, coverIv.getContext());
            // Serial tasks show the day row as duration followed by a localized suffix, so
            // duration 7 gives "7" then the suffix; other types hide the row.
            if(item.workcellType == eWorkcellType.serial){
                serialDaysLayout.setVisibility(View.VISIBLE);
                serialDaysTv.setText(String.format("%s%s", item.duration, SkinUtils.getString(R.string.description_tian)));
            }else{
                serialDaysLayout.setVisibility(View.GONE);
            }
            assignTitle.setText(item.title);
            // Start and end use a two-digit year, while the assigned date below uses four digits.
            startDateTv.setText(DateUtils.dateTimeFormatter.format(item.startDate, "yy/MM/dd HH:mm"));
            endDateTv.setText(DateUtils.dateTimeFormatter.format(item.endDate, "yy/MM/dd HH:mm"));
            divider.setBackground(ShapeDrawableUtils.createSolidDrawable(2, R.color.ls_new_color_line));
            assignAuthor.setText(item.teacherUserName);
            assignDate.setText(DateUtils.dateTimeFormatter.format(item.date, "yyyy/MM/dd HH:mm"));
            // TextUtils.isEmpty is true for null as well as "", so both show "-".
            describeTv.setText(TextUtils.isEmpty(item.desc) ? "-" : item.desc);
            assignLayout.setVisibility(item.hideAssignInfo ? View.GONE : View.VISIBLE);
        }
        // Set outside the null check so OK closes the dialog even without an item.
        findView(R.id.btn_ok).setOnClickListener(v-> onOkClicked(v));
    }

    private void onOkClicked(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base onCreate runs.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_homework_detail);

        ViewStyleHelper.setFullScreen(this, true);

        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides instead of dismissing and consumes the event; when the dialog is not
        // cancelable, returning false reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public HomeworkDetailDialog setItem(DataItem item) {
        this.item = item;
        return this;
    }

}
