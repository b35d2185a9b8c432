/*
 * Defines one asynchronous lookup that delivers a single assignment for a date range through a
 * callback.
 */
package app.homework;

import android.app.Activity;

import com.quanevan.service.social.model.SAssignment;

import callback.ValueCallback2;

public interface AssignmentFetcher {
    void fetchAssignment(Activity context, String startDate, String endDate, ValueCallback2<SAssignment> callback);
}
