/*
 * Turns server JSON campaign arrays into geofence models, stores lists of those models as Gson
 * JSON under one key, and checks whether geofencing can run. Parsing runs from parseGeofencesJson
 * to parseGeofenceObject, which calls parseGeofenceAreas (then parseGeofenceArea) and, for each
 * onEnter or onExit action, parseGeofenceAlert and parseGeofenceOptions. Each level catches its
 * own exceptions, logs them and returns null, and the level above skips or leaves unset what came
 * back null. Storage uses the preferences file named by
 * TPProximityUtils.getSharedPreferencesVersionKey(context).
 */
package cr.legend.internal.proximity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.TPGeofence;
import cr.legend.internal.proximity.model.TPGeofenceArea;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityAlert;
import cr.legend.internal.proximity.model.TPProximityOption;
import cr.legend.internal.proximity.model.TPRegion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TPGeofenceUtils
{
	private static final String TAG = TPProximityLogUtils.makeLogTag(TPGeofenceUtils.class);
	/**
	 * The one preference key read by getGeofences, written by saveGeofences, and removed by both
	 * deleteGeofences and clearSharedPreferencesContent.
	 */
	private static final String GEOFENCE_SAVE_KEY = "save_geofence";

	/**
	 * Method to check the existence of Google Play Services on this device.
	 *
	 * @param context Application Context.
	 *
	 * @return True if Google Play Services can be found (SUCCESS) or False (FAILURE).
	 */
	public static boolean checkGooglePlayServices(Context context)
	{
		// Any status other than SUCCESS yields false, including statuses the user could resolve,
		// such as an outdated install.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/**
	 * Parse json geofence array to model.
	 *
	 * @param jGeofences json geofence array.
	 *
	 * @return geofences.
	 */
	public static ArrayList<TPRegion> parseGeofencesJson(JSONArray jGeofences)
	{
		ArrayList<TPRegion> tpGeofences = new ArrayList<>();

		try
		{
			// A null array throws here and is caught below, so the method returns null rather than
			// an empty list.
			for (int i = 0; i < jGeofences.length(); i++)
			{
				TPRegion tpGeofence = parseGeofenceObject(jGeofences.getJSONObject(i));
				// A malformed element comes back null and is skipped; for example, three campaigns
				// where the middle one lacks "version" yield a list of two.
				if (tpGeofence != null)
					tpGeofences.add(tpGeofence);
			}

		}
		catch (Exception e)
		{
			// Reached when an element is not a JSON object; the partial list is dropped, so
			// callers must tell null apart from an empty list.
			TPProximityLogUtils.LOGE(TAG, "parseRegionsJson: " + e.getMessage());
			return null;
		}
		return tpGeofences;
	}

	/**
	 * Parse json geofence to model.
	 *
	 * @param jGeofence json geofence object.
	 *
	 * @return geofence.
	 */
	public static TPRegion parseGeofenceObject(JSONObject jGeofence)
	{
		try
		{
			TPGeofence tpGeofence = new TPGeofence();

			// campaignId, name and version are required; a missing or mistyped value throws and
			// drops the whole geofence.
			tpGeofence.setId(jGeofence.getString("campaignId"));
			tpGeofence.setName(jGeofence.getString("name"));
			tpGeofence.setVersion(jGeofence.getInt("version"));

			// Areas are optional; a failed area array leaves areas unset but keeps the geofence,
			// while single malformed areas are skipped inside parseGeofenceAreas.
			if (jGeofence.has("areas") && !jGeofence.isNull("areas"))
			{
				ArrayList<TPGeofenceArea> areas = parseGeofenceAreas(jGeofence.getJSONArray("areas"));
				if (areas != null)
					tpGeofence.setAreas(areas);
			}

			// Start and end dates are stored as the raw strings, without parsing or checking.
			if (jGeofence.has("startDate") && !jGeofence.isNull("startDate"))
				tpGeofence.setStartDate(jGeofence.getString("startDate"));

			if (jGeofence.has("endDate") && !jGeofence.isNull("endDate"))
				tpGeofence.setEndDate(jGeofence.getString("endDate"));

			// This method adds at most two actions, the enter action before the exit action, and
			// each block is parsed only when its key holds a non-null value.
			if (jGeofence.has("onEnter") && !jGeofence.isNull("onEnter"))
			{
				TPProximityAction tpProximityAction = new TPProximityAction();
				tpProximityAction.setActionCategory(TPProximityAction.ACTION_CATEGORY.ON_ENTER);

				JSONObject jActionEnter = jGeofence.getJSONObject("onEnter");

				if (jActionEnter.has("id") && !jActionEnter.isNull("id"))
					tpProximityAction.setId(jActionEnter.getLong("id"));

				if (jActionEnter.has("type") && !jActionEnter.isNull("type"))
				{
					// Alert and url are read only when "type" is present: types 1, 2 and 3 take an
					// alert, and only type 2 takes a url, so type 2 with both keys gets both,
					// while type 4 gets neither.
					tpProximityAction.setActionType(jActionEnter.getInt("type"));

					if (tpProximityAction.getActionType() == 1 ||
							tpProximityAction.getActionType() == 2 ||
							tpProximityAction.getActionType() == 3)
					{
						if (jActionEnter.has("alert") && !jActionEnter.isNull("alert"))
						{
							//parse notification content
							TPProximityAlert tpProximityAlert = parseGeofenceAlert(jActionEnter.getJSONObject("alert"));

							// A malformed alert, for example one without "message", leaves the
							// action without alert content but the action is still kept.
							if (tpProximityAlert != null)
								tpProximityAction.setAlertContent(tpProximityAlert);
						}
					}

					if (tpProximityAction.getActionType() == 2)
					{
						if (jActionEnter.has("url") && !jActionEnter.isNull("url"))
							tpProximityAction.setUrl(jActionEnter.getString("url"));
					}
				}

				// Interval and options are read whatever the type, and even when "type" is absent.
				if (jActionEnter.has("interval") && !jActionEnter.isNull("interval"))
					tpProximityAction.setInterval(jActionEnter.getInt("interval"));

				if (jActionEnter.has("options") && !jActionEnter.isNull("options"))
				{
					TPProximityOption tpProximityOption = parseGeofenceOptions(jActionEnter.getJSONObject("options"));

					if (tpProximityOption != null)
						tpProximityAction.setOptions(tpProximityOption);
				}

				// Added even when the action holds only its category, as for "onEnter": {}.
				tpGeofence.addAction(tpProximityAction);
			}


			// Repeats the onEnter steps with category ON_EXIT; the two blocks are separate, so a
			// change to field handling must be made in both to keep enter and exit actions alike.
			if (jGeofence.has("onExit") && !jGeofence.isNull("onExit"))
			{
				TPProximityAction tpProximityAction = new TPProximityAction();
				tpProximityAction.setActionCategory(TPProximityAction.ACTION_CATEGORY.ON_EXIT);

				JSONObject jActionExit = jGeofence.getJSONObject("onExit");

				if (jActionExit.has("id") && !jActionExit.isNull("id"))
					tpProximityAction.setId(jActionExit.getLong("id"));

				if (jActionExit.has("type") && !jActionExit.isNull("type"))
				{
					tpProximityAction.setActionType(jActionExit.getInt("type"));

					if (tpProximityAction.getActionType() == 1 ||
							tpProximityAction.getActionType() == 2 ||
							tpProximityAction.getActionType() == 3)
					{
						if (jActionExit.has("alert") && !jActionExit.isNull("alert"))
						{
							//parse notification content
							TPProximityAlert tpProximityAlert = parseGeofenceAlert(jActionExit.getJSONObject("alert"));

							if (tpProximityAlert != null)
								tpProximityAction.setAlertContent(tpProximityAlert);
						}
					}

					if (tpProximityAction.getActionType() == 2)
					{
						if (jActionExit.has("url") && !jActionExit.isNull("url"))
							tpProximityAction.setUrl(jActionExit.getString("url"));
					}
				}

				if (jActionExit.has("interval") && !jActionExit.isNull("interval"))
					tpProximityAction.setInterval(jActionExit.getInt("interval"));

				if (jActionExit.has("options") && !jActionExit.isNull("options"))
				{
					TPProximityOption tpProximityOption = parseGeofenceOptions(jActionExit.getJSONObject("options"));

					if (tpProximityOption != null)
						tpProximityAction.setOptions(tpProximityOption);
				}

				tpGeofence.addAction(tpProximityAction);
			}

			return tpGeofence;

		}
		catch (Exception e)
		{
			// Reached when a required field is missing, or when onEnter, onExit or areas holds a
			// value of the wrong JSON type.
			TPProximityLogUtils.LOGE(TAG, "parseGeofenceObject: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parse json geofence areas.
	 *
	 * @param jGeofenceAreas json geofence areas array.
	 *
	 * @return areas.
	 */
	private static ArrayList<TPGeofenceArea> parseGeofenceAreas(JSONArray jGeofenceAreas)
	{
		ArrayList<TPGeofenceArea> tpAreas = new ArrayList<>();

		try
		{
			// Same rule as parseGeofencesJson: a malformed area is skipped, but a non-object
			// element makes the whole result null.
			for (int i = 0; i < jGeofenceAreas.length(); i++)
			{
				TPGeofenceArea area = parseGeofenceArea(jGeofenceAreas.getJSONObject(i));
				if (area != null)
					tpAreas.add(area);
			}
		}
		catch (Exception e)
		{
			TPProximityLogUtils.LOGE(TAG, "parseGeofenceAreas: " + e.getMessage());
			return null;
		}

		return tpAreas;
	}

	/**
	 * Parse json area to model.
	 *
	 * @param jArea json area object.
	 *
	 * @return area.
	 */
	private static TPGeofenceArea parseGeofenceArea(JSONObject jArea)
	{
		try
		{
			// All five fields are required; if any is missing the area is null and its parent
			// skips it.
			return new TPGeofenceArea(jArea.getString("id"), jArea.getDouble("latitude"),
					jArea.getDouble("longitude"), jArea.getInt("radius"), jArea.getString("modifiedAt"));
		}
		catch (Exception e)
		{
			TPProximityLogUtils.LOGE(TAG, "parseGeofenceArea: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parse json option to model.
	 *
	 * @param jOptions json options object.
	 *
	 * @return options.
	 */
	private static TPProximityOption parseGeofenceOptions(JSONObject jOptions)
	{
		try
		{
			TPProximityOption tpProximityOption = new TPProximityOption();

			// Every key is copied and each value is turned into text with String.valueOf, so
			// {"count": 3} is stored as "count" mapped to "3".
			Iterator<?> keys = jOptions.keys();

			while (keys.hasNext())
			{
				String key = (String) keys.next();

				tpProximityOption.addOption(key, String.valueOf(jOptions.get(key)));
			}

			return tpProximityOption;
		}
		catch (Exception e)
		{
			TPProximityLogUtils.LOGE(TAG, "parseGeofenceOptions: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parse json notification to model.
	 *
	 * @param jAlert json object from server.
	 *
	 * @return content.
	 */
	private static TPProximityAlert parseGeofenceAlert(JSONObject jAlert)
	{
		try
		{
			TPProximityAlert tpProximityAlert = new TPProximityAlert();

			// Title and message are required, and a missing one makes the whole alert null; sound
			// and ledColor are optional and kept as strings.
			tpProximityAlert.setTitle(jAlert.getString("title"));
			tpProximityAlert.setMessage(jAlert.getString("message"));

			if (jAlert.has("sound") && !jAlert.isNull("sound"))
				tpProximityAlert.setSound(jAlert.getString("sound"));

			if (jAlert.has("ledColor") && !jAlert.isNull("ledColor"))
				tpProximityAlert.setLedColor(jAlert.getString("ledColor"));

			return tpProximityAlert;
		}
		catch (Exception e)
		{
			TPProximityLogUtils.LOGE(TAG, "parseGeofenceAlert: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Delete geofences from {@link SharedPreferences}.
	 *
	 * @param context Application Context
	 *
	 * @return True if the geofences were removed.
	 */
	public static boolean deleteGeofences(Context context)
	{
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spManager.edit();
		// commit writes synchronously and returns whether the write succeeded.
		return editor.remove(GEOFENCE_SAVE_KEY).commit();
	}

	/**
	 * Save geofences in {@link SharedPreferences}.
	 *
	 * @param context    Application Context
	 * @param campaigns list of geofences to store.
	 */
	public static boolean saveGeofences(Context context, List<TPGeofence> campaigns)
	{
		// An empty list serializes to "[]" and is still saved, so a later getGeofences returns an
		// empty list.
		String json = new Gson().toJson(campaigns);
		TPProximityLogUtils.LOGD(TAG, json);
		if (!TextUtils.isEmpty(json))
		{
			SharedPreferences spCampaigns = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spCampaigns.edit();
			// Replaces any list stored earlier; commit blocks until the write is done and returns
			// its outcome.
			return editor.putString(GEOFENCE_SAVE_KEY, json).commit();
		}

		return false;
	}

	/**
	 * Get geofences from {@link SharedPreferences}.
	 *
	 * @param context Application Context
	 *
	 * @return The stored geofences.
	 */
	public static List<TPGeofence> getGeofences(Context context)
	{
		Gson gson = new Gson();
		List<TPGeofence> tpCampaigns = new ArrayList<>();

		SharedPreferences spCampaigns = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);

		// With nothing stored, the empty list created above is returned; stored "[]" also gives an
		// empty list.
		String json = spCampaigns.getString(GEOFENCE_SAVE_KEY, null);
		if (!TextUtils.isEmpty(json))
		{
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// TPGeofence objects rather than maps.
			Type listType = new TypeToken<List<TPGeofence>>()
			{
			}.getType();
			tpCampaigns = gson.fromJson(json, listType);
		}

		return tpCampaigns;
	}

	/**
	 * Clear all the contents in {@link SharedPreferences}
	 *
	 * @param context Application Context
	 * @return True or False depending if was erased or not
	 */
	public static boolean clearSharedPreferencesContent(Context context)
	{
		SharedPreferences spCampaigns = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spCampaigns.edit();
		// Removes only GEOFENCE_SAVE_KEY, exactly as deleteGeofences does; other entries in the
		// file remain.
		return editor.remove(GEOFENCE_SAVE_KEY).commit();
	}


	/**
	 * Determines if the Device can use Geofences or not
	 *
	 * @param context Application Context
	 *
	 * @return True or False depending if is allowed or no to use this feature
	 */
	public static boolean canUseGeofences(Context context)
	{
		// The feature flag is checked first, and when it is off the location check is skipped by
		// short-circuit evaluation.
		return TPProximity.isGeofencesEnabled() && TPProximityUtils.isLocationAvailable(context);
	}
}
