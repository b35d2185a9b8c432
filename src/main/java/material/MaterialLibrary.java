package material;

/**
 * A subject's own material library ("我的教材"): SubjectModelConfig.myMaterialLibrary holds one when the
 * subject has it, null otherwise. A library always has courses; one that is not course-only has
 * a music part as well, which the callers show as the music tab and the audio options.
 */
public abstract class MaterialLibrary {

    /**
     * True when the library holds courses only, with no music part.
     */
    public abstract boolean isCourseOnly();

    /**
     * True when the music (audio) part of the library is there.
     */
    public boolean isEnabled() {
        return !isCourseOnly();
    }
}
