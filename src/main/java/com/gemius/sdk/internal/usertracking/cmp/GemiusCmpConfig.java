package com.gemius.sdk.internal.usertracking.cmp;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.cmp.CmpPurposes;
import com.gemius.sdk.utils.Duration;

import java.util.concurrent.TimeUnit;

/**
 * Holds the CMP wait time and the purpose ID sets required for audience tracking and for AdOcean;
 * each starts at a default and can be replaced or restored.
 */
public class GemiusCmpConfig {
    private static final String TAG = "GemiusCmpConfig";
    public static final int GEMIUS_VENDOR_ID = 328;

    // IAB TCF purpose IDs
    private static final CmpPurposes DEFAULT_AUDIENCE_PURPOSES;
    /**
     * Both defaults share purposes 1, 7, 9 and 10; only audience requires 8, and only AdOcean
     * requires 2, 3 and 4.
     */
    private static final CmpPurposes DEFAULT_AD_OCEAN_PURPOSES;

    static {
        // General default values for audience
        DEFAULT_AUDIENCE_PURPOSES = new CmpPurposes(
                1,
                7,
                8,
                9,
                10);

        // Default values for AdOcean
        DEFAULT_AD_OCEAN_PURPOSES = new CmpPurposes(
                1,
                2,
                3,
                4,
                7,
                9,
                10);
    }

    /**
     * Stays 10 seconds until setCmpTimeout is called; there is no restore method for it.
     */
    private Duration cmpTimeout = Duration.of(10, TimeUnit.SECONDS);
    private CmpPurposes audiencePurposes = DEFAULT_AUDIENCE_PURPOSES;
    private CmpPurposes adOceanPurposes = DEFAULT_AD_OCEAN_PURPOSES;


    /**
     * Set the timeout duration for the CMP to load
     * @param cmpTimeout Time to wait for CMP initialization.
     */
    public void setCmpTimeout(Duration cmpTimeout) {
        SDKLog.v(TAG, "setCmpTimeout: " + cmpTimeout);
        this.cmpTimeout = cmpTimeout;
    }

    /**
     * Set the IAB TCF purpose IDs for collecting audience data.
     * @param audiencePurposes Definition of mandatory IAB TCF purpose IDs.
     */
    public void setAudiencePurposes(CmpPurposes audiencePurposes) {
        SDKLog.v(TAG, "setAudiencePurposes: " + audiencePurposes);
        this.audiencePurposes = audiencePurposes;
    }

    /** Restores default audience purposes */
    public void restoreDefaultAudiencePurposes() {
        // Goes through the setter so the restore is logged like any other change.
        setAudiencePurposes(DEFAULT_AUDIENCE_PURPOSES);
    }

    /**
     * Set the IAB TCF purpose IDs that need to be consented to use AdOcean services.
     * @param adOceanPurposes Definition of mandatory IAB TCF purpose IDs.
     */
    public void setAdOceanPurposes(CmpPurposes adOceanPurposes) {
        SDKLog.v(TAG, "setAdOceanPurposes: " + adOceanPurposes);
        this.adOceanPurposes = adOceanPurposes;
    }
    /** Restores default AdOcean purposes */
    public void restoreDefaultAdOceanPurposes() {
        // Uses the setter for the same logging.
        setAdOceanPurposes(DEFAULT_AD_OCEAN_PURPOSES);
    }

    public CmpPurposes getAdOceanPurposes() {
        return this.adOceanPurposes;
    }

    public CmpPurposes getAudiencePurposes() {
        return this.audiencePurposes;
    }

    public Duration getCmpTimeout() {
        return this.cmpTimeout;
    }
}
