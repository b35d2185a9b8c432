package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.tyty.inst.R;

import app.solution.SolutionMethodCallback;
import resource.SkinUtils;

/**
 * The recording screen's delegate for content that has no doodle (RecordingVideoActivity): the
 * steps need nothing, there is nothing to clear or reset, and the video may always be submitted;
 * what a submit does is the subclass's.
 */
abstract class NoDoodleSolutionCallback implements SolutionMethodCallback {

    @Override
    public String getNotDoneMessage() {
        return SkinUtils.getString(R.string.message_solution_method_not_done_yet);
    }

    @Override
    public void onStepStart(int step) {
    }

    @Override
    public void onStepEnd(int step) {
    }

    @Override
    public void onClearRequested() {
    }

    @Override
    public void resetDoodle() {
    }

    @Override
    public boolean isSubmitEnabled() {
        return true;
    }
}
