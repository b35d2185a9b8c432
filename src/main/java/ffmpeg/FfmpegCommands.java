/*
 * Builds FFmpeg argument arrays for audio and video jobs and runs each through FFmpeg.execute,
 * returning its code; the code here treats only 0 as success. The class keeps no state.
 * concatMp4Files chains the others: it remuxes each input to MPEG-TS, joins the pieces with the
 * concat protocol, then deletes files on the app executor.
 */
package ffmpeg;

import app.util.FileUtils;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class FfmpegCommands {

    public int concatFiles(String[] filePaths, String outputPath) {
        String[] cmd = buildConcatCommand(filePaths, outputPath);
        return FFmpeg.execute(cmd);
    }


    // 合并两个音频
    public int mixAudio(String path1, String path2, String outputPath) {
        String[] cmd = buildMixArgs(path1, path2, outputPath);
        return FFmpeg.execute(cmd);
    }

    /**
     * The first audio stream of each input is converted to float planar stereo and boosted by 1.5
     * and 2. amerge then stacks both into one four-channel stream, which -ac 2 mixes back down to
     * stereo.
     */
    private String[] buildMixArgs(String path1, String path2, String outputPath) {
        return new String[]{
                "-i", path1,
                "-i", path2,
                "-filter_complex", "[0:a]aformat=sample_fmts=fltp:channel_layouts=stereo," +
                "volume=1.5[a0]; " +
                "[1:a]aformat=sample_fmts=fltp:channel_layouts=stereo" +
                ",volume=2[a1]; [a0][a1]amerge=inputs=2[aout]",
                "-map", "[aout]",
                "-ac", "2",
                outputPath
        };
    }

    // 调整音量
    public int adjustVolume(String filePath, String volume, String outputPath) {
        // volume is inserted unchecked, so "0.5" becomes "volume=0.5", and an invalid value makes
        // FFmpeg fail with a non-zero code.
        String[] cmd = new String[]{"-i", filePath, "-af", "volume=" + volume, outputPath};

        return FFmpeg.execute(cmd);
    }

    // 重采样
    public int resampleAudio(String inPath, int sampleRate, String outputPath) {
        String[] cmd =    new String[]{
            "-y",
            "-i",inPath,
                "-ar", String.valueOf(sampleRate),
                outputPath
        };
        return FFmpeg.execute(cmd);
    }

    // 替换视频的音轨并截取到指定时长
    public int trimAndMux(String videoPath, String audioPath, String outputPath, int duration) {

        // Streams are copied, not re-encoded. Video comes from the first input and audio from the
        // second, and -to ends the output at duration seconds, so 30 gives "-to 30".
        String[] cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-vcodec", "copy", "-acodec", "copy", "-to", String.valueOf(duration), "-map", "0:v:0", "-map", "1:a:0", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 填充音频
    public int padAudio(String inPath, String outputPath, String pad_dur) {
        // pad_dur is spliced into the apad filter as given, and the result is re-encoded to 16-bit
        // little-endian PCM.
        String[] cmd = new String[]{"-i", inPath, "-filter_complex", "[0]apad=pad_dur=" + pad_dur, "-acodec", "pcm_s16le", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 改变语速
    public int changeTempo(String inPath, String outputPath, double tempo) {
        // The double is appended with Double.toString, so 1.5 stays "1.5" in every locale, where %f
        // could print a comma.
        String[] cmd = new String[]{"-i", inPath, "-filter_complex", "atempo=" + tempo, "-acodec", "pcm_s16le", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 合并音视频
    public int mergeAudioVideo(String videoPath, String audioPath, String outputPath) {

        int duration = IntentUtils.getMediaDurationSafe(videoPath);
        // The value from getMediaDurationSafe is divided by 1000 with integer division, so 12345
        // becomes "-to 12" and the remainder is dropped.
        String[] cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-vcodec", "copy", "-acodec", "copy", "-to", String.valueOf(duration / 1000), "-map", "0:v:0", "-map", "1:a:0", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 转换mp4到ts
    public int remuxToTs(String inPath, String outputPath) {
        // The h264_mp4toannexb bitstream filter rewrites H.264 into the Annex B form MPEG-TS
        // needs, since the stream is copied rather than re-encoded.
        String[] cmd = new String[]{"-y", "-i", inPath, "-vcodec", "copy", "-acodec", "copy", "-vbsf", "h264_mp4toannexb", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 转换为16k单声道pcm
    public int extractPcm(String inPath, String outputPath) {
        String[] cmd = new String[]{"-i", inPath, "-f", "s16le", "-ar", "16000", "-ac", "1", "-acodec", "pcm_s16le", "-y", outputPath};
        return FFmpeg.execute(cmd);
    }

    // 格式转换
    public int convertFile(String inPath, String outputPath) {
        String[] cmd = new String[]{"-i", inPath, outputPath};
        return FFmpeg.execute(cmd);
    }

    /**
     * 先将视频全部转成ts，再合并ts，然后再转成mp4
     * @param fileList mp4文件集合
     * @param dst 合并后的文件
     */
    public int concatMp4Files(List<String> fileList, String dst) {

        List<String> tsFileList = new ArrayList<>();
        // 先将视频全部ts
        for (int i = 0; i < fileList.size(); i++) {
            String src = fileList.get(i);
            int dot = src.lastIndexOf('.');
            // The extension is replaced only when the last dot follows the last slash: "/a/b.mp4"
            // gives "/a/b.ts", while "/a.b/c" gives "/a.b/c.ts".
            String tsFile = (dot > src.lastIndexOf('/') ? src.substring(0, dot) : src) + ".ts";
            // The first failing remux returns its code at once, and .ts files written by earlier
            // iterations stay on disk on this path.
            int ret = remuxToTs(fileList.get(i), tsFile);
            if (ret != 0)
                return ret;
            tsFileList.add(tsFile);
        }

        // 再合并ts
        StringBuilder builder = new StringBuilder();
        // Joined with "|" for the concat protocol, so two files give "a.ts|b.ts".
        for (int i = 0; i < tsFileList.size(); i++) {
            builder.append(tsFileList.get(i));
            if (i != tsFileList.size() - 1) {
                builder.append("|");
            }
        }

        // aac_adtstoasc turns the ADTS AAC carried in TS back into the form an MP4 container
        // stores.
        String[] cmd = new String[]{"-y", "-i", "concat:" + builder, "-acodec", "copy", "-vcodec", "copy", "-absf", "aac_adtstoasc", dst};
        int ret = FFmpeg.execute(cmd);
        // Cleanup runs on the executor, so ret is returned before any file is deleted; source
        // files are removed only when ret is 0.
        AppBootstrap.appRuntime.executor.execute(()-> deleteFiles(ret, fileList, tsFileList));
        return ret;
    }

    // 合并成功时删除源文件，临时ts文件总是删除
    private static void deleteFiles(int ret, List<String> fileList, List<String> tsFileList) {
        if (ret == 0) {
            for (int j = 0; j < fileList.size(); j++) {
                FileUtils.deleteFile(fileList.get(j));
            }
        }
        for (int m = 0; m < tsFileList.size(); m++) {
            FileUtils.deleteFile(tsFileList.get(m));
        }
    }

    /**
     * Uses the same "|" join: {"a.aac","b.aac"} gives "-i", "concat:a.aac|b.aac", "-acodec", "copy", out.
     */
    public String[] buildConcatCommand(String[] filePaths, String outputPath) {
        StringBuilder cmdBuilder = new StringBuilder();
        for (int i = 0; i < filePaths.length; i++) {
            cmdBuilder.append(filePaths[i]);
            if (i != filePaths.length - 1) {
                cmdBuilder.append("|");
            }
        }
        return new String[]{"-i", "concat:" + cmdBuilder, "-acodec", "copy", outputPath};
    }

    public void reset() {
    }
}
