package ffmpeg;

/**
 * Converts recorded or downloaded audio to WAV through FFmpeg, for uploads, evaluation and mixing.
 * One converter is shared app-wide (AppRuntime.audioConverter); callers reset it before each use.
 * The conversions return 0 on success and -1 on failure.
 */
public class AudioConverter {

    private final FfmpegCommands commands;

    public AudioConverter(FfmpegCommands commands) {
        this.commands = commands;
    }

    /**
     * Readies the converter for a new file. Each FFmpeg command runs on its own, so no state is
     * carried from one conversion to the next and there is nothing to clear.
     */
    public void reset() {
    }

    /** Converts inPath to a WAV file at outPath, keeping its sample rate. */
    public int convertToWav(String inPath, String outPath) {
        return commands.convertFile(inPath, outPath) == 0 ? 0 : -1;
    }

    /** Converts inPath to a WAV file at outPath resampled to sampleRate Hz; outPath is overwritten. */
    public int convertToWav(String inPath, int sampleRate, String outPath) {
        return commands.resampleAudio(inPath, sampleRate, outPath) == 0 ? 0 : -1;
    }
}
