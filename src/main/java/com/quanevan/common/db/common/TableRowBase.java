/*
 * Helpers for row classes. One builds a WhereBuilder that holds a serverId condition from the
 * current user config when that id is set. The other reads the _id column from a cursor and
 * returns -1 on any exception.
 */
package com.quanevan.common.db.common;

import android.database.Cursor;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.cominterface.iNoObfuscateMember;

public class TableRowBase implements iNoObfuscateMember {

	public static WhereBuilder selectionWithServerId() {
		WhereBuilder selectstr = new WhereBuilder();
		String sId = AppRuntime.instance.userConfig.serverIdUser;
		if (sId != null)
			selectstr.addStringCondition("serverId", sId);

		return selectstr;
	}

	protected long getIDInCuror(Cursor cursor) {
		try {
			int iIdIdx = cursor.getColumnIndex(TableBase._ID);
			return cursor.getLong(iIdIdx);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;

	}

}
