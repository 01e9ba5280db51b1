/*
 * Holds the two mutable TcfPurposes sets used for the audience and adOcean purposes. Both start
 * from static defaults, can be replaced through setters, and can be reset with the restore
 * methods. The restore methods go through the setters, so resets are logged the same way as
 * explicit changes. The setters store whatever they are given. UserTrackingManager rejects null
 * before calling them.
 */
package com.gemius.sdk.internal.usertracking;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.tcf.TcfPurposes;

public class GemiusTcfConfig {

    public final static int GEMIUS_VENDOR_ID = 328;
    private static final String TAG = "GemiusTcfConfig";
    /**
     * Default audience purposes: five purposes, including storing or accessing information on the
     * device.
     */
    private static final TcfPurposes DEFAULT_AUDIENCE_PURPOSES = new TcfPurposes(
            TcfPurposes.STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE,
            TcfPurposes.MEASURE_ADVERTISING_PERFORMANCE,
            TcfPurposes.MEASURE_CONTENT_PERFORMANCE,
            TcfPurposes.UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES,
            TcfPurposes.DEVELOP_AND_IMPROVE_SERVICES);
    /**
     * Default adOcean purposes: seven purposes, including the three advertising-selection and
     * profiling purposes that the audience default lacks.
     */
    private static final TcfPurposes DEFAULT_AD_OCEAN_PURPOSES = new TcfPurposes(
            TcfPurposes.STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE,
            TcfPurposes.USE_LIMITED_DATA_TO_SELECT_ADVERTISING,
            TcfPurposes.CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING,
            TcfPurposes.USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING,
            TcfPurposes.MEASURE_ADVERTISING_PERFORMANCE,
            TcfPurposes.UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES,
            TcfPurposes.DEVELOP_AND_IMPROVE_SERVICES);

    /**
     * These are per-instance fields, so each config starts from the defaults. Restoring puts back
     * the same shared default object, not a copy.
     */
    private TcfPurposes audiencePurposes = DEFAULT_AUDIENCE_PURPOSES;
    private TcfPurposes adOceanPurposes = DEFAULT_AD_OCEAN_PURPOSES;

    public void setAudiencePurposes(TcfPurposes audiencePurposes) {
        SDKLog.v(TAG, "setAudiencePurposes: " + audiencePurposes);
        this.audiencePurposes = audiencePurposes;
    }

    public void restoreDefaultAudiencePurposes() {
        setAudiencePurposes(DEFAULT_AUDIENCE_PURPOSES);
    }

    public void setAdOceanPurposes(TcfPurposes adOceanPurposes) {
        SDKLog.v(TAG, "setAdOceanPurposes: " + adOceanPurposes);
        this.adOceanPurposes = adOceanPurposes;
    }

    public void restoreDefaultAdOceanPurposes() {
        setAdOceanPurposes(DEFAULT_AD_OCEAN_PURPOSES);
    }

    public TcfPurposes getAdOceanPurposes() {
        return adOceanPurposes;
    }

    public TcfPurposes getAudiencePurposes() {
        return audiencePurposes;
    }

}
