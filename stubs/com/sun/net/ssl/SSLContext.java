/* Stand-in for com.sun.net.ssl (the pre-JSSE-in-JDK API, gone from JDK 17): hands on to javax.net.ssl. Written from this project's calls. */
package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

public class SSLContext {
    private final javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
    }

    /** Each X509TrustManager of this API decides for a javax.net.ssl one. */
    public void init(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
            throws KeyManagementException {
        // Key managers are of javax.net.ssl here, not of com.sun.net.ssl as in the old API.
        javax.net.ssl.TrustManager[] managers = null;
        if (trustManagers != null) {
            managers = new javax.net.ssl.TrustManager[trustManagers.length];
            for (int i = 0; i < trustManagers.length; i++) {
                final X509TrustManager manager = (X509TrustManager) trustManagers[i];
                managers[i] = new javax.net.ssl.X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        if (!manager.isClientTrusted(chain))
                            throw new CertificateException("client not trusted");
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        if (!manager.isServerTrusted(chain))
                            throw new CertificateException("server not trusted");
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return manager.getAcceptedIssuers();
                    }
                };
            }
        }
        context.init(keyManagers, managers, random);
    }

    public SSLSocketFactory getSocketFactory() {
        return context.getSocketFactory();
    }
}
