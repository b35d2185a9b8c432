/*
 * Represents one live-room command: its text, sequence number, and the ids of its sender and
 * receiver. It can fill in the full user objects for those ids. The constructor stores only ids.
 * loadInfo then asks liveUserCache for each user by lesson id and reports through the given
 * listener once TaskWaiter has heard from both lookups, after which loaded records the outcome.
 */
package app.userdisplay;

import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.Map;

import app.util.TaskWaiter;

public class LiveCmdMessage {
    /**
     * Pairs a user id with its user object, which stays null until loadInfo fills it. setValue
     * returns the value it just stored.
     */
    public static class UserEntry implements Map.Entry<String, SUser> {
        private String userId;
        private SUser user;
        public UserEntry(String userId, SUser user) {
            this.userId = userId;
            this.user = user;
        }
        @Override
        public String getKey() {
            return this.userId;
        }

        @Override
        public SUser getValue() {
            return this.user;
        }

        @Override
        public SUser setValue(SUser object) {
            this.user = object;
            return this.user;
        }
    }

    public eCmdType cmd;
    public UserEntry sender;
    public UserEntry receiver;
    public String message;
    public int sequence;

    public boolean loaded = false;

    /**
     * Both entries start with null users, so getValue yields nothing until loadInfo has completed.
     */
    public LiveCmdMessage(eCmdType cmd,  String message, String sender, String receiver, int sequence) {
        this.cmd = cmd;
        this.message = message;
        this.sender = new UserEntry(sender, null);
        this.receiver = new UserEntry(receiver, null);
        this.sequence = sequence;
    }

    public void loadInfo(String lessonId, BooleanFinishListener callback) {
        TaskWaiter taskWaiter = new TaskWaiter("load info");

        // There is one handle per side. Each is finished either by the cache callback or
        // immediately when its id is null.
        BooleanFinishListener senderHandle = taskWaiter.newWaitHandle("load sender");
        BooleanFinishListener receiverHandle = taskWaiter.newWaitHandle("load receiver");
        if (this.sender.getKey() != null) {
        AppBootstrap.appRuntime.liveUserCache.fetchUser(lessonId,
                this.sender.getKey(),
                new ValueCallback2<SGalmeTecUser>() {
                    @Override
                    public void onValue(SGalmeTecUser o) {
                        LiveCmdMessage.this.sender.setValue(o);
                        // A null user from the cache finishes the sender handle with false.
                        senderHandle.onFinish(null != o);
                    }
                });
        } else {
            senderHandle.onFinish(false);
        }
        if (this.receiver.getKey() != null) {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(lessonId,
                    this.receiver.getKey(),
                    new ValueCallback2<SGalmeTecUser>() {
                        @Override
                        public void onValue(SGalmeTecUser o) {
                            LiveCmdMessage.this.receiver.setValue(o);
                            receiverHandle.onFinish(null != o);
                        }
                    });
        } else {
            // A null receiver id counts as success, whereas a null sender id finishes its handle
            // with false.
            receiverHandle.onFinish(true);
        }

        // loaded is assigned after the caller's listener has run, using the same success value.
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success);
                LiveCmdMessage.this.loaded = success;
            }
        });
    }

    @Override
    public String toString() {
        return String.format("cmd:%s, message:%s, sender.id: %s, receiver: %s", cmd, message, sender.getKey(), receiver.getKey());
    }
}
