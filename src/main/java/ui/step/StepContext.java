/*
 * Supplies the shared helper objects that StepPagerManager reads once in its constructor and hands
 * to each step page it builds.
 */
package ui.step;

import app.bookview.LessonStepView;
import app.player.PlayerCallback;

import classroom.FlagProvider;
import classroom.StepPageHost;

import tools.WhiteboardManager;

public interface StepContext {
    LessonStepView.StepListener getPageState();

    FlagProvider getSoundPlayer();

    WhiteboardManager getAudioHelper();

    PlayerCallback getRecorder();

    StepPageHost getWhiteboardHelper();
}
