package com.ixroza.fw.model.util;

import com.pelvovex.fw.exception.GException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Node;

/**
 * Singleton to serialize and deserialize framework model objects to and from
 * XML DOM nodes.
 */
public class FrameworkSerializerDeserializer
{
	// singleton instance
	private static FrameworkSerializerDeserializer instance = null;

	// JAXB context
	private JAXBContext ctx;

	/**
	 * Creates the JAXBcontext
	 * 
	 * @throws GException if failed to create the JAXB context
	 */
	private FrameworkSerializerDeserializer() throws GException
	{
		try
		{
			// Looks up the model package through this class's own class loader, so finding the
			// JAXB classes does not depend on the thread's context loader.
			ctx = javax.xml.bind.JAXBContext.newInstance(
				"com.ixroza.fw.model",
				FrameworkSerializerDeserializer.class.getClassLoader());
		}
		catch(JAXBException ex)
		{
			throw new GException(ex);
		}
	}

	/**
	 * Return singleton instance.
	 *
	 * @return singleton instance
	 * 
	 * @throws GException if failed to create JAXB context
	 */
	public static synchronized FrameworkSerializerDeserializer getInstance() throws GException
	{
		// Built on first call. If building the context throws, instance stays null and the next
		// call tries again.
		if (instance == null)
			instance = new FrameworkSerializerDeserializer();
		return instance;
	}

	/**
	 * Serialize an object to the given DOM <code>Node</code>.
	 *
	 * @param obj object to be serialized
	 * @param node <code>Node</code> to serialize to
	 * 
	 * @throws GException if failed to serialize the object
	 */
	public void serialize(Object obj, Node node) throws GException
	{
		try
		{
			// A new Marshaller is made per call, since JAXB marshallers are not thread-safe while
			// the shared context is.
			ctx.createMarshaller().marshal(obj, node);
		}
		catch (JAXBException ex)
		{
			throw new GException(ex);
		}
	}

	/**
	 * Deserialize a model object from the given DOM <code>Node</code>.
	 * 
	 * The <code>Node</code> should have been previously serialized by
	 * this class's {@link #serialize(Object, Node) serialize(Object, Node)}
	 * method.
	 *
	 * @param node <code>Node</code> to deserialize from
	 * 
	 * @return deserialized object
	 * 
	 * @throws GException if failed to deserialize the object
	 */
	public Object deserialize(Node node) throws GException
	{
		try
		{
			// Returns whatever root object the context maps the node to; callers cast it
			// themselves.
			return ctx.createUnmarshaller().unmarshal(node);
		}
		catch (JAXBException e)
		{
			throw new GException(e);
		}
	}
}
