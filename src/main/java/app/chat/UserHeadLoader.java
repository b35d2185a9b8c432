/*
 * Fills avatar image views and nickname text views for chat usernames by looking each user up
 * asynchronously through UserCache. Avatars are loaded through contentObserver with an
 * ImageViewTarget; a missing photo falls back to a default drawable, and a missing name falls back
 * to a resource string. Clicking a head does nothing.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import userhead.UserHeadProvider;

import app.helper.NickNameDisplay;
import app.imageload.ImageViewTarget;
import callback.ValueCallback2;
import resource.SkinUtils;
import social.cache.UserCache;

public class UserHeadLoader implements UserHeadProvider {

	private UserCache userProvider;

	public UserHeadLoader(UserCache userProvider) {
		this.userProvider = userProvider;
	}

	@Override
	public void loadUserHead(String username, final ImageView imageView) {
		if (imageView == null) return;

		final ImageViewTarget target = new ImageViewTarget(imageView);

		// The target is prepared before the async lookup, and the callback ignores the result once
		// target.isValid() is false.
		AppBootstrap.contentObserver.prepareTarget(target);
		userProvider.getUser(username, new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {

                if (!target.isValid()) return;

                // A null user and a null or empty photourl all lead to the user_head drawable; the
                // target is cancelled before the default is set.
                if (user == null || user.photourl == null || user.photourl.isEmpty()) {
                    AppBootstrap.contentObserver.cancelTarget(target);
                    SkinUtils.setImageResource(imageView, R.drawable.user_head);
                } else {
                    AppBootstrap.contentObserver.displayImage(user.photourl, target);
                }
            }
        });
	}

	@Override
	public void onClickUserHead(String username) {
	}

	@Override
	public void setUserNickname(String username, final TextView textview) {
		if (textview == null) return;
		userProvider.getUser(username, new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                // A null user or a null display name shows the fallback string; otherwise the
                // display name is computed again for setText.
                if (user == null || NickNameDisplay.userDisplayName(user) == null) {
                    textview.setText(SkinUtils.getString(R.string.description_nmkh));
                } else {
                    textview.setText(NickNameDisplay.userDisplayName(user));
                }
            }
        });
	}
}
