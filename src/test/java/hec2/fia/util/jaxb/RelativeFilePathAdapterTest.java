/*
 * Round-trips a JAXB root through marshal and unmarshal, with a RelativeFilePathAdapter built on
 * the same base file set on both. A path under the base's folder is written relative to that
 * folder and read back as a canonical absolute path. A path elsewhere is written as given and also
 * read back canonical, and an empty string stays empty.
 */
package hec2.fia.util.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RelativeFilePathAdapterTest {

    @XmlRootElement
    public static class Study {
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        public String grid;
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        public String other;
        @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
        public String empty = "";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathsBesideTheBaseAreStoredRelative() throws Exception {
        String base = new File(folder.getRoot(), "study/study.xml").getPath();
        Study study = new Study();
        // The ./ segment shows the stored value is normalised: study/./grids/depth.tif, taken
        // against the folder of study/study.xml, is written as grids/depth.tif.
        study.grid = new File(folder.getRoot(), "study/./grids/depth.tif").getPath();
        study.other = new File(folder.getRoot(), "elsewhere/depth.tif").getPath();

        JAXBContext context = JAXBContext.newInstance(Study.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setAdapter(new RelativeFilePathAdapter(base));
        StringWriter xml = new StringWriter();
        marshaller.marshal(study, xml);
        assertTrue(xml.toString(), xml.toString().contains("<grid>grids/depth.tif</grid>"));
        assertTrue(xml.toString(), xml.toString().contains("<other>" + study.other + "</other>"));

        Unmarshaller unmarshaller = context.createUnmarshaller();
        unmarshaller.setAdapter(new RelativeFilePathAdapter(base));
        Study read = (Study) unmarshaller.unmarshal(new StringReader(xml.toString()));
        // Compared through getCanonicalPath, which drops the ./ and resolves links in the
        // temporary folder's path.
        assertEquals(new File(study.grid).getCanonicalPath(), read.grid);
        assertEquals(new File(study.other).getCanonicalPath(), read.other);
        assertEquals("", read.empty);
    }
}
