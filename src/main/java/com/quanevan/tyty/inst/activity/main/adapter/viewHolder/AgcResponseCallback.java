/*
 * Receives the content detail loaded for an AGC opus and, if it arrived, asks for the camera
 * permission before handing the response to AgcFinishCallback, which reads this object's adapter,
 * share and opus fields.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;

import app.util.PermissionHelper;

class AgcResponseCallback implements ResponseCallback<AgcResponse> {
    final MiddleStuGrowthFootPrintAdapter adapter;
    final SShare share;
    final SOpus opus;

    AgcResponseCallback(MiddleStuGrowthFootPrintAdapter adapter, SShare share, SOpus opus) {
        this.adapter = adapter;
        this.share = share;
        this.opus = opus;
    }

    @Override
    public void onResult(AgcResponse response, Exception ex) {
        // A load error or a null response stops the flow silently.
        if (ex != null || response == null) {
            return;
        }
        PermissionHelper.instance.requestPermissions(adapter.getActivity(), new String[]{"android.permission.CAMERA"}, new AgcFinishCallback(this, response));
    }
}
