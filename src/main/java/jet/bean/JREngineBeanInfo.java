/*
 * Describes the JREngine bean's properties to bean introspection. getPropertyDescriptors builds
 * one descriptor per property name against the engine class, gives loadReport a boolean property
 * editor, and returns all thirteen. Both classes are found by name through classForName, and a
 * missing class surfaces as NoClassDefFoundError.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * * This bean is used for JREngine access.
 */
public class JREngineBeanInfo extends SimpleBeanInfo {
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The two-argument PropertyDescriptor constructor looks up the engine class's getter
			// and setter for each name and throws IntrospectionException if they are not found,
			// which is rethrown below as an Error.
			PropertyDescriptor reportHome = new PropertyDescriptor(
					"reportHome", engineClass);
			PropertyDescriptor UID = new PropertyDescriptor("UID", engineClass);
			PropertyDescriptor key = new PropertyDescriptor("key", engineClass);
			PropertyDescriptor reportName = new PropertyDescriptor(
					"reportName", engineClass);
			PropertyDescriptor catName = new PropertyDescriptor("catName",
					engineClass);
			
			PropertyDescriptor tempPath = new PropertyDescriptor("tempPath",
					engineClass);
			PropertyDescriptor templatePath = new PropertyDescriptor(
					"templatePath", engineClass);
			PropertyDescriptor helpPath = new PropertyDescriptor("helpPath",
					engineClass);
			PropertyDescriptor singleThread = new PropertyDescriptor("singleThread",
					engineClass);
			PropertyDescriptor paramValues = new PropertyDescriptor(
					"paramValues", engineClass);
			PropertyDescriptor paramFile = new PropertyDescriptor("paramFile",
					engineClass);
			PropertyDescriptor resultFile = new PropertyDescriptor(
					"resultFile", engineClass);
			PropertyDescriptor loadReport = new PropertyDescriptor(
					"loadReport", engineClass);
			// The editor class is looked up on the first call and cached in booleanEditorClass, so
			// later calls skip the lookup.
			loadReport
					.setPropertyEditorClass(booleanEditorClass != null ? booleanEditorClass
							: (booleanEditorClass = classForName("jet.bean.BooleanEditor")));
			// singleThread is created before paramValues but placed last, so callers see this
			// array order.
			return new PropertyDescriptor[] { reportHome, UID, key, reportName,
					catName, tempPath, templatePath, helpPath, 
					paramValues, paramFile, resultFile, loadReport, singleThread };
		} catch (IntrospectionException ie) {
			throw new Error(ie.toString());
		}
	}

	static private Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Runs at class initialization while engineClassCache is still null, so the lookup happens
	 * once and its result is stored in both fields.
	 */
	static private final Class engineClass = (JREngineBeanInfo.engineClassCache != null ? JREngineBeanInfo.engineClassCache
			: (JREngineBeanInfo.engineClassCache = classForName("jet.bean.JREngine")));
	static private Class engineClassCache;
	static private Class booleanEditorClass;
}
