package com.nortatra.business.event;

/**
 * Carries start and end exactly as given, with no check on their order.
 */
public class DownloadProgressEvent {

    public long start;
    public long end;

    public DownloadProgressEvent(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
