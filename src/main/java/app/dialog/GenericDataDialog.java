/*
 * Generic subclass of CommonDialog whose protected constructor passes a null context.
 */
package app.dialog;

public class GenericDataDialog<DATA> extends com.quanevan.tyty.common.customView.CommonDialog {
    protected GenericDataDialog(){
        super(null);
    }
}
