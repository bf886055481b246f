/*
 * Trust decisions for certificate chains that combine the platform's default SunX509 trust manager
 * with a keystore read from a trust store file. The constructor takes the path and password from
 * the javax.net.ssl system properties, or else uses a file under ServerEnv.propertiesPath and a
 * built-in default password. It then obtains the default manager and loads the keystore.
 * isServerTrusted and isClientTrusted share one path: the default manager first, then static
 * flags, then a keystore match on the chain. getAcceptedIssuers appends the keystore's
 * certificates to the default issuers.
 */
package jet.server.jrc.security.ldap;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;

import jet.server.ServerEnv;

public class RelaxedX509TrustManager implements X509TrustManager {
	private TrustManager defaultTrustManager = null;

	/**
	 * Static, so shared by every instance; rejecting is checked before trusting and wins when both
	 * are set, and both are cleared when the RelaxedX509TrustManager system property is "false".
	 */
	private static boolean relaxedTrusting = false;

	private static boolean relaxedRejecting = false;

	private char[] keyStorePassword;

	private String trustStorePath;

	private static String trustStorePathStatic = null;

	private static char[] trustStorePasswordStatic;

	private FileInputStream trustStoreStream = null;

	/**
	 * Null only when getInstance or load throws KeyStoreException; a missing file gives an empty
	 * keystore instead, because KeyStore.load accepts a null stream.
	 */
	private KeyStore keyStore = null;

	public X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] temp = ((X509TrustManager) defaultTrustManager).getAcceptedIssuers();
		X509Certificate[] result = temp;
		if (keyStore != null) {
			try {
				Enumeration en = keyStore.aliases();
				Vector items = new Vector();
				while (en.hasMoreElements()) {
					Object k = en.nextElement();
					items.add(keyStore.getCertificate(k.toString()));
				}
				// Default issuers come first, then keystore certificates in alias order: 3 issuers
				// and 2 aliases fill indices 0 to 2 and then 3 to 4.
				result = new X509Certificate[temp.length + items.size()];
				Iterator itr = items.iterator();
				for (int i = 0; i < result.length; i++) {
					if (i < temp.length) {
						result[i] = temp[i];
					} else {
						result[i] = (X509Certificate) itr.next();
					}
				}
			} catch (KeyStoreException ex) {
			}
		}
		return result;
	}

	/**
	 * Only KeyStoreException is caught around the keystore load, so I/O or certificate errors from
	 * load propagate out of the constructor.
	 */
	RelaxedX509TrustManager() throws Exception {
		trustStorePath = System.getProperty("javax.net.ssl.trustStore");
		String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");

		if (trustStorePath == null) {
			trustStorePath = ServerEnv.propertiesPath + "LDAPKeyStore.keystore";
		}
		if (trustStorePassword == null) {
			keyStorePassword = "CHANGE_ME".toCharArray();
		} else {
			keyStorePassword = trustStorePassword.toCharArray();
		}

		if (trustStorePath != "") {
			trustStorePathStatic = trustStorePath;
			trustStorePasswordStatic = keyStorePassword;
		}
		try {
			File file = new File(trustStorePath);
			// With no file at the path, the trust store properties are removed so the factory's
			// default lookup below does not use them.
			if (!file.exists()) {
				Properties prop = System.getProperties();
				prop.remove("javax.net.ssl.trustStore");
				prop.remove("javax.net.ssl.trustStorePassword");
				System.setProperties(prop);
			}
		} catch (SecurityException ex) {

		}

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
			tmf.init((KeyStore) null);
			defaultTrustManager = tmf.getTrustManagers()[0];
		} catch (Exception e) {
			Properties prop = System.getProperties();
			prop.remove("javax.net.ssl.trustStore");
			prop.remove("javax.net.ssl.trustStorePassword");
			System.setProperties(prop);
		}

		if (defaultTrustManager == null) {
			throw new SSLException("Could not get default TrustManager instance.");
		}

		try {
			trustStoreStream = new FileInputStream(trustStorePath);
		} catch (FileNotFoundException ex) {
			trustStoreStream = null;
		}

		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(trustStoreStream, keyStorePassword);
		} catch (KeyStoreException ex) {
			keyStore = null;
		}
	}

	public boolean isClientTrusted(X509Certificate[] chain) {
		if (((X509TrustManager) defaultTrustManager).isClientTrusted(chain)) {
			return true;
		}
		// A one-shot reset: the property is removed after both flags are cleared, so it takes
		// effect once each time it is set.
		if ("false".equals(System.getProperty("RelaxedX509TrustManager"))) {
			Properties prop = System.getProperties();
			prop.remove("RelaxedX509TrustManager");
			System.setProperties(prop);
			relaxedRejecting = false;
			relaxedTrusting = false;
		}

		if (relaxedRejecting == true) {
			return false;
		}

		if (keyStore == null) {
			return false;
		}

		if (chain == null || chain.length == 0) {
			return false;
		}

		if (relaxedTrusting == true) {
			return true;
		}

		try {
			// Accepts the chain when it leads to a certificate held in the local keystore
			return isChainInKeyStore(chain);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Finds the first certificate held in the keystore, then checks that each certificate before
	 * it is within its validity period and signed by the next one's key. For [leaf, intermediate,
	 * root] with the intermediate stored, i is 1, only the leaf is checked and the root is never
	 * examined; a stored leaf is accepted with no checks. Failures throw, and the caller turns
	 * them into false.
	 */
	private boolean isChainInKeyStore(X509Certificate[] chain) throws Exception {
		for (int i = 0; i < chain.length; i++) {
			if (keyStore.getCertificateAlias(chain[i]) != null) {
				for (int j = 0; j < i; j++) {
					chain[j].checkValidity();
					chain[j].verify(chain[j + 1].getPublicKey());
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Server chains go through exactly the same checks as client chains.
	 */
	public boolean isServerTrusted(X509Certificate[] chain) {
		return isClientTrusted(chain);
	}
}
