package com.quanevan.service.media.model.gson;

/** The body that moves a media into another folder. */
public class gson_TransferMediaOption {
    public final TransferOption TransferOption = new TransferOption();

    public static class TransferOption {
        public String mediaId;
        public String destId;
    }
}
