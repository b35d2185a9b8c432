/*
 * Interface through which the exchange handlers show results and timed messages, set a background
 * and switch input.
 */
package activecode;

import androidx.annotation.DrawableRes;

public interface ExchangeView {
    void showResult(String value, String code);

    void setBackgroundResource(@DrawableRes int resId);

    void setInputEnabled(boolean preventTouch);

    void showMessage(CharSequence message, int interval);
}
