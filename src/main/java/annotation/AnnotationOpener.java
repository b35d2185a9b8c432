package annotation;

/**
 * Opens the annotation (postil) review of the content shown; the review panel calls it when its
 * annotation button is tapped.
 */
public interface AnnotationOpener {
    void open();
}
