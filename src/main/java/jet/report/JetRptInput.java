/*
 * Defines a form input report control whose Type enumeration offers six kinds (Text, Password,
 * CheckBox, Radio, Hidden, Button). Its attribute properties sit in the "Attribute" group, and the
 * onselect handler sits in the "Event" group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetRptInput extends JetRptControl
{
	//The Form Text Objects
	public static final String TYPES[] = { "Text","Password","CheckBox","Radio","Hidden","Button" };
	/**
	 * These constants are both indexes into TYPES and the values stored in the Type enumeration.
	 */
	public static final int TEXT		= 0;
	public static final int PASSWORD   	= 1;
	public static final int CHECKBOX  	= 2;
	public static final int RADIO  		= 3;
	public static final int HIDDEN  	= 4;
	public static final int BUTTON  	= 5;

   	public JetEnumeration  type = new JetEnumeration( this,"Type" );
	public JetString 	  		value = new JetString(this,"Value"); 

   	public JetBoolean 	checked = new JetBoolean(this,"Checked");
   	public JetBoolean 	readonly = new JetBoolean(this,"ReadOnly");
   	public JetString 		accesskey = new JetString(this,"Accesskey"); 
   	public JetString 	alt = new JetString(this,"Alt");
	public JetNumber    maxlength = new JetNumber(this,"Maxlength");
   	public JetString     src = new JetString(this,"Src"); 
   	public JetString     usemap = new JetString(this,"Usemap");
	public JetString    onselect = new JetString(this,"onselect");

	public JetRptInput() 
	{
		super();
		
	   	// Registers each label with its own index, so the enumeration value 2 corresponds to the
	   	// label "CheckBox".
	   	type.add(TYPES[TEXT],new Integer(TEXT));
		type.add(TYPES[PASSWORD],new Integer(PASSWORD));
	  	type.add(TYPES[CHECKBOX],new Integer(CHECKBOX));
   		type.add(TYPES[RADIO],new Integer(RADIO));
   		type.add(TYPES[HIDDEN],new Integer(HIDDEN));
   		type.add(TYPES[BUTTON],new Integer(BUTTON));
		
		// New inputs start as buttons.
		type.set( new Integer( BUTTON ) );

		setObjectType( 65537 );

   		addPropertyToGroup( "Type", "Attribute" );
   		addPropertyToGroup( "Value", "Attribute" );
   		addPropertyToGroup( "Checked", "Attribute" );
   		addPropertyToGroup( "ReadOnly", "Attribute" );
   		addPropertyToGroup( "Accesskey", "Attribute" );
   		addPropertyToGroup( "Alt", "Attribute" );
   		addPropertyToGroup( "Maxlength", "Attribute" );
   		addPropertyToGroup( "Src", "Attribute" );
   		addPropertyToGroup( "Usemap", "Attribute" );
   		addPropertyToGroup( "onselect", "Event" );

		// onselect is edited with a combo box whose choices come from defaultEvents.
		onselect.setEditorType(JetProperty.COMBO_EDITOR);
		onselect.setPropertyChoice(defaultEvents);
		
		// A new input starts with a max length of -1.
		maxlength.setInt( -1 );

	}

	public String getInstancePrefix(  )  
	{
		return JResource.getLabel("InputCtrlPrefix");
	}
	
	public String getPrefix(  )  
	{
		return JResource.getLabel("InputCtrlPrefix");
	}
}
