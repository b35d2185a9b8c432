package com.quanevan.tyty.common.customView;

/**
 * The sheet menu under the name most of its callers use: SheetMenuDialog.SheetMenuBuilder is
 * SheetMenuPresenter's builder, and Builder is the same builder under its short name.
 */
public class SheetMenuDialog extends SheetMenuPresenter {

    private SheetMenuDialog(SheetMenuBuilder builder) {
        super(builder);
    }

    public static class Builder extends SheetMenuBuilder {
    }
}
