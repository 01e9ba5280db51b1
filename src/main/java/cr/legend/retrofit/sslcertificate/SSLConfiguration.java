package cr.legend.retrofit.sslcertificate;

import androidx.annotation.RawRes;

/**
 * A client certificate for requests: a PKCS#12 raw resource, its password and the SSL protocol.
 */
public class SSLConfiguration {

    private static final String DEFAULT_PROTOCOL = "TLS";

    private final int sslClientCertResId;
    private final String sslP12Password;
    private final String sslProtocol;

    public SSLConfiguration(@RawRes int sslClientCertResId, String sslP12Password) {
        this(sslClientCertResId, sslP12Password, DEFAULT_PROTOCOL);
    }

    public SSLConfiguration(@RawRes int sslClientCertResId, String sslP12Password, String sslProtocol) {
        this.sslClientCertResId = sslClientCertResId;
        this.sslP12Password = sslP12Password;
        this.sslProtocol = sslProtocol;
    }

    /**
     * Whether a certificate resource and a protocol are set.
     */
    public boolean isValid() {
        return sslClientCertResId != 0 && sslProtocol != null && !sslProtocol.isEmpty();
    }

    @RawRes
    public int getSSLClientCertResId() {
        return sslClientCertResId;
    }

    public String getSslP12Password() {
        return sslP12Password;
    }

    public String getSslProtocol() {
        return sslProtocol;
    }
}
