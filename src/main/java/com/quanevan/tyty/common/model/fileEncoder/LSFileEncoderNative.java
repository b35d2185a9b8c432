/*
 * Implements CipherBackend over native methods from the "kidsjni" library, which the class tries
 * to load once. If loading fails, each method does nothing, and readFileDecoded returns null.
 * reverseFile calls the native decrypt, and reverseFileInPlace calls the native encrypt.
 */
package com.quanevan.tyty.common.model.fileEncoder;

import app.eldalin.CipherBackend;

public class LSFileEncoderNative implements CipherBackend {

    @Override
    public void reverseFile(String path) {
        if (isLibraryLoaded()) {
            decryptFile(path);
        }
    }

    @Override
    public void reverseFileInPlace(String path) {
        if (isLibraryLoaded()) {
            encryptFile(path);
        }
    }

    @Override
    public byte[] readFileDecoded(String path) {
        if (isLibraryLoaded()) {
            return decryptFileToBytes(path);
        }
        return null;
    }

    /**
     * This is declared above the static block, so its initializer runs first. The block can then
     * set it to false. In the reverse order, true would overwrite a failed load.
     */
    private static boolean libraryLoaded = true;

    static {
        try {
            System.loadLibrary("kidsjni");
        } catch (Throwable t) {
            t.printStackTrace();
            libraryLoaded = false;
        }
    }

    /**
     * @return 是否包含原生库
     */
    public boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    private native int decryptFile(String filename);

    private native int encryptFile(String filename);

    private native byte[] decryptFileToBytes(String filename);
}
