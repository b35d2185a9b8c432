/*
 * Handles clicks on a user's hand icon. When the room allows hand raising and this user's hand is
 * up, it asks the room listener to reject it, and HandDownCallback then updates the user.
 */
package app.classroom.online;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.social.model.course.SGalmeTecUser;

import tracking.ClickTracker;

class HandUpClickListener implements View.OnClickListener{
    final SGalmeTecUser user;
    final LiveUserListPresenter presenter;
    public HandUpClickListener(LiveUserListPresenter presenter,SGalmeTecUser user) {
        this.presenter=presenter;
        this.user=user;
    }

@Override
public void onClick(View v) {
    ClickTracker.onClick(v);
    // Clicks do nothing while the room has hand raising turned off.
    if (!presenter.roomState.getRoom().hasHand)
        return;
    //点击-下麦克风
    if (TextUtils.equals("up_hand",user.handType)) {
        presenter.roomListener.rejectSytaTo(user,new HandDownCallback(this));
    }
}
}
