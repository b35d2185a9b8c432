/*
 * Declares room lifecycle operations (connect, dice roll, leave, pause, resume), each reporting
 * completion through a BooleanFinishListener rather than a return value.
 */
package app.live.control;

import com.quanevan.service.live.model.DiceArg;

import callback.BooleanFinishListener;

public interface LiveRoomSession {

    void connectRoom(BooleanFinishListener callback);

    void rollDice(BooleanFinishListener callback, DiceArg args);

    void leaveRoom(BooleanFinishListener callback);

    void pauseRoom(BooleanFinishListener callback);

    void resumeRoom(BooleanFinishListener callback);
}
