package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamUtils {
    /**
     * Copies up to maxSize bytes and stops at the end of either array. Starts past an array's end
     * copy nothing.
     */
    public static void copyBytes(byte[] dstArray, int dstStart, byte[] srcArray, int srcStart, int maxSize) {
        int count = 0;
        while (dstStart < dstArray.length && srcStart < srcArray.length && count < maxSize) {
            dstArray[dstStart] = srcArray[srcStart];
            dstStart++;
            srcStart++;
            count++;
        }
    }

    /**
     * Reads in 10240-byte chunks until the end of the stream. An
     * empty stream or an IOException gives null, and input is not closed.
     */
    public static byte[] readAllBytes(InputStream input) {
        final int maxSize = 1024*10;
        List<byte[]> array = new ArrayList<>();
        int totalBytesRead = 0;
        int bytesRead = maxSize;
        try {
            while (bytesRead == maxSize) {
                byte[] buffer = new byte[maxSize];
                bytesRead = 0;
                int n;
                while (bytesRead < maxSize && (n = input.read(buffer, bytesRead, maxSize - bytesRead)) > 0) {
                    bytesRead += n;
                }
                if (bytesRead > 0) {
                    array.add(buffer);
                    totalBytesRead += bytesRead;
                }
            }
            if (totalBytesRead > 0) {
                byte[] resultArray = new byte[totalBytesRead];
                int dstStart = 0;
                for (int i = 0; i < array.size(); i++) {
                    byte[] bytes = array.get(i);
                    // The loop ends at the first chunk left short by end of stream, so every
                    // chunk before the last is full and maxSize can be copied from it.
                    if (i != array.size() - 1) {
                        copyBytes(resultArray, dstStart, bytes, 0, maxSize);
                        dstStart += maxSize;
                    } else {
                        // the last read may have returned -1, so use the bytes still missing
                        int lastSize = totalBytesRead - dstStart;
                        copyBytes(resultArray, dstStart, bytes, 0, lastSize);
                        dstStart += lastSize;
                    }
                }
                return resultArray;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
