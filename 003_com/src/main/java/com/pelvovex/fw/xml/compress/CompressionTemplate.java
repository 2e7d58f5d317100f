package com.pelvovex.fw.xml.compress;

/**
 * The superclass with the template methods
 * used by the compressor and decompressor.
 */


public class CompressionTemplate
{


   /**
    * This is just a call the below function
    * @param base64Str The base 64 encoded String
    * @return an XML document with a CompVal element holding the encoded string.
    */
   protected static org.w3c.dom.Document constructDocument(String base64Str)
   throws CompressionException
   {
       // Null algorithms leave the comp and enc attributes off.
       return constructDocument(base64Str, null, null);
   }



   /**
    * Builds a CompData element with one CompVal child holding encodedStr. The element is owned by
    * contextNode's document but not attached, so the caller must insert it.
    */
   public static org.w3c.dom.Node createCompressedNode(org.w3c.dom.Node contextNode,
                                                       String encodedStr,
                                                       String compressionAlgo,
                                                       String encodingAlgo)
       throws CompressionException
   {
       // A Document node has no owner document, so its root element is used instead.
       if (contextNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE)
           contextNode = ((org.w3c.dom.Document)contextNode).getDocumentElement();

       try
       {
           org.w3c.dom.Document doc = contextNode.getOwnerDocument();
           org.w3c.dom.Element compDataEl = doc.createElementNS(CompressionConstants.COMPRESSION_NS_URI,
                                                                CompressionConstants.ELEMENT_COMPRESSED_DATA);
           // The namespace declaration is added as an ordinary attribute so that it appears among
           // the element's attributes when written out.
           compDataEl.setAttribute(CompressionConstants.XML_NS_DECLARATION + CompressionConstants.COMPRESSION_NS_PREFIX,
                                   CompressionConstants.COMPRESSION_NS_URI);

           compDataEl.setPrefix(CompressionConstants.COMPRESSION_NS_PREFIX);

           // Both attributes are written together or not at all; if either value is null, both are
           // omitted.
           if (compressionAlgo != null && encodingAlgo != null)
           {
               compDataEl.setAttribute(CompressionConstants.ATTRIBUTE_COMPRESSION, compressionAlgo);
               compDataEl.setAttribute(CompressionConstants.ATTRIBUTE_ENCODING, encodingAlgo);
           }

           org.w3c.dom.Element compValEl = doc.createElementNS(CompressionConstants.COMPRESSION_NS_URI,
                                                               CompressionConstants.ELEMENT_COMPRESSED_VALUE);
           compValEl.setPrefix(CompressionConstants.COMPRESSION_NS_PREFIX);
           compDataEl.appendChild(compValEl);

           org.w3c.dom.Text encData = doc.createTextNode(encodedStr);
           compValEl.appendChild(encData);

           return compDataEl;
       }
       catch (Exception ex)
       {
           // Any DOM error is wrapped, with this method's name as the message.
           throw CompressionException.packageCompressionException(ex, "CompressionTemplate.createCompressedNode", 9100);
       }
   }



   /**
    * This function is called from compressor to obtain a Document with an encoded
    * string included
    * @param  base64Str The base 64 encoded String
    * @param  compression The compression algorithm used. Can be null.
    * @param  encoding The encoding algorithm used. Can be null.
    * @return An XML document with an CompVal element having the base64 encoded data.
    */
   protected static org.w3c.dom.Document
       constructDocument(String base64Str,
                         String compression,
                         String encoding)
   throws CompressionException
    {
        org.w3c.dom.Document document = null;
        javax.xml.parsers.DocumentBuilder documentBuilder = null;
        com.pelvovex.fw.xml.util.DOMBuilderPool pool = null;

        try
        {
            pool = com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl.getInstance();

            // These repeat CompressionConstants.COMPRESSION_NS_URI and COMPRESSION_NS_PREFIX. They
            // must stay equal so that both builders produce the same element.
            String nsURI    = "http://www.framework.example/nsdef/compress";
            String nsPrefix = "demscomp";
            org.w3c.dom.Element comDataEle;
            org.w3c.dom.Element comValEle;

            // Once borrowed, the builder goes back to the pool in the finally on every path.
            documentBuilder = pool.borrowObject();

            //create a document
            document = documentBuilder.newDocument();

            comDataEle = document.createElementNS(nsURI,"CompData");
            comDataEle.setAttribute("xmlns:" + nsPrefix, nsURI);
            comDataEle.setPrefix(nsPrefix);
            // CompData becomes the document's root element.
            document.appendChild(comDataEle);

            if (compression != null && encoding != null)
            {
                comDataEle.setAttribute(CompressionConstants.ATTRIBUTE_COMPRESSION, compression);
                comDataEle.setAttribute(CompressionConstants.ATTRIBUTE_ENCODING, encoding);
            }

            comValEle = document.createElementNS(nsURI, "CompVal");
            comValEle.setPrefix(nsPrefix);
            comDataEle.appendChild(comValEle);

            org.w3c.dom.Text text = document.createTextNode(base64Str);
            comValEle.appendChild(text);
            text = null;
            comDataEle = null;
            comValEle = null;

        }
        catch (Exception e)
        {
            throw new CompressionException(e.getMessage());
        }
        finally
        {
            if (documentBuilder != null)
                try
                {
                    // A failed return is ignored so that it cannot replace the result or the
                    // original exception.
                    pool.returnObject(documentBuilder);
                }
                catch (com.pelvovex.fw.exception.GException ex1)
                {
                }
        }

        return document;
    }

    /** This function parses and returns the XML document
     * @param xmlStr containes the xmlDocument which has the compressed data
     * @return The XML of the compressed document
     * @exception CompressionException
     */
    protected static org.w3c.dom.Document getDecompressedDocument(String xmlStr)
        throws CompressionException
    {
        org.w3c.dom.Document document = null;
        com.pelvovex.fw.xml.util.DOMBuilderPool pool = null;
        javax.xml.parsers.DocumentBuilder documentBuilder = null;

        try
        {
            pool = com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl.getInstance();
            documentBuilder = pool.borrowObject();

            java.io.StringReader stringReader  = new java.io.StringReader(xmlStr);
            document = documentBuilder.parse(new org.xml.sax.InputSource(stringReader));

            stringReader = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new CompressionException(e.getMessage());
        }
        finally
        {
            if (documentBuilder != null)
                try
                {
                    pool.returnObject(documentBuilder);
                }
                catch (com.pelvovex.fw.exception.GException ex1)
                {
                }
        }

        return document;
    }

    /** This function parses and returns the XML document
     * @param xmlStr containes the xmlDocument which has the compressed data
     * @return The XML of the compressed document
     * @exception CompressionException
     */
    protected static org.w3c.dom.Document getDecompressedDocumentModified(String xmlStr)
        throws CompressionException
    {
        org.w3c.dom.Document document = null;

        try
        {
            // Parses through XmlUtil rather than the builder pool, so nothing has to be borrowed
            // or returned.
            document = com.pelvovex.fw.xml.XmlUtil.parseDocument(xmlStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new CompressionException(e.getMessage());
        }

        return document;
    }
}
