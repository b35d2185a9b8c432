/*
 * Turns IM message callbacks into one boolean result. onError logs the code and description, and
 * onMessage ignores the message's content. Both then post a Runnable to the app event bus that
 * calls onRoomResult. Subclasses implement only onRoomResult. The static factories return no-op
 * callbacks for callers that need none.
 */
package app.trtc;

import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.im.callback.IMMessageCallback;

import callback.BooleanFinishListener;

public abstract class RoomMessageCallback implements IMMessageCallback {

    public abstract void onRoomResult(boolean success);

    @Override
    public void onError(final int code, final String desc) {
        LSLogUtils.dLive("发送消息失败, code"+code+", message:"+desc);
        // The result is posted through the event bus rather than delivered by a direct call.
        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
            @Override
            public void run() {
                onRoomResult(false);
            }
        });
    }

    public static RoomMessageCallback emptyRoomCallback() {
        return new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {

            }
        };
    }

    /**
     * Returns a fresh listener that ignores its result, for callers that need a non-null
     * BooleanFinishListener.
     */
    public static BooleanFinishListener emptyFinishCallback() {
        return new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                //do nothing
            }
        };
    }

    @Override
    public void onMessage(IIMMessage msg) {
        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
            @Override
            public void run() {
                onRoomResult(true);
            }
        });
    }
}
