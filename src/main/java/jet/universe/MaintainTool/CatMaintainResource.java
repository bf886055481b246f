/*
 * Static lookups that bind each kind of resource (dialog labels, misc and menu labels, messages,
 * dialog layouts, images) to a fixed bundle under resource/ and delegate to the inherited Resource
 * helpers.
 */
package jet.universe.MaintainTool;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;
import java.text.MessageFormat;

import jet.Resource;

public class CatMaintainResource extends Resource{
	public static String getGuiLbl(String name,String defult)
	{
		String s;
		s = Resource.getDlgText(name,defult,"resource/CatDrGuiLbl");
		return s;
	}
	public static String getMisc(String name){
		String s;
		s = Resource.getLabel(name,"resource/CatDrMisc");
		return s;
	}
	public static JGUIReg readComponent(Class cls,String inst,Container cont)
	{
		return Resource.readComponent("resource/CatDrDialog",cls,inst,cont);
	}
	public static String getMessage(String msgName) {
		String s;
		s = Resource.getMessage(msgName, "resource/CatDrMsg");
		return s;
	}
	public static String getMessage(String msgName, Object val) {
		String s;
		s = Resource.getMessage(msgName, new Object[] { val }, "resource/CatDrMsg");
		return s;
	}
	/**
	 * Fetches the pattern through the one-argument overload and fills its placeholders with
	 * MessageFormat; a missing pattern is returned as null without formatting.
	 */
	public static String getMessage(String msgName, Object vals[]) {
		String s;
		s = getMessage(msgName);
		if (s != null)
			s = MessageFormat.format(s, vals);
		return s;
	}
	/**
	 * Turns a space-separated property id into a dotted key, e.g. "Font Size" becomes "Font.Size",
	 * and returns its entry from resource/JRobject, or the dotted key itself when the bundle has
	 * none.
	 */
	public static final String getPropInspNm(String propid){

		   int intPos;
		   String strProp;

		   intPos = propid.indexOf(" ");
		   strProp = propid.replace(' ','.');
		   String propname;
		   propname = Resource.getResourceString("resource/JRobject",strProp);
		   if (propname == null)
		   {
			  return strProp;
		   }
		   else
		   {
			   return propname;
		   }
	}
	public static Image getImage(String name){
		Image img;
		img = Resource.getImage(name,"resource/CatDrImages");
		return img;
	}
	public static String getMenuLabel(String name){
		String s;
		s = Resource.getLabel(name,"resource/CatDrMisc");
		return s;
	}

}
