package app.api;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRequest;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.InstitutionResponse;

public class InstitutionBindService extends BaseService {

    public String getServicePath() {
        return AppGlobals.serviceUrls.UserServiceBaseUrl + "/institution";
    }

    public InstitutionBindService(Handler handler) {
        super(handler);
    }

    /**
     * Binds the institution with the given id, or unbinds when the id is null or empty.
     * @param id the institution id
     * @param callback
     */
    public void bindInstitution(String id, ResponseCallback<InstitutionResponse> callback) {
        String method = (id == null || id.equals("")) ? "Unbind" : "Bind";
        ServiceRequest runnable = new ServiceRequest<>(getServicePath(), method, InstitutionResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callback);
        // Both Bind and Unbind are sent as PUT. Only the method name changes between them.
        runnable.setRequestConfig(HttpRequests.newPut());
        // The id is passed to setUrl on both paths, including the null or empty value used for
        // Unbind.
        runnable.setUrl(id);
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

    /** Binds the user to the institution of this code; see {@link #bindInstitution}. */
    public void updateInstitution(String id, ResponseCallback<InstitutionResponse> callback) {
        bindInstitution(id, callback);
    }
}
