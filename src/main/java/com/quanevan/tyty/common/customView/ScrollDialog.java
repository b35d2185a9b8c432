/*
 * Dialog that inflates a scrollable message layout into the parent's content area and provides
 * setters for the message text, colour and visibility. The remaining setters pass through to the
 * parent class.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class ScrollDialog extends CommonDialog {

    private View contentView5;

    private TextView messageView;


    public ScrollDialog(BaseActivity context) {
        super(context);
    }


    private void initViews() {
        messageView = findViewById(R.id.tv_dialog_content);
        contentView5 = findViewById(R.id.tv_dialog_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_normal_scoll_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
    }

    public void setMessage(String msg) {
        // Views are looked up in onCreate, so text set before show is discarded rather than kept
        // for later.
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setTextColorRes(@ColorRes int colorRes) {
        if(messageView!=null){
            // Like setMessage, this is ignored until onCreate has found the view.
            SkinUtils.setTextColor(messageView,colorRes);
        }
    }

    public void setMessageVisible(boolean visible) {
        if (contentView5 != null) {
            // Hiding uses INVISIBLE, not GONE, so the view keeps its space in the layout.
            contentView5.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setLeftButtonText(String text, View.OnClickListener listener) {
        super.setLeftButtonText(text, listener);
    }

    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        super.setCloseVisible(visible);
    }

    @Override
    public void setRightButtonStyle(String text, View.OnClickListener listener) {
        super.setRightButtonStyle(text, listener);
    }


}
