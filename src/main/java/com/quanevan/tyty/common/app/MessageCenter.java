package com.quanevan.tyty.common.app;

import com.quanevan.service.common.ServiceRegistry;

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

    /** The notices' dots, fetched from the server on request. */
    public final NoticeService noticeService;

    public MessageCenter(EventCenter bus, ReminderHub dots) {
        this.bus = bus;
        this.dotManager = this.dotState = this.dotHint = this.dotService = dots;
        this.dotCounter = this.dotTracker = dots.messageDot;
        this.noticeService = new NoticeService(dots);
    }

    public static class NoticeService {
        private final ReminderHub dots;

        NoticeService(ReminderHub dots) {
            this.dots = dots;
        }

        /** Fetches the server's dots and shows the notices' ones; a failed fetch changes nothing. */
        public void requestNotices() {
            ServiceRegistry.statsService.getAllDots((response, e) -> {
                if (e == null && response != null && response.isSucess() && response.dots != null) {
                    dots.notices.setNoticeDots(response.dots);
                }
            });
        }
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
