/*
 * Plain holder of the settings a caller fills in before building the video player subview. The
 * subview's constructor reads useOldLayout and returnToPortrait, and it copies most of the other
 * fields when its root view is ready. By default, play reporting is on, read mode is off, and the
 * view opens in fullscreen landscape.
 */
package videoplayer;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;

public class VideoPlayerArgs {
    public BVPhotoshowParameter photoshowParameter;
    public String playUrl;
    public String resourceId;
    public boolean recordEnabled;
    public boolean skipReport;
    public boolean starEnabled;

    public boolean reportPlay = true;
    public boolean readMode = false;
    public eContentType contentType;

    public String title;

    /**
     * On the new layout, fullscreen picks FullLandscape or FullPortrait from landscape; false
     * gives Small on either layout.
     */
    public boolean fullscreen = true;
    public boolean landscape = true;

    public boolean returnToPortrait;
    public boolean useOldLayout;
    public boolean forbidSpeedOrDrag;

    /** How the book screen asks the player to start: playing at once, with controls, looping, muted. */
    public boolean autoPlay;
    public boolean showControls;
    public boolean showFullScreenButton;
    public boolean loop;
    public boolean muted;
}
