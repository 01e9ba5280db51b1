/*
 * Keeps the platform geofencing client in step with a list of geofences handed in through a work
 * intent. onHandleWork compares the incoming list with the one TPGeofenceUtils returned from the
 * previous run. unregisterRemovedGeofences removes the areas that are gone or updated, the new
 * list is saved, and setupLocation registers new or updated areas built by createGeofences. Every
 * platform geofence has the request ID "<geofence id>_<area id>", which lets removal by identifier
 * match earlier registrations. geofencesList and oldGeofencesList are set in onHandleWork and read
 * by setupLocation, so setupLocation must run after them. A stop flag instead removes everything
 * registered through the broadcast PendingIntent and deletes the saved list.
 */
package cr.legend.internal.proximity.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import cr.legend.internal.proximity.model.TPGeofence;
import cr.legend.internal.proximity.model.TPGeofenceArea;
import cr.legend.internal.proximity.utils.TPGeofenceUtils;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A job service that registers and removes geofences.
 */
public class TPGeofenceIntentService extends JobIntentService {

    private static final String TAG = TPProximityLogUtils.makeLogTag(TPGeofenceIntentService.class);

    /**
     * Incoming list for the current run, read from the work intent and later passed to
     * createGeofences as the target state.
     */
    private List<TPGeofence> geofencesList;
    /**
     * List returned by TPGeofenceUtils.getGeofences before the incoming list is saved over it; it
     * is the baseline for both diffs and the list put back when registration fails.
     */
    private List<TPGeofence> oldGeofencesList;

    public static final String GEOFENCES = "geofences";
    public static final String GEOFENCES_STOP = "geofences_stop";
    public static final String PACKAGE_NAME = "packageName";

    /**
     * Static, so every instance of the service in the same process shares it; only setupLocation
     * assigns it, while getGeofencePendingIntent merely returns it when already set.
     */
    private static PendingIntent mGeofencePendingIntent;

    /**
     * JobIntentService requires all work for one service class to use the same job ID, so every
     * caller goes through this method.
     */
    public static void enqueueWork(Context ctx, Intent intent) {
        enqueueWork(ctx, TPGeofenceIntentService.class, 2, intent);
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // An explicit broadcast to the transitions receiver with request code 0; asking again with
        // the same intent and code yields a matching PendingIntent, which is why
        // removeAllGeofences can remove geofences registered by an earlier run. FLAG_MUTABLE lets
        // the location service add the transition data when it fires.
        Intent intent = new Intent(this, TPGeofenceTransitionsBroadcastReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Receives incoming intents.
     *
     * @param workIntent contains either the geofences to register or the flag to stop all geofences.
     */
    @Override
    protected void onHandleWork(Intent workIntent) {
        if (workIntent.getExtras() != null && workIntent.getExtras().containsKey(GEOFENCES)) {
            // If the extra is not a parcelable list this is null: unregistering is skipped, null
            // is saved, and createGeofences then throws inside setupLocation's try, whose catch
            // puts the earlier list back.
            geofencesList = workIntent.getExtras().getParcelableArrayList(GEOFENCES);
            oldGeofencesList = TPGeofenceUtils.getGeofences(this);
            
            // When the saved list is empty, nothing is unregistered here. An empty incoming list
            // unregisters every saved geofence.
            if (geofencesList != null && oldGeofencesList != null && oldGeofencesList.size() > 0) {
                unregisterRemovedGeofences(oldGeofencesList, geofencesList);
            }
            
            // Saved before the asynchronous registration in setupLocation, which puts the earlier
            // list back if the registration fails, so the next run registers them again.
            TPGeofenceUtils.saveGeofences(TPGeofenceIntentService.this, geofencesList);

            // Reads geofencesList and oldGeofencesList from the fields set just above.
            setupLocation();

        } else if (workIntent.getExtras() != null && workIntent.getExtras().containsKey(GEOFENCES_STOP) && workIntent.getExtras().getBoolean(GEOFENCES_STOP)) {
            stopGoogleApiClient();
            // The removal above is asynchronous, so the saved list is deleted without waiting for
            // its result.
            TPGeofenceUtils.deleteGeofences(this);
        }
    }

    // Removes all geofences
    protected synchronized void stopGoogleApiClient() {
        removeAllGeofences();
    }

    /**
     * Removal by PendingIntent drops every geofence registered with it, whatever its request ID.
     */
    protected synchronized void removeAllGeofences() {
        TPProximityLogUtils.LOGI(TAG, "Removing All Geofences");

        LocationServices.getGeofencingClient(this)
                    .removeGeofences(getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<java.lang.Void>() {
                            @Override
                            public void onSuccess(java.lang.Void aVoid) {
                                TPProximityLogUtils.LOGI(TAG, "Remove Geofences Success!");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                TPProximityLogUtils.LOGE(TAG, "Remove Geofences Failed: " + e.getMessage());
                            }
                        });
    }

    // Unregisters areas that were removed or updated since the last saved geofences
    protected synchronized void unregisterRemovedGeofences(List<TPGeofence> oldGeofences, List<TPGeofence> newGeofences) {

        // Request IDs to remove, in the same "<geofence id>_<area id>" form that createGeofence
        // uses when registering.
        ArrayList<String> finalList = new ArrayList<>();
        ArrayList<String> areasLog = new ArrayList<>();
        // Matching uses TPGeofence.equals.
        for (TPGeofence gold : oldGeofences) {
            // A geofence missing from the new list loses all of its areas.
            if (!newGeofences.contains(gold)) {
                // geofence does not exist anymore
                ArrayList<String> identifiers = getIdentifiersFromAreas(gold, gold.getAreas());
                // getIdentifiersFromAreas returns an empty list for null or empty areas, so this
                // check also keeps the loop below from iterating a null area list.
                if (identifiers != null && identifiers.size() > 0) {
                    finalList.addAll(identifiers);

                    for (TPGeofenceArea area : gold.getAreas()) {
                        areasLog.add(String.format("%s -> %s", gold.getName(), area.getId()));
                    }
                }
            } else {
                // geofence exists, let's check for areas
                int indexGeofence = newGeofences.indexOf(gold);
                if (indexGeofence > -1) {
                    TPGeofence gnew = newGeofences.get(indexGeofence);
                    if (gold.getAreas() != null && !gold.getAreas().isEmpty()) { // has areas
                        // The old geofence had areas and the new one has none, so every old area
                        // is unregistered.
                        if (gnew.getAreas() == null || gnew.getAreas().isEmpty()) {
                            ArrayList<String> identifiers = getIdentifiersFromAreas(gold, gold.getAreas());
                            if (identifiers != null && identifiers.size() > 0)  {
                                finalList.addAll(identifiers);

                                for (TPGeofenceArea area : gold.getAreas()) {
                                    areasLog.add(String.format("%s -> %s", gold.getName(), area.getId()));
                                }
                            }
                        }
                        if (gold.getAreas() != null && !gold.getAreas().isEmpty() && gnew.getAreas() != null && !gnew.getAreas().isEmpty()) {
                            // AREA COMPARISON TO CHECK DELETED ITEMS
                            ArrayList<TPGeofenceArea> areasRemoved = new ArrayList<TPGeofenceArea>(gold.getAreas());
                            // Areas in the old geofence but not the new one, by
                            // TPGeofenceArea.equals. Example: old A,B,C and new B,C,D leave A
                            // here.
                            areasRemoved.removeAll(gnew.getAreas());

                            ArrayList<String> identifiers = getIdentifiersFromAreas(gold, areasRemoved);
                            if (identifiers != null && identifiers.size() > 0)  {
                                finalList.addAll(identifiers);

                                for (TPGeofenceArea area : areasRemoved) {
                                    areasLog.add(String.format("%s -> %s", gold.getName(), area.getId()));
                                }
                            }

                            // ONLY AREAS THAT EXIST IN BOTH WILL BE VALIDATED
                            ArrayList<TPGeofenceArea> areasExisting = new ArrayList<TPGeofenceArea>(gnew.getAreas());
                            // In the example this gives B,C,D; the loop below only finds the old
                            // areas B and C in it.
                            areasExisting.removeAll(areasRemoved);

                            for (TPGeofenceArea aold : gold.getAreas()) {
                                int indexArea = areasExisting.indexOf(aold);
                                if (indexArea > -1) {
                                    TPGeofenceArea anew = areasExisting.get(indexArea);
                                    // An area present in both but modified since the old timestamp
                                    // is unregistered here, and createGeofences registers it again
                                    // under the same request ID, so its new position or radius
                                    // takes effect.
                                    if (anew.hasUpdated(aold.getModifiedAt())) {
                                        finalList.add(String.format("%s_%s", gold.getId(), anew.getId()));
                                        areasLog.add(String.format("%s -> %s", gold.getName(), anew.getId()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        TPProximityLogUtils.LOGI(TAG, "Areas to Remove: " + areasLog.toString());
        TPProximityLogUtils.LOGI(TAG, "Identifiers to Remove: " + finalList);


        // Skips the client call when nothing changed.
        if (finalList.size() > 0) {
            LocationServices.getGeofencingClient(this)
                    .removeGeofences(finalList)
                    .addOnSuccessListener(new OnSuccessListener<java.lang.Void>() {
                        @Override
                        public void onSuccess(java.lang.Void aVoid) {
                            TPProximityLogUtils.LOGI(TAG, "Remove Geofences Success!");

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            TPProximityLogUtils.LOGE(TAG, "Remove Geofences Failed: " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Mirrors unregisterRemovedGeofences from the new list's side. A geofence not in the old list,
     * or one whose old entry had no areas, registers all its areas; otherwise only added areas and
     * updated areas are built. Example: old A,B,C and new B,C,D with B modified give B and D.
     */
    private ArrayList<com.google.android.gms.location.Geofence> createGeofences(List<TPGeofence> oldGeofences, List<TPGeofence> newGeofences) {
        ArrayList<com.google.android.gms.location.Geofence> finalList = new ArrayList<>();
        ArrayList<String> areasLog = new ArrayList<>();
        for (TPGeofence gnew : newGeofences) {
            if (!oldGeofences.contains(gnew)) {
                // geofence does not exist, creating all latitudes/longitudes
                ArrayList<com.google.android.gms.location.Geofence> geofences = getGeofencesFromAreas(gnew, gnew.getAreas());
                if (geofences != null && geofences.size() > 0) {
                    finalList.addAll(geofences);

                    // getGeofencesFromAreas returns an empty list for null areas, so the size
                    // check guards this loop.
                    for (TPGeofenceArea area : gnew.getAreas()) {
                        areasLog.add(String.format("%s -> %s", gnew.getName(), area.getId()));
                    }
                }
            } else {
                // geofence exists, let's check for areas
                int indexGeofence = oldGeofences.indexOf(gnew);
                if (indexGeofence > -1) {
                    TPGeofence gold = oldGeofences.get(indexGeofence);
                    if (gnew.getAreas() != null && !gnew.getAreas().isEmpty()) { // has areas
                        if (gold.getAreas() == null || gold.getAreas().isEmpty()) {
                            ArrayList<com.google.android.gms.location.Geofence> geofences = getGeofencesFromAreas(gnew, gnew.getAreas());
                            if (geofences != null && geofences.size() > 0)  {
                                finalList.addAll(geofences);

                                for (TPGeofenceArea area : gnew.getAreas()) {
                                    areasLog.add(String.format("%s -> %s", gnew.getName(), area.getId()));
                                }
                            }
                        }
                        if (gnew.getAreas() != null && !gnew.getAreas().isEmpty() && gold.getAreas() != null && !gold.getAreas().isEmpty()) {
                            // Areas that only exist in the old geofence
                            ArrayList<TPGeofenceArea> areasRemoved = new ArrayList<TPGeofenceArea>(gold.getAreas());
                            // Old-only areas; taking them out of the new list does not change it,
                            // so the loop below walks every new area.
                            areasRemoved.removeAll(gnew.getAreas());

                            // Added areas are registered, existing ones only when updated
                            ArrayList<TPGeofenceArea> areasExisting = new ArrayList<TPGeofenceArea>(gnew.getAreas());
                            areasExisting.removeAll(areasRemoved);

                            // Each area is looked up in the old geofence to decide between "added"
                            // and "possibly updated".
                            for (TPGeofenceArea anew : areasExisting) {
                                int indexArea = gold.getAreas().indexOf(anew);
                                if (indexArea > -1) {
                                    TPGeofenceArea aold = gold.getAreas().get(indexArea);
                                    if (anew.hasUpdated(aold.getModifiedAt())) {
                                        finalList.add(createGeofence(gnew, anew));
                                        areasLog.add(String.format("%s -> %s", gnew.getName(), anew.getId()));
                                    }
                                    // An area already registered and unchanged is skipped so the
                                    // add below does not run for it.
                                    continue;
                                }
                                // Reached only when the area has no match in the old geofence,
                                // that is, the area was added.
                                finalList.add(createGeofence(gnew, anew));
                                areasLog.add(String.format("%s -> %s", gnew.getName(), anew.getId()));
                            }
                        }
                    }
                }
            }
        }

        TPProximityLogUtils.LOGI(TAG, "Geofences to Register: " + areasLog);
        TPProximityLogUtils.LOGD(TAG, "Identifiers to Register: " + finalList);

        return finalList;
    }

    /**
     * Never returns null; null or empty areas yield an empty list, which callers check by size.
     */
    private ArrayList<String> getIdentifiersFromAreas(TPGeofence geofence, ArrayList<TPGeofenceArea> areas) {
        ArrayList<String> finalList = new ArrayList<>();
        if (areas != null && areas.size() > 0) {
            for (TPGeofenceArea area : areas) {
                // Example: geofence id 7 and area id 3 give "7_3", the same ID createGeofence
                // registers.
                String identifier = String.format("%s_%s", geofence.getId(), area.getId());
                finalList.add(identifier);
            }
        }
        return finalList;
    }

    private ArrayList<com.google.android.gms.location.Geofence> getGeofencesFromAreas(TPGeofence geofence, ArrayList<TPGeofenceArea> areas) {
        ArrayList<com.google.android.gms.location.Geofence> finalList = new ArrayList<>();
        if (areas != null && areas.size() > 0) {
            for (TPGeofenceArea area : areas) {
                finalList.add(createGeofence(geofence, area));
            }
        }
        return finalList;
    }

    /**
     * Builds a circular geofence from the area's latitude, longitude and radius that never
     * expires, with the request ID matching getIdentifiersFromAreas.
     */
    private com.google.android.gms.location.Geofence createGeofence(TPGeofence geofence, TPGeofenceArea area) {
        com.google.android.gms.location.Geofence.Builder geofenceBuilder = new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(String.format("%s_%s", geofence.getId(), area.getId()))
                .setCircularRegion(area.getLatitude(), area.getLongitude(), area.getRadius())
                .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                .setTransitionTypes(getTransitionType(geofence));

        return geofenceBuilder.build();
    }


    private GeofencingRequest getGeofencingRequest(List<com.google.android.gms.location.Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a region gets an enter alert as soon
        // as it is added, not only on a later crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }

    private void setupLocation () {

        // The list saved before this run, put back when registering fails.
        final List<TPGeofence> registeredGeofences = oldGeofencesList;

        try {

            // Only new or updated areas are built; unchanged ones stay registered from earlier
            // runs.
            ArrayList<com.google.android.gms.location.Geofence> geofences = createGeofences(oldGeofencesList, geofencesList);

            TPProximityLogUtils.LOGI(TAG, "Start registering geofences: " + (geofences != null && geofences.size() > 0 ? geofences.size() : "0"));

            // An empty diff skips the client call altogether, leaving the already saved list in
            // place.
            if (geofences != null && geofences.size() > 0) {

                // Stored in the static field so later calls, including removeAllGeofences, reuse
                // this PendingIntent.
                mGeofencePendingIntent = getGeofencePendingIntent();

                LocationServices.getGeofencingClient(this)
                        .addGeofences(getGeofencingRequest(geofences), mGeofencePendingIntent)
                        .addOnSuccessListener(new OnSuccessListener<java.lang.Void>() {
                            @Override
                            public void onSuccess(java.lang.Void aVoid) {
                                TPProximityLogUtils.LOGI(TAG, "Register Geofences Success!");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                TPProximityLogUtils.LOGE(TAG, "Register Geofences Failed: " + e.getMessage());
                                // Puts the earlier list back so the next run's diff sees these
                                // areas as not yet registered and tries again; areas removed by
                                // unregisterRemovedGeofences stay removed.
                                TPGeofenceUtils.saveGeofences(TPGeofenceIntentService.this, registeredGeofences);
                            }
                        });
            }
        } catch (Exception e) {

            TPProximityLogUtils.LOGE(TAG, "onConnected: " + e.getMessage());
            e.printStackTrace();

            // Same restore as the failure listener, for exceptions thrown while building the
            // request or calling the client.
            TPGeofenceUtils.saveGeofences(TPGeofenceIntentService.this, registeredGeofences);
            // Called directly here it only returns false and does not stop the job.
            onStopCurrentWork();
        }

    }

    /**
     * Returns enter and exit together for any geofence passed in.
     */
    private int getTransitionType(TPGeofence geofence) {
        return Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    /**
     * Returning false tells JobIntentService not to reschedule the work if the system stops it.
     */
    @Override
    public boolean onStopCurrentWork() {
        return false;
    }
}
