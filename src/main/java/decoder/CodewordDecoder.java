/*
 * Reads the symbol's codewords from a bit matrix, corrects them with Reed-Solomon over the
 * 64-element field, and hands the data codewords to MessageParser. The primary block (codewords
 * 0–19) is corrected first, because its first codeword carries the mode. That mode sets the sizes
 * of the secondary block, which is then corrected as two interleaved halves.
 */
package decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

public final class CodewordDecoder {

    private final ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // mode 0 corrects every codeword; mode 1 and 2 correct only the even or odd positions
    private void correctBlock(byte[] codewordBuf, int offset, int data, int ec, int mode) throws ChecksumException {
        // Interleaved modes take every second codeword, so with 84 data and 40 ec codewords the
        // array holds 124 / 2 = 62 symbols.
        int step = (mode == 0) ? 1 : 2;
        int[] codewordInts = new int[(data + ec) / step];

        for (int j = 0; j < data + ec; j++) {
            if (mode == 0 || j % 2 == mode - 1) {
                codewordInts[j / step] = 255 & codewordBuf[j + offset];
            }
        }

        try {
            this.rsDecoder.decode(codewordInts, ec / step);
        } catch (ReedSolomonException rse) {
            throw ChecksumException.getChecksumInstance();
        }

        // Only data positions are written back; the error-correction codewords stay uncorrected in
        // the buffer.
        for (int j = 0; j < data; j++) {
            if (mode == 0 || j % 2 == mode - 1) {
                codewordBuf[j + offset] = (byte)codewordInts[j / step];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        CodewordReader reader = new CodewordReader(bits);
        byte[] codewordBuf = reader.readCodewords();

        this.correctBlock(codewordBuf, 0, 10, 10, 0);

        byte[] rawBytes;
        int layerMode = codewordBuf[0] & 15;

        // Modes 2–4 use 84 data and 40 ec codewords, mode 5 uses 68 and 56, and any other mode is
        // rejected.
        if (layerMode != 2 && layerMode != 3 && layerMode != 4) {
            if (layerMode != 5) {
                throw FormatException.getFormatInstance();
            }

            rawBytes = new byte[78];
            this.correctBlock(codewordBuf, 20, 68, 56, 1);
            this.correctBlock(codewordBuf, 20, 68, 56, 2);
        } else {
            rawBytes = new byte[94];
            this.correctBlock(codewordBuf, 20, 84, 40, 1);
            this.correctBlock(codewordBuf, 20, 84, 40, 2);
        }

        System.arraycopy(codewordBuf, 0, rawBytes, 0, 10);
        // Codewords 10–19 (the primary ec) are skipped; for example, 94 − 10 = 84 secondary data
        // codewords follow the 10 primary ones.
        System.arraycopy(codewordBuf, 20, rawBytes, 10, rawBytes.length - 10);

        return MessageParser.decode(rawBytes, layerMode);
    }
}
