package app.session;

import com.quanevan.service.common.model.eContentType;

import java.util.HashMap;
import java.util.Map;

import callback.BooleanFinishListener;

/**
 * The records the user uploaded again in this session, by content id and type. The listener,
 * when given, is told once the record is kept.
 */
public class UploadedRecords {
    private final Map<String, eContentType> records = new HashMap<>();

    public void saveRecord(String contentId, eContentType contentType, BooleanFinishListener listener) {
        boolean kept = contentId != null;
        if (kept) {
            records.put(contentId, contentType);
        }
        if (listener != null) {
            listener.onFinish(kept);
        }
    }

    public void clear() {
        records.clear();
    }
}
