package cr.legend.base.framework.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cr.legend.base.framework.dao.creator.RetrofitHolder;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * A DAO over a Retrofit service of type T, created from the Retrofit the {@link RetrofitHolder}
 * holds. Calls made through {@link #enqueue(Call, Callback)} are kept until they end, so
 * {@link #cancelRequests()} can cancel those still running.
 *
 * @param <T> the Retrofit service interface
 */
public abstract class BaseNetworkDAO<T> extends BaseDAO {

    private final List<Call<?>> mRequests = new ArrayList<>();
    private T mService;

    public BaseNetworkDAO(Context context) {
        super(context);
    }

    /**
     * @return the Retrofit service interface this DAO calls
     */
    protected abstract Class<T> getServiceClass();

    protected synchronized T getService() {
        if (mService == null) {
            mService = RetrofitHolder.getRetrofit().create(getServiceClass());
        }
        return mService;
    }

    protected <R> void enqueue(Call<R> call, final Callback<R> callback) {
        synchronized (mRequests) {
            mRequests.add(call);
        }
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> c, retrofit2.Response<R> response) {
                forget(c);
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<R> c, Throwable t) {
                forget(c);
                callback.onFailure(c, t);
            }
        });
    }

    private void forget(Call<?> call) {
        synchronized (mRequests) {
            mRequests.remove(call);
        }
    }

    /**
     * Cancels the requests still running; their callbacks get a CANCELED failure.
     */
    public void cancelRequests() {
        List<Call<?>> running;
        synchronized (mRequests) {
            running = new ArrayList<>(mRequests);
            mRequests.clear();
        }
        for (Call<?> call : running) {
            call.cancel();
        }
    }
}
