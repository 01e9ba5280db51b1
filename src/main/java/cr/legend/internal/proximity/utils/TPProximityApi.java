/*
 * Talks to the proximity campaign API and the separate analytics API over HTTP, using loopj's
 * async clients for most calls and its sync client where the caller blocks. Every request reads
 * its base URL from the private "proximity_configuration" SharedPreferences (under a versioned
 * key), and all but the campaign-list fetch also read the app identifier, API key and user
 * identifier from there. Every request sends them as X-Captain headers with a 10 second timeout.
 * Campaign responses are parsed into TPRegion objects and handed to the caller's callback, picking
 * beacon or geofence parsing by trigger or by the region's runtime type. Analytics posts share
 * createActionTriggerParams; a failed single action post is cached, and the cache-sending methods
 * later post the whole cache and clear it only on success.
 */
package cr.legend.internal.proximity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITPBeaconUpdateCallback;
import cr.legend.internal.proximity.model.ITPRegionCallback;
import cr.legend.internal.proximity.model.ITPRegionDetailsCallback;
import cr.legend.internal.proximity.model.TPBeacon;
import cr.legend.internal.proximity.model.TPDevice;
import cr.legend.internal.proximity.model.TPGeofence;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityAnalyticsEntry;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPProximityHistoryEntry;
import cr.legend.internal.proximity.model.TPRegion;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* This class contains methods for communication with Proximity REST API.
*/

@SuppressWarnings("deprecation")
public class TPProximityApi {
    /**
     * Log tag derived from this class, shared by every LOGD/LOGE call below so all request logs
     * group under one name.
     */
    private static final String TAG = TPProximityLogUtils.makeLogTag(TPProximityApi.class);

    /*------------------------- GET /apps/campaigns -------------------------*/

    public static void getRegionsConfiguration(final Context context, String appIdentifier, String apiKey,
                                               String lastModified,
                                               final TPProximity.TRIGGER trigger, final ITPRegionCallback mCallback) {
        // Fetches the whole campaign list; the result arrives later through mCallback, never as a
        // return value. The current location is looked up first so addRequestParamsToURL can
        // attach it; no device is passed for this call, the reverse of the single-region fetch.
        TPLocationProvider mLocationProvider = new TPLocationProvider();
        Location location = mLocationProvider.getLocationByProvider(context);

        final SharedPreferences sp = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        // The stored or default base URL must end with a slash, because the path is appended
        // directly: a base ending in "/v2/" becomes ".../v2/apps/campaigns?fields=onExit,onEnter".
        String baseUrl = sp.getString("proximity_api_url", "https://api.beacon-platform.example/v2/");

        String url = String.format("%sapps/campaigns?fields=onExit,onEnter", baseUrl);
        url = TPProximityUtils.addRequestParamsToURL(url, location, null);
        TPProximityLogUtils.LOGD(TAG, "getRegionsConfigurationURL: " + url);

        if (!TextUtils.isEmpty(url)) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is in milliseconds, so 10000 means ten seconds; the same value is used for
            // every request in this class.
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", appIdentifier);
            client.addHeader("X-Captain-REST-API-Key", apiKey);

            // The conditional header is added only when the caller has a timestamp from an earlier
            // response (the "updated" value that parseRegionsConfiguration passes on), which lets
            // the server answer 304 instead of resending the list.
            if (!TextUtils.isEmpty(lastModified)) {
                client.addHeader("If-Modified-Since", lastModified);
            }

            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body becomes an empty array so the String constructor cannot throw;
                    // an empty string then fails JSON parsing in parseRegionsConfiguration and is
                    // reported as ERROR_PARSING.
                    byte[] response = (responseBody == null) ? new byte[0] : responseBody;
                    String responseGet = new String(response);

                    // Parsing is delegated so the same logic can be run on a response string
                    // obtained elsewhere, for example a stored one.
                    parseRegionsConfiguration(context, responseGet, trigger, mCallback);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    // loopj's AsyncHttpResponseHandler routes every status of 300 or above to
                    // onFailure, which is why 304 is handled here rather than in onSuccess. A 403
                    // also wipes the stored campaign list so it is not reused after access is
                    // revoked.
                    if (statusCode == 403) {
                        // No access: clear the stored campaigns
                        TPProximityUtils.clearLastProximityCampaignsListString(context);
                        mCallback.onFailure(TPProximityError.ERROR_NO_ACCESS);
                        return;
                    } else if (statusCode == 304) { // Not modified
                        mCallback.notModified(trigger);
                        return;
                    }

                    // Every status other than 403 and 304 is collapsed into ERROR_NO_NETWORK, so
                    // callers cannot tell a server error from a connectivity problem.
                    mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
                }
            });
        } else {
            mCallback.onFailure(TPProximityError.ERROR_INVALID_URL);
            TPProximityLogUtils.LOGE(TAG, "getRegionsConfiguration beaconsConfig is empty");
        }
    }

    /**
     * Stores the raw text before parsing it, so even a body that later fails to parse replaces the
     * previously stored list. The body must be a JSON object with a "data" object; anything else
     * throws and ends in ERROR_PARSING. The optional "updated" field is passed through as
     * lastModified, or null when absent. For a trigger that is neither BEACONS nor GEOFENCES,
     * neither callback method is invoked.
     */
    public static void parseRegionsConfiguration(Context context, String responseGet,
                                                 TPProximity.TRIGGER trigger,
                                                 ITPRegionCallback mCallback) {
        // The try also encloses the callback calls, so an exception thrown inside
        // mCallback.onSuccess is caught here and reported back as ERROR_PARSING.
        try {
            // Save object
            TPProximityUtils.saveLastProximityCampaignsListString(context, responseGet);
            // Process object
            JSONObject response = new JSONObject(responseGet);
            JSONObject data = response.getJSONObject("data");

            String lastModified = null;
            if (data.has("updated")) {
                lastModified = data.getString("updated");
            }

            if (trigger == TPProximity.TRIGGER.BEACONS) {
                // has() plus !isNull() means both a missing key and an explicit JSON null give
                // ERROR_NO_DATA_FOR_BEACONS rather than a parse error.
                if (data.has("beacons") && !data.isNull("beacons")) {
                    JSONArray beaconsArray = data.getJSONArray("beacons");
                    ArrayList<TPRegion> beacons = TPBeaconUtils.parseBeaconsJson(beaconsArray);
                    mCallback.onSuccess(beacons, lastModified);
                } else {
                    mCallback.onFailure(TPProximityError.ERROR_NO_DATA_FOR_BEACONS);
                }
            } else if (trigger == TPProximity.TRIGGER.GEOFENCES) {
                // Same rule for geofences: missing or null "geofences" yields
                // ERROR_NO_DATA_FOR_REGIONS.
                if (data.has("geofences") && !data.isNull("geofences")) {
                    JSONArray geofencesArray = data.getJSONArray("geofences");
                    ArrayList<TPRegion> regions = TPGeofenceUtils.parseGeofencesJson(geofencesArray);
                    mCallback.onSuccess(regions, lastModified);
                } else {
                    mCallback.onFailure(TPProximityError.ERROR_NO_DATA_FOR_REGIONS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TPProximityLogUtils.LOGE(TAG, "getRegionsConfiguration onSuccess: " + e.getMessage());
            mCallback.onFailure(TPProximityError.ERROR_PARSING);
        }
    }

    /*------------------------- GET /apps/campaigns/:region_id -------------------------*/

    public static void getConfigurationForRegionAsync(final Context context, final TPRegion region, TPDevice device,
                                                      final ITPRegionDetailsCallback mCallback) {
        // Fetches one campaign by region id. The connectivity check fails fast without building a
        // request. region must not be null, since getId is called on it unconditionally.
        if (!TPProximityUtils.checkInternetConnection(context)) {
            mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
            return;
        }

        // Validation
        String regionId = region.getId();
        // An empty or null id is rejected here, because it would otherwise produce a URL ending in
        // "apps/campaigns/?fields=...", which addresses no single region.
        if (TextUtils.isEmpty(regionId)) {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_REGION_ID);
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        // Credentials come from preferences here, unlike getRegionsConfiguration where the caller
        // passes them; if they were never stored, the header values are null.
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String baseUrl = sp.getString("proximity_api_url", "https://api.beacon-platform.example/v2/");

        // The id is inserted as is: id "42" gives ".../apps/campaigns/42?fields=onEnter,onExit".
        // The device, not a location, is passed on for extra query parameters.
        String url = String.format("%sapps/campaigns/%s?fields=onEnter,onExit", baseUrl, regionId);
        url = TPProximityUtils.addRequestParamsToURL(url, null, device);
        TPProximityLogUtils.LOGD(TAG, "RegionUrl: " + url);

        if (!TextUtils.isEmpty(url)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Same null-body guard as the list fetch; an empty body then fails in the
                    // JSONObject constructor and becomes ERROR_PARSING.
                    byte[] response = (responseBody == null) ? new byte[0] : responseBody;

                    String responseBodyStr = new String(response);
                    TPProximityLogUtils.LOGD(TAG, "responseGet: " + responseBodyStr);

                    try {
                        JSONObject responseGet = new JSONObject(responseBodyStr);

                        // The branch follows the region's runtime class; for any TPRegion that is
                        // neither TPBeacon nor TPGeofence, neither callback method is invoked.
                        // Both branches require a "data" object.
                        if (region instanceof TPBeacon) {
                            JSONObject responseData = responseGet.getJSONObject("data");
                            loadBeaconData(context, responseData, mCallback);
                        } else if (region instanceof TPGeofence) {
                            JSONObject responseData = responseGet.getJSONObject("data");
                            loadGeofenceData(context, responseData, mCallback);
                        }
                    } catch (Exception e) {
                        TPProximityLogUtils.LOGE(TAG, "getConfigurationForRegionSync onSuccess: " + e.getMessage());
                        mCallback.onFailure(TPProximityError.ERROR_PARSING);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    // 403 is handled as in the list fetch and clears the same stored campaign
                    // list; 404 is reported as ERROR_REGION_NOT_EXISTS; every other failure is
                    // ERROR_NO_NETWORK.
                    if (statusCode == 403) {
                        // No access: clear the stored campaigns
                        TPProximityUtils.clearLastProximityCampaignsListString(context);
                        mCallback.onFailure(TPProximityError.ERROR_NO_ACCESS);
                        return;
                    } else if (statusCode == 404) {
                        mCallback.onFailure(TPProximityError.ERROR_REGION_NOT_EXISTS);
                        return;
                    }

                    mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
                }
            });
        } else {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_REGION_ID);
        }
    }

    /*-------- Alternative version: synchronous --------*/

    public static void getConfigurationForRegionSync(final Context context, final TPRegion region, TPDevice device,
                                                     final ITPRegionDetailsCallback mCallback) {
        // Same request as the async variant, but SyncHttpClient runs it on the calling thread and
        // the handler methods run before client.get returns, so mCallback has already been called
        // when this method returns. Android forbids network access on the main thread, so this
        // variant belongs on a background thread.
        if (!TPProximityUtils.checkInternetConnection(context)) {
            mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
            return;
        }

        // Validation
        String regionId = region.getId();
        if (TextUtils.isEmpty(regionId)) {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_REGION_ID);
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String baseUrl = sp.getString("proximity_api_url", "https://api.beacon-platform.example/v2/");

        String url = String.format("%sapps/campaigns/%s?fields=onEnter,onExit", baseUrl, regionId);
        url = TPProximityUtils.addRequestParamsToURL(url, null, device);
        TPProximityLogUtils.LOGD(TAG, "getConfigurationForRegionSync RegionUrl: " + url);

        if (!TextUtils.isEmpty(url)) {
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            // JsonHttpResponseHandler parses the body itself, so the success override receives a
            // JSONObject directly instead of raw bytes.
            client.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    TPProximityLogUtils.LOGD(TAG, "getConfigurationForRegionSync responseGet: " + response);

                    try {
                        if (region instanceof TPBeacon) {
                            JSONObject responseData = response.getJSONObject("data");
                            loadBeaconData(context, responseData, mCallback);
                        } else if (region instanceof TPGeofence) {
                            JSONObject responseData = response.getJSONObject("data");
                            loadGeofenceData(context, responseData, mCallback);
                        }
                    } catch (Exception e) {
                        TPProximityLogUtils.LOGE(TAG, "getConfigurationForRegionSync onSuccess: " + e.getMessage());
                        mCallback.onFailure(TPProximityError.ERROR_PARSING);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    // The parsed error body is logged before the status mapping, which matches the
                    // async variant's 403/404/other rules.
                    TPProximityLogUtils.LOGE(TAG, "getConfigurationForRegionSync responseGet onFailure: " + errorResponse);

                    if (statusCode == 403) {
                        // No access: clear the stored campaigns
                        TPProximityUtils.clearLastProximityCampaignsListString(context);
                        mCallback.onFailure(TPProximityError.ERROR_NO_ACCESS);
                        return;
                    } else if (statusCode == 404) {
                        mCallback.onFailure(TPProximityError.ERROR_REGION_NOT_EXISTS);
                        return;
                    }

                    mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
                }
            });
        } else {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_REGION_ID);
        }
    }

    /*------------------------- POST /data/actionTrigger -------------------------*/

    public static void actionTriggeredForBeacon(final Context context, TPRegion region,
                                                TPProximityAction action, final TPDevice device) {
        // Records that an action fired for a beacon region and posts it to the analytics API;
        // there is no callback, and an empty region id silently drops the event.
        final String regionId = region.getId();
        if (TextUtils.isEmpty(regionId)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        // Analytics calls use their own base URL key, separate from "proximity_api_url" used for
        // campaign reads.
        String proximityAnalyticsUrl = sp.getString("proximity_analytics_api_url", "https://api.analytics.beacon-platform.example/v2/");
        String proximityUserIdentifier = sp.getString("user_identifier", null);

        String url = String.format("%sdata/actionTrigger", proximityAnalyticsUrl);
        TPProximityLogUtils.LOGD(TAG, "Action URL: " + url);

        if (!TextUtils.isEmpty(url)) {
            // Basic params
            ArrayList<TPProximityAnalyticsEntry> analyticsEntries = new ArrayList<>();
            // Entry fields: the region id, the action id, "1" for ON_ENTER and "0" for any other
            // category, the current date string and the device. getActionCategory must not return
            // null, because equals is called on it.
            final TPProximityAnalyticsEntry currentEntry =
                    new TPProximityAnalyticsEntry(regionId,
                            action.getId(),
                            action.getActionCategory().equals(TPProximityAction.ACTION_CATEGORY.ON_ENTER) ? "1" : "0",
                            TPProximityUtils.getCurrentDateString(), device);
            // Wrapped in a one-element list so createActionTriggerParams indexes it as content[0].
            analyticsEntries.add(currentEntry);

            final RequestParams actionTriggerParams = createActionTriggerParams(analyticsEntries, proximityUserIdentifier);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            client.post(url, actionTriggerParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    byte[] response = (responseBody == null) ? new byte[0] : responseBody;
                    String responsePost = new String(response);
                    TPProximityLogUtils.LOGD(TAG, "responsePost: " + responsePost);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    byte[] response = (errorResponse == null) ? new byte[0] : errorResponse;
                    String responsePost = new String(response);
                    TPProximityLogUtils.LOGE(TAG, "responsePost onFailure: " + responsePost);

                    // A failed post is not retried here; the entry is stored so
                    // sendActionTriggerAnalyticsEntriesFromCacheToServerAsync or Sync can send it
                    // later. A successful post only logs.
                    TPAnalyticsUtils.addActionTriggerEntryToCache(context, currentEntry);
                }
            });
        }
    }

    public static void actionTriggeredForGeofence(final Context context, TPRegion region, String identifier,
                                                  TPProximityAction action) {
        // Same flow as the beacon variant, but the posted id combines the region id and the extra
        // identifier, and no device is attached.
        final String regionId = region.getId();
        if (TextUtils.isEmpty(regionId)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String proximityAnalyticsUrl = sp.getString("proximity_analytics_api_url", "https://api.analytics.beacon-platform.example/v2/");
        String proximityUserIdentifier = sp.getString("user_identifier", null);

        String url = String.format("%sdata/actionTrigger", proximityAnalyticsUrl);
        TPProximityLogUtils.LOGD(TAG, "Action URL: " + url);

        if (!TextUtils.isEmpty(url)) {
            // Basic params
            ArrayList<TPProximityAnalyticsEntry> analyticsEntries = new ArrayList<>();
            // The id is formatted "region_identifier": region "7" and identifier "home" give
            // "7_home". A null device is passed as the last argument.
            final TPProximityAnalyticsEntry currentEntry = new TPProximityAnalyticsEntry(String.format("%s_%s", regionId, identifier),
                    action.getId(),
                    action.getActionCategory().equals(TPProximityAction.ACTION_CATEGORY.ON_ENTER) ? "1" : "0",
                    TPProximityUtils.getCurrentDateString(), null);
            analyticsEntries.add(currentEntry);

            final RequestParams actionTriggerParams = createActionTriggerParams(analyticsEntries, proximityUserIdentifier);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            // JSON handler variant; its failure override caches the entry in the same way as the
            // beacon method, so both kinds of trigger end up in one cache.
            client.post(url, actionTriggerParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    TPProximityLogUtils.LOGD(TAG, "responsePost: " + response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    TPProximityLogUtils.LOGE(TAG, "responsePost onFailure: " + errorResponse);

                    TPAnalyticsUtils.addActionTriggerEntryToCache(context, currentEntry);
                }
            });
        }
    }

    /*-------- Alternative version: request for cache data --------*/

    public static void sendActionTriggerAnalyticsEntriesFromCacheToServerAsync(final Context context) {
        // Posts every cached action-trigger entry in a single request and clears the whole cache
        // only after a successful response, so a failed attempt keeps the entries for the next
        // call.
        SharedPreferences sp = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String proximityAnalyticsUrl = sp.getString("proximity_analytics_api_url", "https://api.analytics.beacon-platform.example/v2/");
        String proximityUserIdentifier = sp.getString("user_identifier", null);

        String url = String.format("%sdata/actionTrigger", proximityAnalyticsUrl);
        TPProximityLogUtils.LOGD(TAG, "Action URL: " + url);

        if (!TextUtils.isEmpty(url)) {
            // Basic params
            ArrayList<TPProximityAnalyticsEntry> cacheEntries = TPAnalyticsUtils.getActionTriggerEntriesFromCache(context);

            // When the cache is null or empty, createActionTriggerParams returns null and that
            // null is what gets passed to post.
            final RequestParams cacheActionTriggerParams = createActionTriggerParams(cacheEntries, proximityUserIdentifier);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            client.post(url, cacheActionTriggerParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    byte[] response = (responseBody == null) ? new byte[0] : responseBody;
                    String responsePost = new String(response);
                    TPProximityLogUtils.LOGD(TAG, "sendActionTriggerAnalyticsEntriesFromCacheToServerAsync responsePost: " + responsePost);

                    // Clear cache for action entries
                    TPAnalyticsUtils.clearActionTriggerAnalyticsEntriesFromCache(context);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    byte[] response = (errorResponse == null) ? new byte[0] : errorResponse;
                    String responsePost = new String(response);
                    TPProximityLogUtils.LOGE(TAG, "sendActionTriggerAnalyticsEntriesFromCacheToServerAsync responsePost onFailure: " + responsePost);
                }
            });
        }
    }

    public static void sendActionTriggerAnalyticsEntriesFromCacheToServerSync(final Context context) {
        // Blocking twin of the async cache sender: SyncHttpClient finishes the post, including
        // clearing the cache on success, before this method returns, so it must run off the main
        // thread.
        SharedPreferences sp = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String proximityAnalyticsUrl = sp.getString("proximity_analytics_api_url", "https://api.analytics.beacon-platform.example/v2/");
        String proximityUserIdentifier = sp.getString("user_identifier", null);

        String url = String.format("%sdata/actionTrigger", proximityAnalyticsUrl);
        TPProximityLogUtils.LOGD(TAG, "Action URL: " + url);

        if (!TextUtils.isEmpty(url)) {
            // Basic params
            ArrayList<TPProximityAnalyticsEntry> cacheEntries = TPAnalyticsUtils.getActionTriggerEntriesFromCache(context);

            final RequestParams cacheActionTriggerParams = createActionTriggerParams(cacheEntries, proximityUserIdentifier);
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);

            // JsonHttpResponseHandler here means the success override runs only when the body
            // parses as a JSON object; the cache is cleared from that override.
            client.post(url, cacheActionTriggerParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    TPProximityLogUtils.LOGD(TAG, "sendActionTriggerAnalyticsEntriesFromCacheToServerSync responsePost: " + response);

                    // Clear cache for action entries
                    TPAnalyticsUtils.clearActionTriggerAnalyticsEntriesFromCache(context);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    TPProximityLogUtils.LOGE(TAG, "sendActionTriggerAnalyticsEntriesFromCacheToServerSync responsePost onFailure: " + errorResponse);
                }
            });
        }
    }

    /**
     * Builds the form body for /data/actionTrigger: shared request params first, then the optional
     * user identifier, then one indexed group per entry. Returns null when the list is null or
     * empty, instead of params with no entries.
     */
    private static RequestParams createActionTriggerParams(ArrayList<TPProximityAnalyticsEntry> analyticsEntries,
                                                           String proximityUserIdentifier) {
        RequestParams requestParams = new RequestParams();

        // Common params
        for (Map.Entry<String, Object> entry : TPProximityUtils.getProximityRequestParams().valueSet()) {
            // Every shared value is converted with toString, so a null value in the shared params
            // would throw here.
            requestParams.put(entry.getKey(), entry.getValue().toString());
        }

        // Specific params
        if (!TextUtils.isEmpty(proximityUserIdentifier)) {
            requestParams.put("user_identifier", proximityUserIdentifier);
        }

        if (analyticsEntries != null && !analyticsEntries.isEmpty()) {
            for (int i = 0, size = analyticsEntries.size(); i < size; i++) {
                TPProximityAnalyticsEntry analyticsEntry = analyticsEntries.get(i);

                // Indexed keys form a form-encoded array: two entries produce
                // content[0][campaign_id] and content[1][campaign_id], and so on, in list order.
                requestParams.put(String.format("content[%d][campaign_action_id]", i),
                        analyticsEntry.getCampaignActionId());
                requestParams.put(String.format("content[%d][campaign_id]", i),
                        analyticsEntry.getCampaignId());
                requestParams.put(String.format("content[%d][campaign_action_type]", i),
                        analyticsEntry.getCampaignActionType());
                requestParams.put(String.format("content[%d][date]", i),
                        analyticsEntry.getDate());

                // -1 marks an unknown major or minor; both must be 0 or more for either to be
                // sent. For example major 5 and minor -1 sends neither.
                if (analyticsEntry.getMajor() > -1 && analyticsEntry.getMinor() > -1) {
                    requestParams.put(String.format("content[%d][major]", i),
                            analyticsEntry.getMajor());
                    requestParams.put(String.format("content[%d][minor]", i),
                            analyticsEntry.getMinor());
                }
            }
        } else { // no entries to send
            return null;
        }

        return requestParams;
    }

    /*------------------------- POST /data/bounce -------------------------*/

    public static void sendHistoryEntriesForServer(final Context context, ArrayList<TPProximityHistoryEntry> entries) {
        // Posts bounce history entries to /data/bounce. Unlike the action-trigger path, a null or
        // empty list sends no request at all, and nothing is cached on failure.
        SharedPreferences sp = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);
        String proximityAnalyticsUrl = sp.getString("proximity_analytics_api_url", "https://api.analytics.beacon-platform.example/v2/");
        String proximityUserIdentifier = sp.getString("user_identifier", null);

        String url = String.format("%sdata/bounce", proximityAnalyticsUrl);
        TPProximityLogUtils.LOGD(TAG, "History URL: " + url);

        // Shared params and user identifier are built the same way as in
        // createActionTriggerParams; the history body inlines that logic rather than calling it.
        if (!TextUtils.isEmpty(url)) {
            // Set params
            RequestParams entriesParams = new RequestParams();

            // Set common info
            for (Map.Entry<String, Object> entry : TPProximityUtils.getProximityRequestParams().valueSet()) {
                entriesParams.put(entry.getKey(), entry.getValue().toString());
            }

            if (!TextUtils.isEmpty(proximityUserIdentifier)) {
                entriesParams.put("user_identifier", proximityUserIdentifier);
            }

            // Set history entry params; nothing is sent when there are no entries
            if (entries != null && !entries.isEmpty()) {
                for (int i = 0, size = entries.size(); i < size; i++) {
                    TPProximityHistoryEntry entry = entries.get(i);

                    // Each history entry sends date, bounce and campaign_id under its index, with
                    // major and minor only when both are 0 or more.
                    entriesParams.put(String.format("content[%d][date]", i), entry.getDate());
                    entriesParams.put(String.format("content[%d][bounce]", i), entry.getBounce());
                    entriesParams.put(String.format("content[%d][campaign_id]", i), entry.getCampaignId());
                    if (entry.getMajor() > -1 && entry.getMinor() > -1) {
                        // If extra info for history is specified
                        entriesParams.put(String.format("content[%d][major]", i), entry.getMajor());
                        entriesParams.put(String.format("content[%d][minor]", i), entry.getMinor());
                    }
                }

                // Send request about tracking history entries
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(10000);
                client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
                client.addHeader("X-Captain-REST-API-Key", proximityApiKey);
                client.post(url, entriesParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        byte[] response = (responseBody == null) ? new byte[0] : responseBody;
                        String responsePost = new String(response);
                        TPProximityLogUtils.LOGD(TAG, "sendHistoryEntriesForServer responsePost: " + responsePost);

                        // Clear cache for history entries for server
                        TPHistoryUtils.clearHistoryEntriesForServerFromCache(context);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                        byte[] response = (errorResponse == null) ? new byte[0] : errorResponse;
                        String responsePost = new String(response);
                        TPProximityLogUtils.LOGE(TAG, "sendHistoryEntriesForServer responsePost onFailure: " + responsePost);
                    }
                });
            }
        }
    }

    /*------------------------- SUPPORT -------------------------*/

    private static void loadBeaconData(Context context, JSONObject data, ITPRegionDetailsCallback mCallback) {
        // Parses one beacon from the "data" object and reports success with the current date
        // string, not any server timestamp; a null parse result means ERROR_PARSING.
        TPRegion region = TPBeaconUtils.parseBeaconObject(data);
        if (region != null) {
            mCallback.onSuccess(region, TPProximityUtils.getCurrentDateString());
        } else {
            mCallback.onFailure(TPProximityError.ERROR_PARSING);
        }
    }

    private static void loadGeofenceData(Context context, JSONObject data, ITPRegionDetailsCallback mCallback) {
        // Geofence counterpart of loadBeaconData with the same null-means-ERROR_PARSING rule and
        // current-date timestamp.
        TPRegion region = TPGeofenceUtils.parseGeofenceObject(data);
        if (region != null) {
            mCallback.onSuccess(region, TPProximityUtils.getCurrentDateString());
        } else {
            mCallback.onFailure(TPProximityError.ERROR_PARSING);
        }
    }

    /*------------------------- PUT /beacons/battery/:beacon_id -------------------------*/

    public static void updateBeacon(Context context, String identifier, int battery, final ITPBeaconUpdateCallback mCallback) {
        // Reports a beacon's battery level with a PUT. A successful response is only logged;
        // mCallback is called only on failures, including the early connectivity and identifier
        // checks.
        if (!TPProximityUtils.checkInternetConnection(context)) {
            mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
            return;
        }

        // Validation
        if (TextUtils.isEmpty(identifier)) {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_IDENTIFIER);
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);

        String baseUrl = sp.getString("proximity_api_url", "https://api.beacon-platform.example/v2/");
        // The identifier goes straight into the path: "ABC" gives ".../beacons/battery/ABC".
        String url = String.format("%sbeacons/battery/%s", baseUrl, identifier);

        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : TPProximityUtils.getProximityRequestParams().valueSet()) {
            params.put(entry.getKey(), entry.getValue().toString());
        }
        // The battery value is sent as a string form field next to the shared request params.
        params.put("battery", String.valueOf(battery));

        TPProximityLogUtils.LOGD(TAG, "BeaconUrl: " + url);

        // Credentials are read after the params are built; the order does not matter because
        // nothing is sent until client.put.
        String proximityAppIdentifier = sp.getString("proximity_app_identifier", null);
        String proximityApiKey = sp.getString("proximity_api_key", null);

        if (!TextUtils.isEmpty(url)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Captain-Application-Id", proximityAppIdentifier);
            client.addHeader("X-Captain-REST-API-Key", proximityApiKey);
            client.put(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    byte[] response = (responseBody == null) ? new byte[0] : responseBody;
                    String responsePut = new String(response);
                    TPProximityLogUtils.LOGD(TAG, "responsePut: " + responsePut);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    // Any failed status, including a server rejection, is reported as
                    // ERROR_NO_NETWORK.
                    mCallback.onFailure(TPProximityError.ERROR_NO_NETWORK);
                }
            });
        } else {
            mCallback.onFailure(TPProximityError.ERROR_WRONG_IDENTIFIER);
        }
    }
}
