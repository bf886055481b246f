/*
 * Holds an image reference as its string value (a file path or a URL) and resolves it to an Image.
 * Results go into a static cache shared by every instance; file paths are keyed by a File and
 * other values by the raw string. getResource resolves the value against a master path through
 * ImageLoader, records localPath, and fills the cache. getObject reuses localPath and the cache
 * and falls back to getResource. setImage caches an off-screen copy under a path, and getGifBytes
 * later returns either that file's bytes or, when no file exists, a temporary GIF encoding of the
 * cached image.
 */
package jet.controls;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import jet.Env;
import jet.convert.ImgInfo;
import jet.util.BitmapReader;
import jet.util.HeadlessHelper;
import jet.util.ImageLoader;
import jet.util.TempFile;

public class JetImgProperty extends JetString
    implements JetResourceable, ImgInfo {

    static final String parentDirPrefix = ".." + File.separator;
    static final String fileSeparator = File.separator;

    private Image embedImage = null;
    int resourceId = -1;
    String localPath;
    /**
     * Shared across all instances with mixed key types (File or String); this code only adds
     * entries and never removes them.
     */
    private static Hashtable imageCache = new Hashtable(10);
    /**
     * Serves as the ImageObserver for every width, height and drawImage call here.
     */
    private static Canvas observer = new Canvas();

    /**
     * The master path last passed to getResource; getObject passes it back to getResource on a
     * cache miss, so it starts as an empty string.
     */
    private String path = "";

    /**
     * The path argument is used only for file values; URL values come from get(). ImageIcon
     * reports -1 for its size when it cannot decode the data, and the BMP reader is then tried
     * instead. If that reader also returns null, the icon comes back with its -1 size.
     */
    public ImageIcon getImageIcon(String path) throws MalformedURLException, IOException {
        ImageIcon imagec = null;

        if (!isFileFormat(get())) {
            URL url = new URL(get());
            imagec = new ImageIcon(url);
            if (imagec.getIconWidth() == -1 || imagec.getIconHeight() == -1) {

                BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(url.openStream()));

                if (br != null) {
                    imagec.setImage(Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc()));
                }

            }

        }
        else {
            String filepath = getFilePath(path);
            imagec = new ImageIcon(filepath);
            if (imagec.getIconWidth() == -1 || imagec.getIconHeight() == -1) {

                BitmapReader br = BitmapReader.loadFromBMP( new DataInputStream( new FileInputStream(filepath) ) );

                if (br != null) {
                    imagec.setImage(Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc()));

                }

            }
        }

        return imagec;
    }

    public Object getResource() {
        return getObject();
    }

    public Object getResource(String masterPath) {
        Object key, image;

        // An embedded image overrides the string value and is never cached.
        if (embedImage != null) {
            return embedImage;
        }

        String path = get();

        key = image = null;

        // File keys let getObject and getGifBytes find this entry with new File(localPath),
        // because File equality compares the path names.
        if (ImageLoader.isFileFormat(path)) {
            localPath = ImageLoader.getFilePath(masterPath, path);
            this.path = masterPath;

            key = new File(localPath);
        }
        else {
            localPath = path;
            key = localPath;
        }

        // Only successful loads are cached, so a failed load is tried again on every call.
        if ( (image = imageCache.get(key)) == null) {

            image = ImageLoader.loadImage(masterPath, path);

            if (image != null) {
                imageCache.put(key, image);
            }

        }

        return image;

    }

    public void set(String value) {
        super.set(value);

        // A new value makes the old resolved path stale; the next getObject or getResource
        // rebuilds it.
        localPath = null;
    }

    public JetImgProperty() {
    }

    public JetImgProperty(JetObject owner, String name) {
        super(owner, name);
        value = "";
    }

    /**
     * Returns non-file values unchanged, and returns an empty string when the two paths have
     * different roots. For example, master C:\rpt and path C:\rpt\img\x.gif give img\x.gif, which
     * becomes img/x.gif on Windows.
     */
    public static String createRelativePath(String masterPath, String path) {

        if (!isFileFormat(path)) {
            return path;
        }

        if (!getRootPath(masterPath).equals(getRootPath(path))) {
            return "";
        }

        String masterPathParent = new File(masterPath).getParent();
        String relativePath;

        // Prefix test; the +1 skips the separator after the master path.
        if (path.indexOf(masterPath) == 0) {
            relativePath = path.substring(masterPath.length() + 1, path.length());
        }
        else if (path.indexOf(masterPathParent) == 0) {
            relativePath = ".." + '/' +
                path.substring(masterPathParent.length() + 1, path.length());
        }
        else {
            // No shared prefix, so the drive letter, the colon and one separator are dropped:
            // C:\img\x.gif becomes /img\x.gif and then /img/x.gif.
            relativePath = "/" +
                path.substring(path.indexOf(":") + 2, path.length());
        }

        // Stored relative paths always use '/', whatever the platform separator is.
        if (! (File.separator.equals("/"))) {

            String newRelativePath = "";

            while (relativePath.length() > 0) {

                int index = relativePath.indexOf(File.separatorChar);
                if (index != -1) {
                    newRelativePath += relativePath.substring(0, index);

                    newRelativePath += '/';
                    relativePath = relativePath.substring(index + 1);
                }
                else {
                    newRelativePath += relativePath;
                    relativePath = "";
                }
            }

            return newRelativePath;
        }
        else {
            return relativePath;
        }

    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Goes through set, so localPath is cleared rather than assigned; it is rebuilt on the next
     * lookup.
     */
    public void setLocalPath(String localPath) {
        set(localPath);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static String getRootPath(String path) {
        return ImageLoader.getRootPath(path);
    }

    public String getURL() {
        return localPath;
    }

    /**
     * Unlike setLocalPath, this writes localPath directly and leaves the value untouched.
     */
    public void setURL(String url) {
        localPath = url;
    }

    /**
     * Returns null until localPath has been resolved or set.
     */
    public byte[] getGifBytes() throws IOException {

        if (localPath == null) {
            return null;
        }

        File file = new File(localPath);

        boolean isTempFile = false;

        // a missing file means the image only lives in the cache; encode it to a temp GIF
        if (! (isTempFile = !file.exists())) {}
        else {
            // Tries the File key and then the String key, which matches the two key kinds
            // getResource stores.
            Image image = (Image)(imageCache.containsKey(file) ? imageCache.get(file) : imageCache.get(localPath));
            file = new TempFile(Env.temporaryPath, localPath).createTempFile();

            GIF gif = new GIF(false);
            gif.setDimensions(image.getWidth(observer), image.getHeight(observer));
            gif.encode(image,  new DataOutputStream(new FileOutputStream(file)));
        }

        FileInputStream inputStream = new FileInputStream(file);

        byte values[] = new byte[inputStream.available()];

        inputStream.read(values);

        inputStream.close();

        // The temporary GIF exists only long enough to be read back.
        if (isTempFile) {
            file.delete();
        }

        return values;
    }

    public void setEmbedImage(Image image) {
        embedImage = image;
    }

    public void setImage(String path, Image image) {
        set(path);
        // Must follow set(path), which nulls localPath; getObject then finds the cached copy under
        // new File(path).
        localPath = path;

        int width = image.getWidth(observer);
        int height = image.getHeight(observer);

        // The image is copied into a headless-safe off-screen image so the source can be flushed.
        Image memImage = HeadlessHelper.createImage(width, height);
        Graphics g = memImage.getGraphics();
        g.setClip(0, 0, width, height);
        g.drawImage(image, 0, 0, observer);
        g.dispose();
        image.flush();

        imageCache.put(new File(path), memImage);

    }
    public int getResourceID() {
        return resourceId;
    }

    public void setResourceID(int id) {
        resourceId = id;
    }

    private static boolean isFileFormat(String path) {
        return ImageLoader.isFileFormat(path);
    }

    public String getFilePath(String masterPath) {
        return getFilePath(masterPath, get());
    }

    public static String getFilePath(String masterPath, String value) {
        return ImageLoader.getFilePath(masterPath, value);
    }

    /**
     * Values that are already an Image, or that were changed by another source, bypass the cache.
     * Otherwise the lookup uses only the File key, so URL values always fall through to
     * getResource, which checks the String key.
     */
    public Object getObject() {
        if (value instanceof Image) {
            return super.getObject();
        }

        if (isChangeByOther()) {
            return super.getObject();
        }

        Object image;
        if (localPath == null) {
            localPath = get();
        }

        if (localPath == null) {
            return null;
        }
        else {
            if ( (image = imageCache.get(new File(localPath))) == null) {
                image = getResource(path);
            }
        }

        return image;
    }
}
