/*
 * Wraps a raw PCM file into a WAV file, with an optional mono copy written next to it, and cuts a
 * file into raw byte segments. copyWavWithEncoding writes the 44-byte header from writeWavHeader
 * and then streams the PCM body in bufferSize chunks. When a mono path is given, each chunk also
 * goes through stereoToMono. splitWavFile opens one input stream and passes it to writeSegment
 * once per split, so each segment starts where the previous one stopped. The format constants come
 * from AudioConfig.
 */
package app.audio5;

import android.media.AudioRecord;
import android.text.TextUtils;

import app.audio.AudioUtils;
import app.util.FileUtils;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.audio.eAudioSampleRate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WavFileUtils {

    public static final int channelConfig = AudioConfig.channelConfig;
    public static final eAudioSampleRate sampleRate = AudioConfig.sampleRate;
    public static final int audioFormat = AudioConfig.audioFormat;
    /**
     * Minimum capture buffer size that AudioRecord reports for the configured rate, channel mask
     * and encoding. It is public and not final, and copyWavWithEncoding reads it each time it
     * allocates its two copy buffers.
     */
    public static int bufferSize = AudioRecord.getMinBufferSize(sampleRate.getValueHz(), channelConfig, audioFormat);

    /**
     * Builds the fixed 44-byte RIFF/WAVE header, with every multi-byte field little-endian: low
     * byte first, then each next byte shifted 8 bits further. Only the low 32 bits of the long
     * arguments are kept. The channel count is written as a single byte, and bits per sample comes
     * from AudioConfig rather than from the arguments.
     */
    public static void writeWavHeader(BufferedOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];       // 44
        header[0] = 'R';                  // 0
        header[1] = 'I';                  // 1
        header[2] = 'F';                  // 2
        header[3] = 'F';                  // 3
        // RIFF size is the total length minus the first 8 bytes; for example 1000036 = 0xF4264 is
        // written as 64 42 0F 00.
        header[4] = (byte) (totalDataLen & 0xff);   // 4
        header[5] = (byte) ((totalDataLen >> 8) & 0xff); // 5
        header[6] = (byte) ((totalDataLen >> 16) & 0xff); //6
        header[7] = (byte) ((totalDataLen >> 24) & 0xff); //7
        header[8] = 'W';                // 8
        header[9] = 'A';                // 9
        header[10] = 'V';               // 10
        header[11] = 'E';               // 11
        header[12] = 'f';               // 12
        header[13] = 'm';               // 13
        header[14] = 't';               // 14
        header[15] = ' ';               // 15
        //int-16字节-4-长度16
        header[16] = 16;               // 16
        header[17] = 0x00;               //为长度凑4个字节的int
        header[18] = 0x00;
        header[19] = 0x00;

        header[20] = 0x01;//格式种类，1意为PCM编码
        header[21] = 0x00;                //为音频格式凑2字节short
        header[22] = (byte) channels;//2为双通道
        header[23] = 0x00;                //为通道凑2字节short
        header[24] = (byte) (longSampleRate & 0xff);//采样率
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);//字节率
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = (byte) (4);//每帧字节数
        header[33] = 0x00;                //为每帧字节数凑2字节short
        header[34] = (byte) AudioConfig.bitsPerSample;//多少位单通道音频
        header[35] = 0x00;//用以对齐凑足两个字节 短整型
        header[36] = 'd';               // 36
        header[37] = 'a';               // 37
        header[38] = 't';               // 38
        header[39] = 'a';               // 39
        //数据长度
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        // The header is written before any sample data, so both lengths must be known before
        // copying starts.
        out.write(header, 0, 44);
    }


    /**
     * 带mono编码的wav打包
     *
     * @param inputFile      输入的PCM文件，处理完成后删除
     * @param outputFile     输出的wav文件
     * @param monoOutputFile 单声道输出文件，为null时不输出
     */
    public static void copyWavWithEncoding(String inputFile, String outputFile, String monoOutputFile) {
        FileInputStream inFile = null;
        FileOutputStream outFile = null;
        BufferedOutputStream out = null;
        long totalAudioLen = 0;        // Length of the PCM data
        long totalDataLen;          // Length of the header plus PCM data
        long longSampleRate = AudioConfig.sampleRateInHz; // Audio sample rate
        // For example 16 bits at 16000 Hz with 2 channels gives 16 * 16000 * 2 / 8 = 64000 bytes
        // per second.
        long byteRate = AudioConfig.bitsPerSample * AudioConfig.sampleRateInHz * AudioConfig.channelCount / 8;
        byte[] buffer = new byte[bufferSize];
        // stereoToMono writes half as many bytes as it reads, so a mono buffer the same size as
        // the input buffer always has room.
        byte[] monoBuffer = new byte[bufferSize];
        FileOutputStream monoOutFile = null;
        BufferedOutputStream monoOut = null;
        try {
            inFile = new FileInputStream(inputFile);
            outFile = new FileOutputStream(outputFile);
            out = new BufferedOutputStream(outFile);
            // The data length is the full input file size, taken before any reading, because the
            // header is written first.
            totalAudioLen = inFile.getChannel().size();
            // 36 is the 44 header bytes minus the 8 bytes that the RIFF size field does not count.
            totalDataLen = totalAudioLen + 36;
            // The input is declared as 2-channel interleaved audio, whatever
            // AudioConfig.channelCount holds.
            writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, 2, byteRate);
            if (monoOutputFile != null) {
                monoOutFile = new FileOutputStream(monoOutputFile);
                monoOut = new BufferedOutputStream(monoOutFile);
            }
            //将文件流写入wav文件
            int numRead = 0;
            // A read may return fewer bytes than the buffer holds, so only numRead bytes are
            // written on each pass.
            while ((numRead = inFile.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
                if (monoOutFile != null) {
                    // Only whole 4-byte frames are converted; if numRead is not a multiple of 4,
                    // the trailing 1 to 3 bytes are left out of the mono file.
                    int monoSize = stereoToMono(buffer, 0, numRead, monoBuffer, 0);
                    monoOut.write(monoBuffer, 0, monoSize);
                }
            }
            // The source PCM is deleted only after the whole copy loop finishes without an
            // exception; on an error it is kept.
            FileUtils.deleteFile(inputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outFile != null) {
                try {
                    // Closing the buffered stream first flushes the buffered header and data into
                    // outFile before outFile itself is closed.
                    out.close();
                    outFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (monoOutFile != null) {
                try {
                    monoOut.close();
                    monoOutFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 从source读取dataSize字节写入dstWav，出错时返回null
    private static String writeSegment(FileInputStream source, String dstWav, int dataSize) {
        if (dataSize > 0) {
            FileOutputStream outFile = null;
            try {
                byte[] buffer = new byte[1024 * 16];
                int cur = 0;
                int ret;
                outFile = new FileOutputStream(dstWav);
                while (cur < dataSize && (ret = source.read(buffer, 0, Math.min(buffer.length, dataSize - cur))) > 0) {
                    outFile.write(buffer, 0, ret);
                    cur += ret;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FileUtils.prepare(dstWav, null);
        }
        return dstWav;
    }

    /**
     * 分割输入的双声道wav文件
     *
     * @param inFile   输入的wav文件
     * @param splits   分割位置
     * @param savePath 保存位置路径
     * @return 分割好的wav文件列表
     */
    public static List<String> splitWavFile(String inFile, int[] splits, String savePath) {

        // An empty path, a missing file or a stream that fails to open returns null, not an empty
        // list.
        if (TextUtils.isEmpty(inFile))
            return null;

        if (!(new File(inFile)).exists()) {
            LSLogUtils.d("spliteEvaluateWavFile", inFile + "文件不存在");
            return null;
        }

        FileInputStream finput = null;

        try {
            finput = new FileInputStream(inFile);
        } catch (FileNotFoundException e) {
            LSLogUtils.d("FileInputStream创建失败->inFile:" + inFile, e);
            e.printStackTrace();
        }
        if (null == finput) {
            LSLogUtils.d("FileInputStream=null");
            return null;
        }

        List<String> files = new ArrayList<>();
        try {
            // Splits are cumulative positions in units of 32 bytes, and each size is measured from
            // the previous split. For example {10, 25} gives segments of 320 and 480 bytes. The
            // first segment starts at byte 0 of the input, so it includes the input's own header
            // bytes. Bytes after the last split are not written.
            int cur = 0;
            for (int split : splits) {
                int size = (split - cur) * 32;
                // savePath is joined to the name by plain concatenation, so it needs its own
                // trailing separator. The UUID keeps segment names distinct.
                String wav = writeSegment(finput, savePath + UUID.randomUUID().toString() + ".wav", size);
                // A failed segment adds null to the list, and later segments continue from
                // wherever the stream stopped.
                files.add(wav);
                cur = split;
            }
        } finally {
            try {
                finput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return files;
    }

    /**
     * Averages the left and right 16-bit samples of each 4-byte frame into one 16-bit sample at
     * monoBytes[offset + outIdx]. It returns the number of bytes written, which is 2 per whole
     * frame. The bound start + size - 3 keeps ix + 3 inside the range; for example size 10
     * converts frames at 0 and 4 and returns 4.
     */
    public static int stereoToMono(byte[] bytes, int start, int size, byte[] monoBytes, int offset) {
        short l, r;
        int outIdx = 0;
        for (int ix = start; ix < start + size - 3; ix += 4) {
            l = AudioUtils.readShort(bytes[ix], bytes[ix + 1], false);
            r = AudioUtils.readShort(bytes[ix + 2], bytes[ix + 3], false);
            // The sum is computed as an int, so 30000 + 30000 = 60000 does not overflow before >>
            // 1 brings it back to 30000. Negative sums round down, so -3 becomes -2.
            AudioUtils.writeShort(monoBytes, outIdx + offset, (short) ((l + r) >> 1), false);
            outIdx += 2;
        }
        return outIdx;
    }
}
