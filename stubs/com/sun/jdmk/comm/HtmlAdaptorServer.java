/* Stand-in for com.sun.jdmk.comm (the JMX management kit, not served): a small HTML adaptor that lists the MBeans of the server it is registered in. Written from this project's calls. */
package com.sun.jdmk.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;

/** Answers every GET with an HTML page of the registered MBeans and their readable attributes. */
public class HtmlAdaptorServer extends CommunicatorServer {
    public static final int DEFAULT_PORT = 8082;

    public HtmlAdaptorServer() {
        super(DEFAULT_PORT);
    }

    protected void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String line;
        // The request is never read, so every URL gives the same read-only list; the JDMK adaptor
        // also serves pages that set attributes and invoke operations.
        while ((line = in.readLine()) != null && line.length() > 0) {
            // the request line and headers are read and passed over: every page is the MBean list
        }
        StringBuilder page = new StringBuilder("<html><head><title>MBeans</title></head><body><h1>MBeans</h1>");
        if (mbeanServer != null) {
            Iterator it = new TreeSet(mbeanServer.queryNames(null, null)).iterator();
            while (it.hasNext()) {
                ObjectName name = (ObjectName) it.next();
                page.append("<h2>").append(escape(name.toString())).append("</h2><table border=1>");
                try {
                    MBeanAttributeInfo[] attrs = mbeanServer.getMBeanInfo(name).getAttributes();
                    for (int i = 0; i < attrs.length; i++) {
                        if (!attrs[i].isReadable())
                            continue;
                        Object value;
                        try {
                            value = mbeanServer.getAttribute(name, attrs[i].getName());
                        } catch (Exception e) {
                            value = "unavailable";
                        }
                        page.append("<tr><td>").append(escape(attrs[i].getName())).append("</td><td>")
                                .append(cell(value)).append("</td></tr>");
                    }
                } catch (Exception e) {
                    page.append("<tr><td>").append(escape(e.toString())).append("</td></tr>");
                }
                page.append("</table>");
            }
        }
        page.append("</body></html>");
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** An array as its elements, one a line; any other value as its string. */
    private static String cell(Object value) {
        if (value == null || !value.getClass().isArray())
            return escape(String.valueOf(value));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Array.getLength(value); i++)
            b.append(i > 0 ? "<br>" : "").append(cell(Array.get(value, i)));
        return b.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
