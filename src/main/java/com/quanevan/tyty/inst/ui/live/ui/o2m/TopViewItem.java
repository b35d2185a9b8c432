/*
 * Inflates the live_o2m_item layout and holds two LiveViewWrapper views: the live view and a
 * placeholder flagged with setJustPlaceHolder. Each user and status update goes to both, which
 * keeps them in step. Only the live view can be detached from and reattached to itemContainer,
 * through removeFromContainer and addToContainer.
 */
package com.quanevan.tyty.inst.ui.live.ui.o2m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import app.helper.ViewStyleHelper;
import app.live.room.LiveRoomState;
import live.stream.UserVideoChecker;

public class TopViewItem extends FrameLayout {

    public ViewGroup itemContainer;
    public LiveViewWrapper liveView,placeholderView;


    public TopViewItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Only the live view gets this tile through setFirstParent; both wrappers get the same setMath
     * and overlay calls.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_o2m_item, this);

        itemContainer = (ViewGroup) findViewById(R.id.live_o2m_item_container);

        liveView = (LiveViewWrapper) findViewById(R.id.live_o2m_item);
        liveView.setFirstParent(this);
        liveView.setMath();
        ViewStyleHelper.applyOverlay(liveView, 6);

        placeholderView = (LiveViewWrapper) findViewById(R.id.live_o2m_item_placeholder);
        placeholderView.setMath();
        placeholderView.setJustPlaceHolder(true);
        ViewStyleHelper.applyOverlay(placeholderView, 6);

    }

    /**
     * This and each setter below send the same value to both wrappers, so the placeholder shows
     * the same user and state as the live view.
     */
    public void setUser(SGalmeTecUser user) {
        liveView.setUser(user);
        placeholderView.setUser(user);
    }

    public void removeUser(SGalmeTecUser user) {
        liveView.removeUser(user);
        placeholderView.removeUser(user);
    }


    public void resetViews() {
        liveView.reset();
        placeholderView.reset();
    }

    public void updateUserState(SGalmeTecUser user, boolean forceRefresh) {
        liveView.updateUserState(user, forceRefresh);
        placeholderView.updateUserState(user, forceRefresh);
    }

    public void setLiveStatus(UserVideoChecker userVideoChecker) {
        liveView.setILiveViewStatus(userVideoChecker);
        placeholderView.setILiveViewStatus(userVideoChecker);
    }

    public void setMicStatus(boolean open) {
        liveView.setMicStatus(open);
        placeholderView.setMicStatus(open);
    }

    public void setShareData(LiveRoomState liveState) {
        liveView.setShareData(liveState);
        placeholderView.setShareData(liveState);
    }

    public void setTopFlower(String topFlower) {
        liveView.setTopFlower(topFlower);
        placeholderView.setTopFlower(topFlower);
    }

    public void setUserLeave(boolean set) {
        liveView.setUserLeave(set);
        placeholderView.setUserLeave(set);
    }

    /**
     * The live view must have no parent here, since ViewGroup.addView throws IllegalStateException
     * for a child that already has one. It is attached after inflation, so it has to be removed
     * first.
     */
    public void addToContainer() {
        itemContainer.addView(liveView);
    }

    /**
     * Detaches only the live view and leaves the placeholder in place.
     */
    public void removeFromContainer() {
        itemContainer.removeView(liveView);
    }


}
