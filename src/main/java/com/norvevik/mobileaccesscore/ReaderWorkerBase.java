package com.norvevik.mobileaccesscore;

public abstract class ReaderWorkerBase {
    public abstract class ReaderWorkerTask implements Runnable {
        public String address;
        public int retryLimit;
        public ReaderConnection reader;

        public ReaderWorkerTask(ReaderConnection reader) {
            // The short form uses retryLimit -1 and a null address.
            this(reader, -1, null);
        }

        public ReaderWorkerTask(ReaderConnection readerConnection, int retryLimit, String address) {
            this.reader = readerConnection;
            this.retryLimit = retryLimit;
            this.address = address;
        }
    }
}
