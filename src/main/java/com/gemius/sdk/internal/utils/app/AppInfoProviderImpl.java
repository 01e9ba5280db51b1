/*
 * Reports the host app's version and display name from Android package data, returning
 * AppVersion.unknown() or an empty string instead of throwing. getAppVersion reads PackageInfo for
 * the context's own package and picks the long or int version code by API level. The app name is
 * resolved in Locale.ROOT by building resources from a copy of the current configuration. If that
 * fails, the name comes from the context's current locale; a label without a resource ID uses the
 * literal nonLocalizedLabel.
 */
package com.gemius.sdk.internal.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.gemius.sdk.internal.log.SDKLog;

import java.util.Locale;

public class AppInfoProviderImpl implements AppInfoProvider {

	private static final String TAG = "AppInfoProviderImpl";

	private final Context context;

	public AppInfoProviderImpl(Context context) {
		this.context = context;
	}

	@Override
	public AppVersion getAppVersion() {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager == null) {
				return AppVersion.unknown();
			}
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo == null) {
				return AppVersion.unknown();
			}
			String versionName = packageInfo.versionName;
			long versionCode = getVersionCode(packageInfo);
			return new AppVersion(versionName, versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			SDKLog.e(TAG, "Failed to resolve app version", e);
			return AppVersion.unknown();
		}
	}

	@SuppressWarnings("deprecation")
	private long getVersionCode(PackageInfo packageInfo) {
		// getLongVersionCode exists from API 28 (P); earlier releases expose only the int field,
		// whose deprecation the annotation suppresses.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return packageInfo.getLongVersionCode();
		} else {
			return packageInfo.versionCode;
		}
	}

	@Override
	public String getAppNameFromDefaultLocale() {
		// Locale.ROOT selects the unqualified default resources, so the name does not follow the
		// device language.
		return getAppNameFromLocale(Locale.ROOT);
	}

	private String getAppNameFromLocale(Locale locale) {
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int labelRes = applicationInfo.labelRes;
			// A zero labelRes means the label is not a string resource, so the raw label text is
			// used.
			if (labelRes == 0) {
				return getNonLocalizedLabel(applicationInfo);
			}
			try {
				Resources localizedResources = getLocalizedResources(locale);
				return localizedResources.getString(labelRes);
			} catch (Exception e) {
				SDKLog.w(TAG, "Failed to get app name from default locale, fallback to current locale", e);
				return context.getString(labelRes);
			}
		} catch (Exception e) {
			// This outer catch also covers a failing fallback context.getString call.
			SDKLog.e(TAG, "Failed to get app name, fallback to empty String", e);
			return "";
		}
	}

	private String getNonLocalizedLabel(ApplicationInfo applicationInfo) {
		CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
		if (nonLocalizedLabel == null) {
			SDKLog.e(TAG, "Non-localized label is null, fallback to empty String");
			return "";
		}
		return nonLocalizedLabel.toString();
	}

	private Resources getLocalizedResources(Locale locale) {
		// Copying the configuration leaves the context's own configuration unchanged when the
		// locale is overridden.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration).getResources();
	}
}
