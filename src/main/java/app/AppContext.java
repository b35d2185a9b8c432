package app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** A context's way out of the app: X5WebHelper hands it a page's image link to open outside the web view. */
public class AppContext {
    private final Context context;

    private AppContext(Context context) {
        this.context = context;
    }

    public static AppContext get(Context context) {
        return new AppContext(context);
    }

    /** Opens the link in the app that handles it (a browser or an image viewer); does nothing if none does. */
    public void openUrl(String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens this link
        }
    }
}
