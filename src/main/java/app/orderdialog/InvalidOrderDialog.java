/*
 * Collects a reason to void an order, or shows the recorded reason when the order is already void.
 * isInvalid, fixed in the constructor from the order status, decides the title, the buttons and
 * whether the type picker and remark box can be edited. A type is picked from a sheet menu and
 * turned into an enum from its text. submitInvalidOrder requires a type, closes this dialog and
 * asks for confirmation in a message dialog, whose confirm button starts the request;
 * OrderInvalidCallback then updates the order and notifies submitListener.
 */
package app.orderdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.order.model.SOrderDetail;
import com.quanevan.service.order.model.eOrderInvalidType;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.device.SizeUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class InvalidOrderDialog extends CommonDialog {
    private TextView remarkSizeView;
    /**
     * Remark length limit; the counter shows count over limit, for example 12/50 after twelve
     * characters.
     */
    private int maxRemarkLength = 50;
    private EditText remarkEdit;

    private ImageView arrowIcon;
    private ColorFilterTextView invalidTypeView;
    /**
     * Null until a menu item is picked, and submitInvalidOrder refuses to continue while it is
     * null; for already-void orders it stays null because the picker cannot be clicked.
     */
    private eOrderInvalidType invalidType;

    /**
     * Option texts double as enum keys: the chosen text is passed to toEnum, so the enum value
     * depends on these strings.
     */
    String[] invalidTypeOptions = {
            SkinUtils.getString(R.string.message_alt_description_order_repeat),
            SkinUtils.getString(R.string.message_alt_description_order_wrong),
            SkinUtils.getString(R.string.description_qt)};


    /**
     * Set through setOnSubmitListener and called by OrderInvalidCallback after a successful
     * response.
     */
    OnInvalidSubmitListener submitListener;
    private SOrderDetail orderDetail;
    boolean isInvalid;

    public InvalidOrderDialog(BaseActivity baseActivity, SOrderDetail orderDetail) {
        super(baseActivity, R.style.common_dialog_soft_input);
        this.orderDetail = orderDetail;
        isInvalid = orderDetail.orderStatus == eOrderStatus.invalid;
    }

    private void setupRemarkCounter() {
        EditTextLimiter.forEditText(remarkEdit).setMaxLength(this.maxRemarkLength,new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int limit, int count) {
                remarkSizeView.setText(count + "/" + limit);
            }
        });
    }

    private void initViews() {
        invalidTypeView = (ColorFilterTextView) findView(R.id.invalid_order_type_tv);
        remarkEdit = (EditText) findView(R.id.invalid_order_remark);
        arrowIcon = (ImageView) findView(R.id.invalid_order_type_icon);
        remarkSizeView = (TextView) findView(R.id.tvRemarkSize);

        if(isInvalid){
            // Void orders show their recorded type and remark, so orderInvalidInfo must be present
            // when the status is invalid; an empty remark shows a fixed placeholder text.
            invalidTypeView.setText(orderDetail.orderInvalidInfo.invalidType.toString());
            String remarkText =  TextUtils.isEmpty(orderDetail.orderInvalidInfo.desc)?"无":orderDetail.orderInvalidInfo.desc;
            remarkEdit.setText(remarkText);
        }
        invalidTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The arrow turns 90 degrees while the menu is open, and the menu's dismiss
                // listener turns it back to 0.
                arrowIcon.setRotation(90);
                showInvalidTypeMenu(invalidTypeView);
            }
        });

        // These lines come after setOnClickListener, which makes the view clickable, so for void
        // orders setClickable(false) must stay after it to lock the picker.
        remarkEdit.setEnabled(!isInvalid);
        invalidTypeView.setClickable(!isInvalid);
        arrowIcon.setVisibility(isInvalid?View.INVISIBLE:View.VISIBLE);
        remarkSizeView.setVisibility(isInvalid?View.INVISIBLE:View.VISIBLE);
        if (AppBootstrap.isProduct17()) {
            setBlankWidth(SizeUtils.scaleHeight(6));
        }
    }

    private void showInvalidTypeMenu(View view) {
        LSSheetMenu menu = new LSSheetMenu(getActivity(), invalidTypeOptions);
        int mWidth = view.getWidth();
        // The width is 0 before the view has been laid out, so a scaled 490 is used instead.
        if (mWidth == 0) {
            mWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(490);
        }
        menu.setFocusable(false);
        menu.setPopwindowGravity(LSSheetMenu.PopwindowGravity.Center);
        menu.setTextGravity(LSSheetMenu.PopwindowTextGravity.Left);

        menu.showAsDropDown(view, mWidth, 0);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setRotation(0);
            }
        });
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                // Type and shown text are both taken from the same index, keeping them in step.
                invalidType = eOrderInvalidType.toEnum(invalidTypeOptions[position]);
                invalidTypeView.setText(invalidTypeOptions[position]);

            }
        });
    }



    public void submitInvalidOrder() {

        // The trimmed remark is captured before this dialog is dismissed and is handed to the
        // confirm listener; it may be empty.
        String remark = remarkEdit.getText().toString().trim();
        if (invalidType == null) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_alt_description_order_choose));
            return;
        }

        // This dialog closes before confirmation, and cancelling the message dialog only dismisses
        // that one, leaving the order unchanged.
        dismiss();
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setFixedWidth(true);
        messageDialog.setFixedWidthDp(670);
        messageDialog.setMessageText(SkinUtils.getString(R.string.subtitle_alt_order_zf));
        messageDialog.setSubMessageText(SkinUtils.getString(R.string.message_alt_order_zf));
        messageDialog.setSubMessageGravity(Gravity.CENTER);
        messageDialog.setSubMessageColor(R.color.text_stress_color_red);

        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new InvalidOrderConfirmListener(this, remark));
        messageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_invalid_order);
        // The title depends on whether the order is already void.
        setTitleText(SkinUtils.getString(isInvalid?R.string.message_alt_description_order_zfyy:R.string.message_alt_title_order_zfyy));
        setCloseVisible(false);
        // Void orders get only a close button; other orders get cancel and a confirm button that
        // runs submitInvalidOrder.
        if(isInvalid){
            setLeftButtonText(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_g_bi), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dismiss();
                }
            });
        }else{
            setLeftButtonText(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dismiss();
                }
            });

            setRightButtonStyle(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_ding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    submitInvalidOrder();
                }
            });
        }


        // Runs after inflateContent and the buttons; the counter needs remarkEdit, so it is
        // attached after the views are found.
        initViews();
        setupRemarkCounter();

    }

    /**
     * Package-level accessors used by the confirm listener and the response callback.
     */
    SOrderDetail getOrderDetail() {
        return orderDetail;
    }

    eOrderInvalidType getSelectedType() {
        return invalidType;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    public void setOnSubmitListener(OnInvalidSubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * Fixed width of 640 dp, used together with needsFixedWidth returning true.
     */
    @Override
    public int getFixedWidthDp() {
        return 640;
    }

    public interface OnInvalidSubmitListener {
        void onSubmitted();
    }
}
