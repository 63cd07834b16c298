package app.reader.ui;

public final class UnitFunction implements id.f_2 {
    public static final UnitFunction INSTANCE = new UnitFunction();

    /**
     * Ignores the Boolean value and always returns ic.m_2.a; a non-Boolean argument throws
     * ClassCastException.
     */
    @Override
    public final Object e(Object obj, lc.d_2 continuation) {
        ((Boolean) obj).booleanValue();
        return ic.m_2.a;
    }
}
