/*
 * Shows a read-only contract dialog. The constructor stores the user, time and content strings;
 * onCreate inflates the layout, sets the title, hides the close control, adds a right button that
 * only dismisses, and then binds and fills the three text views.
 */
package app.orderdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ContractDialog extends CommonDialog {
    private TextView contractUserView;
    private TextView contractTimeView;
    private TextView contractContentView;

    /**
     * Held until onCreate, because the text views do not exist before the layout is inflated.
     */
    private String contractUser;
    private String contractTime;
    private String contractContent;

    public ContractDialog(BaseActivity activity, String userInfo, String contractTime, String contractContent) {
        super(activity, R.style.common_dialog_soft_input);
        this.contractUser = userInfo;
        this.contractTime = contractTime;
        this.contractContent = contractContent;
    }

    private void fillContract() {
        contractUserView.setText(contractUser);
        contractTimeView.setText(contractTime);
        contractContentView.setText(contractContent);
    }
    private void bindViews(){
        contractUserView = (TextView) findView(R.id.contract_user_tv);
        contractTimeView = (TextView) findView(R.id.contract_time_tv);
        contractContentView = (TextView) findView(R.id.contract_context_tv);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_contract_order);
        setTitleText(SkinUtils.getString(R.string.title_shjg));
        setCloseVisible(false);
        setRightButtonStyle(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_zdl), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        // Must follow inflateContent; the lookups would find nothing before the layout exists.
        bindViews();
        fillContract();

    }
}
