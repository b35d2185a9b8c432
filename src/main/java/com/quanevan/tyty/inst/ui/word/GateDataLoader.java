/*
 * Shows the activity's loading indicator, asks reportService.switchWordBook to switch to the given
 * course, and when the result arrives hides the indicator and hands the response or exception to
 * ErrorHandler with a string resource and two flags. It then calls the listener with true whether
 * the request succeeded or not.
 */
package com.quanevan.tyty.inst.ui.word;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import resource.SkinUtils;

public class GateDataLoader {
    private BaseActivity activity;

    public GateDataLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public void loadGateWords(int courseId, BooleanFinishListener listener ) {
        if (activity != null) {
            activity.showLoadingOnUi();
        }
        // The listener is called without a null check, so callers must pass one. The activity may
        // be null; loading is then skipped and null is passed on to ErrorHandler.
        ServiceRegistry.reportService.switchWordBook(courseId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (activity != null) {
                    activity.dismissLoading();
                }
                ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.tst_q_qiu),
                        false, true);

                // 无论请求成功与否都回调
                listener.onFinish(true);

            }
        });
    }

}
