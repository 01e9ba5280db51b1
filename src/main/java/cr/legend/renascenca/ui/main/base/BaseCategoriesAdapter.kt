package cr.legend.renascenca.ui.main.base

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import cr.legend.renascenca.dao.models.CategoryModel

/**
 * Custom [FragmentStateAdapter] that holds an array of [T]
 */
abstract class BaseCategoriesAdapter<T : Fragment>(
    fragment: Fragment,
    val categories: List<CategoryModel>?
) : FragmentStateAdapter(fragment) {

    /**
     * [FragmentStateAdapter.FragmentTransactionCallback] to know which [Fragment] are being registered
     */
    private val fragmentTransactionCallback by lazy {
        object : FragmentTransactionCallback() {
            override fun onFragmentPreAdded(fragment: Fragment): OnPostEventListener {
                // Keyed by hashCode so onFragmentPreRemoved can delete the same entry knowing only
                // the fragment.
                registeredFragments.put(fragment.hashCode(), fragment as T)
                return super.onFragmentPreAdded(fragment)
            }

            override fun onFragmentPreRemoved(fragment: Fragment): OnPostEventListener {
                registeredFragments.delete(fragment.hashCode())
                // A removed fragment no longer stands as the resumed one.
                if (registeredFragments[Int.MIN_VALUE] === fragment) registeredFragments.delete(Int.MIN_VALUE)
                return super.onFragmentPreRemoved(fragment)
            }

            override fun onFragmentMaxLifecyclePreUpdated(
                fragment: Fragment,
                maxLifecycleState: Lifecycle.State
            ): OnPostEventListener {
                // The resumed fragment is kept under the lowest key, so it sits at index 0, which
                // getCurrentFragment reads; the size check avoids writing into an empty array.
                if (maxLifecycleState == Lifecycle.State.RESUMED && registeredFragments.size() != 0) {
                    registeredFragments.put(Int.MIN_VALUE, fragment as T)
                }
                return super.onFragmentMaxLifecyclePreUpdated(fragment, maxLifecycleState)
            }
        }
    }

    internal lateinit var registeredFragments: SparseArray<T>

    init {
        // Callback registration waits until the host fragment reaches CREATED.
        fragment.lifecycleScope.launchWhenCreated {
            registerFragmentTransactionCallback(fragmentTransactionCallback)
        }
        // itemCount only sets the initial capacity; null categories give 0.
        registeredFragments = SparseArray(itemCount)
    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    /**
     * Releases resources used by [BaseCategoriesAdapter]
     */
    fun release() {
        // After this, getCurrentFragment returns null, since no callback refills the array.
        unregisterFragmentTransactionCallback(fragmentTransactionCallback)
        registeredFragments.clear()
    }

    /**
     * Returns the current [T] held by this [BaseCategoriesAdapter]
     *
     * @return [Fragment] | **null** in case no fragment is registered
     */
    val currentFragment: T?
        get() = if (registeredFragments.size() != 0) {
            registeredFragments[registeredFragments.keyAt(0)]
        } else null

}
