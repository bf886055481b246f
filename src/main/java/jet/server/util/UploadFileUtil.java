/*
 * Reads a multipart/form-data upload into a directory and returns its form fields as Properties.
 * getUploadFileProperties parses the request, gathers the uploaded file names and the non-file
 * fields, unpacks each upload whose name has an archive extension into a folder named after it,
 * and records that folder in the result. Last, it releases the parser and the request stream.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import jet.cs.util.APIConst;
import jet.server.log.ServiceLogger;

public class UploadFileUtil
{
    private static String extractArchive(String fileName)
    {
        String extractUnder;

        // For "pkg.tar.gz" the archive is unpacked under "pkg" plus a separator and then deleted;
        // if unzip throws, the error is logged, null is returned and the archive stays on disk.
        if (isArchive(fileName))
        {
            extractUnder = stripArchiveExtension(fileName);
            File dir = new File(extractUnder);

            dir.mkdir();
            try
            {
                ZipTools.unzip(fileName, extractUnder + File.separator, true);
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
                return null;
            }
            // delete the temporary file created
            deleteFile(fileName);
        }
        else
            extractUnder = null;
        return extractUnder;
    }

    private static MultiPartFormData parseMultipart(HttpServletRequest request, String dir)
        throws IOException
    {
        String multipartType = "multipart/form-data";
        String contentType = request.getContentType();
        // The content type must contain "multipart/form-data", else indexOf gives -1 and substring
        // throws; the boundary is all text after "boundary=", so "multipart/form-data;
        // boundary=XyZ" gives "XyZ", and with no boundary null is returned.
        String hdrType = contentType.substring(contentType.indexOf(multipartType));
        int pos = hdrType.indexOf("boundary=");
        MultiPartFormData dataIn = null;

        if (pos >= 0)
        {
            String boundary = hdrType.substring(pos + "boundary=".length());
            ServletInputStream sin = request.getInputStream();

            // create the directory if needed and append a path separator
            dir = ensureDirectory(dir);			
            dataIn = new MultiPartFormData(sin, dir, boundary);
        }
        return dataIn;
    }

    private static void deleteFile(String fileName)
    {
        File file = new File(fileName);

        // Missing files are ignored, and a failed delete is not reported.
        if (file.exists())
            file.delete();
    }

    private static void closeUpload(MultiPartFormData dataIn, HttpServletRequest request)
        throws IOException
    {
        dataIn.destroy();
        request.getInputStream().close();
    }

    private static Vector collectFileNames(MultiPartFormData dataIn)
    {
        Vector uploadedFiles = dataIn.getUploadedFiles();
        Vector fileNameList = new Vector();

        if (uploadedFiles != null)
        {
            for (int i = 0; i < uploadedFiles.size(); i++)
                fileNameList.add(((FormData) uploadedFiles.elementAt(i)).getFilename());
        }
        return fileNameList;
    }

    private static String stripArchiveExtension(String fileName)
    {
        String stripped;
        if (fileName.endsWith(".tar.gz"))
        {
            stripped = fileName.substring(0, fileName.length() - ".tar.gz".length());
        }
        else if (fileName.endsWith(".tar.zip"))
        {
            stripped = fileName.substring(0, fileName.length() - ".tar.zip".length());
        }
        else if (fileName.endsWith(".gzip"))
        {
            stripped = fileName.substring(0, fileName.length() - ".gzip".length());
        }
        else if (fileName.endsWith(".gz"))
        {
            stripped = fileName.substring(0, fileName.length() - ".gz".length());
        }
        else // .zip and the other four-character extensions
        {
            // Also covers ".tar", ".jar" and ".tgz", which are four characters long like ".zip",
            // so each name loses just its extension, e.g. "pkg.tgz" becomes "pkg".
            stripped = fileName.substring(0, fileName.length() - ".zip".length());
        }
        return stripped;
    }

    private static String ensureDirectory(String dir)
    {
        File file = new File(dir);

        if (!file.exists())
            file.mkdir();
        // mkdir creates only the last directory level; the returned path ends with a separator, so
        // "/tmp/up" becomes "/tmp/up/".
        return new StringBuffer().append(dir).append(File.separator).toString();
    }

     /**
     * Parse input stream of upload posting to extract uploaded file and/or other form data
     * and populate them into the properties.
     */
    public static Properties getUploadFileProperties(HttpServletRequest request, String dir)
        throws IOException
    {
        Properties props = new Properties();
        MultiPartFormData dataIn = parseMultipart(request, dir);
 
        if (dataIn != null)
        {
            String folderName;
            // File names are read first, then the form fields replace the empty Properties created
            // above, so that empty set is returned only when no boundary was found.
            Vector fileNameList = collectFileNames(dataIn);

            // collect form fields
            props = collectFormFields(dataIn);

            // collect files uploaded
            if (fileNameList != null)
            {
                for (int ii = 0; ii < fileNameList.size(); ii++)
                {
                    folderName = extractArchive((String) fileNameList.elementAt(ii));
                    if (folderName != null)
                    {
                        // Each unpacked archive overwrites these keys, so with several archives
                        // only the last one's folder is kept.
                        props.put(APIConst.TAG_DEPLOY_FROM_FILE, folderName);
                        props.put(APIConst.TAG_FOLDER_WITH_CONTENTS, "true");
                    }
                }
            }

            closeUpload(dataIn, request);
        }
        return props;
    }

    private static Properties collectFormFields(MultiPartFormData dataIn)
    {
        String name;
        Properties p = new Properties();
        Vector dataList = dataIn.getOtherFormData();

        if (dataList != null)
        {
            FormData data;
            for (int i = 0; i < dataList.size(); i++)
            {
                data = (FormData) dataList.elementAt(i);
                name = data.getName();
                // Fields with no name or no content are skipped; Properties, being a Hashtable,
                // would reject a null value with NullPointerException.
                if (name != null && name.length() > 0 && data.getContent() != null)
                    p.put(name, data.getContent());
            }
        }
        return p;
    }

    private static boolean isArchive(String fileName)
    {
        // Any one matching suffix is enough, so order does not matter; ".tar.gz" and ".tar.zip"
        // are already caught by ".gz" and ".zip".
        if (fileName.endsWith(".zip"))
            return true;

        if (fileName.endsWith(".tar"))
            return true;

        if (fileName.endsWith(".jar"))
            return true;

        if (fileName.endsWith(".tgz"))
            return true;

        if (fileName.endsWith(".tar.gz"))
            return true;

        if (fileName.endsWith(".tar.zip"))
            return true;

        if (fileName.endsWith(".gzip"))
            return true;

        if (fileName.endsWith(".gz"))
            return true;

        return false;
    }
}
