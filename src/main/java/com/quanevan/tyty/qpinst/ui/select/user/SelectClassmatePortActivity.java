/*
 * Portrait split-view screen that shows the left button list and adds a divider item to its scroll
 * view. It then reads the target user list, the selector parameter and a class flag from the
 * launching intent.
 */
package com.quanevan.tyty.qpinst.ui.select.user;

import android.os.Bundle;

import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

public class SelectClassmatePortActivity extends SubviewSplitActivityPort
{
    private UserGroupList _targetUserList;
    private boolean _bHasClass = true;
    private SelectUserParameterQP parameter  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _targetUserList = IntentUtils.getJsonExtraByClass(getIntent(), UserGroupList.class);

        showLeftButtonList();

        NoticeScrollView scrollView = leftLayout.findViewById(R.id.scrollview);
        CategoryViewHolder permissionUtil = (CategoryViewHolder) scrollView.createDividerItem(this);

        // The parameter comes from the same intent as the target list and drives the result helper
        // set up below.
        parameter = IntentUtils.getJsonExtraByClass(getIntent(), SelectUserParameterQP.class);
        // Android returns the default true when the launching intent carries no "kHasClass" extra.
        _bHasClass = getIntent().getBooleanExtra("kHasClass", true);


        // Must follow super.onCreate, because activityResultHelper belongs to the base activity.
        parameter.createHelper(activityResultHelper);
    }


}
