/*
 * Sends and receives course command messages over one IM conversation, which is a group or a
 * one-to-one chat depending on isGroup and targetId. Outgoing data becomes a custom IM message and
 * goes through a FIFO send queue that keeps one message in flight; each success or error callback
 * pops the head and starts the next. Incoming custom elements are parsed from JSON into
 * CourseIMRecData and kept only when their lid equals courseId. Kept data goes to receivers
 * registered for its command type and to receivers registered for every command, both held through
 * weak references. At start, up to five history pages are fetched, filtered by ImManager's
 * disconnect time, ordered by timestamp and dispatched, and only then are messages waiting in
 * pendingMessages handled.
 */
package im;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanevan.ilive.bean.CMDList;
import com.quanevan.ilive.bean.CmdHelper;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.CourseMsgData;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.ImMessageReceiver;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.ilive.bean.msg.LSCustmIMMessageElem;
import com.quanevan.ilive.bean.msg.LSIMMessageElem;
import com.quanevan.ilive.bean.msg.LSTXV2IMMessage;
import com.quanevan.ilive.bean.msg.LSTextIMMessageElem;
import com.quanevan.service.utils.LSLogUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.im.callback.IMMessageCallback;
import app.im.callback.MessageReceiver;

import callback.BooleanFinishListener;

import app.message.MessageWrapper;

public class ImMessageDispatcher {


    private final String courseId;
    /**
     * Static, so the log numbering in logMessage runs across every dispatcher instance.
     */
    private static int messageIndex = 0;
    private final String tag = getClass().getSimpleName();

    /**
     * While this is null, processSendQueue pops queued entries without sending them or calling
     * their callbacks.
     */
    V2TIMMessageManager timManager;
    private final boolean isGroup;
    // 由上层传递下来的id,组模式是群组id,用于发群消息
    // 用户模式是接收者id,用于发单聊消息
    private final String targetId;
    /**
     * Filled by registerReceiver; entries whose referent was collected are removed during
     * notifyReceivers.
     */
    private final Map<eCmdType, List<WeakReference<MessageReceiver>>> receiversByType = new HashMap<>();
    /**
     * Receivers from registerGroupReceiver; they are notified of every dispatched command, after
     * the type-specific ones.
     */
    private final List<WeakReference<MessageReceiver>> receivers = new ArrayList<>();
    // 消息发送队列
    private final LinkedList<MessageWrapper> pendingSends = new LinkedList<>();

    /**
     * Collects pages across the recursive loadHistory calls; cleared by loadInitialHistory and
     * again after the collected history is dispatched.
     */
    private final List<IIMMessage> historyMessages = new ArrayList<>();
    // 待处理的接收消息队列
    private final LinkedBlockingQueue<IIMMessage> pendingMessages = new LinkedBlockingQueue<>();


    public ImMessageDispatcher(V2TIMMessageManager timManager, String targetId, boolean isGroup, String courseId) {
        this.timManager = timManager;
        this.targetId = targetId;
        this.courseId = courseId;
        this.isGroup = isGroup;
    }

    /**
     * 加入发送队列, 队列中只有这一条时立即发送.
     *
     * @param enableQueue 为false时(离线消息)发送成功不回调.
     */
    private void enqueueSend(IIMMessage msg, boolean enableQueue, eCmdType cmdType, IMMessageCallback callback) {
        // Size 1 after adding means no send was in flight, so sending starts here; otherwise the
        // in-flight message's callback reaches this entry later. processSendQueue re-enters this
        // same monitor, which Java allows for the holding thread.
        synchronized (pendingSends) {
            pendingSends.addLast(new MessageWrapper(enableQueue, msg, cmdType, callback));
            if (pendingSends.size() == 1) {
                processSendQueue();
            }
        }
    }

    /**
     * Exactly one of userId and groupId is non-null, so the IM SDK sends either a single chat or a
     * group message; the boolean fills the SDK's online-only slot.
     */
    private void sendTimMessage(IIMMessage msg, boolean priority, V2TIMSendCallback<V2TIMMessage> callback) {
        String userId = isGroup ? null : targetId;
        String groupId = isGroup ? targetId : null;
        timManager.sendMessage(msg.getTIMMessage(), userId, groupId, msg.getMsgPriority(), priority, null, callback);
    }

    /**
     * Sends only the head and leaves it in the queue while in flight, so enqueueSend sees a size
     * above 1 and does not start a second send. The loop repeats only to skip heads that cannot be
     * sent.
     */
    private void processSendQueue() {
        while (true) {
            MessageWrapper wrapper;
            synchronized (pendingSends) {
                wrapper = pendingSends.peekFirst();
            }
            if (null == wrapper) {
                break;
            }
            if (null == wrapper.message || null == timManager) {
                synchronized (pendingSends) {
                    pendingSends.pop();
                }
                continue;
            }
            // Normal messages are sent online-only, except GIVE_FLOWERS; offline copies (enabled
            // false) are sent without that flag.
            sendTimMessage(wrapper.message, wrapper.enabled && wrapper.cmdType != eCmdType.GIVE_FLOWERS, new V2TIMSendCallback<V2TIMMessage>() {

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    MessageWrapper wrapperInSuccess;
                    synchronized (pendingSends) {
                        // With one message in flight, the head is the message this callback
                        // belongs to.
                        wrapperInSuccess = pendingSends.pop();
                    }
                    // The next send starts before the caller is notified, so an exception thrown
                    // by the caller's callback cannot leave the queue stalled.
                    processSendQueue();
                    // Offline copies report no success, so a caller of sendCourseMsg sees one
                    // onMessage, built from the message the SDK returns.
                    if (null != wrapperInSuccess.callback && wrapperInSuccess.enabled) {
                        wrapperInSuccess.callback.onMessage(new LSTXV2IMMessage(v2TIMMessage));
                        logMessage(wrapperInSuccess.message, "onSuccess");
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    MessageWrapper wrapperInError;
                    synchronized (pendingSends) {
                        wrapperInError = pendingSends.pop();
                    }
                    processSendQueue();
                    // Errors are reported for offline copies as well, so one sendCourseMsg call
                    // can produce two onError calls on the same callback.
                    if (null != wrapperInError && null != wrapperInError.callback) {
                        wrapperInError.callback.onError(code, desc);
                        logMessage(wrapperInError.message, "onError");
                    }
                }
            });
            break;
        }
    }


    /**
     * 解析课件相关信令消息.
     */
    private List<CourseIMRecData> parseCourseMessages(IIMMessage origin) {
        // Walks the message's element cursor until getNextElem returns null, keeping custom
        // elements whose JSON parses and whose lid equals courseId, in element order. Never
        // returns null; a null message gives an empty list.
        List<CourseIMRecData> ret = new ArrayList<>();
        if (null != origin) {
            LSIMMessageElem elem = origin.getNextElem();
            while (null != elem) {
                if (elem instanceof LSCustmIMMessageElem) {
                    LSCustmIMMessageElem customElem = (LSCustmIMMessageElem) elem;
                    CourseIMRecData item = parseCourseData(origin.getSender(), customElem);
                    if (item != null && item.lid != null && item.lid.equals(courseId)) {
                        ret.add(item);
                    }
                }
                elem = origin.getNextElem();
            }
        }
        return ret;
    }


    private IIMMessage buildTimMessage(IMCustomMsgBase data) {
        // The message body is the JSON bytes of data, and its priority comes from the table entry
        // that CMDList.parse finds for data.cmd.
        V2TIMMessage timMessage = timManager.createCustomMessage(data.toJsonByte());
        LSTXV2IMMessage msg = new LSTXV2IMMessage(timMessage);
        msg.setMsgPriority(CMDList.parse(data.cmd).timMsgPriority);

        return msg;
    }


    /**
     * 拉取历史信令.
     */
    private void loadHistory(final int max, IIMMessage after, BooleanFinishListener listener) {
        // max counts the pages still allowed; at zero or below the listener is not called at all.
        if (max <= 0) {
            return;
        }
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        // Page size is fixed at 20, so loadInitialHistory's max of 5 allows up to 100 messages.
        option.setCount(20);
        if (after != null) {
            // Later pages continue from the last message of the previous page.
            option.setLastMsg(after.getTIMMessage());
        }

        if (isGroup) {
            option.setGroupID(targetId);
        } else {
            option.setUserID(targetId);
        }

        // Example: disconnectTime 1000, page one ends at timestamp 1200, so page two is fetched
        // with max 4; page two ends at 900, so the load finishes with true.
        timManager.getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String msg) {
                LSLogUtils.dTim("Error 拉取历史消息，%d, %s", code, msg);
                // A failed page still reaches onHistoryLoaded, which dispatches any pages
                // collected before the failure.
                listener.onFinish(false);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty page also finishes with false; earlier pages stay in historyMessages
                // and are dispatched.
                if (null == v2TIMMessages || v2TIMMessages.size() == 0) {
                    listener.onFinish(false);
                } else {
                    List<LSTXV2IMMessage> list = LSTXV2IMMessage.creatListFromTIMMessages(v2TIMMessages);
                    historyMessages.addAll(list);
                    IIMMessage last = list.get(list.size() - 1);
                    // Paging continues, up to max pages, while the oldest fetched message is
                    // newer than disconnectTime. The last page can hold older messages, which
                    // filterRecentMessages drops.
                    if(max > 1 && last.timestamp() > ImManager.getInstance().disconnectTime){
                        loadHistory(max - 1, last, listener);
                    }else{
                        listener.onFinish(true);
                    }
                }
            }
        });
    }

    /**
     * 向注册过得订阅者分发消息.
     */
    private void dispatchToReceivers(int subCmd, CourseIMRecData data) {
        // CMDList.parse turns the numeric command into the key used by registerReceiver.
        List<WeakReference<MessageReceiver>> receiversList = receiversByType.get(CMDList.parse(subCmd));
        if (receiversList != null) notifyReceivers(receiversList, data);

        notifyReceivers(receivers, data);
    }

    private List<IIMMessage> filterRecentMessages(List<IIMMessage> source) {
        // Returns null for empty input, which dispatchMessages handles like an empty list. A
        // timestamp equal to disconnectTime is kept: with disconnectTime 1000, messages at 1000
        // and 1200 stay and one at 900 is dropped.
        if (null == source || source.size() == 0) {
            return null;
        }
        List<IIMMessage> ret = new ArrayList<>();
        for (IIMMessage m : source) {
            if (m.timestamp() >= ImManager.getInstance().disconnectTime) {
                ret.add(m);
            }
        }
        return ret;
    }

    private void onHistoryLoaded(boolean finish) {
        // The pending queue is drained directly only when the load gave nothing; otherwise
        // dispatchMessages drains it after the history, so history goes out first.
        if (!finish && historyMessages.size() <= 0) {
            drainPendingMessages();
        } else {
            LSLogUtils.dTim("Success 拉取历史消息, 共%d条,\n%s", historyMessages.size(), historyMessages.toString());
            dispatchMessages(filterRecentMessages(historyMessages));
            historyMessages.clear();
        }

    }

    /**
     * Collects live receivers and prunes cleared references while holding the list's lock, then
     * calls them outside it.
     */
    private void notifyReceivers(List<WeakReference<MessageReceiver>> receiversList, CourseIMRecData data) {
        ArrayList<MessageReceiver> toBeNotifiedList = new ArrayList<>();
        synchronized (receiversList) {
            Iterator<WeakReference<MessageReceiver>> iterator = receiversList.iterator();
            while (iterator.hasNext()) {
                MessageReceiver receiver = iterator.next().get();
                if (receiver != null) {
                    toBeNotifiedList.add(receiver);
                } else {
                    iterator.remove();
                }
            }
        }

        for (MessageReceiver messageReceiver : toBeNotifiedList) {
            if (!((messageReceiver == null)))
                try {
                    // 订阅者处理消息
                    messageReceiver.onReceive(data);
                } catch (Exception err) {
                    String cmdInTypiconStr = String.format("直播发生异常, Message: %s, StackTrace: %s", err.getMessage(), Arrays.toString(err.getStackTrace()));
                    LSLogUtils.dLiveTag("CATCH_EXCEPTION", cmdInTypiconStr);
                    err.printStackTrace();
                }
        }
    }

    /**
     * 处理自定义消息.
     */
    private void handleCustomElem(IIMMessage origin, LSCustmIMMessageElem msg) {
        // Live path: cmd is used first and cmdo only while ImManager reports a disconnection, the
        // opposite preference of dispatchMessages.
        if (null != msg) {
            CourseIMRecData data = parseCourseData(origin.getSender(), msg);
            if (data == null) {
                return;
            }
            // 过滤出课件信令
            if (data.lid != null && data.lid.equals(courseId)) {
                int subCmd = data.cmd;

                // Example: cmd is UNKNOW and cmdo is 12; while disconnected the data is dispatched
                // as 12, otherwise it is dropped.
                if (ImManager.getInstance().disconnected &&  (subCmd == eCmdType.UNKNOW.id)) {
                    subCmd = data.cmdo;
                }
                if (subCmd != eCmdType.UNKNOW.id) {
                    // 分发给所有订阅者
                    dispatchToReceivers(subCmd, data);
                }
            }
        }
    }

    private void dispatchMessages(List<IIMMessage> messages) {
        if (null != messages && messages.size() != 0) {
            // Ordered by ascending t, so the oldest command is dispatched first.
            PriorityQueue<CourseIMRecData> dataQueue = new PriorityQueue<>(20, (l, r) -> compareByTime(l, r));
            // 消息过滤排序阶段, 加入优先级队列
            for (int i = 0; i < messages.size(); i++) {
                IIMMessage msg = messages.get(i);
                // 排除自发信息
                // 排除无发送方信息
                if (msg.isSelf() || msg.getPear() == null) {
                    continue;
                }

                List<CourseIMRecData> dataList = parseCourseMessages(msg);

                if (dataList.size() == 0) {
                    continue;
                }

                for (CourseIMRecData data : dataList) {

                    // 过滤组内重复命令
                    if (CmdHelper.isGroupCmdType(data.cmdo)) {
                        if (!CmdHelper.isExistsInTheGroup(data.cmdo, dataQueue)) {
                            dataQueue.offer(data);
                        }
                    } else {
                        dataQueue.offer(data);
                    }
                }
            }
            // 消息分发阶段.
            while (!dataQueue.isEmpty()) {
                CourseIMRecData data = dataQueue.poll();
                // History prefers cmdo and falls back to cmd when cmdo is UNKNOW.
                int subCmd = data.cmdo;
                if (subCmd == eCmdType.UNKNOW.id) {
                    subCmd = data.cmd;
                }
                dispatchToReceivers(subCmd, data);
            }
            // Messages that waited in the pending queue during the history load are handled after
            // all history.
            drainPendingMessages();
        } else {
            drainPendingMessages();
        }
    }

    private static int compareByTime(CourseIMRecData l, CourseIMRecData r) {
        // The long difference is cast to int; for example l.t 5000 and r.t 3000 give 2000, so l
        // sorts after r.
        return (int) (l.t - r.t);
    }


    /**
     * 解析课件自定义消息.
     */
    private CourseIMRecData parseCourseData(String sender, LSCustmIMMessageElem customElem) {
        // Malformed JSON is logged and gives null; JSON that parses to null also returns null.
        // Only non-null results get the sender and are logged.
        CourseIMRecData data = null;
        String json = customElem.getDataJson();
        try {
            data = new Gson().fromJson(json, CourseIMRecData.class);
            if (data != null) {
                data.senderId = sender;
            }
        } catch (JsonSyntaxException e) {
            LSLogUtils.dTimTag("CATCH_EXCEPTION", String.format("JsonSyntaxException：%s, %s", e.getMessage(), json));
        }

        if (null != data) {
            logReceivedCmd(data, json);
        }
        return data;
    }


    private void logMessage(IIMMessage msg, String prefix) {
        // Resets the element cursor before walking it, so every text and custom element is logged;
        // other element types are left out.
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(" ");
        sb.append("send messageId = ").append(msg.getMsgId());
        sb.append("index: ").append(messageIndex++);
        sb.append("items {");
        msg.resetNextElem();
        LSIMMessageElem elem = msg.getNextElem();
        while (null != elem) {
            if (elem instanceof LSTextIMMessageElem) {
                LSTextIMMessageElem textElem = (LSTextIMMessageElem) elem;
                sb.append("{TIMTextElem: ").append(textElem.getText()).append("}");
            } else if (elem instanceof LSCustmIMMessageElem) {
                LSCustmIMMessageElem custmElem = (LSCustmIMMessageElem) elem;
                sb.append("{TIMCustomElem: ").append(custmElem.getDataJson()).append("}");
            }
            elem = msg.getNextElem();
        }
        sb.append(" }");
        LSLogUtils.d("%s: %s", tag, sb.toString());
    }

    private void logReceivedCmd(CourseIMRecData data, String json) {
        // Picks cmd first and cmdo as fallback; CmdHelper.isWantedLog decides whether the tagged
        // log is used.
        int cmdo = data.cmd;
        if (cmdo == eCmdType.UNKNOW.id) {
            cmdo = data.cmdo;
        }
        if (eCmdType.UNKNOW.id != cmdo) {
            eCmdType cmd = CMDList.parse(cmdo);
            if (CmdHelper.isWantedLog(cmdo)) {
                String cmdInTypiconStr = String.format("接收到信令: %s, Sender: %s, json: %s", cmd, data.senderId, json);
                LSLogUtils.dTimTag("IM_RECEIVER", cmdInTypiconStr);
            } else {
                LSLogUtils.d("接收到信令: %s, Sender: %s, json: %s", cmd, data.senderId, json);
            }
        }
    }

    public iReceiveImMessageHolder registerReceiver(eCmdType cmdType, MessageReceiver receiverListener) {
        // The list holds the wrapper only weakly, so the registration lasts while the wrapper
        // stays reachable, such as through the returned holder. With a null type or listener a
        // holder is still returned but nothing is registered.
        ImMessageReceiver receiver = new ImMessageReceiver(receiverListener);
        if (cmdType != null && receiverListener != null) {
            List<WeakReference<MessageReceiver>> receiversByCmdList = receiversByType.get(cmdType);
            if (receiversByCmdList == null) {
                receiversByCmdList = new ArrayList<>();
                receiversByType.put(cmdType, receiversByCmdList);
            }
            receiversByCmdList.add(new WeakReference<MessageReceiver>(receiver));
        }
        return receiver;
    }

    /**
     * 发送信令.
     */
    public void sendCmd(eCmdType cmdType, long createTime, String downloadUrl, IMMessageCallback callback) {

        // Goes through sendCourseMsg, so commands that need offline delivery also get an offline
        // copy.
        CourseMsgData data = new CourseMsgData(courseId, cmdType, createTime, downloadUrl);
        sendCourseMsg(data, callback);
    }

    public void sendCmdWithPayload(eCmdType cmdType, long createTime, String downloadUrl, String txt, Object payloadObj, IMMessageCallback callback) {
        CourseMsgData data = new CourseMsgData(courseId, cmdType, createTime, downloadUrl);
        data.txt = txt;
        // A null payload leaves ej unset; otherwise it is stored as Gson JSON.
        if (payloadObj != null) {
            data.ej = new Gson().toJson(payloadObj);
        }
        sendCourseMsg(data, callback);
    }

    public void sendCourseMsg(CourseMsgData data, IMMessageCallback callback) {

        // The normal message is queued before its offline copy, so the queue sends them in that
        // order, both with the same callback.
        sendMessage(data, callback);
        if (CmdHelper.needSendOffline(data.cmd)) {
            CourseMsgData innerData = new CourseMsgData(data);
            innerData.SetOffline(true);
            sendMessage(innerData, callback);
        }
    }

    public void sendText(String text, long time, IMMessageCallback callback) {
        // A null text is reported as error -1 without queueing, which requires a non-null
        // callback; an empty string is sent.
        if (text == null) {
            callback.onError(-1, "发送内容为空");
            return;
        }

        CourseMsgData data = new CourseMsgData(courseId, eCmdType.TEXT, time);
        data.txt = text;
        sendMessage(data, callback);
    }


    /**
     * 发送消息
     */
    public void sendMessage(IMCustomMsgBase data, IMMessageCallback callback) {
        // The offline flag is inverted into the queue's enabled flag.
        enqueueSend(buildTimMessage(data), !data.offline, CMDList.parse(data.cmd), callback);
    }


    public void sendMessageNoQueue(IMCustomMsgBase data, IMMessageCallback callback) {
        // Bypasses the send queue, so it can be in flight beside a queued message; it is sent
        // online-only.
        sendTimMessageWithCallback(buildTimMessage(data), callback);
    }


    public void sendTimMessageWithCallback(final IIMMessage msg, final IMMessageCallback listener) {
        // The listener gets the message passed in, not the one the SDK returns; both outcomes are
        // logged whether or not a listener is set.
        sendTimMessage(msg, true, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (listener != null) {
                    listener.onMessage(msg);
                }
                logMessage(msg, "onSuccess");
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onError(code, desc);
                }
                logMessage(msg, "onError");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public String getTargetId() {
        return targetId;
    }


    public void drainPendingMessages() {
        // Messages added while draining are handled in the same pass; a null poll only ends the
        // loop if the queue emptied between the check and the poll.
        while (!pendingMessages.isEmpty()) {
            IIMMessage msg = pendingMessages.poll();
            if (msg != null) {
                handleMessage(msg);
            } else {
                break;
            }
        }
    }

    /**
     * 处理消息中的自定义信令.
     */
    public void handleMessage(final IIMMessage msg) {
        // Only custom elements are handled; the element cursor ends at the end of the message.
        if (msg == null) return;
        LSIMMessageElem elem = msg.getNextElem();
        while (null != elem) {
            if (elem instanceof LSCustmIMMessageElem) {
                LSCustmIMMessageElem msgElem = (LSCustmIMMessageElem) elem;
                handleCustomElem(msg, msgElem);
            }
            elem = msg.getNextElem();
        }
    }

    public void loadInitialHistory(boolean shouldPull) {
        if (shouldPull) {
            historyMessages.clear();
            // Five pages of 20, with onHistoryLoaded deciding what to dispatch.
            loadHistory(5, null, finish -> onHistoryLoaded(finish));
        }
    }


    public iReceiveImMessageHolder registerGroupReceiver(MessageReceiver messageReceiver) {
        // Unlike registerReceiver, a null receiver returns null here.
        if( null != messageReceiver){
            ImMessageReceiver receiver = new ImMessageReceiver(messageReceiver);
            receivers.add(new WeakReference<MessageReceiver>(receiver));
            return receiver;
        }
        return null;
    }

    public static long toSeconds(long t) {
        // Integer division truncates: 1999 becomes 1.
        long seconds = t / 1000;
        return seconds;
    }

    public LinkedBlockingQueue<IIMMessage> getPendingQueue() {
        // The live queue itself is returned; anything put there is handled on the next
        // drainPendingMessages.
        return pendingMessages;
    }

    public boolean isGroupMode() {
        return isGroup;
    }

}
