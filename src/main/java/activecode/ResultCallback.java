/*
 * Callback with one method receiving a value and a text, typed by a ServiceResponse subclass.
 */
package activecode;

import com.quanevan.service.common.ServiceResponse;

public interface ResultCallback<T extends ServiceResponse> {
    void onResult(String value, String text);
}
