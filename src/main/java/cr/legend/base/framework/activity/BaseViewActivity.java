/*
 * Ties an activity's lifecycle to an IPresenter: onCreate reads the intent, builds the presenter
 * and creates it, and resume, pause and destroy are forwarded to it. It also gives log-only
 * defaults for BaseView's session, logout and maintenance methods.
 */
package cr.legend.base.framework.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cr.legend.base.framework.IPresenter;
import cr.legend.base.framework.error.ResponseError;

/**
 * Activity driving its presenter: the intent is read and the presenter set up and created in
 * onCreate, then resumed, paused and destroyed with the activity.
 */
public abstract class BaseViewActivity extends AppCompatActivity {

    private static final String TAG = "BaseViewActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readBundle runs first so that setupPresenter can use values taken from the intent.
        readBundle();
        setupPresenter();
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.create();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the presenter before super, the reverse of create and resume,
        // which run after it.
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // For a BasePresenter, destroy unregisters it from the EventBus, so no further events
        // reach this view.
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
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
