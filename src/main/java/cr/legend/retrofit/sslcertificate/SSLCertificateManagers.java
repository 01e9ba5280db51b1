/*
 * Holds the key managers and trust managers built by SSLContextFactory as one pair for setting up
 * an SSL context. The arrays are stored and returned as given, without copies, so a change made
 * through one reference shows through the others.
 */
package cr.legend.retrofit.sslcertificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * The key managers (client certificate) and trust managers for an SSL context.
 */
public class SSLCertificateManagers {

    private final KeyManager[] keyManagers;
    private final TrustManager[] trustManagers;

    public SSLCertificateManagers(KeyManager[] keyManagers, TrustManager[] trustManagers) {
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
    }

    public KeyManager[] getKeyManagers() {
        return keyManagers;
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
