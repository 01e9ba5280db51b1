package cr.legend.renascenca.ui.main.profile.user.register

/**
 * Implemented by the screen hosting a form step; the step tells it whether its fields are filled.
 */
interface FormCallback {
    fun submitButtonState(enabled: Boolean)
}
