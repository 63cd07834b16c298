/*
 * Presents a ReaderActivity as a ReaderHost by keeping the activity from its constructor in a
 * final field.
 */
package app.reader.ui;

import app.markdown2.ReaderHost;

import com.wellero.android.reader.ReaderActivity;

public final class ReaderActivityHolder implements ReaderHost {
    public final ReaderActivity activity;

    public ReaderActivityHolder(ReaderActivity readerActivity) {
        this.activity = readerActivity;
    }
}
