/*
 * Tests where schemas come from: a temporary schemas directory holding one small schema, the class
 * path, a base URL, public-id maps, and chains of entity and URI resolvers. Each test resolves a
 * name through one of these routes and compares the content or target namespace it gets back.
 * Before every test, setUp writes the file-system schema and stores the folder path in dir. Names
 * that cannot be found must either give null or throw URIException, depending on the resolver.
 */
package com.pelvovex.fw.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroza.xml.castor.uriresolvers.CompositeURIResolver;
import com.ixroza.xml.castor.uriresolvers.EntityResolverURIResolver;
import com.ixroza.xml.entityresolvers.ClasspathEntityResolver;
import com.ixroza.xml.entityresolvers.CompositeEntityResolver;
import com.ixroza.xml.entityresolvers.FileSystemEntityResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URIResolver;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Schemas found on the file system and the class path by SchemaResolver, the entity resolvers
 * and the Castor URI resolvers.
 */
public class SchemaResolutionTest {

    /**
     * A single-element schema with target namespace urn:fs. It is compared byte for byte after
     * resolution.
     */
    private static final String FS_SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' "
            + "targetNamespace='urn:fs'><xs:element name='fs' type='xs:int'/></xs:schema>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(folder.getRoot(), "fs.xsd").toPath(), FS_SCHEMA.getBytes("UTF-8"));
        dir = folder.getRoot().getPath();
    }

    /**
     * Reads the resolved content from the InputSource's byte stream as UTF-8 and closes the stream
     * in finally.
     */
    private static String read(InputSource source) throws Exception {
        InputStream in = source.getByteStream();
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    @Test
    public void schemaResolverFindsFileSystemAndClassPathSchemas() throws Exception {
        SchemaResolver resolver = new SchemaResolver();
        resolver.setSchemasDir(dir);
        // With a null public id, the system id is looked up in the schemas directory.
        assertEquals(FS_SCHEMA, read(resolver.resolveEntity(null, "fs.xsd")));
        // xml/order.xsd is not in the temporary folder, so it must come from the class path. It is
        // identified by its target namespace.
        String fromClassPath = read(resolver.resolveEntity(null, "xml/order.xsd"));
        assertEquals("urn:order", XMLSchemaUtil.getTargetNamespace(fromClassPath.getBytes("UTF-8")));
        assertTrue(resolver.resolve("fs.xsd", dir) != null);
    }

    @Test
    public void schemaIsWrittenBackToBytes() throws Exception {
        // The schema is parsed from its file URI and turned back into bytes, and the target
        // namespace must survive.
        Schema schema = new SchemaReader(new File(dir, "fs.xsd").toURI().toString()).read();
        assertEquals("urn:fs", XMLSchemaUtil.getTargetNamespace(XMLSchemaUtil.convertSchemaToBytes(schema)));
    }

    @Test
    public void mappedSchemaIsRead() throws Exception {
        SchemaResolver resolver = new SchemaResolver();
        resolver.setSchemasDir(dir);
        String href = new File(dir, "mapped.xsd").toURI().toString();
        // mapped.xsd does not exist. The map entry, keyed by the full href, sends the lookup to
        // fs.xsd instead.
        resolver.setPublicIdToClasspathResourceNameMap(Collections.singletonMap(href, "fs.xsd"));
        assertEquals(FS_SCHEMA, IOUtils.toString(resolver.resolve(href, dir).getReader()));
    }

    @Test
    public void schemaIsReadFromTheDocumentBaseUrl() throws Exception {
        String base = folder.getRoot().toURI().toString();
        // No schemas directory is set here, so "fs.xsd" is found relative to the folder URI given
        // as the base.
        assertEquals(FS_SCHEMA, IOUtils.toString(new SchemaResolver().resolve("fs.xsd", base).getReader()));

        // The newlines inside the schema must come back unchanged from loadFile.
        String lines = "<xs:schema\nxmlns:xs='http://www.w3.org/2001/XMLSchema'/>\n";
        Files.write(new File(folder.getRoot(), "lines.xsd").toPath(), lines.getBytes("UTF-8"));
        assertEquals(lines, new String(SchemaResolver.loadFile(base + "lines.xsd"), "UTF-8"));
    }

    @Test
    public void schemaTakesTheNamespacesOfTheDocumentElement() throws Exception {
        // The comment before the root makes sure the document element is found past other nodes.
        // Only the definitions element declares the tns prefix.
        Document wsdl = XmlUtil.parseDocument("<?xml version='1.0'?><!-- service --><definitions "
                + "xmlns:tns='urn:t'><types><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/></types></definitions>");
        Element schema = (Element) wsdl.getDocumentElement().getFirstChild().getFirstChild();
        XMLSchemaUtil.adjustSchemaNamespace(schema);
        // The schema inside types takes the tns declaration from the document element.
        assertEquals("urn:t", schema.getAttribute("xmlns:tns"));
    }

    @Test(expected = URIException.class)
    public void missingSchemaIsNotResolved() throws Exception {
        SchemaResolver resolver = new SchemaResolver();
        resolver.setSchemasDir(dir);
        resolver.resolve("missing.xsd", dir);
    }

    @Test
    public void entityResolversByPublicId() throws Exception {
        FileSystemEntityResolver fs = new FileSystemEntityResolver();
        fs.setSchemasDir(dir);
        fs.setPublicIdToClasspathResourceNameMap(Collections.singletonMap("urn:fs", "fs.xsd"));
        ClasspathEntityResolver cp = new ClasspathEntityResolver();
        cp.setPublicIdToClasspathResourceNameMap(Collections.singletonMap("urn:order", "xml/order.xsd"));
        CompositeEntityResolver composite = new CompositeEntityResolver();
        composite.setEntityResolvers(new EntityResolver[] {fs, cp});

        // The lookup uses "URN:FS" while the map holds "urn:fs", so the file-system resolver must
        // match public ids regardless of case. The composite tries its resolvers in order, and an
        // unknown id gives null.
        assertEquals(FS_SCHEMA, read(composite.resolveEntity("URN:FS", null)));
        assertTrue(read(composite.resolveEntity("urn:order", null)).contains("targetNamespace=\"urn:order\""));
        assertNull(composite.resolveEntity("urn:none", null));

        EntityResolverURIResolver byEntity = new EntityResolverURIResolver();
        byEntity.setEntityResolver(composite);
        // The URI resolver chain reaches the same file through the entity resolvers, wrapped as a
        // single URI resolver.
        CompositeURIResolver uris = new CompositeURIResolver();
        uris.setUriResolvers(new URIResolver[] {byEntity});
        assertEquals(FS_SCHEMA, IOUtils.toString(uris.resolve("urn:fs", null).getReader()));
    }
}
