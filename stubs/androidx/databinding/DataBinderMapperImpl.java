// Stand-in for androidx.databinding (data binding runtime; Maven Central has only 9.0.0, whose viewbinding 9.0.0 is not served): the modules whose <package>.databinding holds binding classes (generated per app in the real build).
package androidx.databinding;

final class DataBinderMapperImpl {

    static final String[] MODULE_PACKAGES = {"cr.legend.base.framework", "cr.legend.renascenca"};

    private DataBinderMapperImpl() {
    }
}
