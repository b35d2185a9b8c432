/*
 * Shows a popup with a single microphone switch, placed just left of and above an anchor view, and
 * reports each user toggle to a BooleanFinishListener. The first call to show builds the popup and
 * keeps it in the static instance. Later calls reuse it, only updating the switch and the dismiss
 * listener, so the first activity and callback stay in use. Changes from setMicOn do not reach the
 * callback, because the listener is detached while the switch is set.
 */
package live.stream;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinViewHelper;

public class MicSwitchPopup extends PopupWindow {

    private final BooleanFinishListener finishCallback;
    private boolean micOn;
    private final BaseActivity activity;
    private View popupView;

    public MicSwitchPopup(BaseActivity activity, boolean isOn, BooleanFinishListener callback) {
        this.activity = activity;
        this.finishCallback = callback;
        this.micOn = isOn;
        initView();
    }

    /**
     * Shared across all show calls; nothing here clears it.
     */
    public static MicSwitchPopup instance;

    public static void showSpeaker(BaseActivity activity, boolean isOn, View contextView, OnDismissListener onDismissListener, BooleanFinishListener callback) {
        show(activity, isOn, contextView, eClassLayoutType.speaker, onDismissListener, callback);
    }


    public static void show(BaseActivity activity, boolean isOn, View contextView, eClassLayoutType type, OnDismissListener onDismissListener, BooleanFinishListener callback) {
        if (instance == null) {
            instance = new MicSwitchPopup(activity, isOn, callback);
        } else {
            instance.setMicOn(isOn);
        }

        instance.setOnDismissListener(onDismissListener);

        int location[] = new int[2];
        contextView.getLocationInWindow(location);
        //计算PopupWindow的宽度
        instance.getPopupView().measure(0, 0);
        int popupViewWidth = instance.getPopupView().getMeasuredWidth();
        // Places the popup's left edge its own width plus 30 px left of the anchor, and 30 px
        // above it. Example: anchor at x=500 with a popup 200 px wide gives x=270.
        location[0] = location[0] - popupViewWidth - 30;
        location[1] = location[1] - 30;

        instance.showAtLocation(contextView, Gravity.TOP | Gravity.LEFT, location[0], location[1]);

    }

    private void initView() {
        popupView = activity.getLayoutInflater().inflate(R.layout.live_mic_switch_popup_window, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹窗外可点击
        setFocusable(true);
        // Together with focusable, a touch outside the popup dismisses it.
        setOutsideTouchable(true);

        SwitchButton micSwitchBtn = findView(R.id.live_switch_btn_mic);
        // The switch takes micOn when the view is built here and again in setMicOn.
        micSwitchBtn.setChecked(micOn);
        micSwitchBtn.setOnCheckedChangeListener(micCheckedListener);
        micSwitchBtn.setBackDrawable(SkinViewHelper.getDrawable(R.drawable.ios_back_drawable));

        AutoLinearLayout topAutoLinearLayout = popupView.findViewById(R.id.live_linear_close);
        topAutoLinearLayout.setBackground(SkinViewHelper.getDrawable(R.drawable.live_switch_window_top_bg));
        findView(R.id.live_linear_close).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private final CompoundButton.OnCheckedChangeListener micCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            ClickTracker.onCheckedChanged(compoundButton, isChecked);
            // Forwards the switch state as the user's choice on every user toggle.
            finishCallback.onFinish(isChecked);
        }
    };

    private <T extends View> T findView(@IdRes int id) {
        return popupView.findViewById(id);
    }

    public View getPopupView() {
        return popupView;
    }

    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
        SwitchButton micSwitchBtn = findView(R.id.live_switch_btn_mic);
        // The listener is removed around setChecked so this update does not fire finishCallback.
        micSwitchBtn.setOnCheckedChangeListener(null);
        micSwitchBtn.setChecked(micOn);
        micSwitchBtn.setOnCheckedChangeListener(micCheckedListener);
    }
}
