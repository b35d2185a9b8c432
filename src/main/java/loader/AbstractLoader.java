package loader;

import android.content.Context;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;

import java.util.List;

import app.session.ListCallback;
import app.session.ServiceResult;

/**
 * Base of the paged loaders that get one service response per page and hand its rows on. The
 * subclass makes the request with wrapCallback(callback) and says, in parseResponse, where the
 * rows lie in the response. A failed request shows loadMessage as the error and hands the
 * callback no rows and the ServiceResult.
 */
public abstract class AbstractLoader<RESPONSE extends ServiceResponse, ITEM> {

    protected final Context context;
    protected final String loadMessage;

    public AbstractLoader(Context context, String loadMessage) {
        this.context = context;
        this.loadMessage = loadMessage;
    }

    protected abstract List<ITEM> parseResponse(RESPONSE response);

    protected ResponseCallback<RESPONSE> wrapCallback(ListCallback<ITEM> callback) {
        return (response, e) -> {
            if (ErrorHandler.handleErrorWithMessage(context, response, e, loadMessage)) {
                callback.onDataLoaded(parseResponse(response), null);
            } else {
                callback.onDataLoaded(null, new ServiceResult(response, e));
            }
        };
    }
}
