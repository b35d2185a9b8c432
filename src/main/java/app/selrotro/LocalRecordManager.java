/*
 * Looks up and creates a user's local recordings, which are stored as LocalRecordRow database rows
 * and returned wrapped in RecordWrapper. Each lookup returns a wrapper over a matching row, or a
 * new wrapper carrying the requested ids when no row matches, so callers never get null.
 * syncLocalRecords compares the files in the record directory on disk with the rows.
 */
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
        // Collects the record paths named by the database rows; these paths and the files found
        // under recordDir are both passed to FileUtils.deleteUnlisted.
        Set<String> inValids = new HashSet<>();
        for (LocalRecordRow row : rows) {
            inValids.add(row.record);
        }

        HashSet<String> records = new HashSet<>();
        FileUtils.collectFiles(records, new File(AppBootstrap.appRuntime.recordDir));
        FileUtils.deleteUnlisted(records, inValids);
    }

    /**
     * Matches on user, record id and type; when nothing matches, the new wrapper gets null
     * configs.
     */
    public RecordWrapper getRecord(String showId, String recordId, eContentType type) {
        LocalRecordRow recordRow = LocalRecordRow.queryLocalRecord(userId, recordId, type);
        if (recordRow != null)
            return new RecordWrapper(recordRow);
        return new RecordWrapper(userId, showId, recordId, type, null);
    }

    /**
     * Unlike getRecord, this lookup ignores the type, so a row of another type with this id is
     * returned as it is; configs reach only a newly created wrapper.
     */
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

    /**
     * The user's recording of a lesson of a book: the one of the given story when storyId is set,
     * else the lesson's latest of that type; a new, empty one when there is none.
     */
    public RecordWrapper getRecord(String mediaId, String lessonId, eContentType type, String storyId) {
        LocalRecordRow found = null;
        // A later matching row replaces an earlier one, so the last match in queryAll order wins.
        // A null type or a null storyId matches any row.
        for (LocalRecordRow row : lessonRows(lessonId)) {
            if ((type == null || type == row.contentType) && (storyId == null || storyId.equals(row.storyId))) {
                found = row;
            }
        }
        return found != null ? new RecordWrapper(found) : new RecordWrapper(userId, mediaId, lessonId, type, storyId);
    }

    /** The user's latest recording of the lesson of that type, or a new, empty one. */
    public RecordWrapper getLatestRecord(String mediaId, String lessonId, eContentType type) {
        return getRecord(mediaId, lessonId, type, null);
    }

    /** Removes the user's recordings of the lesson. */
    public void removeRecord(String lessonId) {
        for (LocalRecordRow row : lessonRows(lessonId)) {
            if (row.storyId != null) {
                LocalRecordRow.deleteRecord(row.storyId);
            }
        }
    }

    /** The user's recordings of the lesson, oldest first. */
    private ArrayList<LocalRecordRow> lessonRows(String lessonId) {
        ArrayList<LocalRecordRow> rows = new ArrayList<>();
        // A null lesson id gives an empty list, and a null userId keeps rows of every user.
        if (lessonId == null) {
            return rows;
        }
        for (LocalRecordRow row : LocalRecordRow.queryAll()) {
            if (lessonId.equals(row.lessonId) && (userId == null || userId.equals(row.userId))) {
                rows.add(row);
            }
        }
        return rows;
    }

}
