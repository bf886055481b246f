package jet.bean;

/**
 * Gives the mail settings of a group of a bursting report, by the group value.
 */
public interface MailInfoTool {
	/**
	 * id is the group value the settings are looked up by.
	 */
	public MailInfo getMailInfo(String id);

	public MailInformation getMailInformation(String id);
}
