/*
 * Turns a RetrofitConfiguration into a Retrofit instance backed by a freshly built OkHttpClient.
 * The constructor copies the configuration's values, resolves a default cache folder when caching
 * is requested without a path, and computes once per process a lowercase screen-scale label shared
 * by all instances. Each getRetrofit() call assembles a client with SSL, pinning, a shared disk
 * cache, interceptors that inject common parameters into headers, GET queries or POST, PUT and
 * DELETE bodies, an optional auth interceptor, logging and timeouts, then attaches converter and
 * call adapter factories. Settings left null fall back to defaults built here.
 */
package cr.legend.retrofit.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;

import cr.legend.retrofit.sslcertificate.SSLCertificateManagers;
import cr.legend.retrofit.sslcertificate.SSLConfiguration;
import cr.legend.retrofit.sslcertificate.SSLContextFactory;
import cr.legend.utils.device.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreator {

  /**
   * Initial capacity of the default parameter map, which holds at most eight entries: seven
   * always, plus target_scale when known.
   */
  private static final int TOTAL_DEFAULT_REQUEST_PARAMS = 8;

  private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

  private static final String HTTP_GET = "GET";
  private static final String HTTP_POST = "POST";
  private static final String HTTP_PUT = "PUT";
  private static final String HTTP_DELETE = "DELETE";

  private static final String HEADER_CONTENT_TYPE = "Content-Type";

  private static final String TAG = "RetrofitCreator";

  /**
   * Values for requestParametersType: NONE adds no common-parameter interceptor, HEADERS sends the
   * parameters as headers, REQUEST_QUERY_OR_BODY puts them in GET queries and POST, PUT or DELETE
   * bodies.
   */
  public static final int NONE = 0;
  public static final int HEADERS = 1;
  public static final int REQUEST_QUERY_OR_BODY = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface CommonParametersType {

  }

  /**
   * Static and volatile for the double-checked locking below: once set, every creator in the
   * process reads it without taking the lock.
   */
  private static volatile String targetScaleValueForDevice;

  /**
   * Per instance, set from the configuration in the constructor, so each creator's clients keep
   * its own timeouts.
   */
  private long connectionTimeout = 60000;

  private long readTimeout = 60000;

  private long writeTimeout = 60000;

  private WeakReference<Context> mContextWeakRef;
  private String baseUrl;
  private Interceptor queryParamsInterceptor;
  private Interceptor bodyParamsInterceptor;
  private Interceptor headerParamsInterceptor;
  private Interceptor authParamsInterceptor;
  private HttpLoggingInterceptor httpLoggingInterceptor;
  private Map<String, String> requestParameters;
  private Integer requestParametersType;
  private List<CallAdapter.Factory> callAdapterFactories;
  private List<Converter.Factory> converterFactories;
  private String cacheFilePath;
  private boolean useCache;
  private CertificatePinner certificatePinner;
  private SSLConfiguration sslConfiguration;
  /**
   * Opened on the first getRetrofit() and shared by every client this creator builds after, so
   * repeated calls do not open the cache directory again.
   */
  private Cache cache;

  public RetrofitCreator(RetrofitConfiguration retrofitConfiguration) {

    this.mContextWeakRef = new WeakReference<>(retrofitConfiguration.getContext());
    this.baseUrl = retrofitConfiguration.getBaseUrl();
    this.queryParamsInterceptor = retrofitConfiguration.getQueryParamsInterceptor();
    this.bodyParamsInterceptor = retrofitConfiguration.getBodyParamsInterceptor();
    this.headerParamsInterceptor = retrofitConfiguration.getHeaderParamsInterceptor();
    this.authParamsInterceptor = retrofitConfiguration.getAuthParamsInterceptor();
    this.httpLoggingInterceptor = retrofitConfiguration.getHttpLoggingInterceptor();
    this.requestParameters = retrofitConfiguration.getRequestParameters();
    this.requestParametersType = retrofitConfiguration.getRequestParametersType();
    this.callAdapterFactories = retrofitConfiguration.getCallAdapterFactories();
    this.converterFactories = retrofitConfiguration.getConverterFactories();
    this.cacheFilePath = retrofitConfiguration.getCacheFilePath();
    this.useCache = retrofitConfiguration.useCache();
    // getCacheFilePath here is the private folder helper, not the configuration getter. The chosen
    // path is fixed for this creator; if it comes back null, no cache is used.
    if (useCache && cacheFilePath == null) {
      cacheFilePath = getCacheFilePath();
    }
    this.certificatePinner = retrofitConfiguration.getCertificatePinner();
    this.sslConfiguration = retrofitConfiguration.getSSLConfiguration();

    connectionTimeout = retrofitConfiguration.getConnectionTimeout();
    readTimeout = retrofitConfiguration.getReadTimeout();
    writeTimeout = retrofitConfiguration.getWriteTimeout();

    // Runs on every construction, but computes only until the label is first set;
    // getDefaultRequestParams then reads it.
    calculateDeviceTargetScaleIfNecessary(retrofitConfiguration.getContext());
  }

  /**
   * The outer null check skips the lock once the label is set; the inner one stops two threads
   * that both saw null from computing it twice. A density with no matching resolution leaves the
   * field null, so the next creator tries again.
   */
  private String calculateDeviceTargetScaleIfNecessary(Context context) {
    if (targetScaleValueForDevice == null) {
      synchronized (RetrofitCreator.class) {
        if (targetScaleValueForDevice == null) {
          DeviceUtils.Resolution resolution =
              DeviceUtils.Resolution.getResolutionFromDensity(context.getResources().getDisplayMetrics().densityDpi);
          if (resolution != null) {
            targetScaleValueForDevice = resolution.getValue().toLowerCase();
          }
        }
      }
    }
    return targetScaleValueForDevice;
  }

  private Retrofit.Builder getDefaultRetrofitBuilder(OkHttpClient client) {
    return new Retrofit.Builder()
        .baseUrl(this.baseUrl)
        .client(client);
  }

  private OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
    OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

    // SSL is set up only when the configuration reports itself valid; otherwise OkHttp's default
    // socket factory stays.
    if (this.sslConfiguration != null && this.sslConfiguration.isValid()) {
      configureSSLCertificates(okHttpClientBuilder, this.sslConfiguration);
    }

    if (this.certificatePinner != null) {
      okHttpClientBuilder.certificatePinner(this.certificatePinner);
    }

    // The Cache is created once per creator and reused, so every client from this creator writes
    // to the same folder with a 10485760-byte limit.
    File cacheDir = getCacheDir();
    if (cacheDir != null) {
      if (cache == null) {
        cache = new Cache(cacheDir, 10 * 1024 * 1024 /*10Mb*/);
      }
      okHttpClientBuilder.cache(cache);
    }

    // A null type counts as NONE, and any number other than the three constants adds nothing. In
    // the query-or-body case both interceptors are added, but each checks the method, so a GET is
    // changed only by the first and a POST only by the second.
    switch (getDefaultCommonParametersType()) {
      case REQUEST_QUERY_OR_BODY:
        // Intercept GET & POST , PUT , DEL methods to add request params by default
        okHttpClientBuilder.addInterceptor(getQueryParamsInterceptor()).addInterceptor(getBodyParamsInterceptor());
        break;
      case HEADERS:
        okHttpClientBuilder.addInterceptor(getHeaderParamsInterceptor());
        break;
      case NONE:
        break;
      default:
        break;
    }

    // Set auth interceptor
    Interceptor authParamsInterceptor = getAuthParamsInterceptor();
    // Added after the common-parameter interceptors, so it sees the request with those parameters
    // already in place.
    if (authParamsInterceptor != null) {
      okHttpClientBuilder.addInterceptor(authParamsInterceptor);
    }

    // Logging goes last among the application interceptors, so it records the request as changed
    // by all the ones before it.
    okHttpClientBuilder
        .addInterceptor(getHttpLoggingInterceptor())
        .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

    return okHttpClientBuilder;
  }

  private Context getContext() {
    return this.mContextWeakRef.get();
  }

  private int getDefaultCommonParametersType() {
    if (this.requestParametersType == null) {
      return NONE;
    }
    return this.requestParametersType;
  }

  private Map<String, String> getDefaultRequestParams() {
    Map<String, String> commonParameters = this.requestParameters;
    // Without a caller map, a new map is built on every call, which happens once per intercepted
    // request, so locale and the scale label are read fresh each time.
    if (commonParameters == null) {
      commonParameters = new HashMap<>(TOTAL_DEFAULT_REQUEST_PARAMS);
      // Add all specific common param for your retrofit service if require
      commonParameters.put("locale", DeviceUtils.getLocale());
      commonParameters.put("X-Bundle", "cr.legend.retrofit");
      commonParameters.put("X-Platform", "2");
      commonParameters.put("X-Version", "");
      commonParameters.put("X-Version-Code", String.valueOf(-1));
      commonParameters.put("device_model", DeviceUtils.getDeviceName());
      commonParameters.put("target", "android");
      // Left out while the scale is null or empty, so a device with an unknown density sends seven
      // parameters.
      if (!TextUtils.isEmpty(targetScaleValueForDevice)) {
        commonParameters.put("target_scale", targetScaleValueForDevice);
      }
    }
    return commonParameters;
  }

  private HttpLoggingInterceptor getHttpLoggingInterceptor() {
    HttpLoggingInterceptor httpLoggingInterceptor = this.httpLoggingInterceptor;
    // The fallback at level NONE logs nothing; a new one is made each time a client is built.
    if (httpLoggingInterceptor == null) {
      httpLoggingInterceptor = new HttpLoggingInterceptor();
      httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }
    return httpLoggingInterceptor;
  }

  /**
   * Append common params to HEADERS of request
   */
  private Interceptor getHeaderParamsInterceptor() {
    Interceptor headerParamsInterceptor = this.headerParamsInterceptor;
    if (headerParamsInterceptor == null) {
      headerParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Request request = chain.request();
          Request.Builder newRequestBuilder = request.newBuilder();
          // Add each param to the request header
          Map<String, String> commonParameters = getDefaultRequestParams();
          for (String key : commonParameters.keySet()) {
            // header() replaces any header of the same name, so a common parameter overrides a
            // value set by the service method.
            newRequestBuilder.header(key, commonParameters.get(key));
          }
          return chain.proceed(newRequestBuilder.build());
        }
      };
    }
    return headerParamsInterceptor;
  }

  /**
   * Append common params to BODY of POST, PUT and DELETE requests
   */
  private Interceptor getBodyParamsInterceptor() {
    Interceptor bodyParamsInterceptor = this.bodyParamsInterceptor;
    if (bodyParamsInterceptor == null) {
      bodyParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Request request = chain.request();
          String httpMethod = request.method();
          // Other methods, GET included, pass through unchanged here; GET is handled by the query
          // interceptor.
          if (httpMethod.equals(HTTP_POST) || httpMethod.equals(HTTP_PUT) || httpMethod
              .equals(HTTP_DELETE)) {
            Map<String, String> commonParameters = getDefaultRequestParams();
            // The wrapper receives the original body and the common parameters, and the request's
            // method is then re-set with it.
            AddPostParamRequestBody body =
                new AddPostParamRequestBody(request.body(), commonParameters);
            Request.Builder newRequestBuilder = request.newBuilder();
            switch (httpMethod) {
              case HTTP_POST:
                newRequestBuilder = newRequestBuilder.post(body);
                break;
              case HTTP_PUT:
                newRequestBuilder = newRequestBuilder.put(body);
                break;
              case HTTP_DELETE:
                newRequestBuilder = newRequestBuilder.delete(body);
                break;
              default:
                break;
            }
            newRequestBuilder.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);

            request = newRequestBuilder
                .url(request.url())
                .build();
          }
          return chain.proceed(request);
        }
      };
    }
    return bodyParamsInterceptor;
  }

  /**
   * Append common params to QUERY of a GET request
   */
  private Interceptor getQueryParamsInterceptor() {
    Interceptor queryParamsInterceptor = this.queryParamsInterceptor;
    if (queryParamsInterceptor == null) {
      queryParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Request request = chain.request();
          String httpMethod = request.method();
          if (httpMethod.equals(HTTP_GET)) {
            HttpUrl oldHttpUrl = request.url();
            HttpUrl.Builder builder = oldHttpUrl.newBuilder();
            // Add each param to the request URL
            Map<String, String> commonParameters = getDefaultRequestParams();
            for (String key : commonParameters.keySet()) {
              // addQueryParameter appends, so an existing parameter of the same name stays:
              // /items?target=web gains a second target=android. HashMap gives no fixed order for
              // the appended keys.
              builder.addQueryParameter(key, commonParameters.get(key));
            }
            HttpUrl newHttpUrl = builder.build();
            request = request.newBuilder().url(newHttpUrl).build();
          }
          return chain.proceed(request);
        }
      };
    }
    return queryParamsInterceptor;
  }

  private List<Converter.Factory> getConverterFactories() {
    List<Converter.Factory> converterFactories = this.converterFactories;
    // With no configured list, a new one holding one Gson converter with default GsonBuilder
    // settings is made on each call.
    if (converterFactories == null) {
      converterFactories = new ArrayList<>();
      converterFactories.add(GsonConverterFactory.create(new GsonBuilder().create()));
    }
    return converterFactories;
  }

  private List<CallAdapter.Factory> getCallAdapterFactories() {
    List<CallAdapter.Factory> callAdapterFactories = this.callAdapterFactories;
    if (callAdapterFactories == null) {
      callAdapterFactories = new ArrayList<>();
    }
    return callAdapterFactories;
  }

  /**
   * Loads key and trust managers from the client-certificate resource and password, builds an
   * SSLContext for the configured protocol, and casts the first trust manager to X509TrustManager
   * because sslSocketFactory needs one. Any exception, the cast included, is rethrown unchecked,
   * so getRetrofit() throws.
   */
  private void configureSSLCertificates(OkHttpClient.Builder builder,
                                        SSLConfiguration sslConfiguration) {
    try {
      // Load custom trust store and private key
      SSLCertificateManagers sslCertificateManagers =
          SSLContextFactory.getInstance().makeSSLManagers(
              getContext(),
              sslConfiguration.getSSLClientCertResId(),
              sslConfiguration.getSslP12Password());

      SSLContext sslcontext = SSLContext.getInstance(sslConfiguration.getSslProtocol());
      // A null SecureRandom makes SSLContext use its default source.
      sslcontext.init(
          sslCertificateManagers.getKeyManagers(),
          sslCertificateManagers.getTrustManagers(),
          null);
      // Set the certificate
      builder.sslSocketFactory(
          sslcontext.getSocketFactory(),
          (X509TrustManager) sslCertificateManagers.getTrustManagers()[0]
      );
    } catch (Exception e) {
      // Catch SSL errors here
      throw new RuntimeException(e);
    }
  }

  private Interceptor getAuthParamsInterceptor() {
    return this.authParamsInterceptor;
  }

  /**
   * Uses the application context and returns the base-network-cache folder under its cache
   * directory, or null when the context is gone or the folder cannot be created.
   */
  private String getCacheFilePath() {
    Context context = getContext();
    if (context != null) {
      Context appContext = context.getApplicationContext();
      File cacheDirFile = appContext.getCacheDir();
      try {
        File fileDir = new File(cacheDirFile, "base-network-cache");
        if (fileDir.exists() || fileDir.mkdirs()) {
          return fileDir.getPath();
        }
      } catch (Exception e) {
        Log.e(TAG, "Exception getCacheFilePath", e);
      }
    }
    return null;
  }

  /**
   * Called for every client built; it recreates the folder if it was removed, and a null return
   * only means this client gets no cache.
   */
  private File getCacheDir() {
    if (this.cacheFilePath == null) {
      return null;
    }
    try {
      File cacheDir = new File(cacheFilePath);
      if (cacheDir.exists() || cacheDir.mkdirs()) {
        return cacheDir;
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception getCacheDir", e);
    }
    return null;
  }

  /**
   * Builds a new OkHttpClient on every call, all on the same cache; an empty call adapter list
   * leaves only Retrofit's built-in adapters.
   */
  public Retrofit getRetrofit() {
    OkHttpClient okHttpClient = getDefaultOkHttpClientBuilder().build();
    Retrofit.Builder defaultRetrofitBuilder = getDefaultRetrofitBuilder(okHttpClient);

    // Set converter factories per service
    for (Converter.Factory factory : getConverterFactories()) {
      defaultRetrofitBuilder.addConverterFactory(factory);
    }

    // Set call adapter factories per service
    for (CallAdapter.Factory factory : getCallAdapterFactories()) {
      defaultRetrofitBuilder.addCallAdapterFactory(factory);
    }
    return defaultRetrofitBuilder.build();
  }
}
