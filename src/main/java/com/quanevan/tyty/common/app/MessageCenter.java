package com.quanevan.tyty.common.app;

import app.badge.BaseDotCounter;
import app.badge.ReminderHub;
import app.handler.Callback;
import app.handler.CallbackHandle;

/**
 * The app's messages in one place: events go through the app's one event bus, red dots through
 * its one reminder hub. Screens reach it as AppRuntime.messageCenter (or messageModule).
 */
public class MessageCenter {

    private final EventCenter bus;
    /** The red dots, under the names the screens use. */
    public final ReminderHub dotManager, dotState, dotHint, dotService;
    /** The counts of the message dots. */
    public final BaseDotCounter dotCounter, dotTracker;

    public MessageCenter(EventCenter bus, ReminderHub dots) {
        this.bus = bus;
        this.dotManager = this.dotState = this.dotHint = this.dotService = dots;
        this.dotCounter = this.dotTracker = dots.messageDot;
    }

    public void sendMessage(int what, Object obj) {
        bus.sendMessage(what, obj);
    }

    public void send(int what, Object obj) {
        bus.send(what, obj);
    }

    public void post(int what, Object obj) {
        bus.post(what, obj);
    }

    public void sendDelayed(int what, Object obj, int delay) {
        bus.sendDelayed(what, obj, delay);
    }

    public void sendMessageDelayed(int what, Object obj, int delay) {
        bus.sendDelayed(what, obj, delay);
    }

    public CallbackHandle register(int what, Callback callback) {
        return bus.register(what, callback);
    }

    public CallbackHandle subscribe(int what, Callback callback) {
        return bus.register(what, callback);
    }

    public CallbackHandle addListener(int what, Callback callback) {
        return bus.register(what, callback);
    }
}
