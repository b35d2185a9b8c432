/*
 * Shows a popup of four duration buttons (15, 30, 45 and 60) above an anchor view and reports the
 * tapped value through OnDurationSelectListener. The constructor inflates and wires the buttons
 * right away and preselects the one that matches the initial duration. showAbove measures the
 * content and centers it over the anchor. A tap restyles the buttons, passes the chosen value to
 * the listener when one is set, and always dismisses the popup; selectedIndex links the tapped
 * button to its entry in durations.
 */
package app.dialog5;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import resource.SkinViewHelper;

import tracking.ClickTracker;

public class LiveBannerSettingPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private OnDurationSelectListener listener;
    /**
     * Order matches the buttons and selectedIndex: index 0 is btn_check_1 showing 15, and index 3
     * is btn_check_4 showing 60.
     */
    private int[] durations = {15, 30, 45, 60};
    /**
     * Stays 0 when the initial duration matches none of the four values, so nothing is highlighted
     * but 15 is still the current choice.
     */
    private int selectedIndex = 0;
    private int initialDuration;
    private View contentView;
    private int cachedWidth;
    private TextView option15Button;
    private TextView option30Button;
    private TextView option45Button;
    private TextView option60Button;

    public LiveBannerSettingPopup(Activity activity, int initialDuration) {
        super(activity, null, R.style.common_dialog_style);
        this.activity = activity;
        this.initialDuration = initialDuration;
        initView();
    }

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_popup_live_banner_setting, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, and the transparent color keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);

        // 获取各个按钮的引用
        option15Button = contentView.findViewById(R.id.btn_check_1);
        option30Button = contentView.findViewById(R.id.btn_check_2);
        option45Button = contentView.findViewById(R.id.btn_check_3);
        option60Button = contentView.findViewById(R.id.btn_check_4);

        // 设置按钮文字
        option15Button.setText(String.valueOf(durations[0]));
        option30Button.setText(String.valueOf(durations[1]));
        option45Button.setText(String.valueOf(durations[2]));
        option60Button.setText(String.valueOf(durations[3]));

        // 设置点击监听器
        option15Button.setOnClickListener(this);
        option30Button.setOnClickListener(this);
        option45Button.setOnClickListener(this);
        option60Button.setOnClickListener(this);

        // 设置初始选中状态
        switch (initialDuration) {
            case 15:
                selectedIndex = 0;
                highlightSelected(option15Button);
                break;
            case 30:
                selectedIndex = 1;
                highlightSelected(option30Button);
                break;
            case 45:
                selectedIndex = 2;
                highlightSelected(option45Button);
                break;
            case 60:
                selectedIndex = 3;
                highlightSelected(option60Button);
                break;
        }
    }

    /**
     * Styles all four buttons in one pass by comparing references. The button equal to
     * selectedView gets the selected circle and white text, and every other button gets the normal
     * circle and number color.
     */
    private void highlightSelected(View selectedView) {
        // 重置所有按钮样式
        SkinViewHelper.setViewBackground(option15Button,
                option15Button == selectedView ? R.drawable.live_btn_circle_bg_s : R.drawable.live_btn_circle_bg_n);
        SkinViewHelper.setTextColor(option15Button,
                option15Button == selectedView ? R.color.ls_color_white : R.color.live_time_num_set_color);

        SkinViewHelper.setViewBackground(option30Button,
                option30Button == selectedView ? R.drawable.live_btn_circle_bg_s : R.drawable.live_btn_circle_bg_n);
        SkinViewHelper.setTextColor(option30Button,
                option30Button == selectedView ? R.color.ls_color_white : R.color.live_time_num_set_color);

        SkinViewHelper.setViewBackground(option45Button,
                option45Button == selectedView ? R.drawable.live_btn_circle_bg_s : R.drawable.live_btn_circle_bg_n);
        SkinViewHelper.setTextColor(option45Button,
                option45Button == selectedView ? R.color.ls_color_white : R.color.live_time_num_set_color);

        SkinViewHelper.setViewBackground(option60Button,
                option60Button == selectedView ? R.drawable.live_btn_circle_bg_s : R.drawable.live_btn_circle_bg_n);
        SkinViewHelper.setTextColor(option60Button,
                option60Button == selectedView ? R.color.ls_color_white : R.color.live_time_num_set_color);
    }


    /**
     * Measures with UNSPECIFIED specs so the content reports its natural width. The result is
     * cached, but a measured width of 0 is not kept and is measured again on the next call.
     */
    public int getContentWidth() {
        if (cachedWidth == 0) {
            // 只测量一次宽度并缓存
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            cachedWidth = contentView.getMeasuredWidth();
        }
        return cachedWidth;
    }

    public void showAbove(View anchor) {
        if (contentView == null) {
            initView();
        }

        // 获取锚点视图的位置
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centers the popup horizontally over the anchor: an anchor at x 100 that is 40 wide, with
        // content 200 wide, gives x = 100 - (200 - 40) / 2 = 20.
        int x = location[0] - (getContentWidth() - anchor.getWidth()) / 2;
        // Places the popup two anchor heights above the anchor's top: a top of 500 and a height of
        // 40 give y 420.
        int y = location[1] - anchor.getHeight() * 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) { ClickTracker.onClick(v);
        int viewId = v.getId();
        
        // Selection and highlight change only when a listener is set; without one the popup just
        // closes.
        if (viewId == R.id.btn_check_1) {
            if (listener != null) {
                selectedIndex = 0;
                highlightSelected(v);
            }
        } else if (viewId == R.id.btn_check_2) {
            if (listener != null) {
                selectedIndex = 1;
                highlightSelected(v);
            }
        } else if (viewId == R.id.btn_check_3) {
            if (listener != null) {
                selectedIndex = 2;
                highlightSelected(v);
            }
        } else if (viewId == R.id.btn_check_4) {
            if (listener != null) {
                selectedIndex = 3;
                highlightSelected(v);
            }
        }
        
        // 通知选择结果后关闭弹窗
        if (listener != null) {
            // Maps the index back to its value: btn_check_3 sets index 2 and reports 45.
            listener.onDurationSelected(durations[selectedIndex]);
        }
        dismiss();
    }

    public void setListener(OnDurationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 时长选择监听器接口
     */
    public interface OnDurationSelectListener {
        void onDurationSelected(int duration);
    }
}
