/*
 * Binds a user's avatar and nickname onto views by user id, fetches each user at most once, and
 * caches successful results for the life of the process. registerViews records weak references to
 * the views, after first detaching them from any id they were waiting on. It then binds at once
 * from the cache or starts a request. When userService answers successfully, the user is cached
 * and bindUserToViews writes the photo and name to every view still alive under that id, then
 * empties that id's lists.
 */
package app.userdisplay;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.helper.NickNameDisplay;

public class UserDisplayBinder {


    /**
     * Views waiting for one user id, held weakly so that views which are gone can be collected
     * without being unregistered.
     */
    private static class PendingViews {
        List<WeakReference<ImageView>> imageRefs = new ArrayList<>();
        List<WeakReference<TextView>> textRefs = new ArrayList<>();
    }

    /**
     * Waiting views per user id. Entries are added by registerViews and never removed, only
     * emptied after binding.
     */
    private static Map<String, PendingViews> waiters = new Hashtable<>();

    /**
     * Successfully loaded users by id, which registerViews checks before requesting.
     */
    private static Map<String, SUser> users = new Hashtable<>();
    /**
     * Ids already requested. An id stays here whatever the response, so it is requested only once.
     */
    private static List<String> requestedIds = new ArrayList<>();

    private static final Object lock = new Object();


    /**
     * Skips any reference whose view has been collected or cleared. Both lists are then emptied,
     * so each registration is bound only once.
     */
    private static void bindUserToViews(String id, SUser user) {

        synchronized (lock) {
            List<WeakReference<ImageView>> imageRefs = waiters.get(id).imageRefs;
            List<WeakReference<TextView>> textRefs = waiters.get(id).textRefs;


            {
                Iterator<WeakReference<ImageView>> iterator = imageRefs.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ImageView> imageWeakRef = iterator.next();
                    if (imageWeakRef.get() != null) {

                        AppBootstrap.contentObserver.displayImage(user.photourl, imageWeakRef.get());
                    }
                }
            }
            {
                Iterator<WeakReference<TextView>> iterator = textRefs.iterator();
                while (iterator.hasNext()) {
                    WeakReference<TextView> textWeakRef = iterator.next();
                    if (textWeakRef.get() != null) {

                        NickNameDisplay.bindUserName(textWeakRef.get(), user);
                    }
                }
            }

            imageRefs.clear();
            textRefs.clear();

        }
    }

    public static void registerViews(String id, ImageView imageView, TextView textView) {

        synchronized (lock) {
            // drop the views from any id they were pending under before
            for (PendingViews pending : waiters.values()) {
                // The reference is cleared rather than removed, which avoids modifying the list
                // during the for-each. Cleared entries are skipped at binding time and dropped
                // when the lists are emptied.
                for (WeakReference<ImageView> ref : pending.imageRefs) {
                    if (ref.get() == imageView) {
                        ref.clear();
                    }
                }
                for (WeakReference<TextView> ref : pending.textRefs) {
                    if (ref.get() == textView) {
                        ref.clear();
                    }
                }
            }
        }

        // With an existing entry, the new references are appended to it. Otherwise a fresh entry
        // is created holding just these two views.
        if (waiters.get(id) != null) {

            synchronized (lock) {
                // remove old imageview
                List<WeakReference<ImageView>> imageRefs = waiters.get(id).imageRefs;
                List<WeakReference<TextView>> textRefs = waiters.get(id).textRefs;

                {
                    Iterator<WeakReference<ImageView>> iterator = imageRefs.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<ImageView> imageWeakRef = iterator.next();
                        if (imageView == imageWeakRef.get()) {
                            imageWeakRef.clear();
                            break;
                        }
                    }
                }

                // remove old textview
                {
                    Iterator<WeakReference<TextView>> iterator = textRefs.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<TextView> textWeakRef = iterator.next();
                        if (textView == textWeakRef.get()) {
                            textWeakRef.clear();
                            break;
                        }
                    }
                }

                WeakReference<ImageView> imageRef = new WeakReference<ImageView>(imageView);
                WeakReference<TextView> textRef = new WeakReference<TextView>(textView);
                imageRefs.add(imageRef);
                textRefs.add(textRef);

            }
        } else {

            synchronized (lock) {
                PendingViews pendingViews = new PendingViews();

                WeakReference<ImageView> imageRef = new WeakReference<ImageView>(imageView);
                WeakReference<TextView> textRef = new WeakReference<TextView>(textView);
                pendingViews.imageRefs.add(imageRef);
                pendingViews.textRefs.add(textRef);

                waiters.put(id, pendingViews);
            }
        }


        // load user now.
        SUser user = users.get(id);
        if (user != null) {
            bindUserToViews(id, user);
        } else {
            requestUser(id);
        }
    }

    /**
     * Synchronized on the class so two callers cannot both request the same id. The id is recorded
     * after the call is issued, still inside that lock.
     */
    synchronized private static void requestUser(final String id) {

        if (requestedIds.contains(id)) {
            return;
        }

        ServiceRegistry.userService.getUser(id, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse response, Exception e) {

                // Only a response that has no exception and reports success is cached and bound;
                // otherwise the views stay pending.
                if (e == null && response.isSucess()) {
                    getUsers().put(id, response.user);
                    onUserLoaded(id, response.user);
                }
            }
        });
        requestedIds.add(id);
    }

    /**
     * Returns the cache map field itself, as a raw Map.
     */
    static Map getUsers() {
        return users;
    }

    static void onUserLoaded(String id, SUser user) {
        bindUserToViews(id, user);
    }


}
