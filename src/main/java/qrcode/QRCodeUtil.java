package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes with ZXing.
 */
public final class QRCodeUtil {
    private static final int SIZE = 400;

    private QRCodeUtil() {
    }

    /**
     * A black on white QR code of content, with logo drawn in its middle when one is given. Empty
     * content, or content that does not fit a QR code, gives null.
     */
    public static Bitmap createQRCodeBitmap(String content, Bitmap logo) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (logo != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo takes a fifth of the code's width, which the code's error correction covers.
            int logoSize = width / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - logoSize) / 2f, (height - logoSize) / 2f, null);
        }
        return bitmap;
    }
}
