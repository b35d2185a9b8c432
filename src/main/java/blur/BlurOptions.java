package blur;

/**
 * How BlurUtils blurs a picture: the size of the result, the blur radius, the factor the picture
 * is scaled down by before it is blurred (alpha; 1 keeps the size, larger is softer and quicker)
 * and a colour laid over it (tintColor, 0 for none).
 */
public class BlurOptions {
    public int width;
    public int height;
    public int radius = 25;
    public int alpha = 1;
    public int tintColor;
}
