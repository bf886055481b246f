/*
 * Filters files for a Swing file chooser by extension. Directories always pass, and a file passes
 * when getExtension finds its extension as a key in the extensions table. The constructors fill
 * that table through addExtension and may set a description. getDescription builds the label the
 * chooser shows and caches it, and every mutator clears that cache so the next call rebuilds it.
 */
package jet.swingviewer;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class JRFileFilter extends FileFilter{
    /**
     * Keys are lowercased extensions. The value is this filter and only marks the key as present.
     */
    private Hashtable extensions = null;
    private String description = null;
    /**
     * Built lazily by getDescription and set back to null by addExtension, setDescription and
     * setExtensionListInDescription.
     */
    private String cachedDescription = null;
    private boolean extensionListInDescription = true;
    private static String typeUnknownText = "Type Unknown";
    private static String hiddenFileText = "Hidden File";

    public JRFileFilter() {
        this.extensions = new Hashtable();
    }

    public JRFileFilter(String extension) {
        this(extension, (String)null);
    }

    public JRFileFilter(String extension, String description) {
        this();
        if (extension != null) {
            this.addExtension(extension);
        }

        if (description != null) {
            this.setDescription(description);
        }

    }

    public JRFileFilter(String[] extensionArray) {
        this(extensionArray, (String)null);
    }

    public JRFileFilter(String[] extensionArray, String description) {
        this();

        for(int i = 0; i < extensionArray.length; ++i) {
            this.addExtension(extensionArray[i]);
        }

        if (description != null) {
            this.setDescription(description);
        }

    }

    /**
     * A null file is rejected. Any directory is accepted whatever its name, so the chooser can
     * still navigate.
     */
    public boolean accept(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                return true;
            }

            String extension = this.getExtension(file);
            if (extension != null && this.extensions.get(this.getExtension(file)) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the text after the last occurrence of character 46 and lowercases it. For a
     * 9-character name with that character at index 5, the result is the last 3 characters. At
     * index 0 (leading) or index 8 (trailing), the result is null.
     */
    public String getExtension(File file) {
        if (file != null) {
            String name = file.getName();
            int dotIndex = name.lastIndexOf(46);
            if (dotIndex > 0 && dotIndex < name.length() - 1) {
                return name.substring(dotIndex + 1).toLowerCase();
            }
        }

        return null;
    }

    public void addExtension(String extension) {
        if (this.extensions == null) {
            this.extensions = new Hashtable(5);
        }

        // Lowercasing matches what getExtension returns. Adding the same extension again only
        // replaces its entry.
        this.extensions.put(extension.toLowerCase(), this);
        this.cachedDescription = null;
    }

    public String getDescription() {
        if (this.cachedDescription == null) {
            if (this.description != null && !this.isExtensionListInDescription()) {
                this.cachedDescription = this.description;
            } else {
                // Example: description "Reports" with keys a and b gives "Reports (.a, b)" or
                // "Reports (.b, a)", because the order follows the Hashtable's enumeration, not
                // insertion order.
                this.cachedDescription = this.description == null ? "(" : this.description + " (";
                Enumeration keys = this.extensions.keys();
                if (keys != null) {
                    this.cachedDescription = this.cachedDescription + "." + (String)keys.nextElement();

                    while(keys.hasMoreElements()) {
                        this.cachedDescription = this.cachedDescription + ", " + (String)keys.nextElement();
                    }
                }

                this.cachedDescription = this.cachedDescription + ")";
            }
        }

        return this.cachedDescription;
    }

    public void setDescription(String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    public void setExtensionListInDescription(boolean extensionListInDescription) {
        this.extensionListInDescription = extensionListInDescription;
        this.cachedDescription = null;
    }

    public boolean isExtensionListInDescription() {
        return this.extensionListInDescription;
    }
}
