/*
 * Mutable holder for segment and file details attached to a decoded PDF417 symbol. A decoder fills
 * it through the setters, and only the file id and the last-segment flag can be read back.
 */
package scan.pdf417;

public final class Pdf417Metadata {
    /**
     * The segment count, file size, timestamp and checksum start at -1 until their setter runs,
     * which keeps an unset value distinct from a real zero.
     */
    private int segmentCount = -1;
    private String addressee;
    private String sender;
    private String fileId;
    private int[] optionalData;
    private int segmentIndex;
    private boolean lastSegment;
    private long fileSize = -1;
    private String fileName;
    private long timestamp = -1;
    private int checksum = -1;

    public String getFileId() {
        return fileId;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    @Deprecated 
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
