/* Stand-in for com.sun.net.ssl (the pre-JSSE-in-JDK API, gone from JDK 17): hands on to javax.net.ssl. Written from this project's calls. */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager {
    boolean isClientTrusted(X509Certificate[] chain);

    boolean isServerTrusted(X509Certificate[] chain);

    X509Certificate[] getAcceptedIssuers();
}
