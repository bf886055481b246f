/*
 * Authenticator that supplies credentials for client connections and handles password changes by
 * passing them to JRClient. For each challenge it looks up the AuthInfo registered in
 * JRClient.authInfos for the connection. A 407 response selects proxy credentials; anything else
 * selects server credentials. Saved credentials from JRClient's static fields are offered once,
 * and after that a Password dialog is shown. Values entered in the dialog are written back to
 * those static fields for later requests.
 */
package jet.client.api;

import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLConnection;

import jet.client.api.misc.Password;
import jet.cs.ChangePasswordIntf;
import jet.net2.Authenticator;
import jet.net2.PasswordAuthentication;

class JRAuth extends Authenticator implements ChangePasswordIntf
{

	public void changePassword(Frame parent, String user, String oldPassword,
		String password, String confirmPassword, String url)
		throws MalformedURLException, IOException, JRResponseException
	{
		JRClient.changePassword(parent, user, oldPassword, password, confirmPassword, url);
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		Frame dlgParent = null;
		boolean useSaved = false, useSavedProxy = false, noPrompt = false;

		URLConnection URLConn = getURLConnection();
		// Without a registered AuthInfo, saved credentials are not offered and prompting is
		// allowed with a temporary frame.
		AuthInfo info = (AuthInfo)JRClient.authInfos.get(URLConn);

		if (info != null)
		{
			dlgParent = info.frame;
			useSaved = info.useSaved;
			useSavedProxy = info.useSavedProxy;
			noPrompt = info.noPrompt;
		}

		if (noPrompt)
			return null;
		
		boolean bServerAuth = true;
		
		int iCode = -1;
		try {
			// If reading the code fails it stays -1, which is treated as server authentication.
			iCode = APIUtil.getResponseCode(URLConn);
		} catch(Throwable t) {}

		// 407: proxy authentication required
		if (iCode == 407)
			bServerAuth = false;
		
		if (bServerAuth)
		{
			if (useSaved && JRClient.user != null && JRClient.user.length() > 0)
			{
				if (info != null)
					info.useSaved = false; // try this only once
				return new PasswordAuthentication(JRClient.user, JRClient.password.toCharArray());
			}
		}
		else
		{
			// Proxy credentials come from JRClient.catalogName and proxyPassword, and they are
			// offered once in the same way.
			if (useSavedProxy && JRClient.catalogName != null && JRClient.catalogName.length() > 0)
			{
				if (info != null)
					info.useSavedProxy = false;
				return new PasswordAuthentication(JRClient.catalogName, JRClient.proxyPassword.toCharArray());
			}			
		}

		if (JRClient.isNoLoginDialog())
			return null;

		// The frame made here is disposed after the dialog closes; a caller-supplied frame is left
		// open.
		if (dlgParent == null)
			dlgParent = new Frame();

		String site = null;
		if (getRequestingSite() != null)
			site = getRequestingSite().toString();

		Password login = new Password(dlgParent, getRequestingPrompt(), 
			bServerAuth ? JRClient.user : JRClient.catalogName,
			bServerAuth ? JRClient.password : JRClient.proxyPassword,
			site);

		login.show();

		if (info == null || info.frame == null)
			dlgParent.dispose();

		// Saves the entered name and password for the next requests, along with the prompt text,
		// in authKey for the server or lastUser for the proxy.
		if (login.isOK())
		{
			if (bServerAuth)
			{
				JRClient.user = login.getUser();
				JRClient.password = login.getPswd();
				JRClient.authKey = getRequestingPrompt();
			}
			else
			{
				JRClient.catalogName = login.getUser();
				JRClient.proxyPassword = login.getPswd();
				JRClient.lastUser = getRequestingPrompt();
			}
			
			return new PasswordAuthentication(login.getUser(), login.getPswd().toCharArray());
		}

		//else cancel
		throw new LoginCanceledException("Login canceled");
	}
}
