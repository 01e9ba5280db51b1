// Stand-in for the InMobi CMP SDK, which is not served: shows a plain consent dialog and keeps the answer.
package com.inmobi.cmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class ChoiceCmp {
    private static final String PREFS = "choice.cmp";
    private static final String KEY_CONSENT = "consent_given";

    private ChoiceCmp() {
    }

    /** Shows the consent dialog whether or not the user has answered before. */
    public static void forceDisplayUI(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy consent")
                .setMessage("Allow the use of your data for personalised content and ads?")
                .setPositiveButton("Accept", (dialog, which) -> save(activity, true))
                .setNegativeButton("Reject", (dialog, which) -> save(activity, false))
                .show();
    }

    private static void save(Context context, boolean consent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
