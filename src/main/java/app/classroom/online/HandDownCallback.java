/*
 * After the reject call completes, marks the user's hand as down and redraws that user's info,
 * whether the call succeeded or not.
 */
package app.classroom.online;

import callback.BooleanFinishListener;

class HandDownCallback implements BooleanFinishListener{
    final HandUpClickListener handUpListener;
    HandDownCallback(HandUpClickListener listener){
        this.handUpListener=listener;
    }
    @Override
    public void onFinish(boolean success) {
        handUpListener.user.handType="down_hand";
        handUpListener.presenter.bindUserInfo(handUpListener.user);
    }
}
