package app.selrotro;

import android.content.Context;

import app.session.RecordWrapper;
import app.util.FileUtils;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocalRecordManager {
    private Map<String, LocalRecordRow> records;
    private Context context;
    private String userId;

    public LocalRecordManager(String userId, Context context) {
        this.userId = userId;
        records = new HashMap<>();
        this.context = context;
    }

    public void syncLocalRecords() {
        ArrayList<LocalRecordRow> rows = LocalRecordRow.queryAll();
        Set<String> inValids = new HashSet<>();
        for (LocalRecordRow row : rows) {
            inValids.add(row.record);
        }

        HashSet<String> records = new HashSet<>();
        FileUtils.collectFiles(records, new File(AppBootstrap.appRuntime.recordDir));
        FileUtils.deleteUnlisted(records, inValids);
    }

    public RecordWrapper getRecord(String showId, String recordId, eContentType type) {
        LocalRecordRow recordRow = LocalRecordRow.queryLocalRecord(userId, recordId, type);
        if (recordRow != null)
            return new RecordWrapper(recordRow);
        return new RecordWrapper(userId, showId, recordId, type, null);
    }

    public RecordWrapper getOrCreateRecord(String showId, String recordId, eContentType type, String configs) {
        LocalRecordRow recordRow = LocalRecordRow.queryLocalRecord(userId, recordId);
        if (recordRow != null) {
            return new RecordWrapper(recordRow);
        }
        return new RecordWrapper(userId, showId, recordId, type, configs);
    }

    public void deleteRecord(String recordId) {
        LocalRecordRow.deleteRecord(recordId);
    }

}
