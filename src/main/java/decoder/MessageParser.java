package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns a MaxiCode symbol's corrected data codewords into its message, by its mode (2 and 3 carry
 * a structured postal header, 4 and 5 plain text). ZXing (com.google.zxing:core, in the build)
 * parses them in its MaxiCode reader's bit-stream parser, which is package-private, so the work is
 * handed on to that class.
 */
final class MessageParser {

    private MessageParser() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        try {
            Method decode = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser").getDeclaredMethod("decode", byte[].class, int.class);
            decode.setAccessible(true);
            return (DecoderResult) decode.invoke(null, bytes, mode);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
