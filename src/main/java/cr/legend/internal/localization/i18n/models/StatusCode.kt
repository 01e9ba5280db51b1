/*
 * Fetch outcome states; TPI18n.enqueue records SUCCESS or FAILURE on each run.
 */
package cr.legend.internal.localization.i18n.models

enum class StatusCode {
    UNKNOWN,
    SUCCESS,
    FAILURE
}
