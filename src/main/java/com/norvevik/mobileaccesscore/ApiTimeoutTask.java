/*
 * Handles the timeout of an API request to a reader. It clears the reader's pending request and
 * id, then reports an error with id -1 and no message.
 */
package com.norvevik.mobileaccesscore;

public final class ApiTimeoutTask implements Runnable {
	public final ReaderInfo outer;

	public ApiTimeoutTask(ReaderInfo reader) {
		outer = reader;
	}

	@Override
	public void run() {
		OpenpathLogging.v("reader " + outer.readerId + " api request " + outer.apiRequestId + " timed out");
		outer.apiRequestPending = false;
		outer.apiRequestId = -1;
		outer.eventSink.onReaderApiCallError(outer, -1, null);
	}
}
