/*
 * Contract for an input that holds a keyword, can be cleared, and takes a hint.
 */
package app.bookselect;

public interface KeywordInput<DATA_TYPE> {

    void setKeyword(String keyword);
    String getKeyword();

    void clear();
    void setHint(String hint);

}
