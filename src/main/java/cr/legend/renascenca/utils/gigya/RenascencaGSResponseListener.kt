/*
 * Turns a raw response into either a typed success or a failure on the wrapped callback.
 * onGSResponse asks responseIsSuccess, then builds the model with the subclass's getResponseModel
 * or passes the error fields to handleError. Subclasses may override both the success check and
 * the error mapping.
 */
package cr.legend.renascenca.utils.gigya

import com.gigya.socialize.GSKeyNotFoundException
import com.gigya.socialize.GSResponse
import com.gigya.socialize.GSResponseListener

abstract class RenascencaGSResponseListener<T>(val callback: GigyaSDKWrapper.Callback<T>) : GSResponseListener {

    override fun onGSResponse(request: String?, response: GSResponse?, context: Any?) {
        // A null response is dropped, so neither callback method runs.
        response?.let {
            try {
                if (responseIsSuccess(response)) {
                    callback.onSuccess(getResponseModel(it))
                } else {
                    handleError(it)
                }
            } catch (e: Exception) {
                // Any exception thrown inside the try becomes a failure with the fixed code 600000
                // and the exception's message. This covers a missing key in getResponseModel and
                // also an exception thrown by the callback itself.
                callback.onFailure(600000, e.message)
            }
        }
    }

    @Throws(GSKeyNotFoundException::class)
    abstract fun getResponseModel(response: GSResponse):T

    open fun handleError(response: GSResponse) {
        // Missing fields fall back to code 0 and null texts, and the message is passed before the
        // details.
        val errorCode = response.getInt("errorCode", 0)
        val errorDetails = response.getString("errorDetails", null)
        val errorMessage = response.getString("errorMessage", null)

        callback.onFailure(errorCode, errorMessage, errorDetails)
    }

    open fun responseIsSuccess(response: GSResponse): Boolean {
        return response.errorCode == 0
    }
}
