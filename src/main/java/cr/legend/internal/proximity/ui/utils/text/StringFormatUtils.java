/*
 * Applies a font loaded from the app's assets to the first occurrence of a substring within a text
 * and returns the text as a `SpannableStringBuilder`. The String overload wraps its text in a new
 * builder and delegates to the builder overload, which adds the span to that same builder and
 * returns it. The font file path is "fonts/" followed by the string resource `fontResId`.
 */
package cr.legend.internal.proximity.ui.utils.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import cr.legend.base.framework.utils.text.CustomTypefaceSpan;

public class StringFormatUtils {
    public static SpannableStringBuilder formatSectionByFont(Context context,
                                                             @StringRes int fontResId,
                                                             String contentText,
                                                             String sectionText) {
        SpannableStringBuilder sb = new SpannableStringBuilder(contentText);
        return formatSectionByFont(context, fontResId, sb, sectionText);
    }

    /**
     * Only the first occurrence is styled. When `sectionText` is empty or absent, `indexOf` gives
     * -1 and the builder comes back unchanged. Example: "Hello world" with section "world" gives
     * start 6 and end 11.
     */
    public static SpannableStringBuilder formatSectionByFont(Context context,
                                                             @StringRes int fontResId,
                                                             SpannableStringBuilder sb,
                                                             String sectionText) {
        if (!TextUtils.isEmpty(sectionText)) {
            int startIdx = sb.toString().indexOf(sectionText);
            int endIdx = startIdx + sectionText.length();
            if (startIdx >= 0 && endIdx >= 0 &&
                    startIdx >= 0 && endIdx >= 0) {
                // The typeface is created from the asset again on every call that finds a match.
                CustomTypefaceSpan typeface_span = new CustomTypefaceSpan("",
                        Typeface.createFromAsset(context.getResources().getAssets(),
                                "fonts/" + context.getString(fontResId)));

                sb.setSpan(typeface_span, startIdx, endIdx, 0);
            }
        }
        return sb;
    }
}
