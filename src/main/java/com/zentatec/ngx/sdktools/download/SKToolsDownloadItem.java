package com.zentatec.ngx.sdktools.download;

/**
 * One map resource in the download process.
 */
public class SKToolsDownloadItem {

    /**
     * Download state of an item that was paused.
     */
    public static final byte PAUSED = 3;

    private String itemCode;
    private byte downloadState;
    private long noDownloadedBytes;
    // Index of the download step (one item may be downloaded in several files).
    private byte currentStepIndex;

    public SKToolsDownloadItem(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setDownloadState(byte downloadState) {
        this.downloadState = downloadState;
    }

    public byte getDownloadState() {
        return downloadState;
    }

    public long getNoDownloadedBytes() {
        return noDownloadedBytes;
    }

    public byte getCurrentStepIndex() {
        return currentStepIndex;
    }
}
