// Stand-in for the Easemob IM SDK 2.x: one chat event and its data (for a message event, the message).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventDeliveryAck,
        EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
