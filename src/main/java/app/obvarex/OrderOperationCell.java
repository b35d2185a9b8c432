/*
 * Renders one entry of an order's operation history: what changed, who did it and when. createView
 * inflates the row and attaches a new OrderOperationCell as the view's tag. bind then fills that
 * tagged instance, choosing the content text by operation type. Description changes make the
 * content clickable and open a purchase-record dialog, while other types clear the listener.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.order.model.OrderOperation;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.BuyClassRecordDialog;
import app.helper.NickNameDisplay;
import tracking.ClickTracker;
import ui.cell.Cell;
import resource.SkinUtils;

public class OrderOperationCell implements Cell {

    public TextView contentView;
    public TextView operatorView;
    public TextView timeView;
    /**
     * These labels are read from skin strings when the instance is created. changeText and
     * belongPrefix are built by joining the labels fetched just above them.
     */
    private String valuePrefix = SkinUtils.getString( R.string.description_s_zhi);
    private String subjectText = SkinUtils.getString( R.string.description_b_zhu_sub);
    private String changeText = SkinUtils.getString( R.string.button_x_gai) + subjectText;
    private String belongText = SkinUtils.getString( R.string.description_order_belong_sub);
    private String belongPrefix = valuePrefix + belongText;
    private String toText = SkinUtils.getString( R.string.description_xgw);


    @Override
    public View createView(LayoutInflater mLayoutInflater, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.cell_order_action, parent, false);
        // The views are stored on a fresh instance held as the view's tag. bind must therefore be
        // called on that tagged instance, because the instance that built the view keeps null view
        // fields.
        OrderOperationCell cell = new OrderOperationCell();
        cell.contentView = view.findViewById(R.id.tv_content);
        cell.operatorView = view.findViewById(R.id.tv_operator);
        cell.timeView = view.findViewById(R.id.tv_time);
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int position, Object item, boolean viewDetail) {
        if (!(item instanceof OrderOperation)) {
            return;
        }
        // The listener is cleared first because rows are reused and only changeDesc sets a new
        // one. Without this, a reused row could open a dialog for an unrelated operation.
        contentView.setOnClickListener(null);
        OrderOperation operation = (OrderOperation) item;

        // Operation types not listed here leave the content text as it was.
        switch (operation.operationType) {
            case createOrder:
                contentView.setText(TextUtils.isEmpty(operation.description) ? "-" : operation.description);
                break;
            case changeDesc:
                bindChangeDesc(operation);
                break;
            case changePerformanceUser:
                bindPerformanceUser(operation);
                break;
        }

        String operator = NickNameDisplay.userDisplayName(operation.user);
        operatorView.setText(TextUtils.isEmpty(operator) ? "-" : operator);

        timeView.setText(DateUtils.dateTimeFormatter.format(operation.dateCreated));
    }

    private void bindChangeDesc(OrderOperation operation) {
        // With no old value, the text is the value prefix, the subject label and the new value.
        // Otherwise it is the change label and the new value. The old value itself is never shown.
        String content = TextUtils.isEmpty(operation.oldValue)
                ? valuePrefix + subjectText + operation.newValue
                : changeText + operation.newValue;

        contentView.setText(content);
        contentView.setOnClickListener(view -> onContentClicked(operation, view));
    }

    private void bindPerformanceUser(OrderOperation operation) {
        String content;
        // A missing previous user, or one whose userId is "0", is treated as a first assignment
        // and shows only the new user. Otherwise both names appear in quotes, joined by toText.
        if (operation.performanceBeforeUser == null
                || operation.performanceBeforeUser.userId.equals("0")) {
            String afterName = NickNameDisplay.userDisplayName(operation.performanceAfterUser);
            content = belongPrefix + afterName;
        } else {
            content = belongText
                    + "“" + NickNameDisplay.userDisplayName(operation.performanceBeforeUser)
                    + "”" + toText + "“"
                    + NickNameDisplay.userDisplayName(operation.performanceAfterUser) + "”";
        }

        contentView.setText(content);
    }

    private void onContentClicked(OrderOperation operation, View view) {
        ClickTracker.onClick(view);
        SUserPeriodRecord periodRecord = new SUserPeriodRecord();
        periodRecord.message = operation.newValue;
        periodRecord.operator = operation.user;
        // The dialog needs contentView's context to be a BaseActivity, or the cast fails. It shows
        // the operation's new value as the message, along with the operator.
        new BuyClassRecordDialog((BaseActivity) contentView.getContext(), periodRecord).show();
    }

    @Override
    public void setSelectable(boolean selected) {
    }
}
