package jet.server.gui;

/**
 * Handle edit commands
 */
public interface EdCmdOwner
{
	/**
	 * Handle an edit command
	 * @param groupId the current groupId
	 * @param command the message type
	 * @param data content for the command
	 */
	public void action(Object groupId, int command, Object data);
}
