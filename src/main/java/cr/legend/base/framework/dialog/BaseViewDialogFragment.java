/*
 * Drives a DialogFragment's presenter the same way the base activity and fragment do: onCreate
 * calls readBundle, then setupPresenter, then create on the presenter. Unlike those two, it
 * defines no default session, logout or maintenance handlers.
 */
package cr.legend.base.framework.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cr.legend.base.framework.IPresenter;

/**
 * Dialog fragment driving its presenter: the arguments are read and the presenter set up and
 * created in onCreate, then resumed, paused and destroyed with the dialog.
 */
public abstract class BaseViewDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Pause and destroy reach the presenter before super, the reverse of create and resume,
        // which run after it.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        IPresenter<?> presenter = getPresenter();
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * May return null; each lifecycle step checks for it.
     */
    protected abstract IPresenter getPresenter();

    protected abstract void setupPresenter();

    protected abstract void readBundle();
}
