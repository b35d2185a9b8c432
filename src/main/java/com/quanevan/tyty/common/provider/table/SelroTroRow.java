package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * A story or show recording cached on this device, by its type and server id: its audio, page
 * times and the date it was last changed.
 */
public class SelroTroRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public eSelroTroType audiotype;
    public String audioserverId;
    public String lessonId;
    public String audio_url;
    public String audio_times;
    public String modifydate;

    public SelroTroRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public SelroTroRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public long saveToDB() {
        return AppBootstrap.database.selroTroTable.saveOrUpdate(this);
    }

    /** The show the recording belongs to. */
    public SShow toShow() {
        SShow show = new SShow();
        show.id = audioserverId;
        show.lessonId = lessonId;
        show.date = modifydate;
        return show;
    }

    public static void deleteAll() {
        AppBootstrap.database.selroTroTable.deleteRaw(null, null);
    }

    /** The cached recording of this type and server id, or null. */
    public static SelroTroRow queryAudio(eSelroTroType audiotype, String audioserverId) {
        return AppBootstrap.database.selroTroTable.queryFirstRow(SelroTroTable.COL_AUDIOTYPE + " = ? AND " + SelroTroTable.COL_AUDIOSERVER_ID + " = ?",
                new String[]{String.valueOf(audiotype), audioserverId}, SelroTroRow::new);
    }
}
