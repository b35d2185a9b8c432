/*
 * Subclasses the SDK helper so that its notifier uses the provider passed to the constructor in
 * place of the base helper's one.
 */
package app.chat;

import com.easemob.applib.model.HXNotifier;
import com.easemob.chatui.DemoHXSDKHelper;

public class ChatSdkHelper extends DemoHXSDKHelper {
    protected HXNotifier.HXNotificationInfoProvider notificationProvider;
    public ChatSdkHelper(HXNotifier.HXNotificationInfoProvider notificationProvider) {
        super();
        this.notificationProvider = notificationProvider;
    }

    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return notificationProvider;
    }
}
