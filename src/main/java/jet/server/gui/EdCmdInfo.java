package jet.server.gui;

/**
 * Encapsulate command and the owner
 */
public class EdCmdInfo 
{
	private EdCmdOwner owner;
	private String label;
	private int cmd;
	private Object groupId;
	
	/**
	 * Returns the command owner
	 */
	public EdCmdOwner getOwner()
	{
		return owner;
	}
	
    public Object getGrpID(){
        return groupId;
    }
	/**
	 * Single constructor
	 * @param label the command label
	 */
	public EdCmdInfo(EdCmdOwner owner, String label, int cmd, Object groupId)
	{
		this.owner = owner;
		this.label = label;
		this.cmd = cmd;
        this.groupId = groupId;
	}
	
	public int getCmd()
	{
		return cmd;
	}
	
	public String getLabel()
	{
		return label;
	}
}
