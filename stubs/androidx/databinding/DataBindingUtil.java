// Stand-in for androidx.databinding (data binding runtime; Maven Central has only 9.0.0, whose viewbinding 9.0.0 is not served): finds a layout's binding class by name and calls its bind(View).
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DataBindingUtil {

    private static final String TAG_PREFIX = "layout/";

    private DataBindingUtil() {
    }

    /**
     * Binds a view inflated from a binding layout, whose root is tagged "layout/<name>_0".
     */
    @Nullable
    public static <T extends ViewDataBinding> T bind(@NonNull View root) {
        // Unlike the library, which first returns a binding already attached to this view, this
        // stub makes a new binding on each call and finds its class by a name built from the tag
        // rather than through a generated mapper.
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith(TAG_PREFIX)) {
            throw new IllegalArgumentException("View is not a binding layout root: tag " + tag);
        }
        String name = ((String) tag).substring(TAG_PREFIX.length());
        int suffix = name.lastIndexOf('_');
        return bind(root, suffix > 0 ? name.substring(0, suffix) : name);
    }

    @Nullable
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, @LayoutRes int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The library hands attachToParent to the inflater; this stub inflates the layout detached
        // and then adds the root itself.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root, root.getResources().getResourceEntryName(layoutId));
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, String layoutName) {
        String className = bindingClassName(layoutName);
        for (String module : DataBinderMapperImpl.MODULE_PACKAGES) {
            Class<?> bindingClass;
            try {
                bindingClass = Class.forName(module + ".databinding." + className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Method bind = bindingClass.getMethod("bind", View.class);
                return (T) bind.invoke(null, root);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(bindingClass + " has no bind(View)", e);
            }
        }
        throw new IllegalArgumentException("No binding class " + className + " for layout " + layoutName);
    }

    /** shared_warning_layout -> SharedWarningLayoutBinding */
    private static String bindingClassName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.append("Binding").toString();
    }
}
