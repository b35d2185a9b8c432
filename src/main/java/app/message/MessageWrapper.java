/*
 * A mutable holder that bundles an IM message with its command type, the callback to report to and
 * an enabled flag; the constructor only copies the four values.
 */
package app.message;

import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;

import app.im.callback.IMMessageCallback;

public class MessageWrapper {
    public boolean enabled;
    public IIMMessage message;
    public eCmdType cmdType;
    public IMMessageCallback callback;

    public MessageWrapper(boolean enabled, IIMMessage message, eCmdType cmdType, IMMessageCallback callback) {
        this.enabled = enabled;
        this.message = message;
        this.cmdType = cmdType;
        this.callback = callback;
    }

}
