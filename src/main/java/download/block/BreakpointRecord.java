/*
 * Reads one saved download breakpoint from the current row of a database cursor and turns it into
 * a DownloadRange.
 */
package download.block;

import android.database.Cursor;

public class BreakpointRecord {

    private final int breakpointId;
    private final long startOffset;
    private final long contentLength;
    private final long currentOffset;

    public BreakpointRecord(Cursor cursor) {
        breakpointId = cursor.getInt(cursor.getColumnIndex("breakpoint_id"));
        startOffset = cursor.getLong(cursor.getColumnIndex("start_offset"));
        contentLength = cursor.getLong(cursor.getColumnIndex("content_length"));
        currentOffset = cursor.getLong(cursor.getColumnIndex("current_offset"));
    }

    public int getBreakpointId() {
        return breakpointId;
    }

    /**
     * The stored current offset becomes the range's progress, so getCurrentOffset later adds
     * startOffset to it.
     */
    public DownloadRange toRange() {
        return new DownloadRange(startOffset, contentLength, currentOffset);
    }
}
