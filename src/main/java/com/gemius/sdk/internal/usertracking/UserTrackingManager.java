/*
 * Chooses the current UserTrackingStrategySet, which pairs an audience strategy with an adOcean
 * strategy, from one selected consent source: manual on/off settings, CMP data through CmpManager,
 * or a TC string through TcStringManager. Switching source stops the other feeders and starts the
 * chosen one. Every feeder's callback goes into updateStrategySet, which swaps the set under a
 * lock, wakes waiting threads and notifies listeners on change. Purpose changes are written to
 * GemiusTcfConfig and then announced to both managers. Readers either read the current strategies
 * or block until both are established.
 */
package com.gemius.sdk.internal.usertracking;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.log.UserLog;
import com.gemius.sdk.internal.usertracking.cmp.CmpManager;
import com.gemius.sdk.internal.usertracking.strategy.AdOceanUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.AudienceUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingState;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategySet;
import com.gemius.sdk.internal.usertracking.tcstring.TcStringData;
import com.gemius.sdk.internal.usertracking.tcstring.TcStringManager;
import com.gemius.sdk.usertracking.DataProcessingConsentSource;
import com.gemius.sdk.usertracking.tcf.TcfPurposes;
import com.gemius.sdk.utils.Duration;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UserTrackingManager {

    private static final String TAG = "UserTrackingManager";

    private final CmpManager cmpManager;
    private final TcStringManager tcStringManager;
    private final GemiusTcfConfig tcfConfig;

    /**
     * The starting source is manual, and strategySet starts as the allowed manual set. Calling
     * setConsentSource(MANUAL_SETTINGS) first therefore returns early and starts nothing.
     */
    private DataProcessingConsentSource consentSource = DataProcessingConsentSource.MANUAL_SETTINGS;

    /**
     * Strategy set when using {@link DataProcessingConsentSource#MANUAL_SETTINGS}
     */
    private UserTrackingStrategySet manualStrategySet = userTrackingAllowedStrategySet();

    /**
     * Guards access to {@link #strategySet} and {@link #strategySetEstablished}
     */
    private final Lock strategySetLock = new ReentrantLock();

    /**
     * Signalled when current {@link #strategySet} is fully established, i.e. when both {@link UserTrackingStrategy} within it are in established state
     */
    private final Condition strategySetEstablished = strategySetLock.newCondition();

    /**
     * guarded by {@link #strategySetLock}
     */
    private UserTrackingStrategySet strategySet = manualStrategySet;

    /**
     * Copy-on-write iteration lets a listener add or remove listeners during notification without
     * ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    private final Set<OnUserTrackingStrategySetChangedListener> listeners = new CopyOnWriteArraySet<>();

    public UserTrackingManager(CmpManager cmpManager, TcStringManager tcStringManager, GemiusTcfConfig tcfConfig) {
        this.cmpManager = cmpManager;
        this.tcStringManager = tcStringManager;
        this.tcfConfig = tcfConfig;
    }

    public void setConsentSource(DataProcessingConsentSource consentSource) {
        UserLog.d(TAG, "Set DataProcessingConsentSource: " + consentSource);
        if (consentSource == null) {
            throw new NullPointerException("DataProcessingConsentSource cannot be null");
        }
        // Setting the current source again does not restart CMP observing or TC string decoding.
        if (consentSource == this.consentSource) {
            return;
        }
        this.consentSource = consentSource;
        applyConsentSource(consentSource);
    }

    /**
     * Stopping comes before starting so that only one source feeds updateStrategySet. The CMP
     * branch does not stop the CMP first, because the early return in setConsentSource means the
     * old source was not CMP. For CMP and TC_STRING, the previous set stays current until the new
     * source calls back.
     */
    private void applyConsentSource(DataProcessingConsentSource consentSource) {
        switch (consentSource) {
            case MANUAL_SETTINGS:
                stopUsingCmp();
                stopUsingTcString();
                startUsingManualUserTrackingSettings();
                break;
            case CMP:
                stopUsingTcString();
                startUsingCmp();
                break;
            case TC_STRING:
                stopUsingCmp();
                startUsingTcString();
                break;
        }
    }

    /**
     * The manual choice is always stored, but it is applied only while the manual source is
     * active. Otherwise it waits until the source switches back to manual.
     */
    public void setUserTrackingEnabled(boolean enable) {
        if (enable) {
            manualStrategySet = userTrackingAllowedStrategySet();
        } else {
            manualStrategySet = userTrackingNotAllowedStrategySet();
        }
        if (consentSource == DataProcessingConsentSource.MANUAL_SETTINGS) {
            updateStrategySet(manualStrategySet);
        }
    }

    /**
     * Reports the manual setting, not the applied set: with CMP active and denying tracking, this
     * can still return true.
     */
    public boolean isUserTrackingEnabled() {
        return manualStrategySet.isUserTrackingAllowed();
    }

    private void startUsingTcString() {
        SDKLog.d(TAG, "Start using TC String");
        // The manager may call back on its own thread; updateStrategySet takes the lock, so that
        // is allowed.
        tcStringManager.start(new OnUserTrackingStateChangedListener() {
            @Override
            public void onUserTrackingStateChanged(UserTrackingStrategySet strategies) {
                updateStrategySet(strategies);
            }
        });
    }

    private void stopUsingTcString() {
        SDKLog.d(TAG, "Stop using TC String");
        tcStringManager.stop();
    }

    private void startUsingManualUserTrackingSettings() {
        SDKLog.d(TAG, "Start using manual user tracking settings");
        updateStrategySet(manualStrategySet);
    }

    private void startUsingCmp() {
        SDKLog.d(TAG, "Start using CMP");
        cmpManager.startObservingCmpDataChanges(new OnUserTrackingStateChangedListener() {
            @Override
            public void onUserTrackingStateChanged(UserTrackingStrategySet newStrategySet) {
                updateStrategySet(newStrategySet);
            }

        });
    }

    private void stopUsingCmp() {
        SDKLog.d(TAG, "Stop using CMP");
        cmpManager.stopObservingCmpDataChanges();
    }

    public void setTcString(String tcString, boolean gdprApplies) {
        // Forwarded whatever consent source is selected here.
        tcStringManager.setTcStringData(new TcStringData(tcString, gdprApplies));
    }

    public void onAttemptToLoadAd() {
        SDKLog.v(TAG, "onAttemptToLoadAd");
        retryTcStringDecodingIfApplicable();
    }

    public void onAttemptToSendAudienceEvents() {
        SDKLog.v(TAG, "onAttemptToSendAudienceEvents");
        retryTcStringDecodingIfApplicable();
    }

    /**
     * Ad loads and audience sends both use this hook to let the TC string manager retry decoding,
     * and only while TC_STRING is the source.
     */
    private void retryTcStringDecodingIfApplicable() {
        if (consentSource == DataProcessingConsentSource.TC_STRING) {
            tcStringManager.retryTcStringDecodingIfApplicable();
        }
    }

    public void setCmpTimeout(Duration cmpTimeout) {
        cmpManager.setCmpTimeout(cmpTimeout);
    }

    public Duration getCmpTimeout() {
        return cmpManager.getCmpTimeout();
    }

    public void setAudiencePurposes(TcfPurposes audiencePurposes) {
        // The null check runs before storing, so the config never holds null purposes.
        requireNonNull(audiencePurposes);
        tcfConfig.setAudiencePurposes(audiencePurposes);
        onConfigPurposesChanged();
    }

    public TcfPurposes getAudiencePurposes() {
        return tcfConfig.getAudiencePurposes();
    }

    public void restoreDefaultAudiencePurposes() {
        tcfConfig.restoreDefaultAudiencePurposes();
        onConfigPurposesChanged();
    }

    public void setAdOceanPurposes(TcfPurposes adOceanPurposes) {
        requireNonNull(adOceanPurposes);
        tcfConfig.setAdOceanPurposes(adOceanPurposes);
        onConfigPurposesChanged();
    }

    public TcfPurposes getAdOceanPurposes() {
        return tcfConfig.getAdOceanPurposes();
    }

    public void restoreDefaultAdOceanPurposes() {
        tcfConfig.restoreDefaultAdOceanPurposes();
        onConfigPurposesChanged();
    }

    private void onConfigPurposesChanged() {
        // Let CMP manager and TC String manager know config has changed so they can react accordingly
        cmpManager.onConfigPurposesChanged();
        // Both managers are told, even the one whose source is not currently selected.
        tcStringManager.onConfigPurposesChanged();
    }

    private void requireNonNull(TcfPurposes purposes) {
        if (purposes == null) {
            throw new NullPointerException("Cannot set null purposes");
        }
    }

    private void updateStrategySet(UserTrackingStrategySet newStrategySet) {
        // The whole swap, the signal and the notification run under one lock. A slow listener
        // therefore holds up getters, waiters and other updates.
        strategySetLock.lock();
        try {
            UserTrackingStrategySet oldStrategySet = strategySet;
            strategySet = newStrategySet;

            UserTrackingState audienceUserTrackingState = newStrategySet.getAudienceUserTrackingStrategy().getUserTrackingState();
            UserTrackingState adOceanUserTrackingState = newStrategySet.getAdOceanUserTrackingStrategy().getUserTrackingState();

            UserLog.d(TAG, "User tracking: Audience: " + audienceUserTrackingState + " AdOcean: " + adOceanUserTrackingState);

            // The signal is sent only when the new set is established. Waiters check the condition
            // again, so a wake-up for a set that is replaced right after is harmless.
            if (newStrategySet.areAllStrategiesEstablished()) {
                strategySetEstablished.signalAll();
            }

            // Notify only if current UserTrackingStrategySet has changed
            if (!Objects.equals(oldStrategySet, newStrategySet)) {
                // Listeners are notified while holding the lock, so from one thread at a time
                for (OnUserTrackingStrategySetChangedListener listener : listeners) {
                    // Skipped when the new set equals the old one. For example, switching the
                    // manual setting on twice notifies only once, though the states are logged
                    // both times.
                    listener.onUserTrackingStrategySetChanged(oldStrategySet, newStrategySet);
                }
            }
        } finally {
            strategySetLock.unlock();
        }
    }

    public void addOnUserTrackingStrategySetChangedListener(OnUserTrackingStrategySetChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnUserTrackingStrategySetChangedListener(OnUserTrackingStrategySetChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Blocks until {@link #strategySet UserTrackingStrategy set} is fully established, then returns the set.
     * <p>
     * <br>THREAD SAFETY: can be called from any thread
     */
    public UserTrackingStrategySet waitUntilUserTrackingStrategySetIsEstablished() throws InterruptedException {

        strategySetLock.lock();
        try {
            // The loop rechecks after every wake-up, covering spurious wake-ups and sets replaced
            // before this thread got the lock back. await releases the lock while waiting. On
            // interruption the exception propagates and finally unlocks.
            while (true) {
                if (strategySet.areAllStrategiesEstablished()) {
                    return strategySet;
                }
                strategySetEstablished.await();
            }
        } finally {
            strategySetLock.unlock();
        }
    }

    public UserTrackingStrategy getAudienceUserTrackingStrategy() {
        // Taking the lock makes a set published by another thread's updateStrategySet visible
        // here.
        strategySetLock.lock();
        try {
            return strategySet.getAudienceUserTrackingStrategy();
        } finally {
            strategySetLock.unlock();
        }
    }

    public UserTrackingStrategy getAdOceanUserTrackingStrategy() {
        strategySetLock.lock();
        try {
            return strategySet.getAdOceanUserTrackingStrategy();
        } finally {
            strategySetLock.unlock();
        }
    }

    public UserTrackingStrategy getNetpanelUserTrackingStrategy() {
        // The netpanel strategy is the audience strategy.
        return getAudienceUserTrackingStrategy();
    }

    private UserTrackingStrategySet userTrackingAllowedStrategySet() {
        return newStrategySet(UserTrackingState.ALLOWED);
    }

    private UserTrackingStrategySet userTrackingNotAllowedStrategySet() {
        return newStrategySet(UserTrackingState.NOT_ALLOWED);
    }

    private UserTrackingStrategySet newStrategySet(UserTrackingState userTrackingState) {
        // Both strategies get the same state, so a manual set is entirely allowed or entirely not
        // allowed.
        return new UserTrackingStrategySet(new AudienceUserTrackingStrategy(userTrackingState), new AdOceanUserTrackingStrategy(userTrackingState));
    }

    public DataProcessingConsentSource getConsentSource() {
        // Read without the lock; the value only changes through setConsentSource.
        return consentSource;
    }

    /**
     * Receives both sets once for each change made by updateStrategySet, while that method holds
     * the strategy lock.
     */
    public interface OnUserTrackingStrategySetChangedListener {
        void onUserTrackingStrategySetChanged(UserTrackingStrategySet oldStrategies, UserTrackingStrategySet newStrategies);
    }
}
