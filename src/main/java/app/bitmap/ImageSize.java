/*
 * Immutable width and height pair. Sizes are ordered by pixel area, are equal only when both
 * dimensions match, and print as "WIDTHxHEIGHT", for example "640x480".
 */
package app.bitmap;

public class ImageSize implements Comparable<ImageSize> {

	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

	@Override
	public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        if (obj instanceof ImageSize) {
            ImageSize another = (ImageSize) obj;
            return this.width == another.width && this.height == another.height;
        }
        return false;
    }

	public int compareTo(ImageSize another) {
        // Compares by area only, so 200x300 and 300x200 compare as 0 while equals returns false
        // for them.
        return width * height - another.width * another.height;
    }

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int hashCode() {
        // Rotates width by 16 bits and XORs in height. For width 1 and height 2 this gives 65536 ^
        // 2 = 65538.
        return this.height ^ ((this.width << 16) | (this.width >>> 16));
    }

	public String toString() {
        return width + "x" + height;
    }
}
