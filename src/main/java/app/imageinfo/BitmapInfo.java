package app.imageinfo;

/**
 * Where a bitmap handed to BitmapLoadCallback came from. Its callers only pass it on.
 */
public class BitmapInfo {
}
