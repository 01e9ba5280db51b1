/*
 * Runs as a scheduled JobService that refreshes proximity tracking. Each start sends cached
 * analytics and history entries, then finishes at once when the notification preference or enabled
 * flag is off, or when neither beacons nor geofences can be used. Otherwise it counts the usable
 * services in total, starts each with a null campaigns argument and returns true. The shared
 * callback increments answered on success, not-modified or failure, and finishes the oldest queued
 * job once answered reaches total; onUpdated does not count.
 */
package cr.legend.internal.proximity.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.utils.TPBeaconUtils;
import cr.legend.internal.proximity.utils.TPGeofenceUtils;

import java.util.LinkedList;
import java.util.List;

public class TPProximityUpdateService extends JobService {

  /**
   * Pending job parameters, finished oldest first through removeFirst.
   */
  private final LinkedList<JobParameters> jobParamsMap = new LinkedList<>();

  int total = 0;
  int answered = 0;

  @Override
  public boolean onStartJob(JobParameters params) {
    // These counters are fields shared by all jobs, so each new start resets them.
    total = 0;
    answered = 0;
    jobParamsMap.add(params);
    TPProximity.getInstance().sendCacheAnalyticsAsync();
    TPProximity.getInstance().sendHistoryEntries();

    if (!TPProximity.getInstance().isNotificationPreferenceEnabled()) {
      jobFinished(jobParamsMap.removeFirst(), false);
      return false;
    }

    if (!TPProximity.getInstance().isEnabled()) {
      jobFinished(jobParamsMap.removeFirst(), false);
      return false;
    }

    if (TPBeaconUtils.canUseBeacons(this)) {
      total++;
    }

    if (TPGeofenceUtils.canUseGeofences(this)) {
      total++;
    }

    // With neither usable, no service starts and no callback would ever finish the job.
    if (total == 0) {
      jobFinished(jobParamsMap.removeFirst(), false);
      return false;
    }

    // Each start here matches one increment above. With both usable, total is 2 and the job
    // finishes on the second answer from either service.
    if (TPBeaconUtils.canUseBeacons(this)) {
      TPProximity.getInstance().configureAndStartBeacons(null, mCallback);
    }

    if (TPGeofenceUtils.canUseGeofences(this)) {
      TPProximity.getInstance().configureAndStartGeofences(null, mCallback);
    }

    return true; // The job is finished from mCallback once every started service has answered
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Removing the job keeps later answers from finishing it; returning false asks the scheduler
    // not to reschedule it.
    jobParamsMap.remove(jobParameters);
    return false;
  }

  private ITProximityCallback mCallback = new ITProximityCallback() {
    @Override
    public void onSuccess(List<TPRegion> targetBeaconList) {
      answered++;

      // The isEmpty check stops a late answer from calling removeFirst on an empty queue, which
      // would throw NoSuchElementException.
      if (answered == total && !jobParamsMap.isEmpty()) {
        jobFinished(jobParamsMap.removeFirst(), false);
      }
    }

    @Override
    public void onUpdated(List<TPRegion> regions, String data) {
      // Do nothing
    }

    @Override
    public void notModified(final TPProximity.TRIGGER trigger) {
      answered++;

      if (answered == total && !jobParamsMap.isEmpty()) {
        jobFinished(jobParamsMap.removeFirst(), false);
      }
    }

    @Override
    public void onFailure(final List<TPProximityError> errors) {
      answered++;

      if (answered == total && !jobParamsMap.isEmpty()) {
        jobFinished(jobParamsMap.removeFirst(), false);
      }
    }
  };
}
