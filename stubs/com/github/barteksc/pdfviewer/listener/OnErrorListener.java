// Stands in for AndroidPdfViewer's OnErrorListener (com.github.barteksc:android-pdf-viewer, not
// served): told when a document cannot be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
