/*
 * Single-method target; both shown implementers push the text into their dialog's start.
 */
package app.datetime;

public interface TextSink {
    void setText(String text);
}
