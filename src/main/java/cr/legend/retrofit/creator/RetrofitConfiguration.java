/*
 * Holds the settings a RetrofitCreator reads to build its OkHttp client and Retrofit instance:
 * context, base URL, optional interceptors, common request parameters and where they go, converter
 * and call adapter factories, cache, certificate pinning, client-certificate SSL and timeouts.
 * Values are gathered on the nested Builder, whose build() passes itself to the constructor, which
 * copies each builder field once. The object exposes only getters, so it does not change after
 * construction except through the lists and map it shares with the caller.
 */
package cr.legend.retrofit.creator;

import android.content.Context;

import cr.legend.retrofit.sslcertificate.SSLConfiguration;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class RetrofitConfiguration {

  /**
   * These class defaults are replaced in the constructor by the builder's value, which keeps them
   * when its setter was never called.
   */
  private static long CONNECTION_TIMEOUT = 60000;

  private static long SOCKET_READ_TIMEOUT = 60000;

  private static long SOCKET_WRITE_TIMEOUT = 60000;

  /**
   * These initializers are always overwritten in the constructor, so callers see the builder's
   * value, which itself starts from the same 60000 ms.
   */
  private long connectionTimeout = CONNECTION_TIMEOUT;
  private long readTimeout = SOCKET_READ_TIMEOUT;
  private long writeTimeout = SOCKET_WRITE_TIMEOUT;
  /**
   * A weak reference does not keep the Context from being collected, so getContext() can start
   * returning null while this configuration is still in use.
   */
  private WeakReference<Context> mContextWeakRef;
  private String baseUrl;
  private Interceptor queryParamsInterceptor;
  private Interceptor bodyParamsInterceptor;
  private Interceptor headerParamsInterceptor;
  private Interceptor authParamsInterceptor;
  private HttpLoggingInterceptor httpLoggingInterceptor;
  private Map<String, String> requestParameters;
  /**
   * Declared as Integer, but the Builder always supplies an int, so a configuration made through
   * build() holds 0 rather than null when no type was set.
   */
  private Integer requestParametersType;
  /**
   * Null here makes the creator fall back to its defaults: one Gson converter, and no extra call
   * adapters.
   */
  private List<CallAdapter.Factory> callAdapterFactories;
  private List<Converter.Factory> converterFactories;
  /**
   * Null with useCache true makes the creator pick a folder under the application cache; a
   * non-null path turns the creator's cache on whatever useCache says.
   */
  private String cacheFilePath;
  private boolean useCache;
  private CertificatePinner certificatePinner;
  private SSLConfiguration sslConfiguration;

  public RetrofitConfiguration(Builder builder) {
    this.mContextWeakRef = new WeakReference<>(builder.context);
    this.baseUrl = builder.baseUrl;
    this.queryParamsInterceptor = builder.queryParamsInterceptor;
    this.bodyParamsInterceptor = builder.bodyParamsInterceptor;
    this.headerParamsInterceptor = builder.headerParamsInterceptor;
    this.authParamsInterceptor = builder.authParamsInterceptor;
    this.httpLoggingInterceptor = builder.httpLoggingInterceptor;
    // The map and lists are kept by reference, not copied, so changes the caller makes to them
    // later are seen by any creator built from this configuration.
    this.requestParameters = builder.requestParameters;
    this.requestParametersType = builder.requestParametersType;
    this.callAdapterFactories = builder.callAdapterFactories;
    this.converterFactories = builder.converterFactories;
    this.cacheFilePath = builder.cacheFilePath;
    this.useCache = builder.useCache;
    this.certificatePinner = builder.certificatePinner;
    this.sslConfiguration = builder.sslConfiguration;
    this.connectionTimeout = builder.connectionTimeout;
    this.readTimeout = builder.readTimeout;
    this.writeTimeout = builder.writeTimeout;
  }

  public Context getContext() {
    // Null once the Context has been collected; callers must check.
    return this.mContextWeakRef.get();
  }

  public Interceptor getAuthParamsInterceptor() {
    return this.authParamsInterceptor;
  }

  public String getBaseUrl() {return this.baseUrl;}

  public Interceptor getBodyParamsInterceptor() {return this.bodyParamsInterceptor;}

  public String getCacheFilePath() {return this.cacheFilePath;}

  public List<CallAdapter.Factory> getCallAdapterFactories() {
    return this.callAdapterFactories;
  }

  public CertificatePinner getCertificatePinner() {return  this.certificatePinner;}

  /**
   * Milliseconds, as set on the builder; OkHttp treats 0 as no timeout.
   */
  public long getConnectionTimeout(){return this.connectionTimeout;}

  public List<Converter.Factory> getConverterFactories() {
    return this.converterFactories;
  }

  public Interceptor getHeaderParamsInterceptor() {return this.headerParamsInterceptor;}

  public HttpLoggingInterceptor getHttpLoggingInterceptor() {return this.httpLoggingInterceptor;}

  public Interceptor getQueryParamsInterceptor() {return this.queryParamsInterceptor;}

  public long getReadTimeout(){return this.readTimeout;}

  public Map<String, String> getRequestParameters() {return  this.requestParameters;}

  public Integer getRequestParametersType() {return this.requestParametersType;}

  public SSLConfiguration getSSLConfiguration() {return this.sslConfiguration;}

  public long getWriteTimeout(){return this.writeTimeout;}

  /**
   * Read by the creator only to decide whether to choose a default cache folder when no path was
   * given.
   */
  public boolean useCache() {return this.useCache;}

  /**
   * Only the context and base URL are required; every other field is optional and left null, false
   * or 0 when not set, save the timeouts, which keep the 60-second class defaults.
   */
  public static class Builder {

    private String baseUrl;
    private Context context;
    private Interceptor queryParamsInterceptor;
    private Interceptor bodyParamsInterceptor;
    private Interceptor headerParamsInterceptor;
    private Interceptor authParamsInterceptor;
    private HttpLoggingInterceptor httpLoggingInterceptor;
    private Map<String, String> requestParameters;
    /**
     * A primitive int, so an unset type is 0, which equals the creator's NONE value.
     */
    private int requestParametersType;
    private List<CallAdapter.Factory> callAdapterFactories;
    private List<Converter.Factory> converterFactories;
    private String cacheFilePath;
    private boolean useCache;
    private CertificatePinner certificatePinner;
    private SSLConfiguration sslConfiguration;
    /**
     * Milliseconds; an unset value keeps the class default and is passed through unchanged to the
     * client builder.
     */
    private long connectionTimeout = CONNECTION_TIMEOUT;
    private long readTimeout = SOCKET_READ_TIMEOUT;
    private long writeTimeout = SOCKET_WRITE_TIMEOUT;

    /**
     * Both values are stored as given, without any check.
     */
    public Builder(Context context, String baseUrl) {
      this.context = context;
      this.baseUrl = baseUrl;
    }

    /**
     * Each call makes a new configuration from the builder's current values, so one builder can
     * produce several configurations with different later settings.
     */
    public RetrofitConfiguration build() {
      return new RetrofitConfiguration(this);
    }

    public Builder setAuthParamsInterceptor(Interceptor authParamsInterceptor) {
      this.authParamsInterceptor = authParamsInterceptor;
      return this;
    }

    public Builder setBodyParamsInterceptor(Interceptor bodyParamsInterceptor) {
      this.bodyParamsInterceptor = bodyParamsInterceptor;
      return this;
    }

    public Builder setCacheFilePath(String cacheFilePath) {
      this.cacheFilePath = cacheFilePath;
      return this;
    }

    public Builder setCallAdapterFactories(List<CallAdapter.Factory> callAdapterFactories){
      this.callAdapterFactories = callAdapterFactories;
      return this;
    }

    /**
     * Set Certificate Pinners to this instance of the builder
     */
    public Builder setCertificatePinners(CertificatePinner certificatePinner) {
      this.certificatePinner = certificatePinner;
      return this;
    }

    public Builder setConnectionTimeout(long milliseconds) {
      this.connectionTimeout = milliseconds;
      return this;
    }

    public Builder setConverterFactories(List<Converter.Factory> converterFactories) {
      this.converterFactories = converterFactories;
      return this;
    }

    /**
     * Expects the creator's NONE, HEADERS or REQUEST_QUERY_OR_BODY values; any other number makes
     * the creator add no common-parameter interceptor.
     */
    public Builder setDefaultCommonParametersType(int requestParametersType) {
      this.requestParametersType = requestParametersType;
      return this;
    }

    /**
     * Replaces the creator's default parameter set entirely; that map is then sent as is, with no
     * target_scale added.
     */
    public Builder setDefaultRequestParams(Map<String, String> requestParameters) {
      this.requestParameters = requestParameters;
      return this;
    }

    public Builder setHeaderParamsInterceptor(Interceptor headerParamsInterceptor) {
      this.headerParamsInterceptor = headerParamsInterceptor;
      return this;
    }

    public Builder setHttpLoggingInterceptor(HttpLoggingInterceptor httpLoggingInterceptor) {
      this.httpLoggingInterceptor = httpLoggingInterceptor;
      return this;
    }

    public Builder setQueryParamsInterceptor(Interceptor queryParamsInterceptor) {
      this.queryParamsInterceptor = queryParamsInterceptor;
      return this;
    }

    public Builder setReadTimeout(long milliseconds) {
      this.readTimeout = milliseconds;
      return this;
    }

    /**
     * Set the SSL configuration (client certificate) to this instance of the builder
     */
    public Builder setSSLConfiguration(SSLConfiguration sslConfiguration) {
      this.sslConfiguration = sslConfiguration;
      return this;
    }

    public Builder setWriteTimeout(long milliseconds) {
      this.writeTimeout = milliseconds;
      return this;
    }

    public Builder useCache(boolean useCache) {
      this.useCache = useCache;
      return this;
    }

  }
}
