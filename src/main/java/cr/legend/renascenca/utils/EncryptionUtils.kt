/*
 * Builds a "company&timestamp&client" string and encrypts it with AES in CBC mode with PKCS7
 * padding and the fixed 16-byte IV, keyed by the secret's ASCII bytes. The result is then
 * Base64-encoded. encryptedToken reruns this on every read, so each token embeds the time of that
 * read.
 */
package cr.legend.renascenca.utils

import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptionUtils {

    companion object {
        const val RR_KEY = "REPLACE_WITH_KEY"
        private val ivx = kotlin.ByteArray(16)

        const val COMPANY_UID = "YOUR_COMPANY_UID"
        const val CLIENT_UID = "YOUR_CLIENT_UID"

        val encryptedToken: String
            get() = encryptMessage(getPlainKey(), RR_KEY)


        fun encryptMessage(message: String, secret: String) : String {
            val cipher: Cipher =  getCipherInstance(secret)
            // Base64.DEFAULT wraps long output and ends it with a newline.
            return Base64.encodeToString(cipher.doFinal(message.toByteArray(Charsets.US_ASCII)), Base64.DEFAULT)
        }

        private fun getCipherInstance(secret: String): Cipher {
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // The secret must be 16, 24 or 32 ASCII characters, because AES accepts only those key
            // sizes and init throws otherwise.
            val keySpec = SecretKeySpec(secret.toByteArray(Charsets.US_ASCII), "AES")
            val ivSpec = IvParameterSpec(ivx)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            return cipher
        }

        private fun getPlainKey() =
            COMPANY_UID + "&" + date + "&" + CLIENT_UID

        /**
         * Uses the same "company&timestamp&client" layout as getPlainKey.
         */
        fun getKey(companyId: String, clientId: String): String =
            "$companyId&$date&$clientId"

        /**
         * Formatted with the default locale and time zone at each call.
         */
        private val date: String       // dd/MM/yyyy hh:mm:ss
            get() {
                val pattern = "dd/MM/yyyy hh:mm:ss"
                return SimpleDateFormat(pattern, Locale.getDefault()).format(Date()).let {
                    String.format(it, Date())
                }
            }
    }

}
