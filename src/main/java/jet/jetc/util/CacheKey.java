/*
 * Cache key built from a file, a locale and a style name, plus a style file path derived when the
 * key is made. equals compares all three parts, but hashCode and toString use the file alone, so
 * keys for one file that differ in locale or style fall in the same hash bucket and are then told
 * apart by equals.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Locale;

import jet.Env;

/**
 * 缓存元素的键包括：FileId、Local、StyleName
 */
class CacheKey
{

    public String toString()
    {
        return this.f.toString();
    }

    public CacheKey(File f, Locale l, String s)
    {
        this.f = null;
        this.l = null;
        this.s = null;
        // Env.templatePath is captured once, so a later change to it does not affect existing
        // keys.
        this.templatePath = Env.templatePath;
        this.styleFile = null;
        this.f = f;
        this.l = l;
        this.s = s;
        // Plain concatenation: templatePath "/t/" and style "blue" give "/t/blue_stl.xsd"; a null
        // style gives "null_stl.xsd".
        styleFile = new File(templatePath + s + "_stl.xsd");
    }

    public int hashCode()
    {
        return f.hashCode();
    }

    public Locale getLocale()
    {
        return l;
    }

    public String getStyleName()
    {
        return s;
    }

    public boolean equals(Object o)
    {
        if(o instanceof CacheKey)
        {
            CacheKey obj = (CacheKey)o;
            // The receiving key's locale and style name must be non-null for this comparison.
            return f.equals(obj.getFile()) && l.equals(obj.getLocale()) && s.equals(obj.getStyleName());
        } else
        {
            return false;
        }
    }

    public File getStyleFile()
    {
        return styleFile;
    }

    public File getFile()
    {
        return f;
    }

    private File f = null;

    private Locale l = null;

    private String s = null;

    private String templatePath;

    private File styleFile;


}
