/*
 * Maps one row of the AgcContent table and gives static helpers that delete, query and save rows
 * through AppBootstrap.database.agcContentTable. Every helper except delAll starts from
 * TableRowBase.selectionWithServerId() and adds its own column conditions. EntityMapper fills a
 * row's fields from a cursor positioned on that row.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;

import app.database.SqlTableOperator;

public class AgcContentRow
        extends TableRowBase {
    public String serverId;
    public String contentId;
    public String pageId;
    public eLocalAgcType agcType;
    public String title;
    public String text;
    public String textId;
    public String photo;
    public String photoDraw;
    public String photoMix;
    public String audio;
    public String video;
    public String photoId;
    public String photoDrawId;
    public String photoMixId;
    public String audioId;
    public String videoId;
    public long modifyTimestamp;

    public AgcContentRow() {
    }

    public AgcContentRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    protected static SqlTableOperator getTable() {
        return AppBootstrap.database.agcContentTable;

    }

    public static void delAll() {
        // Passes no where clause and no arguments, and skips the serverId condition the other
        // helpers add.
        getTable().deleteRaw(null, null);
    }

    public static void delByID(long id) {
        getTable().deleteByCondition(TableRowBase.selectionWithServerId()
                .addCondition("_id", id));
    }

    public static void delByContentId(String contentId, eLocalAgcType agcType) {
        // Here agcType is passed as the enum itself, while queryByContentId matches its toString
        // value.
        getTable().deleteByCondition(TableRowBase.selectionWithServerId()
                .addStringCondition("contentId", contentId)
                .addCondition("agcType", agcType));
    }

    public static void delByPageId(String pageID, eLocalAgcType agcType) {
        getTable().deleteByCondition(TableRowBase.selectionWithServerId()
                .addStringCondition("pageId", pageID)
                .addCondition("agcType", agcType));
    }

    public static ArrayList<AgcContentRow> queryByContentId(String contentId, eLocalAgcType agcType) {
        ArrayList<AgcContentRow> albums = new ArrayList();
        Cursor cursor = null;
        try {
            // A null agcType throws inside the try, so the method returns an empty list.
            WhereBuilder builder = TableRowBase.selectionWithServerId().addStringCondition("contentId", contentId).addStringCondition("agcType", agcType.toString());
            cursor = getTable().queryRaw(null, builder.buildSelection(), builder.getSelectionArgs(), null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Each row becomes a new object. Rows read before an exception are still returned,
                // and the cursor is closed in finally either way.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    AgcContentRow albumRow = new AgcContentRow(cursor);
                    albums.add(albumRow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }

    public long saveToDB() {
        return getTable().saveOrUpdate(this);
    }
}
