package cr.legend.utils.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Facts about the device sent along with requests: locale, model, screen width and density.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The default locale as a language tag, e.g. "pt-PT".
     */
    public static String getLocale() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen density buckets.
     */
    public enum Resolution {
        LDPI("LDPI", DisplayMetrics.DENSITY_LOW),
        MDPI("MDPI", DisplayMetrics.DENSITY_MEDIUM),
        HDPI("HDPI", DisplayMetrics.DENSITY_HIGH),
        XHDPI("XHDPI", DisplayMetrics.DENSITY_XHIGH),
        XXHDPI("XXHDPI", DisplayMetrics.DENSITY_XXHIGH),
        XXXHDPI("XXXHDPI", DisplayMetrics.DENSITY_XXXHIGH);

        private final String value;
        private final int maxDensity;

        Resolution(String value, int maxDensity) {
            this.value = value;
            this.maxDensity = maxDensity;
        }

        public String getValue() {
            return value;
        }

        /**
         * The smallest bucket holding the density (dpi), or null for a density above all of them.
         */
        @Nullable
        public static Resolution getResolutionFromDensity(int densityDpi) {
            for (Resolution resolution : values()) {
                if (densityDpi <= resolution.maxDensity) {
                    return resolution;
                }
            }
            return null;
        }
    }
}
