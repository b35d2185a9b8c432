/*
 * Wraps a LocalRecordRow together with the time marks parsed from its times string, and keeps the
 * two in step when the record is updated. One constructor wraps a stored row and parses its times.
 * The other builds a new row from IDs, marked as uploaded, with no record and with null time
 * marks. saveIfComplete writes the row to the database only once lesson, media, record and times
 * are all set.
 */
package app.session;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.io.File;

public class RecordWrapper {
    private LocalRecordRow row;
    private int[] timeMarks;

    public RecordWrapper(LocalRecordRow row){
        this.row = row;
        timeMarks=IntentUtils.parseRecordTimes(row.times);
    }

    public void removeCachedLesson(){
        // Does nothing when the row has no lesson ID.
        if(null==row || TextUtils.isEmpty(row.lessonId)) return;
        AppBootstrap.userSession.lessonCache.remove(row.lessonId);
    }

    public String getRecordDirectory(){
        // The media directory is created if it is missing, but the lesson path returned under it
        // is not; recordDir is joined directly to mediaId.
        File dir_user = new File(AppBootstrap.appRuntime.recordDir + row.mediaId);
        if(!dir_user.exists())
            dir_user.mkdirs();

        return AppBootstrap.appRuntime.recordDir + row.mediaId + File.separator + row.lessonId;
    }

    public boolean saveIfComplete(){
        if (isComplete()) {
            row.saveToDB();
            return true;
        }
        return false;
    }

    public void updateRecord(String record, String times, boolean uploaded){
        this.row.record = record;
        this.row.times = times;
        timeMarks=IntentUtils.parseRecordTimes(this.row.times);
        this.row.uploaded=uploaded;
   }

    /**
     * Unlike updateRecord, this formats the given marks into the times string, marks the row as
     * not uploaded and notes whether the app is offline at that moment.
     */
    public void updatePendingRecord(String record, int[] timeArray){
        this.row.record = record;
        this.row.times = IntentUtils.formatRecordTimes(timeArray);
        this.timeMarks=timeArray;
        this.row.uploaded = false;
        this.row.recordOffline = !AppBootstrap.appSettings.isOnline();
    }

    public RecordWrapper(String userId, String mediaId, String contentId, eContentType contentType, String contentKey){
        this.row = new LocalRecordRow();
        this.row.userId = userId;
        this.row.mediaId = mediaId;
        this.row.lessonId=contentId;
        this.row.contentType =contentType;
        this.row.storyId=contentKey;
        this.row.uploaded=true;
    }

    public eContentType getContentType() {
        return this.row.contentType;
    }
    public String getRecord() {
        return this.row.record;
    }

    public LocalRecordRow getRow() {
        return this.row;
    }

    public String getStoryId() {
        return this.row.storyId;
    }

    public int[] getTimeMarks() {
        return this.timeMarks;
    }

    public boolean hasPendingUpload() {
        // An empty record counts for hasRecord but not here.
        return !TextUtils.isEmpty(this.row.record) && !this.row.uploaded;
    }

    public boolean hasRecord() {
        return this.row.record!=null ;
    }

    public boolean isRecordOffline(){
        return this.row.recordOffline;
    }

    boolean isComplete(){
        return row.lessonId!=null && row.mediaId!=null && row.record!=null && row.times!=null;
    }

    public void setContentType(eContentType contentType) {
        this.row.contentType = contentType;
    }
}
