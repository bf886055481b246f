/*
 * Common contract for style tree entries, both groups and single styles, with the template path
 * and the two tree icons held as shared constants.
 */
package jet.universe;

import java.awt.Image;

import jet.Env;
import jet.JResource;
import jet.JetObjInspector.ObjectInfo;

public interface JetUStyle {

    static final String fPath = Env.templatePath;

    static final Image imgStl = JResource.getImage("Style");

    static final Image imgStlGrp = JResource.getImage("StyleGroup");

    String getName();

    void setName(String s);

    void delete();

    ObjectInfo getObjectInfo();
}
