/*
 * Drives the dice tool inside a web panel. showDice either pushes a new dice argument into a page
 * that is already visible, or loads the dice page and wires a JS bridge whose shake messages go to
 * parseDiceMessage. A "start" message makes the room session roll the dice through startDice, and
 * a false roll result calls startDice again. The action button pauses the room through
 * notifyDiceState, which also repeats on a false result, and then dismisses the panel.
 */
package app.live.tools;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.live.model.DiceArg;
import com.quanevan.tyty.inst.R;

import app.live.control.LiveRoomSession;
import app.live.room.LiveRoomState;
import app.util.JsonFileUtils;
import app.widget.DiceJsBridge;

import tracking.ClickTracker;

import resource.SkinUtils;
import resource.SkinViewHelper;

public class DiceController extends ToolPanelBase{
    /**
     * Only a call made while the panel is hidden registers the bridge, the web callbacks and the
     * click listener; later calls reuse them.
     */
    public void showDice(final LiveRoomSession roomSession, DiceArg arg) {
        if(panel == null) return;

        // The action button appears only when a session exists, because pausing and rolling both
        // need one.
        panel.setActionVisible(roomSession == null ? false : true);
        panel.setTitle(SkinUtils.getString(R.string.button_course_dice));
        panel.setBackgroundColorValue(SkinViewHelper.getColor(R.color.live_207_chat_bar));

        // A visible panel already has the page loaded, so the argument goes straight to the page
        // without a reload.
        if(panel.isShown()) {
            sendDiceToWeb(arg);
            return;
        }
        String templateUrl = buildToolUrl("dice");
        panel.loadFromSource(new DiceJsBridge(new DiceJsBridge.DiceListener() {
            @Override
            public void onTimerStatus(String status) {
            }

            @Override
            public void onDiceShake3(String log){
                parseDiceMessage(log, roomSession);
            }
        }));
        // The first callback sends the argument once the page has loaded, since the page's
        // onDiceShake function exists only after loading. The second callback reloads the template
        // URL and ignores progress and url.
        panel.setWebCallbacks(() -> onDicePageLoaded(arg), (progress, url) -> onDiceSelected(templateUrl, progress, url));
        panel.loadUrl(templateUrl);

        panel.setActionClickListener(view -> onDiceClick(roomSession, view));
    }

    private void onDiceClick(LiveRoomSession roomSession, View view) {
        ClickTracker.onClick(view);
        onDiceOpened(roomSession);
    }

    private void onDicePageLoaded(DiceArg arg) {
        if(arg != null) {
            sendDiceToWeb(arg);
        }
    }

    private void onDiceSelected(String templateUrl, int progress, String url) {
        panel.loadUrl(templateUrl);
    }

    private void sendDiceToWeb(DiceArg arg) {
        if(panel == null || arg == null) return;

        // The argument is serialised to JSON and inlined as the literal argument of the page's
        // onDiceShake call.
        panel.loadPage(String.format("javascript:onDiceShake(%s)", JsonFileUtils.toJson(arg)));
    }


    /**
     * A false pause result calls notifyDiceState again, so pausing repeats until the session
     * reports true.
     */
    private void onDiceEnded(LiveRoomSession roomSession, boolean result) {
        if(!result) {
            notifyDiceState(roomSession);
        }
    }

    private void onDiceResult(DiceArg arg, LiveRoomSession roomSession, boolean result) {
        if(!result) {
            startDice(arg, roomSession);
        }
    }

    private void notifyDiceState(LiveRoomSession roomSession) {
        if(roomSession != null) {
            roomSession.pauseRoom(result -> onDiceEnded(roomSession, result));
        }
    }

    private void startDice(DiceArg arg, LiveRoomSession roomSession) {
        if (roomSession != null) {
            roomSession.rollDice(success -> onDiceResult(arg, roomSession, success), arg);
        }
    }

    public DiceController(LiveRoomState liveRoom, BasePanel webView) {
        super(liveRoom, webView);
    }

    public void onDiceOpened(LiveRoomSession roomSession) {
        notifyDiceState(roomSession);
        dismiss();
    }

    /**
     * A malformed JSON string, or a null diceStatus (switching on a null String throws), is caught
     * and printed. Any status other than "start" or "end" is ignored.
     */
    private void parseDiceMessage(String diceDataJson, LiveRoomSession roomSession) {
        try {
            DiceArg arg = JsonFileUtils.fromJson(diceDataJson, DiceArg.class);
            switch (arg.diceStatus) {
                case "start":
                    startDice(arg, roomSession);
                    break;
                case "end":
                    // Only the Student role gets the action button back when a round ends.
                    if(TextUtils.equals(roleType, "Student")) {
                        panel.setActionVisible(true);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
