package com.norvevik.mobileaccesscore;

/**
 * Receives the events of the readers (ReaderInfo.eventSink). Each event is handled by a
 * ReaderWorkerTask that the implementation posts on its own thread.
 */
public abstract class ReaderWorkerBase {
    public abstract static class ReaderWorkerTask implements Runnable {
        public String address;
        public int retryLimit;
        public ReaderInfo reader;

        public ReaderWorkerTask(ReaderInfo reader) {
            // The short form uses retryLimit -1 and a null address.
            this(reader, -1, null);
        }

        public ReaderWorkerTask(ReaderInfo readerConnection, int retryLimit, String address) {
            this.reader = readerConnection;
            this.retryLimit = retryLimit;
            this.address = address;
        }
    }

    public abstract void onReaderInRange(ReaderInfo reader);

    public abstract void onReaderOutOfRange(ReaderInfo reader);

    public abstract void onReaderAutoUnlock(ReaderInfo reader, int requestId);

    public abstract void onReaderTouch(ReaderInfo reader, int touchedReaderId);

    public abstract void onReaderConnectError(ReaderInfo reader);

    public abstract void onReaderTlsConnected(ReaderInfo reader);

    /** response is the reader's raw HTTP answer, or null when the call failed or timed out. */
    public abstract void onReaderApiCallFinished(ReaderInfo reader, int requestId, String response);

    public abstract void onReaderApiCallError(ReaderInfo reader, int requestId, String error);
}
