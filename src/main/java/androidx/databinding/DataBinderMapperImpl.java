package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name at run time. It hands every layout on to the
 * app's own mapper, which in turn names the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
  }
}
