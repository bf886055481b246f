/* Stand-in for com.sun.net.ssl (the pre-JSSE-in-JDK API, gone from JDK 17): hands on to javax.net.ssl. Written from this project's calls. */
package com.sun.net.ssl;

public interface TrustManager {
}
