/*
 * Takes the result of loading an AGC opus's source content and asks for camera permission. It
 * passes the response to a SharePermissionCallback, which opens the review screen.
 */
package app.obvarex;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;

import app.util.PermissionHelper;

/**
 * Keeps the click listener, the prepared share and the tapped opus, so later callbacks in the
 * chain can reach the fragment and the opus.
 */
class AgcResponseCallback implements ResponseCallback<AgcResponse> {
    final OpusClickListener listener;
    final SShare share;
    final SOpus opuse;

    AgcResponseCallback(OpusClickListener listener, SShare share, SOpus opuse) {
        this.listener = listener;
        this.share = share;
        this.opuse = opuse;
    }

    @Override
    public void onResult(AgcResponse response, Exception e) {
        PermissionHelper.instance.requestPermissions(listener.owner.getContext2(), new String[]{"android.permission.CAMERA"}, new SharePermissionCallback(AgcResponseCallback.this, response));
    }

}
