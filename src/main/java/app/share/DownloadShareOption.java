/*
 * Share-sheet entry for a download action. It keeps the download details (url, save path, file
 * name, checksum, MIME type) in public fields for other code to read. When chosen, it does not
 * download anything itself and only reports true to the listener supplied at construction.
 */
package app.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import callback.BooleanFinishListener;

public class DownloadShareOption implements ShareItem {

    private String shareTitle;
    private BooleanFinishListener callback;
    public String url;
    public String fileName;
    public String mimeType;
    public String checksum;
    public String savePath;
    public DownloadShareOption(String shareTitle,String url,String savePath,String fileName,String checksum,String mimeType,BooleanFinishListener callback) {
        this.shareTitle = shareTitle;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.checksum  = checksum;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    @Override
    public String title() {
        return shareTitle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_download;
    }

    @Override
    public void share(BaseActivity activity) {
        // The activity is not used; whatever happens after selection is left to the listener.
        callback.onFinish(true);
    }
}
