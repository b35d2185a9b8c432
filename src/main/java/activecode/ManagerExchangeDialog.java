package activecode;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * ExchangeDialog subclass with no additions; its constructor forwards the activity, tag and
 * listener.
 */
public class ManagerExchangeDialog extends ExchangeDialog {

    public ManagerExchangeDialog(BaseActivity activity, String exchangeTag, ExchangeView listener) {
        super(activity, exchangeTag, listener);
    }

}
