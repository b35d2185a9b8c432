/*
 * Receives actions on a user row: edit, delete, and an options click that also carries the view
 * that was tapped.
 */
package app.publish;

import android.view.View;

import com.quanevan.service.user.model.SUser;

public interface UserActionListener {
    public void onUserEdit(SUser user);
    public void onUserDelete(SUser user);
    public void onUserOptionsClick(View view, SUser user);
}
