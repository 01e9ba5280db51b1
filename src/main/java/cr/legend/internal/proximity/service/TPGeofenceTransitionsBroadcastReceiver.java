/*
 * Reacts to geofence transition broadcasts from Google Play services. onReceive validates the
 * event; handleTransition keeps only enter and exit transitions and restarts beacon scanning when
 * it is not running; geofencesTransitionAction maps each triggering geofence back to a stored
 * TPGeofence. enterRegion and exitRegion then fetch that region's current configuration, and their
 * callbacks update the stored list with setItem and run the matching ON_ENTER or ON_EXIT action
 * for the triggered area. The geofencesList field is the state shared between the per-event lookup
 * and those callbacks, so it is loaded before any region request is made.
 */
package cr.legend.internal.proximity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import cr.legend.internal.proximity.R;
import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITPRegionDetailsCallback;
import cr.legend.internal.proximity.model.TPGeofence;
import cr.legend.internal.proximity.model.TPGeofenceArea;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.utils.TPGeofenceErrorMessages;
import cr.legend.internal.proximity.utils.TPGeofenceUtils;
import cr.legend.internal.proximity.utils.TPProximityApi;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.List;

public class TPGeofenceTransitionsBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = TPProximityLogUtils.makeLogTag(TPGeofenceTransitionsBroadcastReceiver.class);

    /**
     * Stored geofences, reloaded from TPGeofenceUtils on every transition event. The region
     * callbacks read and write this field when they run, so they see whatever list was loaded most
     * recently on this receiver instance.
     */
    private List<TPGeofence> geofencesList;

    /**
     * Receives incoming intents.
     * @param intent
     *               The Intent contains the transition type and geofence id(s) that triggered the transition.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
	// When canUseGeofences reports false, the event is dropped before it is parsed, so neither
	// errors nor transitions are logged.
	if(!TPGeofenceUtils.canUseGeofences(context)) {
	    return;
	}

	// First check for errors
	GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

	// Error events carry no usable transition. Their code is turned into readable text by
	// TPGeofenceErrorMessages and only logged.
	if (geofencingEvent.hasError()) {
	    final String errorMessage = TPGeofenceErrorMessages.getErrorString(context, geofencingEvent.getErrorCode());
	    TPProximityLogUtils.LOGE(TAG, errorMessage);
	} else {
	    // Handle the transition.
	    handleTransition(context, geofencingEvent);
	    // Cached analytics are sent as soon as handleTransition returns, whether or not the region
	    // configuration callbacks it started have run yet.
	    TPProximity.getInstance().sendCacheAnalyticsAsync();
	}
    }

    /**
     * Only GEOFENCE_TRANSITION_ENTER and GEOFENCE_TRANSITION_EXIT are acted on. Any other value,
     * such as a dwell transition, is logged as invalid through a formatted string resource.
     */
    private void handleTransition(final Context context, final GeofencingEvent geofencingEvent) {

	final int geofenceTransition = geofencingEvent.getGeofenceTransition();
	// Accuracy and coordinates are logged only when the event includes a triggering location; the
	// transition type is read regardless.
	if(geofencingEvent.getTriggeringLocation() != null) {
	    float geofenceAccuracy = geofencingEvent.getTriggeringLocation().getAccuracy();
	    boolean isEnter = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER;
	    TPProximityLogUtils.LOGI(TAG, "handleTransition accuracy: " + geofenceAccuracy + " isEnter: " + (isEnter ? "true" : "false"));
	    TPProximityLogUtils.LOGI(TAG, "handleTransition coordinates: " + geofencingEvent.getTriggeringLocation().toString());
	}

	// Test that the reported transition was of interest.
	if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
		geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

	    // Beacon scanning is restarted first, using the last stored campaigns key. A null or empty
	    // key leaves beacons as they are, but the geofence actions below still run.
	    if(!TPProximity.isBeaconServiceRunning()) {

		String proximityKey = TPProximityUtils.getLastProximityCampaignsListString(context);
		if(!TextUtils.isEmpty(proximityKey)){
		    TPProximity.getInstance().configureAndStartBeacons(proximityKey, null);
		}
	    }
	    geofencesTransitionAction(context, geofenceTransition,
		    geofencingEvent.getTriggeringGeofences());

	}else {
	    // Log the error.
	    TPProximityLogUtils.LOGE(TAG, context.getString(R.string.geofence_transition_invalid_type,
		    geofenceTransition));
	}
    }

    /**
     * Request ids are expected in the form geofenceId_areaId. For example, g12_a3 yields geofence
     * g12 and area a3, while an id that splits into anything other than two parts is skipped
     * silently. Ids that match no stored geofence are skipped too, as are all ids when the stored
     * list is null.
     */
    private void geofencesTransitionAction(final Context context, final int geofenceTransition, final List<Geofence> triggeringGeofences) {

	geofencesList = TPGeofenceUtils.getGeofences(context);

	for (Geofence geofence : triggeringGeofences) {

	    // act according to transition
	    String[] splitId = geofence.getRequestId().split("_");
	    if (splitId.length == 2) {
		String geofenceId = splitId[0];
		final String areaId = splitId[1];

		if (geofencesList != null) {
		    int indexGeofenceId = findGeofenceFromRegion(geofencesList, geofenceId);
		    if(indexGeofenceId > -1){
			final TPGeofence tpGeofence = geofencesList.get(indexGeofenceId);
			// Only enter and exit can reach this switch, because handleTransition filters every
			// other transition out.
			switch (geofenceTransition) {
			    case Geofence.GEOFENCE_TRANSITION_ENTER:
				enterRegion(context, tpGeofence, areaId);
				break;

			    case Geofence.GEOFENCE_TRANSITION_EXIT:
				exitRegion(context, tpGeofence, areaId);
				break;
			}
		    }
		}
	    }
	}
    }

    /**
     * Linear scan that returns the position of the first geofence whose id equals geofenceId
     * exactly, or -1 if none does. This match is case-sensitive, unlike the area match used later.
     */
    private int findGeofenceFromRegion(final List<TPGeofence> geofencesList, final String geofenceId) {

	int index = 0;
	for(TPGeofence geofence : geofencesList) {
	    if(geofence.getId().equals(geofenceId))
		return index;
	    index++;
	}
	return -1;
    }

    /**
     * Asks TPProximityApi for the region's current configuration and runs the ON_ENTER action for
     * areaId from it. If the request fails for a reason other than a missing region or lost
     * access, the stored geofence is used instead.
     */
    private void enterRegion(final Context context, final TPGeofence geofence, final String areaId) {
	if(geofence != null) {
	    TPProximityLogUtils.LOGI(TAG, String.format("enterRegion %s with geofence %s", geofence.getId(), geofence.getName()));

	    TPProximityApi.getConfigurationForRegionAsync(context, geofence, null, new ITPRegionDetailsCallback() {
		@Override
		public void onSuccess(final TPRegion region, final String date) {
		    // Only TPGeofence results are used; null or any other region type is ignored without
		    // touching the stored list.
		    if(region != null && region instanceof TPGeofence) {

			final TPGeofence updatedGeofence = (TPGeofence) region;
			// A successful fetch re-enables the geofence and writes it back, which reverses an
			// earlier disable caused by an ERROR_NO_ACCESS failure.
			updatedGeofence.enable();
			setItem(context, geofencesList, updatedGeofence);

			boolean isAreaPresent = false;
			TPGeofenceArea tpGeofenceArea = null;
			if(updatedGeofence.getAreas()!= null && updatedGeofence.getAreas().size() > 0){
			    for (TPGeofenceArea area : updatedGeofence.getAreas()) {
				// Area ids are compared ignoring case, so A3 matches a3.
				if(area.getId().equalsIgnoreCase(areaId)){
				    isAreaPresent = true;
				    tpGeofenceArea = area;
				    break;
				}
			    }
			}

			TPProximityLogUtils.LOGI(TAG, "Area is present: " + isAreaPresent);

			if(isAreaPresent && updatedGeofence.hasAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER)) {
			    final TPProximityAction action = updatedGeofence.getAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER);
			    // The trigger is reported to the API before processAction runs it locally. Both
			    // steps are skipped when canExecuteAction refuses.
			    if (TPProximityUtils.canExecuteAction(context, updatedGeofence, action)) {
				TPProximityApi.actionTriggeredForGeofence(context, updatedGeofence, areaId, action);
				TPProximityUtils.processAction(context, Geofence.GEOFENCE_TRANSITION_ENTER,
					updatedGeofence, action, null, tpGeofenceArea);
			    }
			}
		    }
		}

		@Override
		public void onFailure(final TPProximityError tpProximityError) {
		    // ERROR_REGION_NOT_EXISTS leaves the stored geofence unchanged, ERROR_NO_ACCESS
		    // disables it and saves the list, and any other error falls back to the stored copy.
		    if (tpProximityError == TPProximityError.ERROR_REGION_NOT_EXISTS) {
			// Do nothing, configuration not exists
		    }else if(tpProximityError == TPProximityError.ERROR_NO_ACCESS) {
			geofence.disable();
			setItem(context, geofencesList, geofence);
		    }else {
			boolean isAreaPresent = false;
			TPGeofenceArea tpGeofenceArea = null;
			// The fallback acts only while the stored geofence is enabled. A geofence disabled
			// after a no-access failure therefore runs no action until a later fetch succeeds.
			if(geofence.isEnabled() && geofence.getAreas() != null && geofence.getAreas().size() > 0) {
			    for (TPGeofenceArea area : geofence.getAreas()) {
				if(area.getId().equalsIgnoreCase(areaId)){
				    isAreaPresent = true;
				    tpGeofenceArea = area;
				    break;
				}
			    }
			}

			TPProximityLogUtils.LOGI(TAG, "Area is present: " + isAreaPresent);

			if(isAreaPresent && geofence.hasAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER)) {
			    final TPProximityAction action = geofence.getAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER);
			    if (TPProximityUtils.canExecuteAction(context, geofence, action)) {
				TPProximityApi.actionTriggeredForGeofence(context, geofence, areaId, action);
				TPProximityUtils.processAction(context, Geofence.GEOFENCE_TRANSITION_ENTER,
					geofence, action, null, tpGeofenceArea);
			    }
			}
		    }
		}
	    });
	}else {
	    TPProximityLogUtils.LOGI(TAG, "enterRegion called with null geofence and region is: " + geofence);
	}
    }

    /**
     * Same flow as enterRegion, but it selects the ON_EXIT action and passes
     * GEOFENCE_TRANSITION_EXIT to processAction.
     */
    private void exitRegion(final Context context, final TPGeofence geofence, final String areaId) {

	if(geofence != null) {
	    TPProximityLogUtils.LOGI(TAG, String.format("exitRegion %s with geofence %s", geofence.getId(), geofence.getName()));

	    TPProximityApi.getConfigurationForRegionAsync(context, geofence, null, new ITPRegionDetailsCallback() {
		@Override
		public void onSuccess(final TPRegion region, final String date) {
		    if(region != null && region instanceof TPGeofence) {

			final TPGeofence updatedGeofence = (TPGeofence) region;
			updatedGeofence.enable();
			setItem(context, geofencesList, updatedGeofence);

			boolean isAreaPresent = false;
			TPGeofenceArea tpGeofenceArea = null;
			if(updatedGeofence.getAreas() != null && updatedGeofence.getAreas().size() > 0) {
			    for (TPGeofenceArea area : updatedGeofence.getAreas()) {
				if(area.getId().equalsIgnoreCase(areaId)){
				    isAreaPresent = true;
				    tpGeofenceArea = area;
				    break;
				}
			    }
			}

			TPProximityLogUtils.LOGI(TAG, "Area is present: " + isAreaPresent);

			if(isAreaPresent && updatedGeofence.hasAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT)) {
			    final TPProximityAction action = updatedGeofence.getAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT);
			    if (TPProximityUtils.canExecuteAction(context, updatedGeofence, action)) {
				TPProximityApi.actionTriggeredForGeofence(context, updatedGeofence, areaId, action);
				TPProximityUtils.processAction(context, Geofence.GEOFENCE_TRANSITION_EXIT,
					updatedGeofence, action, null, tpGeofenceArea);
			    }

			}
		    }
		}

		@Override
		public void onFailure(final TPProximityError tpProximityError) {
		    if (tpProximityError == TPProximityError.ERROR_REGION_NOT_EXISTS) {
			// Do nothing, configuration not exists
		    }else if(tpProximityError == TPProximityError.ERROR_NO_ACCESS) {
			geofence.disable();
			setItem(context, geofencesList, geofence);
		    }else {
			boolean isAreaPresent = false;
			TPGeofenceArea tpGeofenceArea = null;
			if(geofence.isEnabled() && geofence.getAreas() != null && geofence.getAreas().size() > 0) {
			    for (TPGeofenceArea area : geofence.getAreas()) {
				if(area.getId().equalsIgnoreCase(areaId)){
				    isAreaPresent = true;
				    tpGeofenceArea = area;
				    break;
				}
			    }
			}

			TPProximityLogUtils.LOGI(TAG, "Area is present: " + isAreaPresent);

			if(isAreaPresent && geofence.hasAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT)) {
			    final TPProximityAction action = geofence.getAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT);
			    if (TPProximityUtils.canExecuteAction(context, geofence, action)) {
				TPProximityApi.actionTriggeredForGeofence(context, geofence, areaId, action);
				TPProximityUtils.processAction(context, Geofence.GEOFENCE_TRANSITION_EXIT,
					geofence, action, null, tpGeofenceArea);
			    }
			}
		    }
		}
	    });
	}else {
	    TPProximityLogUtils.LOGI(TAG, "exitRegion called with null geofence and region is: " + geofence);
	}
    }

    /**
     * Finds the matching entry with indexOf, and so by TPGeofence's equals, replaces it, and saves
     * the whole list. A null list, or a geofence not already in it, leaves the cache untouched.
     */
    public void setItem(final Context context, List<TPGeofence> list, TPGeofence tpGeofence) {
	// See if it already exists and update it if it does
	if(list == null) {
	    return;
	}
	final int index = list.indexOf(tpGeofence);
	if (index != -1) {
	    list.set(index, tpGeofence);

	    // Only save now the updated list to cache
	    TPGeofenceUtils.saveGeofences(context, list);
	}
    }
}
