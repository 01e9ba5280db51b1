package com.gemius.sdk.internal.communication.api;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.tcf.TcfPurposes;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses response body from Decode Tc String API and returns {@link TcfPurposes}, throwing on error
 */
public class DecodeTcStringResponseParser {

    private static final String TAG = "DecodeTcStringResponseP";

    // The response body should contain a line such as below:
    //
    //   gdprdata=[0,1,0,1]
    //
    // Each value is the consent (1) or lack of it (0) for the purpose at that position, counting from 1.

    private final Pattern gdprDataPattern = Pattern.compile("gdprdata\\s*=\\s*\\[\\s*(?:[01]\\s*,\\s*)*[01]\\s*]");
    private final Pattern zeroOrOnePattern = Pattern.compile("[01]");

    public TcfPurposes parseResponse(String responseBody) {

        if (responseBody == null) {
            throw new NullPointerException("Response body is null");
        }

        Matcher matcher = gdprDataPattern.matcher(responseBody);
        // Only the first matching occurrence in the body is used. An empty list "gdprdata=[]"
        // never matches, because the pattern needs at least one digit, so it ends in the exception
        // below.
        if (matcher.find()) {
            String gdprData = matcher.group();
            if (gdprData == null) {
                throw new RuntimeException("GDPR data is null");
            }
            SDKLog.d(TAG, "Found GDPR data: " + gdprData);
            return getAllowedPurposes(gdprData);
        } else {
            throw new RuntimeException("GDPR data not found in response body: " + responseBody);
        }
    }

    private TcfPurposes getAllowedPurposes(String gdprData) {
        // Only the matched gdprdata text is scanned. The key "gdprdata" holds no 0 or 1
        // characters, so every digit found here is a list value.
        Matcher matcher = zeroOrOnePattern.matcher(gdprData);
        Set<Integer> allowedPurposes = new HashSet<>();
        int purposeIndex = 0;
        while (matcher.find()) {
            if ("1".equals(matcher.group())) {
                // Positions count from 1. For example, gdprdata=[0,1,0,1] yields purposes {2, 4}.
                int purposeNumber = purposeIndex + 1;
                allowedPurposes.add(purposeNumber);
            }
            ++purposeIndex;
        }
        return new TcfPurposes(allowedPurposes);
    }
}
