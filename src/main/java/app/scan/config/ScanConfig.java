package app.scan.config;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * Settings of the code scanner.
 */
public final class ScanConfig {

    /** The formats decoded when the caller names none: the scan screen reads QR codes. */
    public static final Collection<BarcodeFormat> defaultFormats =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private ScanConfig() {
    }
}
