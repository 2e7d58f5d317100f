/*
 * Wraps another JAXP Transformer and forwards its configuration calls to it, while transform
 * short-circuits common cases. Unless the template flag is set, a DOMSource going into a DOMResult
 * passes its node straight through. A StreamSource holding a stream or reader is copied verbatim
 * into a StreamResult that has an OutputStream or Writer, and any other result is handed to the
 * wrapped transformer. Markable source streams are wrapped so they cannot be closed and are reset
 * afterwards, letting the caller read them again. Most delegated transforms run with the thread's
 * context class loader switched to the wrapped transformer's loader.
 */
package com.ixroza.fw.transform;

import com.pelvovex.fw.log.Log;

import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;

/**
 * Extends Transformer so it can stand in wherever a JAXP transformer is expected, with the actual
 * work done by xformer.
 */
public class SOATransformer extends Transformer
{
    /**
     * Per-instance logger; transform writes its trace block and progress messages here when trace
     * is enabled.
     */
    Log log = Log.getLog (SOATransformer.class);

    /**
     *  The underlying Transformer that carries out the transformation.
     */
    private Transformer xformer;
    /**
     * When true, transform skips both pass-through shortcuts and delegates every non-null source
     * to xformer, so the wrapped transformer processes DOM and stream input too.
     */
    private boolean useTemplate = false;

    /**
     * The wrapped transformer is stored as given and must be non-null, since the delegating
     * methods dereference it.
     */
    public SOATransformer (Transformer xformer,
                           boolean     useTemplate)
    {
        this.xformer = xformer;
        this.useTemplate = useTemplate;
    }
    
    /**
     * Shortcuts stay enabled with this constructor, since useTemplate is false.
     */
    public SOATransformer (Transformer xformer)
    {
        this (xformer, false);
    }

    /**
     * This and the following accessors forward straight to xformer, so parameters, output
     * properties, the error listener and URI resolver live on the wrapped transformer and apply
     * whenever transform delegates to it.
     */
    public void clearParameters () 
    {
        xformer.clearParameters ();
    }

	public Properties getOutputProperties () 
	{
        return xformer.getOutputProperties ();
    }
    
	public void setOutputProperties (Properties oformat)
	                throws IllegalArgumentException
	{
        xformer.setOutputProperties (oformat);
    }
    
	public ErrorListener getErrorListener ()
	{
	    return xformer.getErrorListener ();
	}
	  
	public void setErrorListener (ErrorListener listener)
	                    throws IllegalArgumentException 
	{
	    xformer.setErrorListener (listener);
	}

	public URIResolver getURIResolver ()
	{
	    return xformer.getURIResolver ();
	}
	
	public void setURIResolver (URIResolver resolver) 
	{
	    xformer.setURIResolver (resolver);
	}
	
	public Object getParameter (String name) 
	{
        return xformer.getParameter (name);
    }
    
	public void setParameter (String name, Object value) 
	{
        xformer.setParameter (name, value);
    }
    
	public String getOutputProperty (String name) 
	                throws IllegalArgumentException 
	{
        return xformer.getOutputProperty (name);
    }
    
	public void setOutputProperty (String name, String value) 
	                throws IllegalArgumentException 
	{
        xformer.setOutputProperty (name, value);
    }

	/**
	 * Returns at once on a null source, leaving the result untouched. Otherwise it takes one of
	 * three paths: DOM node pass-through, stream copy or delegation. IOExceptions from copying and
	 * resetting surface as TransformerException.
	 */
	public void transform (Source xmlSource, Result outputTarget)
	                throws TransformerException 
	{
	    // Read once so that the endTraceBlock in the outer finally pairs with startTraceBlock even
	    // if the log level changes during the call.
	    boolean traceEnabled = log.isTraceEnabled ();
	    try
	    {
            if (traceEnabled)
                log.startTraceBlock (getClass ().getName () + ".transform()");
                
		    // We make some special handling for two particular source types:
		    //  DOMSource, StreamSource
	        if (xmlSource == null)
	            return;
		        
		    // Starts as the caller's source; the stream branches swap in a non-closing wrapper
		    // when the input supports mark, and the wrapped transformer then reads that wrapper.
		    Source realSource = xmlSource;
        
            // Pass-through: no copy or transformation happens, and parameters and output
            // properties are ignored.
            if (!useTemplate  &&  xmlSource instanceof DOMSource  &&  outputTarget instanceof DOMResult)
            {
                // straightforward case
                //  pass the source node through as the result
	            DOMSource domSource = (DOMSource) xmlSource;
                DOMResult domResult = (DOMResult) outputTarget;
                // The result receives the very same node object as the source, so later edits made
                // through either one are visible in both.
                domResult.setNode (domSource.getNode ());
            }
            else
                if (!useTemplate  &&  xmlSource instanceof StreamSource
                        &&  (((StreamSource) xmlSource).getInputStream () != null  ||  ((StreamSource) xmlSource).getReader () != null))
                {
	                // When a StreamSource has both an InputStream and a Reader, this InputStream
	                // branch wins and the Reader is never read.
	                StreamSource strSource = (StreamSource) xmlSource;
	                
	                if (strSource.getInputStream () != null)
	                {
	                    InputStream in = strSource.getInputStream ();
	                    
	                    if (in.markSupported ())
	                    {
	                        // Integer.MAX_VALUE as read limit keeps the mark valid however many
	                        // bytes are consumed, so the finally below can rewind to the start;
	                        // for a buffered stream this can mean holding the whole input in
	                        // memory.
	                        in.mark (Integer.MAX_VALUE);
	                        // Only a markable stream is wrapped; an unmarkable one reaches the
	                        // wrapped transformer as is.
	                        realSource = new StreamSource (
	                                new NoCloseInputStream (in));
		                }
		                
                        try
                        {
		                    // A StreamResult gets a straight copy of the input with no
		                    // transformation. A result with neither an OutputStream nor a Writer
		                    // is left to the wrapped transformer.
		                    if (outputTarget instanceof StreamResult)
		                    {
		                        if (traceEnabled)
		                            log.trace ("OutputTarget is StreamResult");

	                            // Raw bytes go out unchanged: nothing is parsed, and output
	                            // properties such as encoding or indenting are not applied.
	                            OutputStream out = 
	                                ((StreamResult) outputTarget).getOutputStream ();

		                        if (out != null)
		                        {
		                            try
		                            {
		                                if (traceEnabled)
		                                    log.trace ("Starting writing to out");
		                                    
		                                IOUtils.copy(in, out);
		                                
		                                if (traceEnabled)
		                                    log.trace ("Ended wrting to out");
		                            }
		                            catch (IOException e)
		                            {
		                                // Wraps the copy failure so that callers deal only with
		                                // TransformerException.
		                                throw new TransformerException (e);
		                            }
		                        }
		                        else
		                        {
		                            Writer writer = ((StreamResult) outputTarget).getWriter ();
		                            
		                            // Unlike the other delegating paths, the call in the else
		                            // below runs without switching the context class loader.
		                            if (writer != null)
		                            {
		                                try
		                                {
		                                    if (traceEnabled)
		                                        log.trace ("Starting writing to wirter");
		                                    
                                            IOUtils.copy(in, writer);

                                            if (traceEnabled)
                                                log.trace ("Ended wrting to writer");
		                                }
		                                catch (IOException e)
		                                {
		                                    throw new TransformerException (e);
		                                }
		                            }
		                            else
		                                xformer.transform (realSource, outputTarget);
		                        }
		                    }
		                    else
		                    {
		                        // Saves the caller's context class loader so the finally can
		                        // restore it. During the call, lookups made through the context
		                        // loader resolve against the loader that defined the wrapped
		                        // transformer's class.
		                        ClassLoader cl = Thread.currentThread().getContextClassLoader ();
                                try
                                {
                                    Thread.currentThread().setContextClassLoader (xformer.getClass().getClassLoader());
                                    
                                    if (traceEnabled)
                                        log.trace ("starting transformation");
                                        
                                    xformer.transform (realSource, outputTarget);

                                    if (traceEnabled)
                                        log.trace ("ended transformation");
                                }
                                finally
                                {
                                    Thread.currentThread().setContextClassLoader (cl);
                                }
		                    }
                        }
                        finally
                        {
                            // Rewinds a marked stream to where it stood on entry so the caller can
                            // read it again, whether the copy or transform succeeded or threw. An
                            // unmarked stream is left wherever reading stopped, which after a copy
                            // is its end.
                            if (in.markSupported ())
                            {
                                try
                                {
                                    in.reset ();
                                }
                                catch (IOException e)
                                {
                                    throw new TransformerException (e);
                                }
                            }
                        }
	                }
	                else
	                    if (strSource.getReader() != null)
	                    {
	                        // Reached only when the StreamSource has a Reader and no InputStream.
	                        Reader reader = strSource.getReader ();
	                        
	                        try
	                        {
	                            if (reader.markSupported ())
	                            {
	                                reader.mark (Integer.MAX_VALUE);
	                                // Same scheme as the byte path: the mark allows a rewind in
	                                // finally, and the wrapper keeps xformer from closing the
	                                // caller's reader.
	                                realSource = new StreamSource (new NoCloseReader (reader));
        	                    }
        	                    
	                            // Direct copy, with no transformation. Bytes are written in the
	                            // output encoding of the wrapped transformer.
	                            if (outputTarget instanceof StreamResult)
	                            {
	                                OutputStream out = 
	                                    ((StreamResult) outputTarget).getOutputStream ();

	                                if (out != null)
	                                {
	                                    IOUtils.copy (reader, out, xformer.getOutputProperty (OutputKeys.ENCODING));
	                                }
	                                else
	                                {
	                                    Writer writer = ((StreamResult) outputTarget).getWriter ();
	                                    
	                                    if (writer != null)
	                                    {
	                                        // Copies one character at a time until read returns
	                                        // -1; characters pass through with no encoding step.
	                                        int c = -1;
	                                        
	                                        while ((c = reader.read()) >= 0)
	                                            writer.write (c);
	                                    }
	                                    else
	                                        xformer.transform (realSource, outputTarget);
	                                }
	                            }
	                            else
	                            {
                                    // Same class loader switch and restore as in the InputStream
                                    // path.
                                    ClassLoader cl = Thread.currentThread().getContextClassLoader ();
                                    try
                                    {
	                                    Thread.currentThread().setContextClassLoader (xformer.getClass().getClassLoader());
	    	                            xformer.transform (realSource, outputTarget);
                                    }
	                                finally
	                                {
	                                    Thread.currentThread().setContextClassLoader (cl);
	                                }
	                            }
                            }
                            catch (IOException e)
                            {
                                // IOExceptions from marking, reading or writing become
                                // TransformerException; the finally below still rewinds a marked
                                // reader.
                                throw new TransformerException (e);
                            }
	                        finally
	                        {
                                if (reader.markSupported ())
                                {
                                    try
                                    {
                                        reader.reset ();
                                    }
                                    catch (IOException e)
                                    {
                                        throw new TransformerException (e);
                                    }
                                }
	                        }
	                    }
                }
                else
		        {
		            // Reached for any source other than DOM or stream, for every source when
		            // useTemplate is set, for a DOMSource whose result is not a DOMResult, and for a
		            // StreamSource with neither an InputStream nor a Reader.
		            if (log.isTraceEnabled ())
		            {
		                // Logs the source type and system id to help show which case sent the call
		                // down this path.
		                log.trace ("XmlSource class: " + xmlSource.getClass().getName ());
		                log.trace ("Xml Source System ID: " + xmlSource.getSystemId ());
                    }
                        
                    // Same context class loader switch and restore as in the stream branches.
                    ClassLoader cl = Thread.currentThread().getContextClassLoader ();
                    try
                    {
	                    Thread.currentThread().setContextClassLoader (xformer.getClass().getClassLoader());
		        	    // The original xmlSource is used here; no marking and no non-closing
		        	    // wrapper apply on this path.
		        	    xformer.transform (xmlSource, outputTarget);
                    }
                    finally
                    {
	                    Thread.currentThread().setContextClassLoader (cl);
		        	}
	            }
	        }
	        finally
	        {
	            // Closes the trace block on every exit, including the early return for a null
	            // source.
	            if (traceEnabled)
	                log.endTraceBlock ();
	        }
    }
    

    /**
     * Reads pass through FilterInputStream to the caller's stream; close is the only method
     * overridden.
     */
    private class NoCloseInputStream extends FilterInputStream
    {
        public void close () throws IOException
        {
            //  This is a no-op
            //  We prevent possibility of closing underlying input stream 
            //  (e.g., when doing reset);
        }
            
        protected NoCloseInputStream (InputStream istrm)
        {
            super (istrm);
        }
    }
    
    /**
     * Character counterpart of NoCloseInputStream, used for Reader sources; reads go to the
     * caller's reader and close does nothing.
     */
    private class NoCloseReader extends FilterReader
    {
        NoCloseReader (Reader r)
        {
            super (r);
        }
        
        public void close ()
        {
            // no-op
        }
    }
}
