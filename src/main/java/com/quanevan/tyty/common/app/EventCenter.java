package com.quanevan.tyty.common.app;

import app.handler.Callback;
import app.handler.CallbackDispatcher;
import app.handler.CallbackHandle;

/**
 * The app's event bus on the main thread: post an event code with an optional object, and every
 * callback registered for that code receives it. The other method names are the ones callers use
 * for the same two operations.
 */
public class EventCenter extends CallbackDispatcher {

    public void post(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void post(int what) {
        sendWhat(what);
    }

    public void post(int what, Object obj, int delay) {
        sendDelayed(what, obj, delay);
    }

    public void postDelayed(int what, Object obj, int delay) {
        sendDelayed(what, obj, delay);
    }

    public void send(int what) {
        sendWhat(what);
    }

    public void send(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void send(int what, Object obj, int delay) {
        sendDelayed(what, obj, delay);
    }

    public void sendMessage(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void sendEvent(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void sendEventDelayed(int what, Object obj, int delay) {
        sendDelayed(what, obj, delay);
    }

    public void sendCommand(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void dispatch(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void notify(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void notifyEvent(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void postFrom(int what, Object obj) {
        sendWithObject(what, obj);
    }

    public void setEvent(int what, Object obj, int delay) {
        sendDelayed(what, obj, delay);
    }

    public CallbackHandle subscribe(int what, app.handler.Callback callback) {
        return register(what, callback);
    }

    public CallbackHandle addListener(int what, app.handler.Callback callback) {
        return register(what, callback);
    }
}
