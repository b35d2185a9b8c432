/*
 * Locates the four corners of a dark shape in a binary matrix by starting from a small square
 * region and pushing each edge outward until every edge lies on a column or row with no set bits.
 * Sides expand in turn (right, bottom, left, top), and passes repeat while any side crossed new
 * black; reaching a matrix border aborts with NotFoundException. Inside the final box, diagonals
 * swept in from each corner find the first black pixel, and those points are nudged one pixel and
 * returned. The starting region is fixed at construction and findCorners works on local copies, so
 * it can be called repeatedly.
 */
package app.detect;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * 负责定位位矩阵的四个角
 */
public final class CornerFinder {
    private final BitMatrix matrix;
    private final int height;
    private final int width;
    /**
     * Initial region bounds, half the region size either side of the start point; findCorners
     * copies them into locals and never changes these fields.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public CornerFinder(BitMatrix matrix) throws NotFoundException {
        // A 10-pixel square around the matrix centre, e.g. a 100x80 matrix gives left 45, right
        // 55, top 35, bottom 45.
        this(matrix, 10, matrix.getWidth() / 2, matrix.getHeight() / 2);
    }

    /**
     * @param matrix 要搜索的位矩阵。
     * @param regionSize 初始搜索区域（正方形）的边长。
     * @param startX 要搜索的矩阵区域中心的x位置。
     * @param startY 要搜索的矩阵区域中心的y位置。
     *
     * @throws NotFoundException 如果初始区域超出矩阵边界。
     */
    public CornerFinder(BitMatrix matrix, int regionSize, int startX, int startY)
            throws NotFoundException {
        this.matrix = matrix;
        height = matrix.getHeight();
        width = matrix.getWidth();

        // Integer halving: regionSize 9 gives halfSize 4, so the span runs from startX - 4 to
        // startX + 4 inclusive.
        int halfSize = regionSize / 2;
        left = startX - halfSize;
        right = startX + halfSize;
        top = startY - halfSize;
        bottom = startY + halfSize;

        // right and bottom must lie strictly inside because findCorners uses them directly as
        // pixel indices.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /* 把四个角的坐标各偏移1像素，并按左上、左下、右上、右下的顺序返回 */
    private ResultPoint[] offsetCorners(ResultPoint bottomRight, ResultPoint bottomLeft,
                                         ResultPoint topRight, ResultPoint topLeft) {
        float brx = bottomRight.getX();
        float bry = bottomRight.getY();
        float blx = bottomLeft.getX();
        float bly = bottomLeft.getY();
        float trx = topRight.getX();
        float try_ = topRight.getY();
        float tlx = topLeft.getX();
        float tly = topLeft.getY();

        // The branch depends only on whether the bottom-right x lies left of the matrix centre;
        // for width 100, brx 40 takes this set and brx 60 the other.
        if (brx < width / 2.0f) {
            return new ResultPoint[] {
                    new ResultPoint(tlx - 1, tly + 1),
                    new ResultPoint(blx + 1, bly + 1),
                    new ResultPoint(trx - 1, try_ - 1),
                    new ResultPoint(brx + 1, bry - 1)
            };
        }
        else {
            // Here each corner moves one pixel into the box, with y growing downward: top-left
            // right and down, bottom-left right and up, top-right left and down, bottom-right left
            // and up.
            return new ResultPoint[] {
                    new ResultPoint(tlx + 1, tly + 1),
                    new ResultPoint(blx + 1, bly - 1),
                    new ResultPoint(trx - 1, try_ + 1),
                    new ResultPoint(brx - 1, bry - 1)
            };
        }
    }

    /**
     * 确定在一个水平或垂直的像素值
     * 在特定的矩阵位置上返回 1。
     * @param start 线段的起始坐标。
     * @param end 线段的终点坐标。
     * @param pos 要搜索的坐标。
     * @param horizontal 如果线段是水平的，则为真，如果是垂直的，则为假。
     * @return 如果找到一个黑色像素，则为真
     */
    private boolean hasBlackInRange(int start, int end, int pos, boolean horizontal) {
        // Both ends are inclusive; callers pass current box edges, which are already inside the
        // matrix.
        if (horizontal) {
            for (int x = start; x <= end; x++) {
                if (matrix.get(x, pos)) return true;
            }
        }
        else {
            for (int y = start; y <= end; y++) {
                if (matrix.get(pos, y)) return true;
            }
        }

        return false;
    }

    /**
     * 通过单位向量在两点的线段上循环，寻找第一个黑色的像素，并返回它所在的坐标值。
     */
    private ResultPoint findBlackPoint(float startX, float startY, float endX, float endY) {
        // Steps about one pixel along the segment: for (0,10) to (10,0) the distance rounds to 14,
        // giving steps of about 0.71 and -0.71. The end point is never tested, and a rounded
        // distance of 0 returns null without testing anything.
        int distance = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float xStep = (endX - startX) / distance;
        float yStep = (endY - startY) / distance;

        for (int i = 0; i < distance; i++) {
            int x = MathUtils.round(startX + (i * xStep));
            int y = MathUtils.round(startY + (i * yStep));
            if (matrix.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }

        return null;
    }

    /**
     * 在网格外边框的中心点画四条矢量。当矢量触及一个黑色像素时，
     * 扫描线段寻找一个黑色像素，并使用找到的像素的坐标作为角点。
     * </p>
     * 返回前每个角点各偏移一个像素。
     *
     * @return 一个由左上角、左下角、右上角和右下角的角点组成的数组。
     * @throws NotFoundException 如果网格格式非法，或
     * 寻找网角的矢量超出了允许的界限。
     */
    public ResultPoint[] findCorners() throws NotFoundException {
        // 将初始边界设置为区域内的内容，从起点起向上、下、左和右扩展。
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        // 初始化一些标志，以检查一切是否成功。
        boolean detected = true;
        boolean sizeExceeded = false;
        boolean leftInBounds = true;
        boolean rightInBounds = true;
        boolean bottomInBounds = true;
        boolean topInBounds = true;
        boolean leftBlackFound = false;
        boolean rightBlackFound = false;
        boolean bottomBlackFound = false;
        boolean topBlackFound = false;

        /* 展开边界，直到边界包围整个网格，或
         * 直到无法再展开（没有新的黑色被找到） */
        while (detected) {
            // Only a side that moved over black sets this again, so the outer loop ends after a
            // pass that found nothing new.
            detected = false;

            // 向右扩大范围
            rightInBounds = true;
            // Moves while the edge column has black, or while this side has never seen black; it
            // stops at the first white column after black, leaving right one past the content. The
            // found flag persists, so later passes test one column and stop if it is white.
            while ((rightInBounds || !rightBlackFound) && right < width) {
                rightInBounds = hasBlackInRange(top, bottom, right, false);
                if (rightInBounds) {
                    right++;
                    rightBlackFound = true;
                    detected = true;
                }
                else if (!rightBlackFound) {
                    right++;
                }
            }

            // A border hit means the shape is not enclosed by white inside the matrix, so the
            // search is abandoned.
            if (right >= width) {
                sizeExceeded = true;
                break; // 如果扩散到整个矩阵，就停止扩散
            }

            // 向下扩散范围
            bottomInBounds = true;
            // Same rule as the right side, scanning row bottom across left..right, which already
            // includes this pass's widening.
            while ((bottomInBounds || !bottomBlackFound) && bottom < height) {
                bottomInBounds = hasBlackInRange(left, right, bottom, true);
                if (bottomInBounds) {
                    bottom++;
                    bottomBlackFound = true;
                    detected = true;
                }
                else if (!bottomBlackFound) {
                    bottom++;
                }
            }

            if (bottom >= height) {
                sizeExceeded = true;
                break; // 如果扩散到整个矩阵，就停止扩散
            }

            // 扩大向左的范围
            leftInBounds = true;
            // Same rule, moving the left column outward over the rows top..bottom.
            while ((leftInBounds || !leftBlackFound) && left >= 0) {
                leftInBounds = hasBlackInRange(top, bottom, left, false);
                if (leftInBounds) {
                    left--;
                    leftBlackFound = true;
                    detected = true;
                }
                else if (!leftBlackFound) {
                    left--;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break; // 如果扩散到整个矩阵，就停止扩散
            }

            // 向上扩散范围
            topInBounds = true;
            // Same rule, moving the top row upward across left..right.
            while ((topInBounds || !topBlackFound) && (top >= 0)) {
                topInBounds = hasBlackInRange(left, right, top, true);
                if (topInBounds) {
                    top--;
                    topBlackFound = true;
                    detected = true;
                }
                else if (!topBlackFound) {
                    top--;
                }
            }

            if (top < 0) {
                sizeExceeded = true;
                break; // 如果扩散到整个矩阵，就停止扩散
            }
        }

        // Any border hit throws here, before the corner search begins.
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        // 用四个中心向量找到网格的角
        int maxRadius = right - left;
        ResultPoint bottomLeft = null;
        // The loop body is empty: each update calls findBlackPoint for the current shift and then
        // increments it, so shifts 1 to maxRadius - 1 are tried until a point is found. Shift 3
        // scans from (left, bottom - 3) to (left + 3, bottom), cutting ever deeper into the
        // corner.
        for (int shift = 1;
             bottomLeft == null && shift < maxRadius;
             bottomLeft = findBlackPoint(left, bottom - shift, left + shift, bottom), shift++);
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint topLeft = null;
        // Same sweep, from down the left edge to along the top edge.
        for (int shift = 1;
             topLeft == null && shift < maxRadius;
             topLeft = findBlackPoint(left, top + shift, left + shift, top), shift++);
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint topRight = null;
        // Same sweep, from down the right edge to back along the top edge.
        for (int shift = 1;
             topRight == null && shift < maxRadius;
             topRight = findBlackPoint(right, top + shift, right - shift, top), shift++);
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint bottomRight = null;
        // Same sweep, from up the right edge to back along the bottom edge.
        for (int shift = 1;
             bottomRight == null && shift < maxRadius;
             bottomRight = findBlackPoint(right, bottom - shift, right - shift, bottom), shift++);
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Corners are passed bottom-right first; offsetCorners returns them in top-left,
        // bottom-left, top-right, bottom-right order.
        return offsetCorners(bottomRight, bottomLeft, topRight, topLeft);
    }
}
