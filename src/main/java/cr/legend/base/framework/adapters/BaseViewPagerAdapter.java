/*
 * Builds ViewPager pages from a list of models using data binding: each page inflates the
 * subclass's layout, lets the subclass fill it through setupItem, and wires a click on a chosen
 * view to an optional callback. The page binding itself is the pager's key object, so
 * instantiateItem, isViewFromObject and destroyItem all rely on that object being a
 * ViewDataBinding whose root is the page view.
 */
package cr.legend.base.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A super class of all more specific ViewPager adapters. Holds a reference to a list of items,
 * that's supposed to be a model list.
 *
 * @param <T> a base type of a list item
 */

public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {

    /**
     * Only used to obtain a LayoutInflater when a page is created.
     */
    protected final WeakReference<Context> mWeakRef;

    protected List<T> mItems;

    protected OnClickCallback<T> mCallback;

    protected abstract @LayoutRes
    int getLayoutId();

    private BaseViewPagerAdapter(@NonNull Context context) {
        mWeakRef = new WeakReference<>(context);
    }

    protected BaseViewPagerAdapter(@NonNull Context context,
                                   @NonNull List<T> items) {

        this(context);
        mItems = items;
    }

    /**
     * The list reference is stored as given, and notifyDataSetChanged makes the pager read
     * getCount again.
     */
    public void setItems(@NonNull List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with attachToParent false because the root is added to the container explicitly
        // after setup.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mWeakRef.get()), this.getLayoutId(), container, false);
        final T model = mItems.get(position);
        this.setupItem(container, binding, position, model);

        // The callback field is read at click time, so a listener set after a page exists still
        // receives its clicks.
        this.getClickableView(binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseViewPagerAdapter.this.mCallback != null)
                    BaseViewPagerAdapter.this.mCallback.onItemClicked(model, position);
            }
        });

        container.addView(binding.getRoot());
        // Returning the binding makes it the key that isViewFromObject and destroyItem cast back
        // to reach the page root.
        return binding;
    }

    protected abstract void setupItem(@NonNull ViewGroup container,
                             @NonNull ViewDataBinding itemBinding,
                             final int position,
                             final T model);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == ((ViewDataBinding) o).getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((ViewDataBinding) object).getRoot());
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    protected View getClickableView(@NonNull ViewDataBinding binding) {
        return binding.getRoot();
    }

    public interface OnClickCallback<T> {
        void onItemClicked(T model, int position);
    }

    public void setOnClickListener(OnClickCallback<T> callback) {
        mCallback = callback;
    }
}
