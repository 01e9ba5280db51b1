/*
 * A single shared instance turns a client certificate raw resource into an SSLCertificateManagers
 * pair. The PKCS12 store is loaded from the resource and unlocked with the password. The key
 * managers come from that store, and the trust managers come from the platform's default store.
 */
package cr.legend.retrofit.sslcertificate;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the key and trust managers of a client certificate kept as a PKCS#12 raw resource; the
 * trust managers are the platform's default ones.
 */
public final class SSLContextFactory {

    private static final SSLContextFactory INSTANCE = new SSLContextFactory();

    private SSLContextFactory() {
    }

    public static SSLContextFactory getInstance() {
        return INSTANCE;
    }

    public SSLCertificateManagers makeSSLManagers(Context context, int clientCertResId, String password)
            throws IOException, GeneralSecurityException {
        // A null password becomes an empty one, and the same characters unlock both the store and
        // its keys.
        char[] pwd = password == null ? new char[0] : password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = context.getResources().openRawResource(clientCertResId)) {
            // The resource stream is closed even when loading fails; a wrong password or damaged
            // file throws out of this method.
            keyStore.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pwd);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the system's trusted certificate authorities.
        tmf.init((KeyStore) null);
        return new SSLCertificateManagers(kmf.getKeyManagers(), tmf.getTrustManagers());
    }
}
