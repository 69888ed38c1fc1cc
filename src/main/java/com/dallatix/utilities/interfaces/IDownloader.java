/*
 * Callbacks marking the start and the end of a download.
 */
package com.dallatix.utilities.interfaces;

public interface IDownloader {

    public void onDownloadStarted();

    public void onDownloadFinished();

}
