package cr.legend.base.framework.dao.creator;

import cr.legend.retrofit.creator.RetrofitConfiguration;
import cr.legend.retrofit.creator.RetrofitCreator;

import retrofit2.Retrofit;

/**
 * Singleton used to hold the global instance of {@link Retrofit} throughout the entire app.
 */
public class RetrofitHolder {

    private static Retrofit retrofit;

    private RetrofitHolder() {
        /* Singleton */
    }

    /**
     * Obtains the {@link Retrofit} instance, only if it was already initialized by using
     * the {@link #init(RetrofitConfiguration)} method first.
     *
     * @return The current instance of {@link Retrofit}.
     */
    public static synchronized Retrofit getRetrofit() {
        if (!isInitialized()) {
            // Throws an Error rather than an Exception, so a plain catch (Exception) will not
            // intercept it. This happens before init has run and again after invalidateHolder().
            throw new ExceptionInInitializerError("The RetrofitHolder must be configured first. " +
                    "Check RetrofitHolder.init(configuration) for details.");
        }
        return retrofit;
    }

    /**
     * Obtains a {@link Retrofit} instance created using the specified configuration, it will NOT
     * initialize the global instance of Retrofit in this holder.
     *
     * @param configuration The configuration to use to create the Retrofit instance.
     * @return The instance of {@link Retrofit}.
     */
    public static synchronized Retrofit getRetrofit(RetrofitConfiguration configuration) {
        // Builds a new instance on every call and leaves the held one untouched, so two calls
        // return two separate instances.
        return new RetrofitCreator(configuration).getRetrofit();
    }

    /**
     * Initializes the Retrofit instance using the specified configuration.
     *
     * @param configuration The configuration to use on this Retrofit instance.
     */
    public static void init(RetrofitConfiguration configuration) {
        // Calling init again replaces the held instance. Callers that already obtained the
        // previous one keep using it.
        RetrofitHolder.retrofit = new RetrofitCreator(configuration).getRetrofit();
    }

    /**
     * Removes the Retrofit instance held on this singleton.
     */
    public static void invalidateHolder() {
        // After this, isInitialized() returns false and getRetrofit() throws until init is called
        // again.
        retrofit = null;
    }

    /**
     * Checks the status of the Retrofit instance to determine if it was already initialized.
     *
     * @return True if the instance was already initialized with {@link #init(RetrofitConfiguration)},
     * false otherwise.
     */
    public static boolean isInitialized() {
        return retrofit != null;
    }
}
