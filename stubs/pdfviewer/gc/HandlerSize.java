// Stand-in for the AndroidPdfViewer fork's selection-handle size (the fork is not served).
package gc;

public class HandlerSize {
    public final float width;
    public final float gap;

    public HandlerSize(float width, float gap) {
        this.width = width;
        this.gap = gap;
    }
}
