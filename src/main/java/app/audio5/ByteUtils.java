/*
 * Little-endian decoding helpers for raw header bytes.
 */
package app.audio5;

public class ByteUtils {
    public static void copyBytesToChars(byte[] buffer, int from, char[] chars, int offset, int length) {
        for (int i = 0; i < length; i++) {
            // Each byte becomes a char of the same signed value, so only bytes 0 to 127 map to
            // their ASCII characters.
            chars[offset + i] = (char)buffer[from + i];
        }
    }

    public static int readIntLE(byte[] buffer, int offset) {
        // Masking with 0xFF stops sign extension; the bytes 0x10 0x00 0x00 0x00 give 16.
        int b0 = buffer[offset] & 0xFF;
        int b1 = buffer[offset + 1] & 0xFF;
        int b2 = buffer[offset + 2] & 0xFF;
        int b3 = buffer[offset + 3] & 0xFF;
        return (b3 << 24) + (b2 << 16) + (b1 << 8) + b0;
    }

    public static short readShortLE(byte[] buffer, int offset) {
        int b0 = buffer[offset] & 0xFF;
        int b1 = buffer[offset + 1] & 0xFF;
        return (short)((b1 << 8) + b0);
    }
}
