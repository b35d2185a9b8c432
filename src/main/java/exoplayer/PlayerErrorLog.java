package exoplayer;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

/**
 * The log entry of a video playback error: the url that was playing and the error's cause.
 */
public class PlayerErrorLog extends AliLogBase {

    public PlayerErrorLog(eLogTopic logTopic) {
        super(logTopic, "VideoPlayer");
    }

    public void addErrorUrl(String url) {
        addLog("url", url);
    }

    public void addErrorInfo(String info) {
        addLog("error", info);
    }
}
