/*
 * Wraps another list adapter and can append one extra loading row after its items. Item count,
 * view types, holder creation and binding are passed to the wrapped adapter, except for that last
 * row, which gets its own holder inflated from the request-loading layout and is never bound. All
 * List operations go straight to the wrapped adapter, so size() and the list contents exclude the
 * loading row while getItemCount includes it. setIsLoading toggles the row and sends the matching
 * insert or remove notification.
 */
package cr.legend.base.framework.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cr.legend.base.framework.databinding.FragmentRequestLoadingLayoutBinding;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

public class LoadingDecoratorAdapter<T>
        extends BaseRecyclerViewListAdapter<T, BaseRecyclerViewListAdapter.BaseViewHolder> {

    /**
     * Any view type equal to this is intercepted by onCreateViewHolder, so the wrapped adapter's
     * own view types must differ from -1.
     */
    protected static final int LOADING_VIEW_TYPE = -1;
    /**
     * Holds the real items and view logic; every call not about the loading row is forwarded here.
     */
    private final BaseRecyclerViewListAdapter<T, BaseRecyclerViewListAdapter.BaseViewHolder> adapter;

    /**
     * When true, getItemCount reports one more than the wrapped adapter and the last position
     * becomes the loading row.
     */
    private boolean mIsLoading;

    public LoadingDecoratorAdapter(BaseRecyclerViewListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == LOADING_VIEW_TYPE) {
            final FragmentRequestLoadingLayoutBinding binding =
                    FragmentRequestLoadingLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            return new LoadingViewHolder(binding);
        }

        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewListAdapter.BaseViewHolder holder, int position) {

        // Loading holders are skipped because the wrapped adapter has no item at the loading row's
        // position.
        if (!(holder instanceof LoadingDecoratorAdapter.LoadingViewHolder))
            adapter.onBindViewHolder(holder, position);
    }

    public void setIsLoading(boolean isLoading) {

        // The count is taken before the flag changes so it can be compared with the count after,
        // which tells whether a row was actually added or removed.
        int oldSize = getItemCount();
        mIsLoading = isLoading;

        if (isLoading) {

            // Setting true while already loading leaves the count unchanged and sends nothing;
            // otherwise the row appears at the old count, e.g. with 5 items it is inserted at
            // position 5.
            if (oldSize != getItemCount()) notifyItemRangeInserted(oldSize, 1);

        } else {

            // The loading row was last, so it sat at the new count; with 5 items it was at 5.
            if (oldSize != getItemCount()) notifyItemRangeRemoved(getItemCount(), 1);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 5 items and loading on, the count is 6, so position 5 is the loading row and
        // positions 0 to 4 go to the wrapped adapter.
        if (mIsLoading && position == getItemCount() - 1) {

            return LOADING_VIEW_TYPE;
        }

        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        int result = this.adapter.getItemCount();

        if (this.mIsLoading) result++;

        return result;
    }

    /**
     * Reports the wrapped list's size, which, unlike getItemCount, never includes the loading row.
     */
    @Override
    public int size() {
        return adapter.size();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return adapter.contains(o);
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return adapter.iterator();
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        adapter.forEach(action);
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return adapter.toArray();
    }

    @NonNull
    @Override
    public <T1> T1[] toArray(@NonNull T1[] a) {
        return adapter.toArray(a);
    }

    @Override
    public boolean add(T t) {
        return adapter.add(t);
    }

    @Override
    public boolean remove(Object o) {
        return adapter.remove(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return adapter.containsAll(c);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        return adapter.addAll(c);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        return adapter.addAll(index, c);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return adapter.removeAll(c);
    }

    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        return adapter.removeIf(filter);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return adapter.retainAll(c);
    }

    @Override
    public void clear() {
        adapter.clear();
    }

    @Override
    public T get(int index) {
        return adapter.get(index);
    }

    @Override
    public T set(int index, T element) {
        return adapter.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        adapter.add(index, element);
    }

    @Override
    public T remove(int index) {
        return adapter.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return adapter.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return adapter.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator() {
        return adapter.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator(int index) {
        return adapter.listIterator(index);
    }

    @NonNull
    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return adapter.subList(fromIndex, toIndex);
    }

    @Override
    public Spliterator<T> spliterator() {
        return adapter.spliterator();
    }

    @Override
    public Stream<T> stream() {
        return adapter.stream();
    }

    @Override
    public Stream<T> parallelStream() {
        return adapter.parallelStream();
    }

    @Override
    public void replaceAll(UnaryOperator<T> operator) {
        adapter.replaceAll(operator);
    }

    @Override
    public void sort(Comparator<? super T> c) {
        adapter.sort(c);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Non-static inner class holding the loading layout's binding; onBindViewHolder recognises it
     * by type to skip binding.
     */
    public class LoadingViewHolder extends BaseViewHolder {

        public LoadingViewHolder(@NonNull FragmentRequestLoadingLayoutBinding binding) {

            super(binding);

            mBinding = binding;
        }

        public FragmentRequestLoadingLayoutBinding mBinding;
    }
}
