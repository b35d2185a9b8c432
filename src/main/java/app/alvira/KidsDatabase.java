/*
 * Opens a per-user database through DatabaseManager and builds one SqlTableOperator for each table
 * definition, exposing each operator as a public field. The constructor derives the file name from
 * the user id and then calls createTables, so the operator fields are set before any other method
 * reads them. requireServerIdForAll walks the listed operators and fills the given serverId into
 * rows that have none. Every operator is created with this object as its Availability, and
 * isAvailable answers that check.
 */
package app.alvira;

import android.content.Context;

import com.quanevan.tyty.common.provider.table.AgcContentTable;
import com.quanevan.tyty.common.provider.table.AudioListTable;
import com.quanevan.tyty.common.provider.table.BookTable;
import com.quanevan.tyty.common.provider.table.CacheTable;
import com.quanevan.tyty.common.provider.table.ChatHistoryTable;
import com.quanevan.tyty.common.provider.table.DownloadedFileTable;
import com.quanevan.tyty.common.provider.table.SelroTroTable;
import com.quanevan.tyty.common.provider.table.LessonCoverTable;
import com.quanevan.tyty.common.provider.table.LessonExtraTable;
import com.quanevan.tyty.common.provider.table.LessonTable;
import com.quanevan.tyty.common.provider.table.ListenedStoryReviewTable;
import com.quanevan.tyty.common.provider.table.LocalRecordTable;
import com.quanevan.tyty.common.provider.table.NoticesTable;
import com.quanevan.tyty.common.provider.table.ReadedLessonTable;
import com.quanevan.tyty.common.provider.table.StoryTable;
import com.quanevan.tyty.common.provider.table.TaskStoryTable;
import com.quanevan.tyty.common.provider.table.UserLessonExtraTable;

import app.database.DatabaseManager;
import app.database.SqlTableOperator;

public class KidsDatabase extends DatabaseManager implements DatabaseManager.Availability {

    /**
     * Each operator field stays null until createTables assigns it; the constructor calls
     * createTables, so every constructed instance has them set.
     */
    public SqlTableOperator bookTable;
    public SqlTableOperator cacheTable;
    public SqlTableOperator lessonTable;
    public SqlTableOperator storyTable;
    public SqlTableOperator lessonCoverTable;
    public SqlTableOperator localRecordTable;
    public SqlTableOperator noticesTable;
    public SqlTableOperator downloadedFileTable;
    public SqlTableOperator audioListTable;
    public SqlTableOperator chatHistoryTable;
    public SqlTableOperator selroTroTable;
    public SqlTableOperator readedLessonTable;
    public SqlTableOperator listenedStoryReviewTable;
    public SqlTableOperator agcContentTable;
    public SqlTableOperator lessonExtraTable;
    public SqlTableOperator taskStoryTable;
    public SqlTableOperator userLessonExtraTable;
    public KidsDatabase(Context context,String userId) {
        // The user id is prefixed to the file name with no separator, so each user gets a separate
        // database file; for example, the id "42" gives "42quanevan_kids.db".
        super(context, userId + "quanevan_kids.db", 63);
        createTables();
    }

    /**
     * Pairs each table definition with an operator and passes this object as the operator's
     * Availability. The fields are reassigned if this method is called again.
     */
    public void createTables() {
        bookTable =  createOperator(new BookTable(), this);
        cacheTable =  createOperator(new CacheTable(), this);
        lessonTable =  createOperator(new LessonTable(), this);
        storyTable =  createOperator(new StoryTable(), this);
        lessonCoverTable =  createOperator(new LessonCoverTable(), this);
        localRecordTable =  createOperator(new LocalRecordTable(), this);
        noticesTable =  createOperator(new NoticesTable(), this);
        downloadedFileTable =  createOperator(new DownloadedFileTable(), this);
        audioListTable =  createOperator(new AudioListTable(), this);
        chatHistoryTable =  createOperator(new ChatHistoryTable(), this);
        selroTroTable =  createOperator(new SelroTroTable(), this);
        readedLessonTable =  createOperator(new ReadedLessonTable(), this);
        listenedStoryReviewTable =  createOperator(new ListenedStoryReviewTable(), this);
        agcContentTable =  createOperator(new AgcContentTable(), this);
        lessonExtraTable =  createOperator(new LessonExtraTable(), this);
        taskStoryTable =  createOperator(new TaskStoryTable(), this);
        userLessonExtraTable =  createOperator(new UserLessonExtraTable(), this);

    }

    /**
     * Writes newServerId only into rows matched by the where clause "serverId is NULL". Rows that
     * already carry a serverId keep it, so a second call with a different id changes only rows
     * that were still empty.
     */
    public void requireServerId(SqlTableOperator table, String newServerId) {
        // The where clause has no placeholders, so an empty argument array is passed.
        table.updateFieldRaw("serverId", newServerId, "serverId is NULL", new String[0]);
    }

    /**
     * Each call below is a separate update on one table. The operators must already exist, and the
     * constructor guarantees that through createTables.
     */
    public void requireServerIdForAll(String newServerId) {

        requireServerId(bookTable, newServerId);
        requireServerId(cacheTable, newServerId);
        requireServerId(lessonTable, newServerId);
        requireServerId(storyTable, newServerId);
        requireServerId(lessonCoverTable, newServerId);
        requireServerId(localRecordTable, newServerId);
        requireServerId(noticesTable, newServerId);
        requireServerId(audioListTable, newServerId);
        requireServerId(chatHistoryTable, newServerId);
        requireServerId(selroTroTable, newServerId);
        requireServerId(readedLessonTable, newServerId);
        requireServerId(listenedStoryReviewTable, newServerId);
        requireServerId(agcContentTable, newServerId);
        requireServerId(lessonExtraTable, newServerId);
        requireServerId(taskStoryTable, newServerId);
        requireServerId(userLessonExtraTable, newServerId);
    }

    /**
     * Returns true unconditionally, so operators that consult this object always see the database
     * as available.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns whatever super.open() reports, unchanged; this override adds no behaviour of its
     * own.
     */
    @Override
    public boolean open() {
        if (super.open()) {

            return true;
        }
        return false;

    }
}
