/*
 * Builds small archives in a temporary folder and checks the editors that change them. JarEditor
 * reads entries, stages updates and saves either to a separate file or in place with a .old
 * backup, including a WAR nested in an EAR. WebXmlEditor and WebServiceEditor load a descriptor
 * from a stream, add or remove their filter or handler in memory, and give the result back as a
 * stream or bytes for JarEditor.update to store. FileSystemEditor does the same against a plain
 * directory; in each case nothing reaches disk until save.
 */
package com.ixroza.fw.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Edits a WAR, an EAR holding that WAR, and a plain directory made for each run.
 */
public class ArchiveEditorsTest {

    private static final String WEB_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<web-app><servlet><servlet-name>axis</servlet-name></servlet>"
            + "<servlet-mapping><servlet-name>axis</servlet-name><url-pattern>/services/*</url-pattern></servlet-mapping>"
            + "</web-app>";

    /**
     * Operation buy has no handler chain and sell already uses the audit chain, so adding the
     * handler meets both cases.
     */
    private static final String WEB_SERVICES_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<web-services><handler-chains><handler-chain name=\"audit\"><handler class-name=\"x.Audit\"/></handler-chain></handler-chains>"
            + "<web-service name=\"Trader\"><operations>"
            + "<operation name=\"buy\"/><operation name=\"sell\" handler-chain=\"audit\"/>"
            + "</operations></web-service></web-services>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes each pair as an entry named by the first string holding the UTF-8 bytes of the
     * second; an empty array yields an archive with no entries.
     */
    private File archive(File file, String[][] entries) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private File war(String name) throws IOException {
        return archive(new File(tmp.getRoot(), name), new String[][] {
            {"index.html", "<html>start</html>"},
            {WebXmlEditor.WEB_INF_PATH, WEB_XML},
            {WebServiceEditor.WEB_SERVICE_PATH, WEB_SERVICES_XML}});
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8.
     */
    private static String text(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void jarEditorUpdatesIntoTempFileOrOverTheOriginal() throws Exception {
        File war = war("app.war");
        JarEditor editor = new JarEditor(war.getPath());
        assertEquals("<html>start</html>", text(editor.getEntry("index.html")));
        // A missing entry gives null instead of throwing.
        assertNull(editor.getEntry("missing.txt"));

        File copy = new File(tmp.getRoot(), "copy.war");
        editor.setTempFile(copy.getPath());
        editor.update("index.html", "<html>changed</html>");
        editor.update("added.txt", "new entry".getBytes(StandardCharsets.UTF_8));
        // With a temp file set, save(false) writes the changes there and leaves app.war itself
        // unchanged; entries not updated, such as web.xml, are copied across.
        editor.save(false);
        assertEquals("<html>start</html>", text(new JarEditor(war.getPath()).getEntry("index.html")));
        JarEditor saved = new JarEditor(copy.getPath());
        assertEquals("<html>changed</html>", text(saved.getEntry("index.html")));
        assertEquals("new entry", text(saved.getEntry("added.txt")));
        assertEquals(WEB_XML, text(saved.getEntry(WebXmlEditor.WEB_INF_PATH)));

        JarEditor inPlace = new JarEditor(war.getPath());
        inPlace.update("index.html", "<html>in place</html>");
        // save(true) replaces the WAR in place, keeps its previous content as a .old file beside
        // it and leaves no .tmp file behind.
        inPlace.save(true);
        assertEquals("<html>in place</html>", text(new JarEditor(war.getPath()).getEntry("index.html")));
        assertEquals("<html>start</html>", text(new JarEditor(war.getPath() + ".old").getEntry("index.html")));
        assertFalse(new File(war.getPath() + ".tmp").exists());
    }

    @Test
    public void jarEditorSavesAgainAfterASave() throws Exception {
        File war = war("twice.war");
        JarEditor editor = new JarEditor(war.getPath());
        editor.update("index.html", "<html>first</html>");
        editor.save(true);
        editor.update("added.txt", "second");
        // The editor keeps staging after a save, and the second save still carries the first
        // change.
        editor.save(true);
        JarEditor saved = new JarEditor(war.getPath());
        assertEquals("<html>first</html>", text(saved.getEntry("index.html")));
        assertEquals("second", text(saved.getEntry("added.txt")));
    }

    @Test
    public void webXmlMappingIsAddedToANestedWarAndRemoved() throws Exception {
        File ear = archive(new File(tmp.getRoot(), "apps.ear"), new String[0][]);
        JarEditor earEditor = new JarEditor(ear.getPath());
        // Stores the file staged.war as entry app.war of the empty EAR.
        earEditor.update("app.war", war("staged.war"), true);
        earEditor.save(true);

        earEditor = new JarEditor(ear.getPath());
        // The nested WAR is opened as an editor of its own.
        JarEditor warEditor = (JarEditor) earEditor.getJarEntry("app.war");
        WebXmlEditor xml = new WebXmlEditor();
        xml.load(warEditor.getEntry(WebXmlEditor.WEB_INF_PATH));
        assertTrue(xml.addMapping("/services/Orders", true));
        // addMapping returns true only when it changes the descriptor, so the same pattern a
        // second time gives false.
        assertFalse(xml.addMapping("/services/Orders", true));
        warEditor.update(WebXmlEditor.WEB_INF_PATH, xml.getInputStream());
        warEditor.save(true);
        // The nested editor's saved file is put back into the EAR, after which that extracted file
        // no longer exists.
        earEditor.update("app.war", warEditor.getJarFile(), true);
        earEditor.save(true);
        assertFalse(warEditor.getJarFile().exists());

        String webXml = text(new JarEditor(ear.getPath()).getJarJarEntry("app.war", WebXmlEditor.WEB_INF_PATH));
        // Requires an MPFilter filter with a true parameter and a filter-mapping for the new
        // pattern, both ahead of the servlet element; (?s) lets the dots cross line breaks.
        assertTrue(webXml, webXml.matches("(?s).*<filter>.*<filter-name>MPFilter</filter-name>.*<param-value>true</param-value>.*"
                + "</filter>.*<filter-mapping>.*<url-pattern>/services/Orders</url-pattern>.*</filter-mapping>.*<servlet>.*"));

        xml.load(new JarEditor(ear.getPath()).getJarJarEntry("app.war", WebXmlEditor.WEB_INF_PATH));
        assertTrue(xml.removeMapping("/services/Orders"));
        assertFalse(xml.removeMapping("/services/Orders"));
        String removed = new String(xml.getBytes(), StandardCharsets.UTF_8);
        assertFalse(removed, removed.contains("filter"));
        // Removal takes out the filter and its mapping but keeps the servlet mapping, and a second
        // call gives false.
        assertTrue(removed, removed.contains("<servlet-mapping>"));
    }

    @Test
    public void webServiceHandlerIsAddedAndRemoved() throws Exception {
        JarEditor war = new JarEditor(war("ws.war").getPath());
        WebServiceEditor ws = new WebServiceEditor();
        ws.load(war.getEntry(WebServiceEditor.WEB_SERVICE_PATH));
        assertTrue(ws.addHandler());
        assertFalse(ws.addHandler());
        String added = new String(ws.getBytes(), StandardCharsets.UTF_8);
        // The proxy handler goes first in the existing audit chain, and buy, which had no chain,
        // is given a new MPChain chain.
        assertTrue(added, added.matches("(?s).*<handler-chain name=\"audit\">\\s*<handler class-name=\"com.pelvovex.mp.mediation.jaxrpc.shared.SOAJAXRPCProxyHandler\"/>.*"));
        assertTrue(added, added.contains("<operation handler-chain=\"MPChain\" name=\"buy\"/>"));
        assertTrue(added, added.contains("<handler-chain name=\"MPChain\">"));

        war.update(WebServiceEditor.WEB_SERVICE_PATH, ws.getInputStream());
        war.save(true);
        // Reloaded from the saved WAR, so removal works on what was written.
        ws.load(new JarEditor(war.getJarFile().getPath()).getEntry(WebServiceEditor.WEB_SERVICE_PATH));
        assertTrue(ws.removeHandler());
        assertFalse(ws.removeHandler());
        String removed = new String(ws.getBytes(), StandardCharsets.UTF_8);
        // Removal undoes both changes while sell keeps its audit chain.
        assertFalse(removed, removed.contains("MPChain") || removed.contains("SOAJAXRPCProxyHandler"));
        assertTrue(removed, removed.contains("handler-chain=\"audit\""));
    }

    @Test
    public void fileSystemEditorWritesIntoTheDirectoryAndKeepsABackup() throws Exception {
        File dir = tmp.newFolder("site");
        Files.write(new File(dir, "page.txt").toPath(), "old page".getBytes(StandardCharsets.UTF_8));
        FileSystemEditor editor = new FileSystemEditor(dir);
        assertEquals("old page", text(editor.getEntry("page.txt")));

        editor.update("page.txt", "new page");
        editor.save(true);
        assertEquals("new page", text(editor.getEntry("page.txt")));
        // save(true) keeps the previous content of page.txt as page.txt.old.
        assertEquals("old page", text(editor.getEntry("page.txt.old")));

        // With backups off, saving still writes the new file.
        editor.setPreserveOld(false);
        editor.update("other.txt", "other");
        editor.save(true);
        assertEquals("other", text(editor.getEntry("other.txt")));
    }

    @Test
    public void fileSystemEditorAddsANewFileWithBackupsOn() throws Exception {
        File dir = tmp.newFolder("fresh");
        FileSystemEditor editor = new FileSystemEditor(dir);
        editor.update("added.txt", "added");
        editor.save(true);
        assertEquals("added", text(editor.getEntry("added.txt")));
        // A file that did not exist before gets no .old backup, even with backups on.
        assertFalse(new File(dir, "added.txt.old").exists());
    }
}
