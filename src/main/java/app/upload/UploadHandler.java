/*
 * Passes the UI handler to BaseService and adds nothing else.
 */
package app.upload;

import android.os.Handler;

import com.quanevan.service.common.BaseService;

public class UploadHandler extends BaseService {
    public UploadHandler(Handler uiHandler) {
        super(uiHandler);
    }
}
