/*
 * Turns a report's generated pages into an XML DOM tree and, unless only data is wanted, also
 * builds XML Schema complex types that describe each object's properties and their defaults.
 * createReportElement makes the root element. createPageElement walks each page's results through
 * addResultElement, which recurses into containers via addChildElements, picks an element name
 * with buildResultName and fills property children. Property values become strings in
 * getPropertyValue and primitivePropertyValue, and addPropertyAttribute writes only those that
 * differ from the schema default. Pictures are encoded by saveImage into GIF or JPG files, reused
 * by image digest. The walk shares state across calls: onlyData, subReportName, pictureIndex,
 * imageFileNames and typeNameByClass.
 */
package jet.export.xml;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.IntKeyHashtable;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.w3c.dom.Element;

/**
 * Holds one export's state, so a single instance should handle all pages of one report in order;
 * the image-name and type caches then span the whole document.
 */
public class OutputReport extends XMLTags {
	
	/**
	 * Source of the header info and page count read by createReportElement; when it is null the
	 * constructor forces onlyData to false.
	 */
	private Communicator communicator = null;
	// true when the communicator is a PJFCommunicator
	private boolean pjfMode = false;
	/**
	 * When true, layout detail is left out: results whose type has bit 0x10, charts, the
	 * background, locale and time-zone attributes, static template images and all schema building.
	 * It is read throughout, so setOnlyData must be called before any element is built.
	 */
	private boolean onlyData = true;
	static String pageTag = "Page";
	static String reportTag = "Report";

	/**
	 * Attribute that carries the page number on each page element.
	 */
	private static String idAttr = "id";

	//the suffix of picture file
	private int pictureIndex = 1;
	/**
	 * Decides where saveImage puts files: an ExportToXML control gets them in imageDir, recorded
	 * on tempFiles; any other control uses the temporary path and the file is deleted at once.
	 */
	private OutputControl outputControl;
	/**
	 * Maps an image digest (Integer) to the file name already written for it, so identical images
	 * share one file; created lazily together with digestMaker.
	 */
	private Hashtable imageFileNames;
	private MessageDigestMaker digestMaker = null;
	//a component for measuring image
	private Canvas mediaCanvas = null;
	String exportPath;
	/**
	 * Target directory for image files when outputControl is an ExportToXML.
	 */
	String imageDir;
	/**
	 * Same stack as the control's outputs; saveImage pushes the path of each image file it keeps
	 * so the caller learns which files the export produced.
	 */
	Stack tempFiles;
	/**
	 * The eight candidate separator characters; separators[0] joins reference names in
	 * getPropertyValue, and findUnusedSeparator picks the first one absent from a vector's
	 * strings.
	 */
	static final char[] separators = new char[] {0x0027, 0x007c, 0x002F, 0x005C, 0x002C, 0x003B, 0x003A, 0x0060 };

	/**
	 * Gives the file name of a picture result, or null. Type 128 takes the template's own image,
	 * and only when not onlyData; type 129 reads a binary database cell named by the template's
	 * column. The MediaType property then picks the decoder: 2 means detect from the bytes, 0
	 * decodes through the AWT Toolkit and 1 reads a BMP. Any other type or media code yields null.
	 */
	private String pictureValue(DSPicture picture) {
		String value = null;
		int type = picture.getObjectType();
		Image copiedImg = null;
		if (type == 128 && !onlyData) {
			copiedImg = picture.getTemplate().getImg(picture);
			value = saveImage(copiedImg,null);
		} else if (type == 129) {
			String columnName = picture.getTemplate().getColumnName(picture);
			// The cell is looked up by the column name bound to the template and must hold a
			// DbBinary, or the cast fails.
			DbBinary bin = (DbBinary) picture.getRecord().getCell(columnName);
			if (!bin.isNull()) {
				bin.hashCode();
				byte[] bytes = bin.get();
				Integer mediaTypeInt = (Integer) picture.getPropertyByName("MediaType").getObject();
				int mediaType = mediaTypeInt.intValue();
				if (bytes != null) {
					// Code 2 is replaced by the detected format and then falls through to the 0
					// and 1 checks below; a detected value other than 0 or 1 produces no image.
					if (mediaType == 2)
						mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
					if (mediaType == 0) {
						copiedImg = Toolkit.getDefaultToolkit().createImage(bytes);
						value = saveImage(copiedImg,columnName);
					} else if (mediaType == 1) {
						// The Canvas is created once and shared with loadImage; MediaTracker only
						// needs it as an image observer.
						if (mediaCanvas == null)
							mediaCanvas = new Canvas();
						MediaTracker mt = new MediaTracker(mediaCanvas);
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
						BitmapReader br = BitmapReader.loadFromBMP(dis);
						if (br != null) {
							copiedImg = Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc());
							if (copiedImg != null) {
								mt.addImage(copiedImg, 0);
								try {
									// Blocks until the bitmap-backed image is fully produced so
									// saveImage encodes complete pixels; an interrupt is logged
									// and the method returns null.
									mt.waitForID(0);
									value = saveImage(copiedImg,columnName);
								} catch (InterruptedException e) {
									if (logger.isErrorEnabled())
										logger.error("", e);
								}
							}
						}
					}
					// Logs only when no Image object could be built; a failed encode inside
					// saveImage still returns null here without this message.
					if (copiedImg == null && logger.isErrorEnabled()) {
						logger.error("Export To XML\nFail to output picture!");
					}
				}
			}
		}
		return value;
	}

	/**
	 * Builds the root element with the xsi namespace declaration and a no-namespace schema
	 * location pointing at schemaLocation. Build and fetch times come from header 0 of the
	 * communicator, which must therefore be non-null. Page count and serializer version are added
	 * through the flagged variant; the background color only when layout is exported.
	 */
	Element createReportElement(String schemaLocation) {
		Element e = addSchemaChild(null, reportTag, null, false, null);
		e.setAttribute(XSSerializer.xmlnsAttr + XSSerializer.prefixSeparator + "xsi", SchemaSymbols.URI_XSI);
		e.setAttribute("xsi" + XSSerializer.prefixSeparator + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, schemaLocation);
		ReportHeaderInfo info = communicator.getHeaderInfo(0);
		addAttributeFlagged(e, "BuildTime", formatDate(info.timeOfBuilt), "dateTime", true);
		addAttributeFlagged(e, "FetchTime", formatDate(info.timeOfDataFetch), "dateTime", true);
		addAttributeFlagged(e, "TotalPage", communicator.getPageNum() + "", "unsignedInt", true);
		addAttributeFlagged(e, SchemaSymbols.ATT_VERSION, serializerName, "decimal", true);
		if (!onlyData)
			addAttribute(e, "Background", colorToHex(info.background), "hexBinary");
		return e;
	}

	/**
	 * add the corerate attribute of template element from template. 
	 * @param templateProp
	 * @param primProps properties set
	 * @param result
	 * @param xt
	 */
	private void addTemplateProperties(Element templateProp,
			Hashtable primProps, JRObjectResult result, XSComplexType xt) {

		// Values come from the template evaluated for this result, so the same template can give
		// different positions or flags per result.
		DSTemplatible template = result.getTemplate();
		Object[] keys = XSSerializer.sortPropKey(primProps, false);
		for (int j = 0; j < keys.length; j++) {
			String key = (String) keys[j];
			// Each map value is an Integer property code that selects the case in
			// primitivePropertyValue.
			int propertyType = ((Integer) primProps.get(key)).intValue();
			// With a null table and isChanged false, primitivePropertyValue always calls the
			// template getters and never touches the changed-by table.
			Object[] value = primitivePropertyValue(key, propertyType, result,
					template, null, false);
			addPropertyAttribute(templateProp, xt, key, value, template
					.isByOther(propertyType, template));
		}
	}

	/**
	 * add properties to element 
	 * @param element
	 * @param propName_Value
	 * @param object instance of JetObject class
	 * @param xt XSComplexType object
	 */
	void addObjectProperties(Element element, Hashtable propName_Value, JetObject object, XSComplexType xt) {
		// The map's values are ignored; each key is resolved again on the object itself, so
		// nameToProperty must return a property for every key or the next calls fail.
		Object[] keys = XSSerializer.sortPropKey(propName_Value, false);
		for (int j = 0; j < keys.length; j++) {
			String key = (String) keys[j];
			Propertiable pt = object.nameToProperty(key);
			Object[] value = getPropertyValue(key, pt, getObjectType(object));
			addPropertyAttribute(element, xt, key, value, pt.isChangeByOther());
		}
	}

	/**
	 * Returns null both for a null page and for a page whose results all produced nothing, so
	 * callers can drop empty pages.
	 */
	Element createPageElement(DSPage page) {
		if (page == null)
			return null;
		Vector shapes = new Vector(6);
		Element pageElement = addSchemaChild(null, pageTag, null, false, null);
		//define the element attribute of <page>
		addAttributeFlagged(pageElement, idAttr, page.getPageNum() + "", "unsignedInt", true);

		if (!onlyData) {
			if (page.getLocale() != null)
				addAttribute(pageElement, "Locale", page.getLocale().getDisplayName(), "string");
			// The time zone name is only written when PropertyValue reports a runtime other than
			// Java 1.1, and it is rendered in the page's locale.
			if (page.getTimeZone() != null && !PropertyValue.isJava11()) {
				addAttributeFlagged(pageElement, "TimeZone", page.getTimeZone().getDisplayName(page.getLocale()), "string", false);
			}
		}
		// Each result may still be skipped inside addResultElement (invisible, empty section,
		// layout-only in onlyData mode).
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult result = page.getObject(i);
			result.getObjectType();
			addResultElement(result, pageElement);
		}
		if (shapes.size() > 0)
			addShapesElement(shapes, pageElement);
		// An empty page element is discarded so no bare page tag reaches the output.
		if (pageElement.getChildNodes().getLength() == 0)
			pageElement = null;
		return pageElement;
	}

	/**
	 * Unlike addTemplateProperties, values come from the result instance's own properties, and the
	 * result's object type is passed so enum properties resolve against it. Every key must map to
	 * a property on the result.
	 */
	void addResultProperties(Element parent, Hashtable properties, JRObjectResult jrResult, XSComplexType xt) {
		Object[] keys = XSSerializer.sortPropKey(properties, false);
		for (int j = 0; j < keys.length; j++) {
			String key = (String)keys[j];
			Propertiable pt = jrResult.getPropertyByName(key);
			int objectType = jrResult.getObjectType();
			Object[] value = getPropertyValue(key, pt, objectType);
			boolean changeByOther = pt.isChangeByOther();
			addPropertyAttribute(parent, xt, key, value, changeByOther);
		}
	}

	/**
	 * Waits until the image is completely loaded so the digest and the encoder see final pixels
	 * and size; a null image returns at once and an interrupt is printed and ignored.
	 */
	void loadImage(Image im) {
		if (mediaCanvas == null)
			mediaCanvas = new Canvas();
		MediaTracker mt = new MediaTracker(mediaCanvas);
		if (im != null) {
			mt.addImage(im, 0);
			try {
				mt.waitForID(0);
			} catch (java.lang.InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans candidates in order and returns the first that occurs in none of the vector's strings;
	 * the inner loop stops at the first string containing it. If every candidate occurs somewhere,
	 * separators[1] is returned anyway. Elements must be Strings.
	 */
	private static char findUnusedSeparator(Vector vector) {
		for (int i = 0; i < separators.length; i++) {
			char separator = separators[i];
			// check to see if is unused, not in any string:
			int index = -1;
			for (int j = 0; j < vector.size() && index == -1; ++j)
				index = ((String)vector.elementAt(j)).indexOf(separator);
			if (index == -1)
				return separator;
		}
		return separators[1]; // return something
	}

	/**
	 * 
	 * @param propName
	 * @param pt
	 * @param type
	 * @return the string value of the property and its property type
	 */
	public Object[] getPropertyValue(String propName, Propertiable pt, int type) {
		// Returns a pair {string value, Integer property type}; the string starts empty, so a
		// missing value exports as "" unless a case sets null.
		String stringValue = "";
		Object value = pt.getObject();
		int propertyType = pt.getPropType();
		// The property's own type code picks how its object becomes text; the same code is later
		// read by addXSComplextTypeProp to choose the schema type.
		switch (propertyType) {
			case 0 :
				// A null plain property keeps the empty string.
				if (!((JetProperty) pt).isNull()) {
					stringValue = pt.toString();
					// A non-empty byte property yields null, which makes addPropertyAttribute skip
					// it entirely.
					if (stringValue != null && stringValue.length() > 0 && pt instanceof JetBytes) {
						stringValue = null;
						break;
					}
					// Reference lists become instance names joined by separators[0]; names A, B, C
					// give A, separator, B, separator, C. The property object must be a JetObject
					// array.
					if (pt instanceof JetReferences && stringValue != null) {
						int len = ((JetReferences) pt).getLength();
						JetObject[] objects = (JetObject[]) value;
						if (len > 0) {
							stringValue = objects[0].getInstName() + "";
							for (int i = 1; i < len; i++)
								stringValue = stringValue + separators[0] + objects[i].getInstName() + "";
						}
					}
				}
				break;
			case 1 :
				if (value != null)
					stringValue = String.valueOf(value);
				break;
			case 2 :
				// Colors export as hex; a null color is written as the word Transparent, matching
				// case 100 of primitivePropertyValue.
				if (value instanceof Color) {
					stringValue = colorToHex((Color) value);
				} else if (value == null) {
					stringValue = "Transparent";
				} else
					stringValue = String.valueOf(value);
				break;
			case 3 :
				// Enumerations resolve through PropertyValue using the caller's object-type code
				// (64, -2, -1, 0 or a result's type) and the property name.
				stringValue = PropertyValue.getEnumValue(type, propName, value);
				break;
			case 4 :
				// Integer dimensions are report units converted to inches by formatUnit; other
				// values are printed as they are.
				if (value instanceof Integer)
					stringValue = formatUnit(((Integer) value).intValue());
				else
					stringValue = String.valueOf(value);
				break;
			case 5 :
				stringValue = String.valueOf(value);
				break;
			case 6 :
				stringValue = (String) value;
				break;
			case 7 :
				// Image properties are written out as files and the value becomes the file name;
				// pt.toString() is offered as the base name.
				if (value instanceof JetImgProperty) {
					Object imgVal = ((JetImgProperty) value).getObject();
					if (imgVal instanceof Image)
						stringValue = saveImage((Image)imgVal, pt.toString());
					else
						stringValue = String.valueOf(value);
				} else if (value instanceof Image) {
					stringValue = saveImage((Image)value, pt.toString());
				} else if (value != null)
					stringValue = String.valueOf(value);
				break;
			case 8 :
				// Custom property bytes are turned into text with the platform default charset.
				stringValue = new String(((JetCustomerProperty) pt).toByteArray());
				break;
			case 9 :
				// A one-element vector is written as that element. Longer ones are encoded as
				// separator, count, then separator before each element; ["x","y"] with separator s
				// gives s2sxsy. An empty vector stays "".
				if (value != null) {
					Vector vector = (Vector) pt.getObject();
					int len = vector.size();
					if (len > 0) {
						if (len == 1) {
							stringValue = vector.elementAt(0) + "";
						} else {
							char s = findUnusedSeparator(vector);
							stringValue = (s + "") + len;
							for (int i = 0; i < len; i++)
								stringValue = stringValue + s + (String) vector.elementAt(i);
						}
					}
				}
				break;
			case 10 :
				if (value != null)
					stringValue = pt + "";
				break;
			default :
				if (value != null)
					stringValue = String.valueOf(value);
		}
		// The type code is boxed alongside the value so schema building can choose an XSD type
		// without re-reading the property.
		return new Object[] { stringValue, new Integer(propertyType)};
	}

	/**
	 * A null tag from getTag means the property has no XML name and is not exported. The default
	 * comes from the complex type: the attribute default when the tag is marked as an attribute,
	 * otherwise the element value.
	 */
	private void addPropertyAttribute(Element element, XSComplexType xt, String propertyName, Object[] value, boolean changeByOther) {
		String stringValue = (String) value[0];
		String complexTypeName = getTag(propertyName, true);
		if (complexTypeName == null)
			return;
		String defaultValue;
		if (isAttStartTag(complexTypeName)) {
			defaultValue = xt.getAttDefault(trimHeader(complexTypeName));
		} else
			defaultValue = xt.getValue(complexTypeName);
		// Written when non-null and either non-empty and different from the default, or empty, not
		// changed by others and overriding a non-empty default. Example: default "true" and value
		// "true" is skipped; value "" with default "true" is written empty.
		boolean needAppendProperty =
			stringValue != null
				&& ((stringValue.length() > 0 && !stringValue.equals(defaultValue))
					|| ((stringValue.length() == 0 && !changeByOther) && defaultValue != null && defaultValue.length() > 0));

		if (needAppendProperty) {
			// Values driven by other properties are wrapped in the serializer's delimiter on both
			// sides.
			if (changeByOther) {
				stringValue = serializer.delimiter + stringValue + serializer.delimiter;
			}
			addChild(propertyName, stringValue, element);
		}
	}

	/**
	 * Copies settings from the control; with no communicator, onlyData is switched off and PJF
	 * mode cannot apply.
	 */
	public OutputReport(OutputControl oc) {
		communicator = oc.communicator;
		if (communicator != null) {
			pjfMode = (communicator instanceof PJFCommunicator);
		} else {
			pjfMode = false;
			onlyData = false;
		}
		exportPath = oc.fileName;
		imageDir = oc.outputDir;
		tempFiles = oc.outputs;
		outputControl = oc;
	}

	/**
	 * Cache from a JetObject class name to the schema type name already built for it.
	 */
	private Hashtable typeNameByClass = new Hashtable();

	/**
	 * Reuses a cached type name when its complex type still exists, otherwise tries typeName. In
	 * new-schema mode a type is created, or fetched if creation returns null, and filled from a
	 * fresh no-arg instance of className. Each mapped property's default value becomes the schema
	 * default. Validation is flagged only for properties that can change by others, are not enums
	 * (type 3) and are not references. If reflection fails, the bare type is returned without
	 * caching. In old mode the name is cached even when the lookup gives null.
	 */
	XSComplexType getOrCreateComplexType(String typeName, String className) {
		XSComplexType xt = null;
		String xst = (String) typeNameByClass.get(className);
		if (xst != null) {
			xt = serializer.getComplexType(xst);
			if (xt == null) {
				xt = serializer.getComplexType(typeName);
				if (xt != null)
					typeNameByClass.put(className, typeName);
			}
		}
		if (xt == null) {
			if (serializer.isNewXS()) {
				xt = serializer.createComplexType(typeName);
				if (xt == null)
					xt = serializer.getComplexType(typeName);
				try {
					Class clazz = Class.forName(className);
					JetObject template = (JetObject) clazz.newInstance();
					typeNameByClass.put(className, typeName);
					Hashtable properties = template.getProperties();
					Object[] keys = XSSerializer.sortPropKey(properties, false);
					for (int i = 0; i < keys.length; i++) {
						String key = (String) keys[i];
						String str = getTag(key, true);
						boolean isAtt = false;
						if (str != null) {
							if (isAttStartTag(str)) {
								str = trimHeader(str);
								isAtt = true;
							}
							Propertiable pt = (Propertiable) properties.get(key);
							int type = getObjectType(template);
							Object[] value = getPropertyValue(key, pt, type);
							addXSComplextTypeProp(xt, value, type, key, str, isAtt, ((JetProperty) pt).canChangeByOthers() && pt.getPropType() != 3 && !(pt instanceof JetReference) && !(pt instanceof JetReferences));
						}
					}
					return xt;
				} catch (ClassNotFoundException e) {
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				}
			} else {
				xt = serializer.getComplexType(typeName);
				typeNameByClass.put(className, typeName);
			}
		}
		return xt;
	}

	/**
	 * Visibility is asked of the template for this specific result, so one template can be shown
	 * in some results and hidden in others.
	 */
	private boolean isInvisible(JRObjectResult jrObject) {
		boolean invisible = false;
		DSTemplatible template = jrObject.getTemplate();
		invisible = template.getInvisible(jrObject);
		return invisible;
	}

	/**
	 * The complex check comes first, so a templatible object whose type has bit 0x40 gets 64
	 * rather than -1.
	 */
	public int getObjectType(JetObject jobject) {
		int type;
		if (isComplexObject(jobject)) {
			type = 64;
		} else if (jobject instanceof JetRptInput) {
			type = -2;
		} else if (jobject instanceof DSTemplatible) {
			type = -1;
		} else
			type = 0;
		return type;
	}

	/**
	 * Linear membership test over the eight separator characters.
	 */
	static boolean isSeparator(char ch) {
		for (int i = 0; i < separators.length; i++)
			if (separators[i] == ch)
				return true;
		return false;
	}

	/**
	 * create the generic attribute and set it to the template complex type 
	 * @param xtct  template complex type
	 * @param value the string value of property and its property type
	 * @param type  object type
	 * @param propertyName
	 * @param complexTypeName complex type name
	 * @param isNode true to add the property as an attribute
	 * @param needValidate true when the specific property is changed by other properties
	 */
	public void addXSComplextTypeProp(XSComplexType xtct, Object[] value, int type, String propertyName, String complexTypeName, boolean isNode, boolean needValidate) {
		// Enum properties (value type 3) need a named enumeration; without one the property is
		// left out of the schema, otherwise that enumeration type is created on the serializer.
		// Other types map through XSTypes. isNode adds an attribute carrying the default;
		// otherwise a simple element gets the default and the validation flag.
		String defaultV = (String) value[0];
		String xmlType = null;
		int valueType = ((Integer) value[1]).intValue();
		boolean enumerationType = false;
		if (valueType == 3) {
			//return enumeration type name
			String enumerationName = PropertyValue.getEnumerationType(type, propertyName);
			if (enumerationName == null)
				return;
			serializer.createEnumType(enumerationName);
			xmlType = enumerationName;
			enumerationType = true;
		} else
			xmlType = XSTypes.toXsdTypeName(valueType);
		if (isNode) {
			xtct.setAttribute(new XSAttribute(complexTypeName, xmlType, defaultV));
		} else
			serializer.addSimpleElementTo(xtct, complexTypeName, xmlType, enumerationType, defaultV, needValidate);
	}

	/**
	 * Recurses for each child. When the parent is the subreport element itself, the subreport name
	 * prefix is cleared afterwards so later siblings are not prefixed.
	 */
	private Element addChildElements(Vector children, Element jparent) {
		if (jparent != null) {
			for (int i = 0; i < children.size(); i++)
				addResultElement((JRObjectResult) children.elementAt(i), jparent);
			if (subReportName != null && jparent.getNodeName().equals(subReportName))
				subReportName = null;
		}
		return jparent;
	}

	/**
	 * Returns the element name for the result <CODE>jrObject</CODE>.
	 * @param jrObject the result object
	 * @return result element name 
	 */
	String getResultName(JRObjectResult jrObject) {
		// Kept as the single entry point for naming; buildResultName also registers the name and
		// applies the subreport prefix.
		return buildResultName(jrObject);
	}

	/**
	 * Must be set before any element is created, since every builder method reads it.
	 */
	protected void setOnlyData(boolean onlyData) {
		this.onlyData = onlyData;
	}

    /**
     * Added before truncation so values just below a digit boundary round up, and absolute values
     * below it print as 0.
     */
    private static double roundingEpsilon = 0.000005;
	/**
	 * Number of decimal places kept by formatUnit.
	 */
	private static int decimalDigits = 5;
    /**
     * Example: 1.2345678 inches plus 0.000005 gives 1.2345728, and cutting at five decimals gives
     * 1.23457.
     */
    private static String formatUnit(int n) {
        double d = Unit.convertUnitToInch(n);
		if (Math.abs(d) < roundingEpsilon)
			return "0";
		String s = (d + roundingEpsilon) + "";
		int ind = s.indexOf('.');
        if (ind > -1 && s.length() > ind + decimalDigits) {
			s = s.substring(0, ind + decimalDigits + 1);
		}
        return s;
    }

	/**
	 * calculate the value of primitive property
	 * @param propertyName
	 * @param type property type
	 * @param jrObject
	 * @param template
	 * @param changByF <code>IntKeyHashtable</code>
	 * @param isChanged true when the property is changed by other
	 * @return the propertyName's value and its relative type
	 */
	private Object[] primitivePropertyValue(String propertyName, int type, JRObjectResult jrObject, DSTemplatible template, IntKeyHashtable changByF, boolean isChanged) {
		// Returns {value, Integer type} using the same type codes that addXSComplextTypeProp
		// reads: 4 unit values, 1 booleans, 6 strings, 2 colors, 3 enums and 7 images. When
		// isChanged is true the value is taken from changByF under the property code, so changByF
		// must then be non-null. The enum cases and case 106 always read the template.
		int xmlType = 0;
		String value = null;
		switch (type) {
			case 1 :
				// Dimension cases pass raw units through formatUnit so they export in inches.
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getX(jrObject));
				break;
			case 2 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getY(jrObject));
				break;
			case 3 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getWidth(jrObject));
				break;
			case 4 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getHeight(jrObject));
				break;
			case 5 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getInvisible(jrObject) + "";
				break;
			case 6 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = false + "";
				break;
			case 7 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = false + "";
				break;
			case 8 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getReport(jrObject);
				break;
			case 9 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSuppressEmpty(jrObject) + "";
				break;
			case 10 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getEmbedded(jrObject) + "";
				break;
			case 12 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getShowBottomLine(jrObject) + "";
				break;
			case 13 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getOnNewPage(jrObject) + "";
				break;
			case 14 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getUnderlay(jrObject) + "";
				break;
			case 15 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getCanCrossPage(jrObject) + "";
				break;
			case 16 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSuppressBlankSection(jrObject) + "";
				break;
			case 17 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getFillWholePage(jrObject) + "";
				break;
			case 18 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getTileHorizontal(jrObject) + "";
				break;
			case 19 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getTileDetailSection(jrObject) + "";
				break;
			case 20 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getFontSize(jrObject));
				break;
			case 21 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getBold(jrObject) + "";
				break;
			case 22 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getItalic(jrObject) + "";
				break;
			case 23 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getStrikeOut(jrObject) + "";
				break;
			case 24 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getUnderline(jrObject) + "";
				break;
			case 25 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getMaxWidth(jrObject));
				break;
			case 26 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getAutoFit(jrObject) + "";
				break;
			case 27 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getWordWrap(jrObject) + "";
				break;
			case 28 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getTransWhileToHtml(jrObject) + "";
				break;
			case 29 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getShadow(jrObject) + "";
				break;
			case 30 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getFontFace(jrObject);
				break;
			case 31 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getBorderWidth(jrObject));
				break;
			case 32 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSuppressedIfNull(jrObject) + "";
				break;
			case 33 :
				xmlType = 3;
				// Border sides ignore isChanged and map the line style name through getTag to its
				// XML spelling.
				value = getTag(PropertyValue.getBorderLineStyle(template.getTopLine(jrObject)), false);
				break;
			case 34 :
				xmlType = 3;
				value = getTag(PropertyValue.getBorderLineStyle(template.getBottomLine(jrObject)), false);
				break;
			case 35 :
				xmlType = 3;
				value = getTag(PropertyValue.getBorderLineStyle(template.getLeftLine(jrObject)), false);
				break;
			case 36 :
				xmlType = 3;
				value = getTag(PropertyValue.getBorderLineStyle(template.getRightLine(jrObject)), false);
				break;
			case 37 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getAlignmentType((template.getAlignment(jrObject)))) + "";
				break;
			case 38 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getPatternType(template.getPatternStyle(jrObject))) + "";
				break;
			case 39 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getPatternColor(jrObject));
				break;
			case 40 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getForeground(jrObject));
				break;
			case 41 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getFormat(jrObject);
				break;
			case 42 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getBorderColor(jrObject));
				break;
			case 43 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getParameter(jrObject);
				break;
			case 44 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getDisplayNull(jrObject);
				break;
			case 45 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getColumnName(jrObject);
				break;
			case 46 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getText(jrObject);
				break;
			case 47 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getPlaceholder(template.getFieldType(jrObject))) + "";
				break;
			case 48 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getIsXHeader(jrObject) + "";
				break;
			case 49 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getDepth(jrObject));
				break;
			case 50 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSuppressAggreate(jrObject) + "";
				break;
			case 52 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getFillColor(jrObject));
				break;
			case 53 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getOrderby(jrObject);
				break;
			case 54 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getSortOrder(jrObject));
				break;
			case 71 :
				xmlType = 7;
				// A null image leaves the value null; saveImage reuses the file of an identical
				// image.
				if (template.getImg(jrObject) != null) {
					if (isChanged)
						value = (String) changByF.get(type);
					else
						value = saveImage(template.getImg(jrObject),null);
				}
				break;
			case 72 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getAutoSize(jrObject) + "";
				break;
			// Codes 73 and 74 return a null value with type 0.
			case 73 :
				break;
			case 74 :
				break;
			case 75 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getTopAttachPosX(jrObject));
				break;
			case 76 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getTopAttachPosY(jrObject));
				break;
			case 77 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getBottomAttachPosX(jrObject));
				break;
			case 78 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getBottomAttachPosY(jrObject));
				break;
			case 79 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRecordsPerPage(jrObject) + "";
				break;
			case 80 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getMaxPageNumber(jrObject) + "";
				break;
			case 81 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getQueryName(jrObject);
				break;
			case 82 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSqlStatement(jrObject);
				break;
			case 83 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRepeat(jrObject) + "";
				break;
			case 84 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGroup(jrObject);
				break;
			case 85 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGroupNumber(jrObject) + "";
				break;
			case 86 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getHorizontalGap(jrObject));
				break;
			case 87 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getVerticalGap(jrObject));
				break;
			case 88 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getHasBorder(jrObject) + "";
				break;
			case 89 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getVerticalLayout(jrObject) + "";
				break;
			case 90 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getBoundaryValue(jrObject) + "";
				break;
			case 91 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRowTotalOnTop(jrObject) + "";
				break;
			case 92 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getColumnTotalOnLeft(jrObject) + "";
				break;
			case 93 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRepeatRowHeader(jrObject) + "";
				break;
			case 94 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getAvoidOrphanHeader(jrObject) + "";
				break;
			case 95 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getShowBorder(jrObject) + "";
				break;
			case 96 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getShadowColor(jrObject));
				break;
			case 97 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRtfFile(jrObject);
				break;
			case 98 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getXDepth(jrObject) + "";
				break;
			case 99 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getYDepth(jrObject) + "";
				break;
			case 100 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else {
					// A null background exports as Transparent, consistent with color properties
					// in getPropertyValue.
					if (null != template.getBackground(jrObject))
						value = colorToHex(template.getBackground(jrObject));
					else
						value = "Transparent";
				}
				break;
			case 101 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getIndex(jrObject) + "";
				break;
			case 102 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getToBottom(jrObject) + "";
				break;
			case 103 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getSuppressInLastPage(jrObject) + "";
				break;
			case 104 :
				xmlType = 2;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = colorToHex(template.getLineColor(jrObject));
				break;
			case 105 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getLineStyle(template.getLineStyle(jrObject))) + "";
				break;
			case 106 :
				xmlType = 4;
				// Line width ignores isChanged and is always read from the template.
				value = formatUnit(template.getLineWidth(jrObject));
				break;
			case 107 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getBorderStyle(template.getBorderStyle(jrObject))) + "";
				break;
			case 108 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getCornerFactor(jrObject));
				break;
			case 109 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getStartAngle(jrObject) + "";
				break;
			case 110 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getArcAngle(jrObject) + "";
				break;
			case 111 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getLabel(jrObject);
				break;
			case 112 :
				xmlType = 3;
				value = resolveTag(PropertyValue.getRecordLocation(template.getRecordLocation(jrObject))) + "";
				break;
			case 143 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getExportToCSV(jrObject) + "";
				break;
			case 144 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getExportToXLS(jrObject) + "";
				break;
			case 145 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getAlt(jrObject) + "";
				break;
			case 148 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getCacheSection(jrObject) + "";
				break;
			case 156 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getTopN(jrObject));
				break;
			case 157 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getGroupType(jrObject));
				break;
			case 158 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getOthersName(jrObject);
				break;
			case 159 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGroupBy(jrObject);
				break;
			case 160 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGroupOrder(jrObject);
				break;
			case 161 :
				xmlType = 4;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = formatUnit(template.getSpecialFunc(jrObject));
				break;
			case 162 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getNeedTopN(jrObject) + "";
				break;
			case 163 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getKeepOthers(jrObject) + "";
				break;
			case 164 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGrant(jrObject);
				break;
			case 165 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getCascade(jrObject) + "";
				break;
			case 166 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getKeepGroupTogether(jrObject) + "";
				break;
			case 167 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getRepeatWhileGF(jrObject) + "";
				break;
			case 168 :
				xmlType = 6;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getGroupMask(jrObject);
				break;
			case 169 :
				xmlType = 1;
				if (isChanged)
					value = (String) changByF.get(type);
				else
					value = template.getUnderline(jrObject) + "";
				break;
			default :
				// An unknown code returns {null, 0} after logging; addPropertyAttribute then skips
				// it.
				if (logger.isErrorEnabled())
					logger.error("ExportToXML\nFail to get Primitive property : " + propertyName + " " + type);
		}
		return new Object[] { value, new Integer(xmlType)};
	}

	/**
	 * Converts one result into a child of parent and, outside onlyData, attaches its schema type
	 * and property children before recursing into any children.
	 */
	private void addResultElement(JRObjectResult jrObject, Element parent) {
		if (isInvisible(jrObject)) return;
		if (jrObject instanceof DSSection && ((DSSection)jrObject).getChildren().size() == 0) return;
		int resultType = jrObject.getObjectType();
		// Example: a result type of 0x30 has bit 0x10 set, so in onlyData mode it is skipped.
		if (onlyData && (resultType & 0x10) == 16) return;
		Element element = null;
		boolean isFromParent = false;
		if (jrObject instanceof DSReference) {
			// follow the reference chain to the referenced data
			while (resultType == 8192) {
				jrObject = ((DSReference) jrObject).getRefData();
				resultType = jrObject.getObjectType();
			}
			isFromParent = true;
		}
		// Category is taken from the resolved object, so a reference to a chart is treated as a
		// chart.
		String category = PropertyValue.getTypeCategory(jrObject.getObjectType());
		if (category.equals("CHART") && onlyData) return;
		// The name is computed after resolution; buildResultName registers it and adds any active
		// subreport prefix.
		String resultName = getResultName(jrObject);
		//add the element for jrObject
		if (jrObject instanceof DSPicture) {
			// The file name is both the text and the href attribute, and is null when no image was
			// saved.
			String ptext = pictureValue(((DSPicture) jrObject));
			element = addSchemaChild(parent, resultName, ptext, false, "string");
			addAttributeFlagged(element, "href", ptext, "string", false);
		} else if (jrObject instanceof DSCTField) {
			DSCTField field = (DSCTField) jrObject;
			String ftext = ((DSField) jrObject).getText();
			element = addSchemaChild(parent, resultName, ftext, false, "anySimpleType");
			addAttribute(element, "DBField", (field.isDBField()) + "", "boolean");
		} else if (jrObject instanceof DSDBField) {
			if (((DSDBField) jrObject).getStartLine() == 0 && ((DSDBField) jrObject).getEndLine() >= 0) {
				DSDBField field = (DSDBField) jrObject;
				field.getValue();
				String fieldText = field.getText();
				int dbType = field.getValue().getSqlType();
				String formatStr = field.getFormat();
				// With a format string the displayed text is kept as a string, with the SQL type
				// name and the format as attributes; without one, addTypedChild types the value by
				// its SQL type.
				if (formatStr != null) {
					element = addSchemaChild(parent, resultName, fieldText, false, "string");
					if (element != null) {
						addAttribute(element, "Type", XSTypes.getType(dbType), "string");
						addAttribute(element, "format", formatStr, "string");
					}
				} else {
					element = addTypedChild(parent, resultName, fieldText, false, field.getValue().getSqlType());
				}
			}
		} else if (jrObject instanceof DSField) {
			if (((DSField) jrObject).getStartLine() == 0 && ((DSField) jrObject).getEndLine() >= 0) {
				String fieldText = ((DSField) jrObject).toString();
				element = addSchemaChild(parent, resultName, fieldText, false, "string");
			}
		} else if (jrObject instanceof DSSubReport) {
			// The subreport element's name becomes subReportName, so every descendant name is
			// prefixed with it until it is cleared on the way back out.
			String report = jrObject.getTemplate().getReport(jrObject);
			element = addSchemaChild(parent, resultName, "", false, "string");
			subReportName = element.getNodeName();
			addAttribute(element, "Name", report, "string");
			if (serializer.isNewXS() && !onlyData) {
				RefElement re = serializer.getElement(resultName);
				if (re != null)
					re.setOccur(0);
			}
		} else if (jrObject instanceof DSSection || jrObject instanceof DSShape || category.equals("CHART")) {
			element = addSchemaChild(parent, resultName, "", false, null);
		} else {
			element = addSchemaChild(parent, resultName, "", false, null);
		}
		// Without an element, neither properties nor children can be written.
		if (element == null)
			return;
		//if jrObject is a field,set Catalog Name property for it
		if (element != null && PropertyValue.isFieldType(jrObject.getObjectType()))
			addAttributeFlagged(element, "Catalog", category, "Name", false);
		XSComplexType xt = null;
		if (!onlyData) {
			if (isFromParent)
				addChild("isReference", isFromParent + "", element);
			DSTemplatible template = jrObject.getTemplate();
			// The complex type is named after the element, so only the first result with a given
			// name builds the type, and its values become the defaults. Later results with that
			// name write only properties that differ from those defaults.
			String typeName = element.getNodeName();
			//if jrObject is a field or a object ,defined new type for
			//jrObject and setElementType(the name of element,the name of xmlschema)
			if (serializer.isNewXS())
				serializer.setElementType(element.getNodeName(), typeName);
			xt = serializer.getComplexType(typeName);
			if (xt == null && serializer.isNewXS()) {
				xt = serializer.createComplexType(typeName);
				Hashtable props;
				// PJF mode validates the raw property table; otherwise hidden properties are
				// filtered out. The same choice is repeated below so schema and instance see the
				// same property set.
				if (!pjfMode)
					props = PropertyValue.getFilteredProperties((JetObject)template);
				else
					props = PropertyValue.checkProperties(template.getProperties());
				Object[] keys = XSSerializer.sortPropKey(props, false);
				int objectType = template.getObjectType();
				//Defined attributes for xmlschema 
				for (int j = 0; j < keys.length; j++) {
					String key = (String) keys[j];
					String str = getTag(key, true);
					boolean isAtt = false;
					if (str != null) {
						if (isAttStartTag(str)) {
							str = trimHeader(str);
							isAtt = true;
						}
						Propertiable pt = (Propertiable) props.get(key);
						Object[] value = getPropertyValue(key, pt, objectType);
						addXSComplextTypeProp(xt, value, objectType, key, str, isAtt, pt.isChangeByOther());
					}
				}
				Hashtable primProp = null;
				if (!pjfMode)
					primProp = PropertyValue.removeHiddenProperties((JetObject)template, template.getPrimProp());
				else
					primProp = PropertyValue.checkProperties(template.getPrimProp());
				keys = XSSerializer.sortPropKey(primProp, false);
				// Holds the values of primitive properties driven by others, used whenever
				// isByOther is true for a code.
				IntKeyHashtable changByF = template.getChangByF();
				for (int j = 0; j < keys.length; j++) {
					String key = (String) keys[j];
					String str = getTag(key, true);
					boolean isAtt = false;
					if (str != null) {
						if (isAttStartTag(str)) {
							str = trimHeader(str);
							isAtt = true;
						}
						int propType = ((Integer) primProp.get(key)).intValue();
						addXSComplextTypeProp(xt, primitivePropertyValue(key, propType, jrObject, template, changByF, template.isByOther(propType, template)), objectType, key, str, isAtt, template.isByOther(propType, template));
					}
				}
			}
			// Instance values follow: first the result's own properties, then the template's
			// primitive ones, each compared with the schema defaults.
			if (xt != null) {
				Hashtable props = null;
				if (!pjfMode)
					props = PropertyValue.getFilteredProperties((JetObject)template);
				else
					props = PropertyValue.checkProperties(template.getProperties());
				addResultProperties(element, props, jrObject, xt);
				Hashtable primProps = null;
				if (!pjfMode)
					primProps = PropertyValue.removeHiddenProperties((JetObject)template, template.getPrimProp());
				else
					primProps = PropertyValue.checkProperties(template.getPrimProp());
				addTemplateProperties(element, primProps, jrObject, xt);
			}
		}
		// Children are added after the property children, so they follow them inside the element.
		if (jrObject instanceof DSContainer) {
			Vector children = ((DSContainer) jrObject).getChildren();
			if (children.size() > 0)
				addChildElements(children, element);
		}
		// Leaving the subreport element ends the name prefix for later siblings.
		if (subReportName != null && element.getNodeName().equals(subReportName))
			subReportName = null;
		// For charts in schema mode, the parent's schema element gets occurrence 0 when it has
		// exactly one referenced element; it must exist in the serializer.
		if (category.equals("CHART") && serializer.isNewXS() && !onlyData) {
			XSElement xse2 = serializer.getElement(parent.getNodeName());
			if (xse2.getRefElements().size() == 1)
				xse2.setOccur(0);
		}
	}

	public static final boolean bRun = true;
	/**
	 * Shared logger; errors are logged only when error level is enabled.
	 */
	private static final JRLogger logger = (JRLogger) JRLogger.getLogger(OutputReport.class.getName());

	/**
	 * Non-null only while results inside a subreport element are being named; buildResultName
	 * prefixes names with it.
	 */
	private String subReportName = null;

	/**
	 * The name comes from the template's Name_ property, normalized, then the template's instance
	 * name, then the type name plus '_' plus the template index, with an error logged. Example:
	 * inside subreport Sub1, a field named "a.b" becomes Sub1_a_b.
	 */
	private String buildResultName(JRObjectResult jrObject) {
		Propertiable pt = jrObject.getTemplate().getPropertyByName("Name_");
		String resultName = null;
		if (pt != null)
			resultName = normalizeName((String) pt.getObject());
		if (resultName == null) {
			if (jrObject.getTemplate() instanceof JetObject)
				resultName = ((JetObject) jrObject.getTemplate()).getInstName();
			if (resultName == null) {
				//use type name as default name
				resultName = PropertyValue.getParticularType(jrObject.getObjectType()) + '_' + jrObject.getTemplateIndex();
				if (logger.isErrorEnabled())
					logger.error("ExportToXML\n" + jrObject.getParent().getClass().getName() + "'s child:" + jrObject.getClass().getName() + " fail to find it's name , use " + resultName + " as tag. ");
			}
		}
		if (resultName != null) {
			if (subReportName != null) {
				resultName = subReportName + '_' + resultName;
			}
			registerChildName(resultName);
		}
		return resultName;
	}

	/**
	 * Saves the image to a GIF or JPG file and returns the file name;
	 * an image already saved is not written again.
	 * @param image
	 * @param picName 
	 * @return the image file name, or null
	 */
	private String saveImage(Image image, String picName) {
		// Loads the image fully, then uses its digest to return an existing file name. Otherwise
		// it encodes to an extensionless file and renames it with the extension the encoder
		// reports. Failures return null and record nothing, so the same image is tried again next
		// time.
		loadImage(image);
		if (digestMaker == null) {
			digestMaker = new MessageDigestMaker();
			imageFileNames = new Hashtable();
		}
		String imageFileName = null;
		// Zero is only a placeholder; with a null image no lookup or save happens.
		Integer dig = new Integer(0);
		if(image != null) {
			dig = digestMaker.generate(image);
			imageFileName = (String) imageFileNames.get(dig);
		}
		if (imageFileName == null && image != null) {
			// An empty name falls back to the generated picture name.
			if (picName != null && picName.length() == 0)
				picName = null;
			else if (picName != null) {
				// Directories and the last extension are dropped; "dir/logo.png" becomes "logo".
				picName = new File(picName).getName();
				int lastIndex = picName.lastIndexOf('.');
				if (lastIndex > -1) picName = picName.substring(0, lastIndex);
			}

			boolean saveInOuputDir = outputControl instanceof ExportToXML;
			int imageType = -1;
			String tname = picName == null ? "picture" + pictureIndex : picName;
			// Hashtable.contains tests stored values, that is file names already written; a clash
			// such as logo.gif existing turns logo into logo_3 when pictureIndex is 3.
			if (picName != null && (imageFileNames.contains(tname + ".gif") || imageFileNames.contains(tname + ".jpg")))
				tname += "_" + pictureIndex;
			String dir = (saveInOuputDir) ? imageDir : Env.temporaryPath;
			File tmpFile = new File(dir, tname);
			// A stale file of the same name is removed so the encoder starts from an empty file.
			if (tmpFile.exists())
				tmpFile.delete();
			try {
				DataOutputStream dos = new DataOutputStream(new FileOutputStream(tmpFile));
				imageType = new ImageEncoder().encode(image, dos);
				dos.close();
			} catch (IOException ioe) {
				if (logger.isErrorEnabled())
					logger.error("", ioe);
			}
			// Bit 1 means GIF and bit 2 JPG; with both set, GIF is chosen.
			if ((imageType & 1) == 1 || (imageType & 2) == 2) {
				tname += (imageType & 1) == 1 ? ".gif" : ".jpg";
				File tmpGif = new File(dir, tname);
				if (tmpGif.exists())
					tmpGif.delete();
				// Success of the rename is judged by the target existing afterwards.
				tmpFile.renameTo(tmpGif);
				if (tmpGif.exists()) {
					// Outside ExportToXML the file is deleted at once, yet its name is still
					// recorded and returned.
					if (saveInOuputDir)
						tempFiles.push(tmpGif.getPath());
					else
						tmpGif.delete();
					// The index advances only after a successful save, which keeps generated names
					// unique in one export.
					pictureIndex++;
					imageFileNames.put(dig, tname);
					imageFileName = tname;
				}
			}
		}
		return imageFileName;
	}

	/**
	 * Blank names become null so buildResultName falls back; dots become underscores, so
	 * "order.total" gives order_total.
	 */
	String normalizeName(String name) {
		if (name != null && name.trim().length() == 0)
			name = null;
		else if (name != null)
			name = name.replace('.', '_');
		return name;
	}

	/**
	 * Wraps the given results in a Shapes element under parent and adds each as a child.
	 */
	private Element addShapesElement(Vector shapes, Element parent) {
		Element e = addSchemaChild(parent, "Shapes", "", true, null);
		addChildElements(shapes, e);
		return e;
	}

	/**
	 * Example: a template type of 0x41 has bit 0x40 set and counts as complex; non-templatible
	 * objects never do.
	 */
	private static boolean isComplexObject(JetObject jobject) {
		return jobject instanceof DSTemplatible && (((DSTemplatible) jobject).getObjectType() & 0x40) != 0;
	}
}
