/*
 * Returns the last known location from the first provider, tried in the order GPS, network,
 * passive, that is enabled and has a fix. It returns null when no provider has one.
 */
package cr.legend.internal.proximity.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

public class TPLocationProvider
{
	private static final String TAG = "TPLocationProvider";
	private final static String[] provider = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

	public Location getLocationByProvider(Context context)
	{
		Location location = null;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		for (String providerName : provider)
		{
			// A provider absent on the device throws; the next one is still tried.
			try
			{
				// Both fine and coarse permissions must be granted; if either is missing, no
				// provider is read and null results.
				if (locationManager.isProviderEnabled(providerName) &&
						ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					location = locationManager.getLastKnownLocation(providerName);
					if (location != null)
						return location;
				}
			}
			catch (IllegalArgumentException e)
			{
				TPProximityLogUtils.LOGD(TAG, "Cannot access Provider " + providerName);
			}
		}
		return location;
	}
}
