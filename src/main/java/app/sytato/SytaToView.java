/*
 * Actions the link UI can request: close the current link, get the linked user, or agree to a seat
 * request, with results reported through BooleanFinishListener.
 */
package app.sytato;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;

import app.live.control.LiveRoomListener;
import callback.BooleanFinishListener;

public interface SytaToView extends LiveRoomListener {
    void closeSytaTo(SGalmeTecUser currentUser, BooleanFinishListener finishListener);

    SUser getLinkUser();

    void agreeSytaTo(SUser seatUser, BooleanFinishListener finishListener);
}
