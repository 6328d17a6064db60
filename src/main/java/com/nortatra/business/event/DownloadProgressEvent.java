package com.nortatra.business.event;

/**
 * Carries downloaded and total exactly as given, with no check on their order.
 */
public class DownloadProgressEvent {

    public long downloaded;
    public long total;

    public DownloadProgressEvent(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
