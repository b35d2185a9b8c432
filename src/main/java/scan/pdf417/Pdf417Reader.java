/*
 * Implements the ZXing Reader contract for PDF417 symbols. Pdf417Detector finds the symbols in a
 * binarized image, and PDF417ScanningDecoder decodes each one from four of its points and a width
 * range. Each decoded symbol becomes a Result with metadata attached. decode asks for a single
 * symbol and returns the first result, or throws NotFoundException when there is none. The reader
 * holds no state, so reset has nothing to clear.
 */
package scan.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import app.barcode.DetectorResult;
import app.barcode.Pdf417Detector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    /**
     * Shared zero-length array for toArray, which allocates a correctly sized array whenever the
     * list is not empty.
     */
    private static final Result[] EMPTY_RESULTS = new Result[0];

    /**
     * Smallest horizontal span across four point pairs, passed as the decoder's lower width bound.
     * The spans of pairs (6,2) and (7,3) are scaled by 17/18 in integer math, so 180 becomes 170.
     */
    private static int minWidth(ResultPoint[] barcodeCoordinates) {
        return Math.min(Math.min(minPairDistance(barcodeCoordinates[0], barcodeCoordinates[4]),
                minPairDistance(barcodeCoordinates[6], barcodeCoordinates[2]) * 17 / 18),
                Math.min(minPairDistance(barcodeCoordinates[1], barcodeCoordinates[5]),
                        minPairDistance(barcodeCoordinates[7], barcodeCoordinates[3]) * 17 / 18));
    }

    /**
     * Mirror of minWidth that gives the upper width bound: the largest of the same four spans,
     * scaled the same way.
     */
    private static int maxWidth(ResultPoint[] barcodeCoordinates) {
        return Math.max(Math.max(maxPairDistance(barcodeCoordinates[0], barcodeCoordinates[4]),
                maxPairDistance(barcodeCoordinates[6], barcodeCoordinates[2]) * 17 / 18),
                Math.max(maxPairDistance(barcodeCoordinates[1], barcodeCoordinates[5]),
                        maxPairDistance(barcodeCoordinates[7], barcodeCoordinates[3]) * 17 / 18));
    }

    private static Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws NotFoundException, FormatException, ChecksumException {

        List<Result> results = new ArrayList<>();

        DetectorResult detectorResult = Pdf417Detector.detect(image, hints, multiple);
        // Each ResultPoint array from the detector describes one symbol; points[4] through
        // points[7] go to the decoder, and the whole array becomes the result's points.
        for (ResultPoint[] points : detectorResult.getPoints()) {

            DecoderResult decoderResult = PDF417ScanningDecoder.decode(
                    detectorResult.getBits(), points[4], points[5],
                    points[6], points[7], minWidth(points), maxWidth(points));
            Result result = new Result(
                    decoderResult.getText(), decoderResult.getRawBytes(),
                    points, BarcodeFormat.PDF_417);

            // Metadata holds the error-correction level, the extra PDF417 metadata when present,
            // the detector's rotation, and a symbology identifier of "]L" followed by the
            // decoder's modifier.
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            Pdf417Metadata pdf417ResultMetadata = (Pdf417Metadata) decoderResult.getOther();

            // When the decoder produced no extra metadata, the key is left out rather than stored
            // as null.
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }

            result.putMetadata(ResultMetadataType.ORIENTATION, detectorResult.getRotation());
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decoderResult.getSymbologyModifier());

            results.add(result);
        }

        return results.toArray(EMPTY_RESULTS);
    }

    /**
     * Horizontal gap only, truncated to int, so a gap of 10.9 gives 10. A missing point gives 0
     * here and Integer.MAX_VALUE in minPairDistance.
     */
    private static int maxPairDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    private static int minPairDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /** Decodes with no hints. */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        // Requests a single symbol; an empty array or a null first element becomes the standard
        // NotFoundException.
        Result[] result = decodeMultiple(image, hints, false);
        if (result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    @Override
    public void reset() {
    }
}
