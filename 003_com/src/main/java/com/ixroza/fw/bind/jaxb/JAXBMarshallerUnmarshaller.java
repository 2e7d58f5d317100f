/*
 * Implements both marshalling contracts with JAXB. Context paths come from the constructor and
 * setContextPaths; the first marshal or unmarshal call joins them and builds one JAXBContext,
 * which is kept for the life of the instance. Every operation then creates a new Marshaller or
 * Unmarshaller from that context and attaches the shared logging validation handler. JAXB and XML
 * errors are turned into GException with a marshalling or unmarshalling error code, and streams
 * are read through a StAX factory with external entities turned off.
 */
package com.ixroza.fw.bind.jaxb;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.ixroza.fw.bind.IMarshaller;
import com.ixroza.fw.bind.IUnmarshaller;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

public class JAXBMarshallerUnmarshaller implements IMarshaller, IUnmarshaller
{
    private static final Log log = Log.getLog(JAXBMarshallerUnmarshaller.class);
    
    private JAXBContext context;
    
    /**
     * A set, so a path added twice appears once in the joined string; iteration order, and so the
     * order of the paths, is not fixed.
     */
    private Set<String> contextPaths = new HashSet<String>();
    
    /**
     * Class loader handed to JAXBContext.newInstance; a null constructor argument selects the
     * constructing thread's context loader.
     */
    private ClassLoader classloader;
    private LoggerBasedJAXBValidationEventHandler jaxbValidationEventHandler = new LoggerBasedJAXBValidationEventHandler();
    /**
     * XMLInputFactory with external entity support disabled
     */
    private XMLInputFactory inputFactory;
    
    public JAXBMarshallerUnmarshaller()
    {
        this(null, null);
    }
    
    public JAXBMarshallerUnmarshaller(String paths)
    {
        this(paths, null);
    }
    
    public JAXBMarshallerUnmarshaller(String paths, ClassLoader classloader)
    {
        // A null path string adds nothing, leaving the paths to be supplied through
        // setContextPaths.
        if (paths != null)
            this.contextPaths.add(paths);
        
        if (classloader != null)
        {
            this.classloader = classloader;
        }
        else
        {
            this.classloader = Thread.currentThread().getContextClassLoader();
        }
        this.inputFactory = XMLInputFactory.newFactory();
        this.inputFactory.setProperty(
            XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }    
        
    protected JAXBContext getContext() throws GException
    {
        synchronized (this)
        {
            if (context == null)
            {
                try
                {
                    StringBuffer paths = new StringBuffer();
                    Iterator<String> it = contextPaths.iterator();
                    while (it.hasNext())
                    {
                        paths.append(it.next());
                        if (it.hasNext())
                            paths.append(":");
                    }
                    
                    // Example: paths {"a.b", "c.d"} give "a.b:c.d". Paths added after this point
                    // are ignored because the context is kept.
                    this.context = JAXBContext.newInstance(paths.toString(), classloader);
                }
                catch (JAXBException e)
                {
                    // On failure the context stays null, so the next call tries again.
                    log.error(e);
                    throw new GException(ErrorCode.ERR_MARSHALLING_INIT, e);
                }
            }
        }
        
        return context;
    }
    
    /**
     * Adds to the paths given to the constructor rather than replacing them.
     */
    public void setContextPaths(List<String> paths)
    {
        contextPaths.addAll(paths);
    }
    
    public void marshal(Object obj, Node node) throws GException
    {
        try
        {
            getMarshaller().marshal(obj, node);
        }
        catch (JAXBException e)
        {
            // Only JAXBException is wrapped; a GException from building the context propagates
            // unchanged.
            throw new GException(ErrorCode.ERR_MARSHALLING, e);
        }
    }

    public void marshal(Object obj, Result result) throws GException
    {
        try
        {
            getMarshaller().marshal(obj, result);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_MARSHALLING, e);
        }
    }

    public void marshal(Object obj, OutputStream ostrm) throws GException
    {
        try
        {
            getMarshaller().marshal(obj, ostrm);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_MARSHALLING, e);
        }
    }

    public void marshal(Object obj, ContentHandler handler) throws GException
    {
        try
        {
            getMarshaller().marshal(obj, handler);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_MARSHALLING, e);
        }       
    }

    private Marshaller getMarshaller() throws JAXBException, GException
    {
        // A new marshaller per call keeps marshallers from being shared between threads; only the
        // context is shared.
        Marshaller marshaller = getContext().createMarshaller();
        marshaller.setEventHandler(jaxbValidationEventHandler);
        
        return marshaller;

    }
    
    private Unmarshaller getUnmarshaller() throws JAXBException, GException
    {
        Unmarshaller unmarshaller = getContext().createUnmarshaller();
        unmarshaller.setEventHandler(jaxbValidationEventHandler);
        
        return unmarshaller;
    }
    

    public void marshal(Object obj, Writer writer) throws GException
    {
        try
        {
            getMarshaller().marshal(obj, writer);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_MARSHALLING, e);
        }
    }
    
    public Object unmarshal(Node node) throws GException
    {
        // These remember where the node sat so the finally block can put it back;
        // originalDocumentElement stays null when no move was made, which also turns restoration
        // off.
        Element originalDocumentElement = null;
        Node parentNode = null;
        Node nextSibling = null;
        try
        {
            /*
             * A node that is not the document element is temporarily moved to
             * be the document element of its owner document before unmarshalling;
             * the original structure is restored in the finally block.
             */
            if (node.getNodeType() != Node.DOCUMENT_NODE 
            		&& node != node.getOwnerDocument().getDocumentElement())
            {
            	// Example: in <root><a/><b/></root>, unmarshalling a saves root, parent root and
            	// next sibling b; a is then detached, root is removed from the document and a
            	// becomes the document element.
            	originalDocumentElement = node.getOwnerDocument().getDocumentElement();
            	parentNode = node.getParentNode();
            	nextSibling = node.getNextSibling();
            	// The node is detached and the old root removed first because a document may hold
            	// only one element child.
            	node.getParentNode().removeChild(node);
            	node.getOwnerDocument().removeChild(originalDocumentElement);
            	node.getOwnerDocument().appendChild(node);
            	
            }
            // Any exception, including a GException from building the context or a DOM error from
            // the move, is rewrapped with the unmarshalling error code.
            return getUnmarshaller().unmarshal(node);
        }
        catch (Exception e)
        {
            throw new GException(ErrorCode.ERR_UNMARSHALLING, e);
        }
        finally
        {
        	if (originalDocumentElement != null)
        	{
        		try
        		{
        			// Restoring reverses the move: the old root is re-attached and the node goes
        			// back before its saved sibling, or to the end of its parent when it had none,
        			// as for b in the example above.
        			node.getOwnerDocument().removeChild(node);
        			node.getOwnerDocument().appendChild(originalDocumentElement);
		        	if (nextSibling != null)
		        	{
		        		parentNode.insertBefore(node, nextSibling);
		        	}
		        	else
		        	{
		        		parentNode.appendChild(node);	
		        	}
        		}
        		catch (Exception e)
        		{
        			// Restoration errors are only logged, so they do not replace the result or
        			// exception from the try block.
        			log.error(e);
        		}
        	}
        }
    }
    
    public Object unmarshal(InputStream istrm) throws GException
    {
        try
        {
            // The stream is read through the StAX factory set up in the constructor rather than
            // handed to JAXB directly.
            return getUnmarshaller().unmarshal(inputFactory.createXMLStreamReader(istrm));
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_UNMARSHALLING, e);
        } catch (XMLStreamException e) {
            throw new GException(ErrorCode.ERR_UNMARSHALLING, e);
        }
    }
    
    public Object unmarshal(Source source) throws GException
    {
        try
        {
            return getUnmarshaller().unmarshal(source);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_UNMARSHALLING, e);
        }
    }
    
    public Object unmarshal(URL source) throws GException
    {
        try
        {
            return getUnmarshaller().unmarshal(source);
        }
        catch (JAXBException e)
        {
            throw new GException(ErrorCode.ERR_UNMARSHALLING, e);
        }
    }
    
    /**
     * The context is not built here, so a bad path only shows up as a GException on the first
     * marshal or unmarshal call.
     */
    public static JAXBMarshallerUnmarshaller newInstance(String paths) throws GException
    {
        return new JAXBMarshallerUnmarshaller(paths);
    }
    
    public static JAXBMarshallerUnmarshaller newInstance(String paths, ClassLoader classloader) throws GException
    {
        return new JAXBMarshallerUnmarshaller(paths, classloader);
    }
    
   
}
