package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads by this name (written by the data-binding compiler in
 * a Gradle build): it hands layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixriDex.app.DataBinderMapperImpl());
    }
}
