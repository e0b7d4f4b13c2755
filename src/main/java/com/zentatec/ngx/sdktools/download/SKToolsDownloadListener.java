package com.zentatec.ngx.sdktools.download;

/**
 * Callbacks of the map resource download process.
 */
public interface SKToolsDownloadListener {

    /**
     * The internet connection failed during a download.
     */
    public void onInternetConnectionFailed(SKToolsDownloadItem currentDownloadItem, boolean connectionWorked);

    /**
     * The install of a downloaded item started.
     */
    public void onInstallStarted(SKToolsDownloadItem currentInstallingItem);

    /**
     * The install of a downloaded item finished.
     */
    public void onInstallFinished(SKToolsDownloadItem currentInstallingItem);

    /**
     * Progress of the current download.
     */
    public void onDownloadProgress(SKToolsDownloadItem currentDownloadItem);

    /**
     * A download was cancelled.
     */
    public void onDownloadCancelled(String currentDownloadItemCode);

    /**
     * All downloads were cancelled.
     */
    public void onAllDownloadsCancelled();

    /**
     * The current storage has not enough space for the download.
     */
    public void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem currentDownloadItem);

    /**
     * The current download was paused.
     */
    public void onDownloadPaused(SKToolsDownloadItem currentDownloadItem);
}
