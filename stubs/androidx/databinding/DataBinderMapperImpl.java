// Stand-in for androidx.databinding (data binding runtime), which is not served: the modules whose <package>.databinding holds binding classes (generated per app in the real build).
package androidx.databinding;

final class DataBinderMapperImpl {

    static final String[] MODULE_PACKAGES = {"cr.legend.base.framework", "cr.legend.renascenca"};

    private DataBinderMapperImpl() {
    }
}
