/*
 * Pairs a consent flag with the TcfPurposes found missing. The object is immutable once built.
 * equals and hashCode cover both fields, so two results with the same flag and purposes compare
 * equal.
 */
package com.gemius.sdk.internal.usertracking;

import com.gemius.sdk.usertracking.tcf.TcfPurposes;

import java.util.Objects;

public class PurposesConsentResult {

    private final boolean hasConsent;
    /**
     * May be null. toString, equals and hashCode all accept null here, and no getter exposes this
     * field.
     */
    private final TcfPurposes missingPurposes;

    public PurposesConsentResult(boolean hasConsent, TcfPurposes missingPurposes) {
        this.hasConsent = hasConsent;
        this.missingPurposes = missingPurposes;
    }

    @Override
    public String toString() {
        return "PurposesConsentResult{" +
                "hasConsent=" + hasConsent +
                ", missingPurposes=" + missingPurposes +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurposesConsentResult that = (PurposesConsentResult) o;
        return hasConsent == that.hasConsent &&
                Objects.equals(missingPurposes, that.missingPurposes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasConsent, missingPurposes);
    }

    public boolean hasConsent() {
        return hasConsent;
    }
}
