/*
 * Checks that BinderBean returns one cached JAXB Binder, and that JAXBBinderUnmarshaller returns
 * objects that keep a Binder linking them back to their DOM nodes. It also checks that
 * JAXBBaseAdaptor throws GException with ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED for any direction
 * not overridden, naming the method and, for loadFromJAXB, the adaptor class.
 */
package com.ixroza.fw.bind.jaxb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixroza.model.adaptor.JAXBAdaptor;
import com.ixroza.model.adaptor.JAXBBaseAdaptor;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.io.StringReader;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Binder-backed unmarshalling of a JAXB 2 class into objects that keep their Binder, and the
 * model-to-JAXB adaptors.
 */
public class BinderTest {

    /** A JAXB 2 bound element used as input. */
    @XmlRootElement(name = "note", namespace = "urn:notes")
    public static class Note {
        private String text;

        /**
         * The element namespace must match the root's, or text would not be bound from <n:text>.
         */
        @XmlElement(namespace = "urn:notes")
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * The prefix n is bound to urn:notes, the namespace named in Note's annotations.
     */
    private static final String NOTE = "<n:note xmlns:n='urn:notes'><n:text>hello</n:text></n:note>";

    @Test
    public void unmarshalledObjectKeepsItsBinder() throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(Note.class);
        BinderBean bean = new BinderBean();
        bean.setContext(ctx);
        Binder binder = (Binder) bean.getObject();
        // A second getObject call must return the same Binder, not a new one.
        assertSame(binder, bean.getObject());

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the DOM elements would carry no urn:notes namespace and
        // would not match Note.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(NOTE)));
        JAXBBinderUnmarshaller unmarshaller = new JAXBBinderUnmarshaller();
        unmarshaller.setContext(ctx);
        Object bound = unmarshaller.unmarshal(doc.getDocumentElement());
        assertEquals("hello", ((Note) bound).getText());
        // The unmarshalled object also implements BoundJAXBObject. Mapping the root element to its
        // JAXB object and back through that Binder must give the very same DOM element.
        Binder kept = ((BoundJAXBObject) bound).getBinder();
        assertSame(doc.getDocumentElement(), kept.getXMLNode(kept.getJAXBNode(doc.getDocumentElement())));
    }

    @Test
    public void adaptorConvertsWhereOverriddenAndRefusesTheOtherDirection() throws Exception {
        // No overrides, so convertToJAXB must fail.
        JAXBAdaptor plain = new JAXBBaseAdaptor() {
        };
        try {
            plain.convertToJAXB(new Object());
            fail("converted without an override");
        } catch (GException e) {
            assertEquals(ErrorCode.ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED.toNumericCode(), e.getErrorID());
            // The first context entry names the method that was refused.
            assertEquals("convertToJAXB", e.getContext()[0]);
        }

        // Overrides only convertToJAXB, so loadFromJAXB keeps the base refusal.
        JAXBAdaptor toJaxb = new JAXBBaseAdaptor() {
            @Override
            public Object convertToJAXB(Object modelObj) {
                Note note = new Note();
                note.setText(String.valueOf(modelObj));
                return note;
            }
        };
        Object jaxb = toJaxb.convertToJAXB("hello");
        assertEquals("hello", ((Note) jaxb).getText());
        try {
            toJaxb.loadFromJAXB(jaxb);
            fail("loaded without an override");
        } catch (GException e) {
            assertEquals(ErrorCode.ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED.toNumericCode(), e.getErrorID());
            // For loadFromJAXB, the context holds the method name and then the concrete adaptor
            // class, here the anonymous subclass.
            assertArrayEquals(new Object[] { "loadFromJAXB", toJaxb.getClass().getName() }, e.getContext());
        }
    }
}
