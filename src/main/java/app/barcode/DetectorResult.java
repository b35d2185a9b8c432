package app.barcode;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Encapsulates the result of detecting a barcode in an image. This includes the raw
 * matrix of black/white pixels corresponding to the barcode, and possibly points of interest
 * in the image, like the location of finder patterns or corners of the barcode in the image.
 */
public final class DetectorResult {

  /**
   * The matrix the points were found in, already prepared for the stored rotation, so point
   * coordinates refer to it rather than the input image.
   */
  private final com.google.zxing.common.BitMatrix bits;
  /**
   * One eight-slot array per symbol; empty when nothing was found.
   */
  private final List<ResultPoint[]> points;
  private final int rotation;

  public DetectorResult(com.google.zxing.common.BitMatrix bits, List<ResultPoint[]> points, int rotation) {
    this.bits = bits;
    this.points = points;
    this.rotation = rotation;
  }

  public com.google.zxing.common.BitMatrix getBits() {
    return bits;
  }

  public List<ResultPoint[]> getPoints() {
    return points;
  }

  public int getRotation() {
    return rotation;
  }

}
