package download;

import com.quanevan.common.log.alilog.AliLogClient;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.RequestTrace;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.log.model.ApiErrorLogItem;
import com.quanevan.service.common.log.model.ApiLogicErrorLog;
import com.quanevan.service.utils.LSLogUtils;

/**
 * The app's log upload: every entry is written to the local log and queued on the remote log
 * client, which posts only once the app has configured it (until then entries stay local).
 * Callers use several names for the same two kinds of entry: a tag and value under a topic, or a
 * built AliLogBase.
 */
public class DownloadService {
    public final AliLogClient client = new AliLogClient();

    public DownloadService() {
    }

    /** Queues a built entry. */
    public void uploadLog(AliLogBase log) {
        LSLogUtils.dAli("%s/%s", log.getLogTopic(), log.getSource());
        client.enqueue(log);
    }

    public void postLog(AliLogBase log) {
        uploadLog(log);
    }

    public void report(AliLogBase log) {
        uploadLog(log);
    }

    public void sendLog(AliLogBase log) {
        uploadLog(log);
    }

    public void submit(AliLogBase log) {
        uploadLog(log);
    }

    public void uploadLog(ApiLogicErrorLog log) {
        uploadLog((AliLogBase) log);
    }

    public void reportLog(ApiLogicErrorLog log) {
        uploadLog((AliLogBase) log);
    }

    /** One tag and value from the given source, under the topic. */
    public void uploadLog(eLogTopic topic, String source, String tag, String value) {
        AliLogBase log = new AliLogBase(topic, source);
        log.addLog(tag, value);
        uploadLog(log);
    }

    public void log(eLogTopic topic, String source, String tag, String value) {
        uploadLog(topic, source, tag, value);
    }

    public void logEvent(eLogTopic topic, String source, String tag, String value) {
        uploadLog(topic, source, tag, value);
    }

    public void uploadActionLog(eLogTopic topic, String source, String tag, String value) {
        uploadLog(topic, source, tag, value);
    }

    public void report(eLogTopic topic, String source, String tag, String value) {
        uploadLog(topic, source, tag, value);
    }

    /**
     * One request and its outcome (the reply, or the exception); replies that need no log (see
     * ServiceResponse.shouldLog) are left out.
     */
    public void logRequest(RequestTrace trace, String json, ServiceResponse response, Exception e, long interval) {
        if (trace == null || trace.url == null || (response != null && !response.shouldLog())) {
            return;
        }
        ApiErrorLogItem item = new ApiErrorLogItem(trace);
        if (response != null) {
            item.setResponse(json, response.code);
        } else {
            item.setResponse(e == null ? json : e.toString());
        }
        AliLogBase log = new AliLogBase(eLogTopic.apiError, "api");
        log.addLog("interval", String.valueOf(interval));
        log.addLogItem(item);
        uploadLog(log);
    }

    public void reportApiResult(RequestTrace trace, String json, ServiceResponse response, Exception e, long interval) {
        logRequest(trace, json, response, e, interval);
    }
}
