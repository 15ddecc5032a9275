// Stands in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not served; it
// and its forks render through native PDFium, which cannot run on the JVM). No renderer: load()
// reads the file, calls the OnErrorListener when it is missing or not a PDF (no "%PDF" header),
// and otherwise shows the number of pages that the file declares.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final TextView pages;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pages = new TextView(context);
        addView(pages);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF")) throw new IOException("File not in PDF format or corrupted.");
                int count = 0;
                Matcher matcher = PAGE.matcher(text);
                while (matcher.find()) count++;
                pageCount = count;
                pages.setText(count == 1 ? "1 page" : count + " pages");
            } catch (IOException e) {
                pageCount = 0;
                pages.setText("");
                if (onErrorListener != null) onErrorListener.onError(e);
            }
        }
    }
}
