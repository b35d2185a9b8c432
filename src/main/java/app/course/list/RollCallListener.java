/*
 * Callback for roll-call rows, reporting status changes and count changes keyed by an id string.
 */
package app.course.list;

import com.quanevan.service.social.model.course.eLectureStatus;

public interface RollCallListener {

    void onStatusChanged(String userId, eLectureStatus oldStatus, eLectureStatus newStatus, String newCount, String comment);

    void onCountChanged(String userId, eLectureStatus status, String newCount, String oldCount);
}
