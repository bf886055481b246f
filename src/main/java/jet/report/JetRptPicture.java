/*
 * Represents a picture element of a report: it holds the picture name, alt text, auto-size flag,
 * scaling mode and maximum scaling ratio, and loads, caches, embeds and writes out the image. Each
 * of these settings has a plain value, and for most of them a column name (the cF fields) whose
 * presence sets the matching bF flag, so that getters read the value from a JRObjectResult
 * instead. setEditable creates the editable property objects, toPrimitive and the setters copy
 * them into the plain fields, and writePrim serializes those fields. Images come either from eight
 * embedded byte slots or from files and URLs. Loaded images go into a static cache shared by every
 * instance, keyed by a File for file-format names and by the raw string otherwise.
 */
package jet.report;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.util.BitmapReader;
import jet.util.HashVector;
import jet.util.HeadlessHelper;
import jet.util.ImageLoader;
import jet.util.ImageTools;
import jet.util.PictureFileFormatDetector;
import jet.util.TempFile;

import org.apache.log4j.Category;

public class JetRptPicture extends JRObjectTemplate
{

    /**
     * Makes getPrimProp take the parent's table and add this class's five ids only once per
     * instance.
     */
    private boolean primPropInited = false;

    /**
     * Builds the HTML-style attribute and event properties, the eight embedded-image slots and the
     * picture defaults: a 30x30 size, scaling mode 5 and a ratio of -1.
     */
    public JetRptPicture()
    {
        picNameOut = new JetImgProperty(this, "PictureNameOut");
        id = new JetString(this, "ID");
        name = new JetString(this, "Name");
        value = new JetString(this, "Value");
        disabled = new JetBoolean(this, "Disabled");
        title = new JetString(this, "Title");
        tabindex = new JetNumber(this, "TabIndex");
        onfocus = new JetString(this, "onfocus");
        onblur = new JetString(this, "onblur");
        onclick = new JetString(this, "onclick");
        ondblclick = new JetString(this, "ondblclick");
        onmousedown = new JetString(this, "onmousedown");
        onmouseup = new JetString(this, "onmouseup");
        onmouseover = new JetString(this, "onmouseover");
        onmousemove = new JetString(this, "onmousemove");
        onmouseout = new JetString(this, "onmouseout");
        onkeypress = new JetString(this, "onkeypress");
        onkeydown = new JetString(this, "onkeydown");
        onkeyup = new JetString(this, "onkeyup");
        setObjectType(128);
        // The image array comes from its field initializer, which runs before this body, so it is
        // already non-null here; the slots are named Image7 down to Image0.
        for(int i = image.length; --i >= 0;)
            image[i] = new JetBytes(this, "Image" + i);

        // Raised by four, the same number of entries that writePrim appends after the parent's.
        primProSize += 4;
        iNWidth = convertSize(30);
        iNHeight = convertSize(30);
        // 5 is the code that setPrimUnit and setEditable use for "FitCustom", and -1 is the same
        // ratio that setEditable gives maxScalingRatio.
        iNScalingmode = 5;
        fNMaxScalingRatio = -1D;
        style.setDefault(IMAGE_STL);
        // Makes IMAGE_STL the first list entry without adding it twice: a missing list is created
        // with it alone, and an existing list gets it inserted at the front only when absent.
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(IMAGE_STL);
            style.setList(v);
        } else
        if(!style.getList().contains(IMAGE_STL))
            style.getList().insertElementAt(IMAGE_STL, 0);
        addPropertyToGroup("ColumnNumber", "Excel");
        addPropertyToGroup("RowNumber", "Excel");
        // Column and row number can never be driven by other objects, unlike x, y, width and
        // height, which setEditable opens up.
        columnNumber.setCanChangeByOthers(false);
        rowNumber.setCanChangeByOthers(false);
        addPropertyToGroup("DetailReport", "Others");
        detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
        addPropertyGroup("Event");
        addPropertyToGroup("onfocus", "Event");
        addPropertyToGroup("onblur", "Event");
        addPropertyToGroup("onclick", "Event");
        addPropertyToGroup("ondblclick", "Event");
        addPropertyToGroup("onmousedown", "Event");
        addPropertyToGroup("onmouseup", "Event");
        addPropertyToGroup("onmouseover", "Event");
        addPropertyToGroup("onmousemove", "Event");
        addPropertyToGroup("onmouseout", "Event");
        addPropertyToGroup("onkeypress", "Event");
        addPropertyToGroup("onkeydown", "Event");
        addPropertyToGroup("onkeyup", "Event");
    }

    /**
     * Returns the fixed alt text unless setChangeBy or toPrimitive set a driving column, in which
     * case that column is read from rs with the fixed text as default.
     */
    public String getAlt(JRObjectResult rs)
    {
        if(!bFalt)
            return sNalt;
        else
            return rs.getString(cFalt, sNalt);
    }

    /**
     * getImage runs for its side effects: it fills the shared cache and sets locPath and
     * universePath, which getImg and getGif rely on later. Its return value is dropped.
     */
    public void afterInit()
    {
        super.afterInit();
        getImage();
    }

    /**
     * On the first call the parent's table is taken and extended with the same five name-to-id
     * pairs as propIdByName. Later calls return that same table.
     */
    public Hashtable getPrimProp()
    {
        if(!primPropInited)
        {
            primPropInited = true;
            primPropTable = super.getPrimProp();
            primPropTable.put("PictureName", new Integer(71));
            primPropTable.put("AutoSize", new Integer(72));
            primPropTable.put("ScalingMode", new Integer(156));
            primPropTable.put("MaxScalingRatio", new Integer(157));
            primPropTable.put("Alt", new Integer(145));
        }
        return primPropTable;
    }

    /**
     * Draws sourceImg onto a new image of the same size, flushes the source and caches the copy
     * under File(name). Both name fields point at it, so getImg and getGif find it there. The
     * source must already be loaded, because AWT reports -1 for a size it does not yet know.
     */
    public void setImg(String name, Image sourceImg)
    {
        sNPictureName = name;
        locPath = name;
        int w = sourceImg.getWidth(imageObserver);
        int h = sourceImg.getHeight(imageObserver);
        Image img = HeadlessHelper.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, w, h);
        g.drawImage(sourceImg, 0, 0, imageObserver);
        g.dispose();
        sourceImg.flush();
        imageCache.put(new File(name), img);
    }

    /**
     * Chooses the image in a fixed order: the embedded image if Embed is set, then the image named
     * by the driving column when that column's value is non-null, then the fixed picture name.
     * Each lookup checks the shared cache first and stores newly loaded images in it.
     */
    public Image getImg(JRObjectResult rs)
    {
        if(bEmbed.get())
            return getEmbedImageSever();
        if(bFPictureName)
        {
            DbValue dbVal = rs.getDbValue(cFPictureName, null);
            if(dbVal != null && !dbVal.isNull())
            {
                String pictureName = dbVal.toString();
                Object key = pictureName;
                if(ImageLoader.isFileFormat(pictureName))
                {
                    // A column-supplied file name is resolved against the universePath last set by
                    // getImage, and the resolved File becomes the cache key.
                    pictureName = ImageLoader.getFilePath(universePath, pictureName);
                    key = new File(pictureName);
                }
                Image img = (Image)imageCache.get(key);
                if(img == null)
                {
                    img = ImageLoader.loadImage(universePath, pictureName);
                    if(img != null)
                        imageCache.put(key, img);
                }
                return img;
            }
        }
        // Falls back to the fixed name when neither getImage, setImg nor getRes has set a path
        // yet.
        if(locPath == null)
            locPath = sNPictureName;
        if(locPath == null)
            return null;
        String pictureName = sNPictureName;
        Object key = pictureName;
        // A file-format name is keyed by File(locPath), so it matches entries that getImage or
        // setImg stored. The load itself uses an empty base path.
        if(ImageLoader.isFileFormat(pictureName))
            key = new File(locPath);
        Image img = (Image)imageCache.get(key);
        if(img == null)
        {
            img = ImageLoader.loadImage("", pictureName);
            if(img != null)
                imageCache.put(key, img);
        }
        return img;
    }

    public String getPrefix()
    {
        return JResource.getLabel("Image");
    }

    /**
     * Sets the Embed flag and clears the decoded image, so getEmbedImage decodes the new bytes.
     * All slots are emptied first, so no chunk from an earlier, longer image stays behind.
     * Example: 10000 bytes give image[7] 4899, image[6] 4899 and image[5] the last 202.
     */
    public void setEmbedImage(byte img[])
    {
        bEmbed.set(true);
        embedImage = null;
        for(int i = image.length; --i >= 0;)
            image[i].set(new byte[0]);
        // Split the bytes into chunks of 4899, filling the slots from the last one down
        for(int i = image.length; --i >= 0;)
            if(img.length <= 4899)
            {
                image[i].set(img);
                break;
            } else
            {
                byte img1[] = new byte[4899];
                System.arraycopy(img, 0, img1, 0, 4899);
                image[i].set(img1);
                byte img2[] = new byte[img.length - 4899];
                System.arraycopy(img, 4899, img2, 0, img.length - 4899);
                img = img2;
            }

    }

    /**
     * Decodes the embedded bytes once and keeps the result in embedImage. Type 1 from the format
     * detector goes through BitmapReader; anything else goes through Toolkit. Both paths wait
     * until loading finishes. If BitmapReader returns null, embedImage stays null and the next
     * call tries again.
     */
    public Image getEmbedImage()
    {
        if(embedImage == null)
        {
            byte img[] = getEmbedImageBytes();
            if(PictureFileFormatDetector.getPictureFileType(img) == 1)
            {
                BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(img)));
                if(reader != null)
                {
                    embedImage = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
                    ImageTools.waitImage(embedImage, imageObserver);
                }
            } else
            {
                embedImage = Toolkit.getDefaultToolkit().createImage(img);
                ImageTools.waitImage(embedImage, imageObserver);
            }
        }
        return embedImage;
    }

    /**
     * Synchronized because it rewrites the shared instance fields universePath and locPath. The
     * embedded image wins when Embed is set. Otherwise the image is resolved, looked up in the
     * shared cache and loaded if missing. Any Throwable is logged only when external logging has
     * errors enabled, and null is returned.
     */
    public synchronized Image getImage()
    {
        if(bEmbed.get())
            return getEmbedImage();
        Image img;
        Object key;
        try
        {
            universePath = "";
            // A name with a colon, such as a drive-letter path, keeps an empty base path. Any
            // other name needs the data source's universe path, and with none the method returns
            // null.
            if(sNPictureName.indexOf(":") == -1)
            {
                universePath = getRptDataSource().getUniversePath();
                if(universePath == null || universePath.length() == 0)
                    return null;
            }
            String pictureName = sNPictureName;
            if(ImageLoader.isFileFormat(pictureName))
            {
                locPath = ImageLoader.getFilePath(universePath, pictureName);
                key = new File(locPath);
            } else
            {
                locPath = pictureName;
                key = locPath;
            }
            img = (Image)imageCache.get(key);
            if(img == null)
            {
                img = ImageLoader.loadImage(universePath, pictureName);
                if(img != null)
                    imageCache.put(key, img);
            }
            return img;
        }
        catch(Throwable e)
        {
            if(JRLogger.isExternal() && logger.isErrorEnabled())
                ((Category)logger).error("", e);
        }
        return null;
    }

    public static void removeNotify()
    {
    }

    /**
     * Copies one editable property into the plain fields and, for a property driven by a column,
     * registers it through addPrimByF. It does nothing until setEditable has created alt. Names
     * not in propIdByName go to the parent.
     */
    public void toPrimitive(String propName)
    {
        if(alt == null)
            return;
        boolean bFlag = false;
        String strPropByF = null;
        int prop = 0;
        Integer p = (Integer)propIdByName.get(propName);
        if(p == null)
        {
            super.toPrimitive(propName);
            return;
        } else
        {
            prop = p.intValue();
        }
        switch(prop)
        {
        default:
            break;

        case 71:
        {
            sNPictureName = pictureName.get();
            cFPictureName = (String)pictureName.getChangeByObject();
            bFPictureName = cFPictureName != null;
            if(bFPictureName)
                strPropByF = cFPictureName;
            bFlag = true;
            break;
        }

        case 72:
        {
            bNAutoSize = autosize.get();
            cFAutoSize = (String)autosize.getChangeByObject();
            bFAutoSize = cFAutoSize != null;
            if(bFAutoSize)
                strPropByF = cFAutoSize;
            bFlag = true;
            break;
        }

        // The scaling mode has no driving column here, so only its plain code is copied.
        case 156:
        {
            iNScalingmode = scalingmode.intValue();
            bFlag = true;
            break;
        }

        case 157:
        {
            fNMaxScalingRatio = maxScalingRatio.get();
            // The text form is kept because getMaxScalingRatio passes it as the default when
            // reading the driving column.
            sNmaxScalingRatio = maxScalingRatio.toString();
            cFmaxScalingRatio = (String)maxScalingRatio.getChangeByObject();
            bFmaxScalingRatio = cFmaxScalingRatio != null;
            if(bFmaxScalingRatio)
                strPropByF = cFmaxScalingRatio;
            bFlag = true;
            break;
        }

        case 145:
        {
            sNalt = alt.get();
            cFalt = (String)alt.getChangeByObject();
            bFalt = cFalt != null;
            if(bFalt)
                strPropByF = cFalt;
            bFlag = true;
            break;
        }
        }
        // Registration happens only for a property whose editable object reported a driving
        // column.
        if(strPropByF != null)
            addPrimByF(strPropByF, prop);
    }

    /**
     * Returns the bytes of the file at locPath, or null when no path is set. When that file does
     * not exist, the image cached under File(locPath) is encoded as GIF into a temporary file,
     * read back and then deleted. That cache entry must exist, as setImg or getImage leave it.
     */
    public byte[] getGif()
        throws IOException
    {
        if(locPath == null)
        {
            return null;
        } else
        {
            File file = new File(locPath);
            boolean flag = !file.exists();
            if(flag)
            {
                Image img = (Image)imageCache.get(file);
                file = (new TempFile(Env.temporaryPath, locPath)).createTempFile();
                GIF gif = new GIF(false);
                gif.setDimensions(img.getWidth(imageObserver), img.getHeight(imageObserver));
                gif.encode(img, new DataOutputStream(new FileOutputStream(file)));
            }
            FileInputStream fileStream = new FileInputStream(file);
            // The buffer is sized from available() and filled with a single read.
            byte gif[] = new byte[fileStream.available()];
            fileStream.read(gif);
            fileStream.close();
            if(flag)
                file.delete();
            return gif;
        }
    }

    /**
     * Without a driving column, returns the plain ratio. With one, the column's text is parsed, so
     * "1.5" gives 1.5, and text that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    public double getMaxScalingRatio(JRObjectResult rs)
    {
        if(!bFmaxScalingRatio)
            return fNMaxScalingRatio;
        else
            return Double.parseDouble(rs.getString(cFmaxScalingRatio, sNmaxScalingRatio).toString());
    }

    /**
     * Same as the other overload, but the driving column is read from the given record r.
     */
    public double getMaxScalingRatio(JRObjectResult rs, Record r)
    {
        if(!bFmaxScalingRatio)
            return fNMaxScalingRatio;
        else
            return Double.parseDouble(rs.getString(cFmaxScalingRatio, r, sNmaxScalingRatio).toString());
    }

    /**
     * Sets AutoSize (any nonzero value means true), ScalingMode and MaxScalingRatio from an int.
     * Every other name, including PictureName and Alt, is left to the parent.
     */
    public void setInt(String propName, int value, int index)
    {
        boolean bFlag = false;
        int prop = 0;
        Integer p = (Integer)propIdByName.get(propName);
        if(p != null)
            prop = p.intValue();
        else
            super.setInt(propName, value, index);
        switch(prop)
        {
        default:
            break;

        case 72:
            bNAutoSize = value != 0;
            bFlag = true;
            break;

        case 156:
            iNScalingmode = value;
            bFlag = true;
            break;

        case 157:
            fNMaxScalingRatio = (float)value;
            bFlag = true;
            break;
        }
        if(!bFlag)
            super.setInt(propName, value, index);
    }

    /**
     * Unlike getPrefix, which returns a localized label, this always returns the fixed word
     * "Image".
     */
    public String getInstancePrefix()
    {
        return "Image";
    }

    /**
     * Sets fields from text. Scaling mode names map to codes: FitImage 1, ActualSize 2, FitWidth
     * 3, FitHeight 4, FitCustom 5, and any other text such as "Stretch" falls back to 1. AutoSize
     * is not handled here and goes to the parent.
     */
    public void setPrimUnit(String propName, String value)
    {
        boolean bFlag = false;
        int prop = 0;
        Integer p = (Integer)propIdByName.get(propName);
        if(p != null)
            prop = p.intValue();
        else
            super.setPrimUnit(propName, value);
        switch(prop)
        {
        default:
            break;

        case 71:
            sNPictureName = value;
            bFlag = true;
            break;

        case 156:
            if(value.equals("FitImage"))
                iNScalingmode = 1;
            else
            if(value.equals("FitWidth"))
                iNScalingmode = 3;
            else
            if(value.equals("FitHeight"))
                iNScalingmode = 4;
            else
            if(value.equals("FitCustom"))
                iNScalingmode = 5;
            else
            if(value.equals("ActualSize"))
                iNScalingmode = 2;
            else
                iNScalingmode = 1;
            bFlag = true;
            break;

        case 157:
            // Text that is not a number makes parseFloat throw NumberFormatException.
            fNMaxScalingRatio = Float.parseFloat(value);
            bFlag = true;
            break;

        case 145:
            sNalt = value;
            bFlag = true;
            break;
        }
        if(!bFlag)
            super.setPrimUnit(propName, value);
    }

    /**
     * After the parent's entries, writes PictureName, Alt, ScalingMode and MaxScalingRatio in that
     * order. Each takes the key already recorded in hv, or the next free index, which is then
     * recorded. Example: the parent returns 20 and hv holds none of these names, so the keys are
     * 20, 21, 22 and 23, and 24 is returned.
     */
    public short writePrim(short index, HashVector hv, DataOutput o)
        throws IOException
    {
        short i = super.writePrim(index, hv, o);
        Short key = (Short)hv.get("PictureName");
        if(key == null)
        {
            key = new Short(i++);
            hv.put("PictureName", key);
        }
        // A null locPath means there is no file to check. The last argument
        // tells the writer that locPath names no existing file.
        File file = locPath == null ? null : new File(locPath);
        WriterTool.writePrimImage(
                key,
                bFPictureName,
                sNPictureName,
                cFPictureName,
                o,
                this,
                file == null || !file.exists());
        key = (Short)hv.get("Alt");
        if(key == null)
        {
            key = new Short(i++);
            hv.put("Alt", key);
        }
        WriterTool.writePrimString(
                key,
                bFalt,
                sNalt,
                cFalt,
                o);
        key = (Short)hv.get("ScalingMode");
        if(key == null)
        {
            key = new Short(i++);
            hv.put("ScalingMode", key);
        }
        WriterTool.writePrimUnit(
                key,
                false,
                iNScalingmode,
                null,
                o,
                3);
        key = (Short)hv.get("MaxScalingRatio");
        if(key == null)
        {
            key = new Short(i++);
            hv.put("MaxScalingRatio", key);
        }
        WriterTool.writePrimUnit(
                key,
                false,
                fNMaxScalingRatio,
                null,
                o,
                11);
        return i;
    }

    /**
     * Creates the editable picture properties, which toPrimitive needs before it does anything.
     * The scaling enumeration uses the same name-to-code pairs as setPrimUnit and defaults to
     * FitCustom. The ratio defaults to -1, matching the constructor. The Color group is removed.
     */
    public void setEditable()
    {
        super.setEditable();
        pictureName = new JetImgProperty(this, "PictureName");
        autosize = new JetBoolean(this, "AutoSize", true);
        scalingmode = new JetEnumeration(this, "ScalingMode");
        maxScalingRatio = new JetDoubleNumber(this, "MaxScalingRatio");
        alt = new JetString(this, "Alt");
        width.setUnitValue(convertSize(30));
        height.setUnitValue(convertSize(30));
        addPropertyGroup("PictureProperty");
        addPropertyToGroup("PictureName", "PictureProperty");
        addPropertyToGroup("Alt", "PictureProperty");
        removePropertyGroup("Color");
        scalingmode.add("FitImage", new Integer(1));
        scalingmode.add("FitWidth", new Integer(3));
        scalingmode.add("FitHeight", new Integer(4));
        scalingmode.add("ActualSize", new Integer(2));
        scalingmode.add("FitCustom", new Integer(5));
        scalingmode.set("FitCustom");
        addPropertyToGroup("ScalingMode", "PictureProperty");
        scalingmode.setCanChangeByOthers(true);
        maxScalingRatio.set(-1D);
        addPropertyToGroup("MaxScalingRatio", "PictureProperty");
        maxScalingRatio.setCanChangeByOthers(true);
        x.setCanChangeByOthers(true);
        y.setCanChangeByOthers(true);
        width.setCanChangeByOthers(true);
        height.setCanChangeByOthers(true);
    }

    /**
     * Marks the named property as driven by changeByString and registers it through addPrimByF.
     * ScalingMode has no case here, so it goes to the parent.
     */
    public void setChangeBy(String propName, String changeByString)
    {
        boolean bFlag = false;
        int prop = 0;
        Integer p = (Integer)propIdByName.get(propName);
        if(p != null)
            prop = p.intValue();
        else
            super.setChangeBy(propName, changeByString);
        switch(prop)
        {
        default:
            break;

        case 71:
            bFPictureName = true;
            cFPictureName = changeByString;
            bFlag = true;
            break;

        case 72:
            bFAutoSize = true;
            cFAutoSize = changeByString;
            bFlag = true;
            break;

        case 157:
            bFmaxScalingRatio = true;
            cFmaxScalingRatio = changeByString;
            bFlag = true;
            break;

        case 145:
            bFalt = true;
            cFalt = changeByString;
            bFlag = true;
            break;
        }
        if(!bFlag)
            super.setChangeBy(propName, changeByString);
        else
            addPrimByF(changeByString, prop);
    }

    /**
     * Used by getImg for embedded pictures: it tracks the decoded image until loading ends and
     * ignores interruption. It returns the same embedImage field that getEmbedImage fills.
     */
    public Image getEmbedImageSever()
    {
        MediaTracker mt = new MediaTracker(imageObserver);
        mt.addImage(getEmbedImage(), 0);
        try
        {
            mt.waitForID(0);
        }
        catch(InterruptedException interruptedexception) { }
        return embedImage;
    }

    /**
     * Rebuilds the bytes in the order setEmbedImage split them, appending image[6] after image[7]
     * and so on. Returns null when image[7] is empty. Example: chunks of 4899, 4899 and 202 bytes
     * join back into 10000.
     */
    public byte[] getEmbedImageBytes()
    {
        byte img[] = null;
        // Join the chunks from the last slot down until an empty one is met
        for(int i = image.length; --i >= 0;)
        {
            byte tmpImage[] = image[i].get();
            if(tmpImage.length <= 0)
                break;
            if(img == null)
                img = tmpImage;
            else
            {
                byte tmp[] = new byte[img.length + tmpImage.length];
                System.arraycopy(img, 0, tmp, 0, img.length);
                System.arraycopy(tmpImage, 0, tmp, img.length, tmpImage.length);
                img = tmp;
            }
        }

        return img;
    }

    /**
     * Without a driving column, returns the fixed name. With one, reads that column from rs with
     * the fixed name as default.
     */
    public String getPictureName(JRObjectResult rs)
    {
        if(!bFPictureName)
            return sNPictureName;
        else
            return rs.getString(cFPictureName, sNPictureName);
    }

    /**
     * Same as the other overload, but the column is read from record r.
     */
    public String getPictureName(JRObjectResult rs, Record r)
    {
        if(!bFPictureName)
            return sNPictureName;
        else
            return rs.getString(cFPictureName, r, sNPictureName);
    }

    /**
     * The result ignores rs because the scaling mode never has a driving column in this class.
     */
    public int getScalingMode(JRObjectResult rs)
    {
        return iNScalingmode;
    }

    public int getScalingMode(JRObjectResult rs, Record r)
    {
        return iNScalingmode;
    }

    /**
     * True only while the picture name is driven by a column.
     */
    public boolean getItalicChBy()
    {
        return bFPictureName;
    }

    /**
     * Without a driving column, returns the plain flag. With one, reads that column as a boolean
     * from rs with the plain flag as default.
     */
    public boolean getAutoSize(JRObjectResult rs)
    {
        if(!bFAutoSize)
            return bNAutoSize;
        else
            return rs.getBoolean(cFAutoSize, bNAutoSize);
    }

    /**
     * Same as the other overload, but the column is read from record r.
     */
    public boolean getAutoSize(JRObjectResult rs, Record r)
    {
        if(!bFAutoSize)
            return bNAutoSize;
        else
            return rs.getBoolean(cFAutoSize, r, bNAutoSize);
    }

    /**
     * Joins url and srcName with no separator, so "/pics/" and "a.gif" give "/pics/a.gif", and
     * that path becomes locPath. A load is tried only when nothing is cached under that File and
     * the path is a regular file. Otherwise the cached image, or null, is returned.
     */
    public Image getRes(String url, String srcName)
    {
        locPath = (new StringBuffer(String.valueOf(url))).append(srcName).toString();
        File file = new File(locPath);
        Image img = (Image)imageCache.get(file);
        if(img == null && file.isFile())
        {
            MediaTracker mt = new MediaTracker(imageObserver);
            img = Toolkit.getDefaultToolkit().getImage(locPath);
            mt.addImage(img, 0);
            try
            {
                mt.waitForID(0);
                imageCache.put(file, img);
            }
            catch(InterruptedException interruptedexception) { }
            // Width or height still at -1 after waiting means Toolkit could not decode the file,
            // so BitmapReader is tried. If it returns null, the Toolkit image is returned as is.
            if(img.getWidth(imageObserver) == -1 || img.getHeight(imageObserver) == -1)
                try
                {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new FileInputStream(file)));
                    if(reader != null)
                    {
                        img = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
                        mt.addImage(img, 0);
                        mt.waitForID(0);
                        imageCache.put(file, img);
                    }
                }
                catch(IOException ioexception) { }
                catch(InterruptedException interruptedexception1) { }
        }
        return img;
    }

    /**
     * Caches by the URL string. Whether the image came from the cache or was just created, it is
     * tracked again and stored again once waiting ends without an exception. Exceptions from the
     * BitmapReader retry are swallowed, and the last image obtained is returned.
     */
    public Image getURLRes(String urlStr)
    {
        URL url = null;
        Image img = (Image)imageCache.get(urlStr);
        if(img == null)
        {
            try
            {
                url = new URL(urlStr);
            }
            catch(MalformedURLException malformedurlexception) { }
            img = Toolkit.getDefaultToolkit().getImage(url);
        }
        MediaTracker mt = new MediaTracker(imageObserver);
        mt.addImage(img, 0);
        try
        {
            mt.waitForID(0);
            imageCache.put(urlStr, img);
        }
        catch(Exception exception) { }
        // A -1 size means the Toolkit decode failed, so the stream is read again through
        // BitmapReader.
        if(img.getWidth(imageObserver) == -1 || img.getHeight(imageObserver) == -1)
            try
            {
                BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(url.openStream()));
                if(reader != null)
                {
                    img = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
                    mt.addImage(img, 0);
                    mt.waitForID(0);
                    imageCache.put(urlStr, img);
                }
            }
            catch(IOException ioexception) { }
            catch(Exception exception1) { }
        return img;
    }

    /**
     * Returns the path last set by getImage, getImg, setImg or getRes, or null if none has run.
     */
    public String getLocPath()
    {
        return locPath;
    }

    public String getAlt(JRObjectResult rs, Record r)
    {
        if(!bFalt)
            return sNalt;
        else
            return rs.getString(cFalt, r, sNalt);
    }

    public JetImgProperty pictureName;
    public JetBoolean autosize;
    public JetEnumeration scalingmode;
    /**
     * Holds codes 1 to 5, using the same mapping as setPrimUnit.
     */
    public int iNScalingmode;
    public JetDoubleNumber maxScalingRatio;
    public double fNMaxScalingRatio;
    public String sNmaxScalingRatio = "";
    public String cFmaxScalingRatio;
    public boolean bFmaxScalingRatio;
    public JetString alt;
    /**
     * Starts as "" because getImage calls indexOf on it.
     */
    public String sNPictureName = "";
    public String sNalt = "";
    public boolean bNAutoSize = true;
    public boolean bFPictureName;
    public boolean bFAutoSize;
    public boolean bFalt;
    public String cFPictureName;
    public String cFAutoSize;
    public String cFalt;
    private Hashtable primPropTable = new Hashtable();
    /**
     * Shared by all instances. Maps the five property names to the ids used by every switch in
     * this class and by getPrimProp.
     */
    private static Hashtable propIdByName = new Hashtable();

    static 
    {
        propIdByName.put("PictureName", new Integer(71));
        propIdByName.put("AutoSize", new Integer(72));
        propIdByName.put("ScalingMode", new Integer(156));
        propIdByName.put("MaxScalingRatio", new Integer(157));
        propIdByName.put("Alt", new Integer(145));
    }

    public static final String JOINOP[] = {
        "=", ">", ">=", "<", "<=", "<>"
    };
    public static final String LOGIC[] = {
        "AND", "OR", "END"
    };
    public JetNumber columnNumber = new JetNumber(this, "ColumnNumber", 0);
    public JetNumber rowNumber = new JetNumber(this, "RowNumber", 0);
    public JetString detailRpt = new JetString(this, "DetailReport");
    public JetString detailJoin = new JetString(this, "DetailJoin");
    public JetString joinOp = new JetString(this, "JoinOP");
    public JetString masterJoin = new JetString(this, "MasterJoin");
    public JetVector detailCols = new JetVector(this, "DetailCols");
    public JetVector ops = new JetVector(this, "Operators");
    public JetVector masterCols = new JetVector(this, "MasterCols");
    public JetVector logics = new JetVector(this, "Logics");
    public JetBoolean sameEnc = new JetBoolean(this, "SameEncode", true);
    /**
     * Eight embedded-image slots. setEmbedImage fills them from the last one down with at most
     * 4899 bytes each.
     */
    public JetBytes image[] = new JetBytes[8];
    public JetBoolean bEmbed = new JetBoolean(this, "Embed", false);
    /**
     * Decoded form of the slots. It is reset to null by setEmbedImage and filled lazily by
     * getEmbedImage.
     */
    private Image embedImage;
    public JetImgProperty picNameOut;
    public JetString id;
    public JetString name;
    public JetString value;
    public JetBoolean disabled;
    public JetString title;
    public JetNumber tabindex;
    public JetString onfocus;
    public JetString onblur;
    public JetString onclick;
    public JetString ondblclick;
    public JetString onmousedown;
    public JetString onmouseup;
    public JetString onmouseover;
    public JetString onmousemove;
    public JetString onmouseout;
    public JetString onkeypress;
    public JetString onkeydown;
    public JetString onkeyup;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetRptPicture.class.getName());
    /**
     * Set by getImage, and read by getImg when it resolves a file name taken from a column.
     */
    private String universePath;
    /**
     * Static, so every picture element shares loaded images. Keys are a File for file-format names
     * and a String for other names and URLs.
     */
    private static Hashtable imageCache = new Hashtable(10);
    /**
     * A single Canvas shared by all instances as the observer for size queries and MediaTracker
     * waits.
     */
    private static Canvas imageObserver = new Canvas();
    private String locPath;

}
