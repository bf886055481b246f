package guitools.gridbox;

/**
 * Message which is sent by GridBoxCol object to GridBox control.
 */
public class GridBoxColMsg                            
{
    /**
     * Meaning of the id is decided by the sender and the receiver; the class stores it as given.
     */
    short   id;             /* Message Id              */
    Object  sender;         /* GridBoxCol which sent it */
    Object  data;           /* Data of this message */
    /**
     * Stores the references as given and never changes them afterwards.
     */
    public GridBoxColMsg(short id, Object sender, Object data)
    {
        this.id=        id;
        this.sender=    sender;
        this.data=      data;     
    }
  
    public Object getData()
    {
        return  data;
    }
            
    public Object getSender()
    {
        return  sender;
    }
    public  short   getID()
    {
        return   id;
    }
}// end of GridBoxColMsg
