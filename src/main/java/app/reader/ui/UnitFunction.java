package app.reader.ui;

public final class UnitFunction implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public static final UnitFunction INSTANCE = new UnitFunction();

    /**
     * Ignores the Boolean value and always returns Unit; a non-Boolean argument throws
     * ClassCastException.
     */
    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        ((Boolean) obj).booleanValue();
        return kotlin.Unit.INSTANCE;
    }
}
