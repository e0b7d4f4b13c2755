package com.velrelia.user.my_bluetooth.database;

/**
 * A map package kept in ResourceDownloadsListActivity.allMapResources under its code. Only the
 * download state and the downloaded byte count change; MapsDAO.updateMapResource persists both.
 */
public class MapDownloadResource {

    private final String code;
    private byte downloadState;
    private long noDownloadedBytes;

    public MapDownloadResource(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public byte getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(byte downloadState) {
        this.downloadState = downloadState;
    }

    public long getNoDownloadedBytes() {
        return noDownloadedBytes;
    }

    public void setNoDownloadedBytes(long noDownloadedBytes) {
        this.noDownloadedBytes = noDownloadedBytes;
    }
}
