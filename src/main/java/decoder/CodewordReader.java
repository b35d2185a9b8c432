package decoder;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads a MaxiCode symbol's codewords out of its module grid. Where each bit sits is the
 * symbology's placement table; ZXing (com.google.zxing:core, in the build) holds it in its MaxiCode
 * reader's grid parser, which is package-private, so the work is handed on to that class.
 */
final class CodewordReader {
    private final Object parser;
    private final Method readCodewords;

    CodewordReader(BitMatrix bits) {
        try {
            Constructor<?> constructor = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            parser = constructor.newInstance(bits);
            readCodewords = parser.getClass().getDeclaredMethod("readCodewords");
            readCodewords.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 144 codewords, in the order the decoder corrects them. */
    byte[] readCodewords() {
        try {
            return (byte[]) readCodewords.invoke(parser);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
