/*
 * Serializable factory that returns a SolutionMethodCallback created for a given
 * RecordingVideoActivity.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;

import app.solution.SolutionMethodCallback;

import java.io.Serializable;

public interface iVideoRecordParam extends Serializable {
    public SolutionMethodCallback createDelegate(RecordingVideoActivity activity) ;
}
