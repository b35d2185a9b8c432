package com.quanevan.tyty.common.tools;

import android.text.TextUtils;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyInstitution;

import app.session.UserSession;
import callback.PairCallback;

/**
 * Fetches the signed-in user's institution again and tells whether what the home header shows of
 * it (its name, short name and logo) changed on the server since the last fetch.
 */
public class SyncManager {

    /** What a check found. */
    public static class SyncStatus {
        private final boolean changed;

        SyncStatus(boolean changed) {
            this.changed = changed;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    private SyncManager() {
    }

    /**
     * The callback gets whether the fetch succeeded and what changed. A user without an
     * institution has nothing to fetch: that counts as a failed check.
     */
    public void check(PairCallback<Boolean, SyncStatus> callback) {
        UserSession session = AppBootstrap.userSession;
        if (session == null || !session.hasInstitution()) {
            callback.onResult(false, new SyncStatus(false));
            return;
        }
        String before = headerInfo(session.institution);
        session.refreshInstitution((response, e) -> {
            boolean success = e == null && response != null && response.isSucess();
            boolean changed = success && !before.equals(headerInfo(session.institution));
            callback.onResult(success, new SyncStatus(changed));
        });
    }

    private static String headerInfo(MyInstitution institution) {
        return TextUtils.join("\n", new String[]{String.valueOf(institution.title),
                String.valueOf(institution.shortTitle), String.valueOf(institution.logoUrl)});
    }
}
