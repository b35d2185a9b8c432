package callback;

import download2.ResultCallback;

/**
 * The download result callback under the name some screens give it: success and the result.
 */
public interface DataCallback<RESPONSE_TYPE> extends ResultCallback<RESPONSE_TYPE> {
}
