package share;

import com.quanevan.tyty.common.R;

/**
 * Resources that share texts are built from.
 */
public class ShareConfig {
    /** The description shown under a shared dubbing or recorded work. */
    public static int dubWorksDesResourceId = R.string.description_sppy;
}
