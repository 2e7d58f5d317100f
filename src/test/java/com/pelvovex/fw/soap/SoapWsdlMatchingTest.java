/*
 * Checks how SoapWsdlMatcher picks the binding operations of a WSDL for an incoming SOAP message.
 * Each test reads a WSDL from an inline string with the javax.wsdl reader and keeps the binding's
 * operations in a list. It then hands that list to the matcher, together with a SOAPAction value
 * and an envelope stream, or with body names that are already parsed. Results come back as an
 * array of the matching operations, or null when none matches.
 */
package com.pelvovex.fw.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * SoapWsdlMatcher picking the operation of a small document/literal WSDL.
 */
public class SoapWsdlMatchingTest {

    /**
     * Two document/literal operations, each with one input part given by element and with its own
     * soapAction, so either the action or the body element alone can tell them apart.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
        + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:o='urn:orders' targetNamespace='urn:orders'>"
        + "<message name='placeIn'><part name='p' element='o:placeOrder'/></message>"
        + "<message name='cancelIn'><part name='p' element='o:cancelOrder'/></message>"
        + "<portType name='Orders'><operation name='Place'><input message='o:placeIn'/></operation>"
        + "<operation name='Cancel'><input message='o:cancelIn'/></operation></portType>"
        + "<binding name='OrdersSoap' type='o:Orders'>"
        + "<soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<operation name='Place'><soap:operation soapAction='urn:place'/><input><soap:body use='literal'/></input></operation>"
        + "<operation name='Cancel'><soap:operation soapAction='urn:cancel'/><input><soap:body use='literal'/></input></operation>"
        + "</binding></definitions>";

    private Definition wsdl;
    /**
     * A mutable copy, so a test can add the operations of a second binding.
     */
    private List operations;

    @Before
    public void readWsdl() throws Exception {
        readWsdl(WSDL);
    }

    private void readWsdl(String text) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turns off the reader's progress output.
        reader.setFeature("javax.wsdl.verbose", false);
        // No base URI is given; the inline WSDL imports nothing, so none is needed.
        wsdl = reader.readWSDL(null, new InputSource(new StringReader(text)));
        operations = new ArrayList(wsdl.getBinding(new QName("urn:orders", "OrdersSoap")).getBindingOperations());
    }

    private BindingOperation[] match(String soapAction, String bodyElement) throws Exception {
        // Builds an envelope whose body holds a single element in the urn:orders namespace with
        // the text 1.
        String msg = "<s:Envelope xmlns:s='" + SoapModelTest.SOAP11 + "'><s:Body><o:" + bodyElement
            + " xmlns:o='urn:orders'>1</o:" + bodyElement + "></s:Body></s:Envelope>";
        return new SoapWsdlMatcher().getBindingOperationsMatchingSOAPMessage(operations, soapAction,
            new ByteArrayInputStream(msg.getBytes()), SoapModelTest.saxParser(), wsdl);
    }

    @Test
    public void picksOperationBySoapActionOrByBodyElement() throws Exception {
        // The quoted action names Cancel while the body names placeOrder; Cancel is expected, so
        // the action decides and its quotes are stripped.
        BindingOperation[] byAction = match("\"urn:cancel\"", "placeOrder");
        assertEquals(1, byAction.length);
        assertEquals("Cancel", byAction[0].getName());

        // With no action the body element decides, and an empty action is treated the same way.
        BindingOperation[] byBody = match(null, "cancelOrder");
        assertEquals(1, byBody.length);
        assertEquals("Cancel", byBody[0].getName());
        assertEquals("Place", match("", "placeOrder")[0].getName());
    }

    @Test
    public void unknownActionOrBodyMatchesNothing() throws Exception {
        // An unknown action yields null even though the body alone would match Place, so a given
        // action that matches nothing does not fall back to the body.
        assertNull(match("urn:refund", "placeOrder"));
        assertNull(match(null, "refundOrder"));
    }

    @Test
    public void operationsWithoutStyleTakeTheRpcStyleOfTheBinding() throws Exception {
        // The soap:operation elements carry no style, so they take rpc from the binding, and the
        // body element is expected to be named after the operation.
        readWsdl(WSDL.replace("style='document'", "style='rpc'"));
        BindingOperation[] rpc = match(null, "Cancel");
        assertEquals(1, rpc.length);
        assertEquals("Cancel", rpc[0].getName());
    }

    @Test
    public void matchesTypedValuesSplitIntoChunksAndPartsInDeclaredOrder() throws Exception {
        readWsdl("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:o='urn:orders' targetNamespace='urn:orders'>"
            + "<message name='flagIn'><part name='flag' type='xsd:boolean'/></message>"
            + "<message name='countIn'><part name='count' type='xsd:int'/></message>"
            + "<message name='payIn'><part name='id' element='o:orderId'/><part name='amount' element='o:amount'/></message>"
            + "<portType name='Orders'><operation name='Flag'><input message='o:flagIn'/></operation>"
            + "<operation name='Count'><input message='o:countIn'/></operation>"
            + "<operation name='Pay'><input message='o:payIn'/></operation></portType>"
            + "<binding name='OrdersSoap' type='o:Orders'>"
            + "<soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
            + "<operation name='Flag'><input><soap:body use='literal'/></input></operation>"
            + "<operation name='Count'><input><soap:body use='literal'/></input></operation>"
            + "<operation name='Pay'><input><soap:body use='literal'/></input></operation>"
            + "</binding></definitions>");
        // The character reference splits the text into more than one chunk, which the matcher must
        // join before checking it against the part types; only Flag is expected, so the int part
        // of Count does not accept this value.
        BindingOperation[] flag = matchBody("<v>tr&#117;e</v>");
        assertNotNull(flag);
        assertEquals(1, flag.length);
        assertEquals("Flag", flag[0].getName());

        // Two elements in the order the message declares its parts match Pay.
        BindingOperation[] pay = matchBody("<o:orderId>7</o:orderId><o:amount>3</o:amount>");
        assertNotNull(pay);
        assertEquals("Pay", pay[0].getName());
    }

    private BindingOperation[] matchBody(String body) throws Exception {
        // The o prefix is declared on Body so that the element bodies passed in can use it.
        String msg = "<s:Envelope xmlns:s='" + SoapModelTest.SOAP11 + "'><s:Body xmlns:o='urn:orders'>"
            + body + "</s:Body></s:Envelope>";
        return new SoapWsdlMatcher().getBindingOperationsMatchingSOAPMessage(operations, null,
            new ByteArrayInputStream(msg.getBytes()), SoapModelTest.saxParser(), wsdl);
    }

    @Test
    public void parsedPartsMatchAnRpcOperationBoundTwice() throws Exception {
        String rpc = WSDL.replace("style='document'", "style='rpc'");
        int end = rpc.indexOf("</definitions>");
        // Cuts out the whole binding, up to the closing definitions tag, so it can be appended
        // again under a new name, giving a second binding with the same operations.
        String binding = rpc.substring(rpc.indexOf("<binding "), end);
        readWsdl(rpc.substring(0, end) + binding.replace("OrdersSoap", "OrdersSoapCopy") + "</definitions>");
        operations.addAll(wsdl.getBinding(new QName("urn:orders", "OrdersSoapCopy")).getBindingOperations());
        // This overload takes header and body names that are already parsed instead of a stream;
        // one body name, Cancel, is given.
        BindingOperation[] cancel = new SoapWsdlMatcher().getBindingOperationsMatchingSOAPMessage(operations, null,
            new ArrayList(), Collections.singletonList(new QName("urn:orders", "Cancel")), wsdl);
        assertNotNull(cancel);
        // Both bindings define Cancel, and both operations are returned rather than one per name.
        assertEquals(2, cancel.length);
        assertEquals("Cancel", cancel[0].getName());
        assertEquals("Cancel", cancel[1].getName());
    }
}
