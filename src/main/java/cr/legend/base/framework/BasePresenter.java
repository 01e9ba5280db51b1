package cr.legend.base.framework;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cr.legend.base.framework.error.ResponseError;
import cr.legend.base.framework.event.LogoutEvent;
import cr.legend.base.framework.event.SessionTokenExpiredEvent;

/**
 * Base of the presenters. From create() to destroy() the presenter is registered on the default
 * EventBus, so the @Subscribe handlers of subclasses receive the DAOs' events.
 *
 * @param <V> the view the presenter talks to
 */
public abstract class BasePresenter<V extends BaseView> implements IPresenter<V> {

    private static final String TAG = "BasePresenter";

    private final Context context;
    private final V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    public V getView() {
        return view;
    }

    @Override
    public void create() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a failed request on the view: a network failure as the connection error, a canceled
     * call not at all, anything else as the generic error with the server's message.
     */
    protected void processError(@Nullable ResponseError error) {
        Log.d(TAG, "Request failed: " + error);
        if (error == null || error.getErrorType() == null) {
            view.showGenericErrorView(error == null ? null : error.getMessage());
            return;
        }
        switch (error.getErrorType()) {
            case CANCELED:
                break;
            case NETWORK:
                view.showConnectionError();
                break;
            default:
                view.showGenericErrorView(error.getMessage());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionTokenExpiredEvent event) {
        if (event.isExpired()) {
            view.onSessionTokenExpired();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        view.onLogout();
    }
}
