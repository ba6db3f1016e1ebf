/*
 * Converts file paths for JAXB between the form stored in XML, relative to a base file, and the
 * absolute form used in memory. Without a base file, or for a null or empty path, both directions
 * return the value unchanged.
 */
package hec2.fia.util.jaxb;

import java.io.File;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends XmlAdapter<String, String> {

    String baseFile;

    public RelativeFilePathAdapter() {
    }

    public RelativeFilePathAdapter(String baseFile) {
        this.baseFile = baseFile;
    }

    @Override
    public String unmarshal(String v) throws Exception {
        if (baseFile != null && v != null && !v.isEmpty()) {
            v = RMAIO.makeAbsolutePath(baseFile, v);
            // Canonicalizing after resolving collapses segments such as ".." in the absolute path.
            v = new File(v).getCanonicalPath();
        }
        return v;
    }

    @Override
    public String marshal(String v) throws Exception {
        if (baseFile != null && v != null && !v.isEmpty()) {
            v = RMAIO.getRelativePath(baseFile, v, true, false);
        }
        return v;
    }

}
