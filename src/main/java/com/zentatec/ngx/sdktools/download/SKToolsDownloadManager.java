package com.zentatec.ngx.sdktools.download;

/**
 * Runs the map resource downloads and reports them to one SKToolsDownloadListener.
 */
public class SKToolsDownloadManager {

    private static SKToolsDownloadManager instance;

    private SKToolsDownloadListener downloadListener;
    // The item being downloaded, null while no download runs.
    private SKToolsDownloadItem currentDownloadItem;

    private SKToolsDownloadManager() {
    }

    /**
     * Returns the manager and makes the given listener the one that receives the callbacks.
     */
    public static SKToolsDownloadManager getInstance(SKToolsDownloadListener downloadListener) {
        if (instance == null) {
            instance = new SKToolsDownloadManager();
        }
        instance.downloadListener = downloadListener;
        return instance;
    }

    public boolean isDownloadProcessRunning() {
        return currentDownloadItem != null;
    }

    /**
     * Pauses the running download and reports it through onDownloadPaused.
     */
    public void pauseDownloadThread() {
        if (currentDownloadItem != null) {
            SKToolsDownloadItem pausedItem = currentDownloadItem;
            currentDownloadItem = null;
            pausedItem.setDownloadState(SKToolsDownloadItem.PAUSED);
            downloadListener.onDownloadPaused(pausedItem);
        }
    }
}
