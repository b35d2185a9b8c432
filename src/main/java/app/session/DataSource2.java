/*
 * Supplies items of DATATYPE to a ListCallback through one load call.
 */
package app.session;

public interface DataSource2<DATATYPE> {
    void load(ListCallback<DATATYPE> listCallback);
}
