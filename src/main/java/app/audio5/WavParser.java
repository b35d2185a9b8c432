/*
 * Reads a WAV stream's RIFF header and format chunk, then skips chunks up to the data chunk
 * header. When parse returns true, the stream is positioned at the first sample byte. One 44-byte
 * buffer is reused for every read, and each nested class decodes its fixed layout from the
 * buffer's start with little-endian reads. Results go into public fields, which are not cleared
 * between calls.
 */
package app.audio5;

import java.io.IOException;
import java.io.InputStream;

public class WavParser {

    public RiffHeader riffHeader;
    public WaveFormatExtended extendedFormat;
    public WaveFormatChunk format;

    public boolean parse(InputStream inputStream) throws IOException {
        byte[] bytes = new byte[44];
        // Any count other than 12, including -1 at end of stream, returns false.
        int size = inputStream.read(bytes, 0, 12);
        if (size != 12) return false;
        riffHeader = new RiffHeader();
        riffHeader.parse(bytes);

        size = inputStream.read(bytes, 0, 8);
        if (size != 8) return false;
        ChunkHeader header = new ChunkHeader();
        header.parse(bytes);
        // Only one of extendedFormat and format is set per parse. A size above 16 is read as 18
        // bytes, including the extension size field, and the rest of the chunk is skipped.
        if (header.chunkSize > 16) {
            size = inputStream.read(bytes, 0, 18);
            if (size != 18) return false;
            extendedFormat = new WaveFormatExtended();
            extendedFormat.parse(bytes);
            // For example a chunk size of 40 reads 18 bytes and skips the remaining 22.
            inputStream.skip((long) header.chunkSize - 18);
        } else {
            size = inputStream.read(bytes, 0, 16);
            if (size != 16) return false;
            format = new WaveFormatChunk();
            format.parse(bytes);
        }
        // Non-data chunks are skipped by their declared size, plus the pad byte of an odd size.
        // Ending the loop without a data header makes the result false.
        while ((size = inputStream.read(bytes, 0, 8)) == 8) {
            header = new ChunkHeader();
            header.parse(bytes);
            if (header.isDataChunk()) break;
            // An odd size skips one extra pad byte; for example 5 skips 6 bytes and 4 skips 4.
            inputStream.skip((long) header.chunkSize + (header.chunkSize & 1));
        }
        // The count is 8 only when the loop left through the break on a data header.
        return size == 8;
    }

    public static class RiffHeader {
        public char[] riffId = new char[4];
        public int riffSize;
        public char[] waveId = new char[4];

        /**
         * Decodes 12 bytes: a 4-character id, a little-endian size and a 4-character form type,
         * and returns 12.
         */
        public int parse(byte[] buffer) {
            int offset = 0;
            ByteUtils.copyBytesToChars(buffer, offset, riffId, 0, riffId.length);
            offset += riffId.length;
            riffSize = ByteUtils.readIntLE(buffer, offset);
            offset += 4;
            ByteUtils.copyBytesToChars(buffer, offset, waveId, 0, waveId.length);
            offset += waveId.length;
            return offset;
        }
    }

    public static class ChunkHeader {
        public char[] chunkId = new char[4];
        public int chunkSize;

        /**
         * Decodes an 8-byte chunk header and returns 8, the number of bytes consumed.
         */
        public int parse(byte[] buffer) {
            int offset = 0;
            ByteUtils.copyBytesToChars(buffer, offset, chunkId, 0, chunkId.length);
            offset += chunkId.length;
            chunkSize = ByteUtils.readIntLE(buffer, offset);
            offset += 4;
            return offset;
        }

        public boolean isDataChunk() {
            // Compares the four id characters with "data".
            return (chunkId != null) && (chunkId[0] == 'd') && (chunkId[1] == 'a') && (chunkId[2] == 't') && (chunkId[3] == 'a');
        }
    }

    public static class WaveFormatChunk {
        public short formatTag;
        public short channels;
        public int sampleRate;
        public int byteRate;
        public short blockAlign;
        public short bitsPerSample;

        /**
         * Decodes the 16-byte PCM format body in file order and returns 16.
         */
        public int parse(byte[] buffer) {
            int offset = 0;
            formatTag = ByteUtils.readShortLE(buffer, offset);
            offset += 2;
            channels = ByteUtils.readShortLE(buffer, offset);
            offset += 2;
            sampleRate = ByteUtils.readIntLE(buffer, offset);
            offset += 4;
            byteRate = ByteUtils.readIntLE(buffer, offset);
            offset += 4;
            blockAlign = ByteUtils.readShortLE(buffer, offset);
            offset += 2;
            bitsPerSample = ByteUtils.readShortLE(buffer, offset);
            offset += 2;
            return offset;
        }
    }

    public static class WaveFormatExtended extends WaveFormatChunk {
        public short extensionSize;

        @Override
        public int parse(byte[] buffer) {
            // The extension size sits right after the 16 base bytes, so the total comes to 18,
            // which matches the 18-byte read in parse.
            int offset = super.parse(buffer);
            extensionSize = ByteUtils.readShortLE(buffer, offset);
            offset += 2;
            return offset;
        }
    }
}
