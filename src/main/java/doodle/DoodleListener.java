/*
 * Receives canvas and session with a completion Runnable, plus read-only, edit-flag and canvas
 * binding calls.
 */
package doodle;

import app.doodle.DoodleSession;

public interface DoodleListener {
    void execute(DoodleCanvas canvas, DoodleSession session, Runnable callback);

    void setReadOnly(boolean readOnly);

    void setEditFlags(boolean firstFlag, boolean secondFlag);

    void bindCanvas(DoodleCanvas canvas);
}
