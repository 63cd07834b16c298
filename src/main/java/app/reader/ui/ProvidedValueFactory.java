package app.reader.ui;

import readingtime.ReadingTimeUploader;

public final class ProvidedValueFactory implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public ProvidedValueFactory(int kind) {
        this.kind = kind;
    }

    /**
     * kind 0 returns Unit; any other kind builds a new ReadingTimeUploader on every call.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return kotlin.Unit.INSTANCE;
            default:
                return new ReadingTimeUploader();
        }
    }
}
