/*
 * Ties a fragment's lifecycle to an IPresenter: onCreate reads the arguments, builds the presenter
 * and creates it, and resume, pause and destroy are forwarded to it. It also gives log-only
 * defaults for BaseView's session, logout and maintenance methods, which a subclass implementing
 * that interface can override.
 */
package cr.legend.base.framework.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cr.legend.base.framework.IPresenter;
import cr.legend.base.framework.error.ResponseError;

/**
 * Fragment driving its presenter: the arguments are read and the presenter set up and created in
 * onCreate, then resumed, paused and destroyed with the fragment.
 */
public abstract class BaseViewFragment extends Fragment {

    private static final String TAG = "BaseViewFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readBundle runs first so that setupPresenter can use the argument values.
        readBundle();
        setupPresenter();
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.create();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            // destroy runs before super.onDestroy; for a BasePresenter it unregisters from the
            // EventBus, so no further events reach the fragment's view.
            presenter.destroy();
        }
        super.onDestroy();
    }

    public void onSessionTokenExpired() {
        Log.d(TAG, "Session token expired");
    }

    public void onLogout() {
        Log.d(TAG, "Logged out");
    }

    public void onServerUnderMaintenance(ResponseError responseError) {
        Log.d(TAG, "Server under maintenance: " + responseError);
    }

    /**
     * May return null; each lifecycle step then skips the presenter.
     */
    @Nullable
    protected abstract IPresenter<?> getPresenter();

    protected abstract void setupPresenter();

    protected abstract void readBundle();
}
