package cr.legend.internal.proximity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cr.legend.internal.proximity.model.TPDevice;
import cr.legend.internal.proximity.model.TPProximityHistoryEntry;
import cr.legend.internal.proximity.model.TPTransition;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Raw transitions are cached as one JSON map from a yyyy-MM-dd key to transitions.
 * createHistoryEntries turns them into server entries, which are kept under a second key. Both
 * keys live in the versioned "tphistory" preferences file.
 */
public class TPHistoryUtils
{
	private static final String TAG = TPProximityLogUtils.makeLogTag(TPHistoryUtils.class);

	private static final String KEY_STRING_DATE_FORMAT = "yyyy-MM-dd";
	public static final String SHARED_PREFERENCES_NAME = "tphistory";

	/**
	 * Adds and saves {@link TPTransition} using {@link SharedPreferences}
	 *
	 * @param context    : The context of the application.
	 * @param transition : The transition data to be saved
	 * @param dateKey    : The date key the transition is stored under.
	 */
	public static void addHistoryEntryToCache(Context context, TPTransition transition, String dateKey)
	{
		// The whole map is reread, extended and rewritten on every call. apply() writes
		// asynchronously, so the method returns before the disk write completes.
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		HashMap<String, ArrayList<TPTransition>> historyEntries = getHistoryEntriesFromCache(context);
		if (historyEntries == null)
			historyEntries = new HashMap<>();

		ArrayList<TPTransition> tpTransitions = historyEntries.get(dateKey);
		if (tpTransitions == null)
			tpTransitions = new ArrayList<>();

		// Duplicates are not filtered; adding the same transition twice stores it twice.
		tpTransitions.add(transition);
		historyEntries.put(dateKey, tpTransitions);

		String json = new Gson().toJson(historyEntries);
		spManager.edit().putString("proximity_history_cache_entries", json).apply();
		TPProximityLogUtils.LOGI(TAG, "addHistoryEntryToCache: " + transition);
	}

	/**
	 * Removes the {@link TPTransition}s data in the give list of {@code keys}.
	 *
	 * @param context : The context of the application.
	 * @param keys    : The list of keys to remove.
	 */
	private static void removeHistoryKeyEntryFromCache(Context context, ArrayList<String> keys)
	{
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		HashMap<String, ArrayList<TPTransition>> historyEntries = getHistoryEntriesFromCache(context);
		int count = 0;
		if (historyEntries != null && !historyEntries.isEmpty())
		{
			//Clean cache
			for (String key : keys)
			{
				if (historyEntries.containsKey(key))
				{
					historyEntries.remove(key);
					count++;
				}
			}
		}

		String json = new Gson().toJson(historyEntries);
		spManager.edit().putString("proximity_history_cache_entries", json).apply();
		TPProximityLogUtils.LOGI(TAG, "removeHistoryKeyEntryFromCache - Removed: " + count);
	}

	/**
	 * Gets the {@link TPTransition} saved in {@link SharedPreferences}
	 *
	 * @param context : The context of the application.
	 *
	 * @return the list of {@link TPTransition} saved.
	 */
	public static HashMap<String, ArrayList<TPTransition>> getHistoryEntriesFromCache(Context context)
	{
		// Returns null both when the key is absent and when the stored string is empty, so callers
		// must handle null as "no history".
		HashMap<String, ArrayList<TPTransition>> entries = null;
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		if (spManager.contains("proximity_history_cache_entries"))
		{
			String json = spManager.getString("proximity_history_cache_entries", null);
			if (TextUtils.isEmpty(json))
				return null;

			Type modelType = new TypeToken<HashMap<String, ArrayList<TPTransition>>>()
			{
			}.getType();
			entries = new Gson().fromJson(json, modelType);
		}
		return entries;
	}

	/**
	 * Transforms the list of {@link TPTransition} to {@link TPProximityHistoryEntry}
	 * created for server.
	 *
	 * @param context  : The context of the application.
	 * @param maxValid : Max date that is valid as {@link Calendar}
	 *
	 * @return the new lis of {@link TPProximityHistoryEntry}
	 */
	public static ArrayList<TPProximityHistoryEntry> createHistoryEntries(Context context, Calendar maxValid)
	{
		ArrayList<String> keysToDelete = new ArrayList<>();
		ArrayList<TPProximityHistoryEntry> historyEntries = new ArrayList<>();
		HashMap<String, ArrayList<TPTransition>> historyEntriesFromCache = getHistoryEntriesFromCache(context);
		// One Calendar is reused for every group. Each group resets its time before formatting,
		// since groupTransitions never yields an empty group.
		Calendar c = Calendar.getInstance();

		if (historyEntriesFromCache != null && !historyEntriesFromCache.isEmpty())
		{
			for (Map.Entry<String, ArrayList<TPTransition>> entry : historyEntriesFromCache.entrySet())
			{
				String key = entry.getKey();
				ArrayList<TPTransition> values = entry.getValue();
				// A day whose 00:00:01 lies after maxValid is skipped and stays cached for a later
				// run. Every other key is converted and deleted, including keys that fail to
				// parse.
				if (maxValid != null && isMaxDateBefore(key, maxValid))
					continue;

				HashMap<String, List<TPTransition>> groupedTransitions = groupTransitions(values);

				for (Map.Entry<String, List<TPTransition>> eGroup : groupedTransitions.entrySet())
				{
					String groupKey = eGroup.getKey();
					List<TPTransition> gTransitions = eGroup.getValue();
					TPDevice device = null;
					boolean isBeacon = false;

					// If the group has a beacon transition, it supplies the device, the timestamp
					// and the beacon flag. Otherwise the first transition in insertion order
					// supplies the timestamp.
					TPTransition firstTransition = findFirstBeaconTransition(gTransitions);

					if (firstTransition != null)
					{
						device = firstTransition.getDevice();
						c.setTimeInMillis(firstTransition.getTimestamp());
						isBeacon = true;
					}
					else if (gTransitions.size() > 0)
					{
						TPTransition transition = eGroup.getValue().get(0);
						c.setTimeInMillis(transition.getTimestamp());

						if (transition.getArea() != null)
							groupKey = String.format("%s_%s", transition.getCampaignId(), transition.getArea().getId());
					}

					String hisDate = TPProximityUtils.getStringDateFromCalendar(c);
					historyEntries.add(new TPProximityHistoryEntry(groupKey, isBeacon, hisDate, device));
				}
				// A key is marked only after all its groups have produced entries. Removal happens
				// once, after the loop.
				keysToDelete.add(key);
			}
		}

		if (!keysToDelete.isEmpty() && historyEntriesFromCache != null)
			removeHistoryKeyEntryFromCache(context, keysToDelete);

		TPProximityLogUtils.LOGD(TAG, "History: " + historyEntries);

		return historyEntries;
	}

	/**
	 * Finds the first beacon {@link TPTransition} in the given list of {@code transitions}.
	 *
	 * @param transitions : The list of transitions to find
	 *
	 * @return the first beacon transition found.
	 */
	private static TPTransition findFirstBeaconTransition(List<TPTransition> transitions)
	{
		for (TPTransition trans : transitions)
		{
			// technology 1 marks a beacon transition
			if (trans.getTechnology() == 1)
			{
				return trans;
			}
		}

		return null;
	}

	/**
	 * Grouped the transitions by the {@code campaignId} field in {@link TPTransition}
	 *
	 * @param transitions : The list of transitions to group
	 *
	 * @return the hashmap with the grouped transitions.
	 */
	private static HashMap<String, List<TPTransition>> groupTransitions(ArrayList<TPTransition> transitions)
	{
		// Transitions keep their order inside each group. The order of the groups themselves
		// follows HashMap iteration, not input order.
		HashMap<String, List<TPTransition>> map = new HashMap<>();

		for (TPTransition transition : transitions)
		{
			List<TPTransition> values; //Group
			if (map.containsKey(transition.getCampaignId()))
				values = map.get(transition.getCampaignId());
			else
				values = new ArrayList<>();

			values.add(transition);
			map.put(transition.getCampaignId(), values);
		}

		return map;
	}

	/**
	 * Checks if the day given by {@code key}, with its time set to 00:00:01,
	 * is after {@code maxValid}.
	 * Remarks:
	 * - The {@code key} should have the following format: {@code yyyy-MM-dd}.
	 *
	 * @param key      : The date to validate.
	 * @param maxValid : The max date as {@link Calendar}
	 *
	 * @return {@code true} if the given {@code key} is a date after {@code maxValid}. Otherwise {@code false}.
	 */
	private static boolean isMaxDateBefore(String key, Calendar maxValid)
	{
		Calendar day = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(KEY_STRING_DATE_FORMAT, Locale.getDefault());
		try
		{
			// With maxValid from getLastMidnightCalendar (yesterday 23:59:59), today's key becomes
			// today 00:00:01, which is after it, so the method returns true and the day is
			// skipped. Yesterday's key becomes yesterday 00:00:01, which is before, so it returns
			// false.
			day.setTime(simpleDateFormat.parse(key));
			//Transform time to 0 because is the init time of that current day
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 1);
			if (day.after(maxValid))
				return true;
		}
		catch (ParseException e)
		{
			// An unparseable key returns false, so the caller treats it as a past day and consumes
			// it.
			TPProximityLogUtils.LOGE(TAG, "createHistoryEntries: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Saves the server {@link TPProximityHistoryEntry} in {@link SharedPreferences}
	 *
	 * @param context : The context of the application.
	 * @param entries : The history entries to save.
	 */
	public static void saveHistoryEntriesForServerToCache(Context context, ArrayList<TPProximityHistoryEntry> entries)
	{
		ArrayList<TPProximityHistoryEntry> oldEntries = getHistoryEntriesForServerFromCache(context);
		if (oldEntries != null && !oldEntries.isEmpty())
		{
			//Keep the previously cached entries that are not already in the list
			for (TPProximityHistoryEntry old : oldEntries)
			{
				// This relies on TPProximityHistoryEntry.equals. The caller's list is modified in
				// place: new entries come first, then old entries not already present.
				if (!entries.contains(old))
					entries.add(old);
			}
		}

		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		String json = new Gson().toJson(entries);
		spManager.edit().putString("proximity_history_server_cache_entries", json).apply();
	}

	/**
	 * Gets the {@link TPProximityHistoryEntry} saved in {@link SharedPreferences}
	 *
	 * @param context : The context of the application.
	 *
	 * @return the list of {@link TPProximityHistoryEntry} ready to be sent to the server.
	 */
	private static ArrayList<TPProximityHistoryEntry> getHistoryEntriesForServerFromCache(Context context)
	{
		ArrayList<TPProximityHistoryEntry> entries = null;
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		if (spManager.contains("proximity_history_server_cache_entries"))
		{
			String json = spManager.getString("proximity_history_server_cache_entries", null);
			if (TextUtils.isEmpty(json))
				return null;

			Type modelType = new TypeToken<ArrayList<TPProximityHistoryEntry>>()
			{
			}.getType();
			entries = new Gson().fromJson(json, modelType);
		}
		return entries;
	}

	/**
	 * Clears the server {@link TPProximityHistoryEntry} from cache in {@link SharedPreferences}
	 *
	 * @param context : The context of the application.
	 */
	public static void clearHistoryEntriesForServerFromCache(Context context)
	{
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		if (spManager.contains("proximity_history_server_cache_entries"))
			spManager.edit().remove("proximity_history_server_cache_entries").commit();
	}

	/**
	 * Clears the {@link TPProximityHistoryEntry} from cache in {@link SharedPreferences}
	 *
	 * @param context : The context of the application.
	 */
	public static void clearHistoryEntries(Context context)
	{
		SharedPreferences spManager = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, SHARED_PREFERENCES_NAME), Context.MODE_PRIVATE);
		if (spManager.contains("proximity_history_cache_entries"))
			spManager.edit().remove("proximity_history_cache_entries").commit();
	}

	/**
	 * Gets a {@link Calendar} with the time set to Midnight of
	 * today and seconds set to 1.
	 *
	 * @return the calendar time.
	 */
	public static Calendar getTodayMidnightCalendar()
	{
		// Milliseconds keep their current value; only hours, minutes and seconds are reset.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		return c;
	}

	/**
	 * Gets a {@link Calendar} with the time set to 23:59:59 of yesterday.
	 *
	 * @return the calendar time.
	 */
	public static Calendar getLastMidnightCalendar()
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		// The time is set before stepping back one day. add() rolls over month and year
		// boundaries, so the first day of a month yields the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

}
