package app.reader.ui;

import readingtime.ReadingTimeUploader;

public final class ProvidedValueFactory implements vc.a_2 {
    public final int kind;

    public ProvidedValueFactory(int kind) {
        this.kind = kind;
    }

    /**
     * kind 0 returns ic.m_2.a; any other kind builds a new ReadingTimeUploader on every call.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ic.m_2.a;
            default:
                return new ReadingTimeUploader();
        }
    }
}
