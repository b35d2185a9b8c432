/*
 * Shares an image by URL: the URL goes into title, url is emptied, and onShareClick adds a
 * SaveImageShare item for that image.
 */
package app.share;

import com.quanevan.tyty.common.R;
import resource.SkinUtils;

public class ShareBcdxc extends BaseShare {

    public ShareBcdxc(String imageUrl) {
        this.title = imageUrl;
        this.url = "";
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public void onShareClick() {
        addShareItem(new SaveImageShare(SkinUtils.getString(R.string.button_bcdxc), title));
    }

}
