/*
 * Makes a RecyclerView adapter that is also a java.util.List: each List method forwards to the
 * ArrayList mItems, and the row count is that list's size, so the rows are the list's elements in
 * order. Subclasses create and bind the view holders.
 */
package cr.legend.base.framework.adapters;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A RecyclerView adapter that is itself the list of its items: the list operations change the
 * items shown.
 *
 * @param <T>  the item type
 * @param <VH> the view holder type
 */
public abstract class BaseRecyclerViewListAdapter<T, VH extends BaseRecyclerViewListAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<VH> implements List<T> {

    /**
     * Changes made through mItems or through the List methods notify no observers, so after
     * changing items a caller must call one of the adapter's notify methods for the RecyclerView
     * to redraw.
     */
    protected final List<T> mItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Counting through size() keeps the row count equal to the list's; for example, three
        // added items give rows 0 to 2.
        return size();
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return mItems.contains(o);
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        // The iterators and subList are views over mItems, so removing through them removes
        // adapter items too.
        return mItems.iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return mItems.toArray();
    }

    @NonNull
    @Override
    public <T1> T1[] toArray(@NonNull T1[] a) {
        return mItems.toArray(a);
    }

    @Override
    public boolean add(T t) {
        return mItems.add(t);
    }

    @Override
    public boolean remove(Object o) {
        // Removes the first equal element. With Integer items, remove(1) picks remove(int) instead
        // and drops position 1, not the value 1.
        return mItems.remove(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return mItems.containsAll(c);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        return mItems.addAll(c);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        return mItems.addAll(index, c);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return mItems.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return mItems.retainAll(c);
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public T get(int index) {
        return mItems.get(index);
    }

    @Override
    public T set(int index, T element) {
        return mItems.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        // Inserting shifts later items right; an index outside 0 to size throws
        // IndexOutOfBoundsException.
        mItems.add(index, element);
    }

    @Override
    public T remove(int index) {
        return mItems.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return mItems.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return mItems.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator() {
        return mItems.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator(int index) {
        return mItems.listIterator(index);
    }

    @NonNull
    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return mItems.subList(fromIndex, toIndex);
    }

    /**
     * A view holder over a data binding.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * The binding is not kept, so a subclass that needs the child views must hold its own
         * reference to it.
         */
        public BaseViewHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
        }
    }
}
