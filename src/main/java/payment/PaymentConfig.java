package payment;

import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * Whether the settings show the account's validity (payment) row. As on the mine page, only an
 * account that has a validity date gets it.
 */
public class PaymentConfig {

    public static boolean canAccessPaymentFeature() {
        return !AppBootstrap.userSession.profile.isUnDated();
    }
}
