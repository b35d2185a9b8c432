package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A downloaded file of the file cache: its URL, where it is kept, and whether it is encrypted.
 */
public class DownloadedFileRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public String file_url;
    public String file_local;
    public int file_encrypt_version;

    public DownloadedFileRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public DownloadedFileRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public DownloadedFileRow(String url, String localPath, boolean encrypted) {
        this();
        this.file_url = url;
        this.file_local = localPath;
        this.file_encrypt_version = encrypted ? 1 : 0;
    }

    /** The row id as text, the key the file cache keeps entries by. */
    public String id() {
        return String.valueOf(_id);
    }

    public long saveToDB() {
        _id = AppBootstrap.database.downloadedFileTable.saveOrUpdate(this);
        return _id;
    }

    public static List<DownloadedFileRow> getAll() {
        return AppBootstrap.database.downloadedFileTable.queryRows(null, null, null, DownloadedFileRow::new);
    }

    public static DownloadedFileRow queryById(String id) {
        return AppBootstrap.database.downloadedFileTable.queryFirstRow(DownloadedFileTable._ID + " = ?", new String[]{id}, DownloadedFileRow::new);
    }

    public static void deleteById(String id) {
        AppBootstrap.database.downloadedFileTable.deleteRaw(DownloadedFileTable._ID + " = ?", new String[]{id});
    }

    public static void deleteAll() {
        AppBootstrap.database.downloadedFileTable.deleteRaw(null, null);
    }
}
