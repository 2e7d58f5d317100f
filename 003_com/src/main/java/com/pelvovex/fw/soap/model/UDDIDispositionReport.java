package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.util.SOAPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A UDDI disposition report that is written into, or read from, the
 * detail element of a SOAP Fault.
 *
 */
public class UDDIDispositionReport 
{
    /**
     * Holds Result objects in insertion order. toXML casts every entry to Result, so any other
     * entry surfaces as a GException from the cast.
     */
    private List parts = new Vector /* <(Preferably Result objects only)> */();
    private Map namespace = new HashMap();
    int counter = 1;
    private String nsUri = null;
    
    
    /**
     * Constructor - Constructs an empty UDDI v3 disposition report.
     */
    public UDDIDispositionReport() 
    {
        // Default UDDI v3 namespace. Every element toXML writes is placed in this namespace.
        this.nsUri = "urn:uddi-org:api_v3";
    }
    
    /**
     * Constructor - Constructs an empty UDDI disposition report for the
     * given UDDI namespace uri.
     */
    public UDDIDispositionReport(String uddiVersion) 
    {
        // Despite the parameter name this is a namespace URI, not a version number. toXML compares
        // it, ignoring case, with the v2 URI to decide on the extra v2 attributes. A null here
        // makes toXML fail with a GException.
        this.nsUri = uddiVersion;
    }
    
    /**
     * Add a new result to this disposition report. Here you specify the result
     * to be added
     *
     * @param uri is the namespace uri of the UDDI element for which this
     *        is a disposition report
     * @param errNum is the error number for this result
     * @param errCode is the error code for this result
     * @param errMsg is the error message (text) for this result
     */
    public void addResult(String uri, String errNum, String errCode, String errMsg) 
    {
        // The uri is currently ignored
        addResult(errNum, errCode, errMsg);
    }
        
    /**
     * Adds a result with the given error number, error code and error message.
     */
    public void addResult(String errNum, String errCode, String errMsg) 
    {
        // Results created here carry no prefix or namespace. toXML reads only the number, code and
        // message.
        UDDIDispositionReport.Result result = new UDDIDispositionReport.Result(null, null, errNum, errCode, errMsg);
        parts.add(result);
    }
    
    /**
     * This method writes the results maintained by this disposition report
     * as a dispositionReport element into the supplied SOAP Detail node.
     * Nothing is written if there are no results.
     */
    public void toXML(Node node) throws GException
    {
    	try
    	{
	        // This runs before the node check, so with no results even a null or wrong node is
	        // accepted and nothing is written.
	        if (parts.size() == 0)
	        {
	            return;
	        }
	
	        // Check the passed in Node
	        if (node == null || node.getNodeType() != Node.ELEMENT_NODE || !node.getLocalName().equals("detail"))
	        {
	            // Reached for a null, non-element or non-detail node. An element created without
	            // namespaces has a null local name, so the check itself throws, and the catch
	            // below wraps that.
	            throw new GException("SOAPDispositionReport.toXML, passed in node is not a valid SOAP Detail node");
	        }
	
	        // Get a reference on the root element
	        Element soapFaultEl = (Element)node;
	
	        // Get the prefix of the SOAP Fault element
	        String nsPrefix = node.getPrefix();
	        nsPrefix = (nsPrefix == null || nsPrefix.length() == 0) ? "soap" : nsPrefix;
	
	        Document doc = soapFaultEl.getOwnerDocument();
	        Element detailEl = doc.createElementNS(this.nsUri, "dispositionReport");
	        // Declares the UDDI namespace as the default, so the unprefixed result and errInfo
	        // children serialize in it too.
	        detailEl.setAttribute("xmlns", this.nsUri);
	        
	        // Add additional attributes for UDDI v2 disposition reports
	        //
	        if (this.nsUri.equalsIgnoreCase("urn:uddi-org:api_v2"))
	        {
	            detailEl.setAttribute("generic", "2.0");
	            detailEl.setAttribute("operator", "SOA Software");
	        }
	        
	        // One result element per entry, written in the order added. Each holds a single
	        // errInfo whose errCode attribute and text come from the Result.
	        for (int i = 0; i < parts.size(); i++)
	        {
		        UDDIDispositionReport.Result result = (UDDIDispositionReport.Result)parts.get(i);
		        Element resultEl = doc.createElementNS(this.nsUri, "result");
		        resultEl.setAttribute("errno", result.getErrNum());

		        Element errInfoEl = doc.createElementNS(this.nsUri, "errInfo");
		        errInfoEl.setAttribute("errCode", result.getErrCode());
		        Text errInfoTxt = doc.createTextNode(result.getErrMsg());
		        errInfoEl.appendChild(errInfoTxt);
		        
		        resultEl.appendChild(errInfoEl);
		        
		        detailEl.appendChild(resultEl);
	        }
	        
	        // Now add this newly created detail element into the soap fault element
	        soapFaultEl.appendChild(detailEl);	
    	}
        catch (GException gex)
        {
        	// Rethrown as is so the specific message is not wrapped twice. The next catch turns
        	// any other failure into a GException.
        	throw gex;
        }
        catch (Exception ex)
        {
        	throw new GException(ex); 
        }
        
    }

    /**
     * This method populates the results for this disposition report
     * from the passed in XML containing the disposition report.
     *
     * @param node is the XML containing the disposition report
     */
    public void loadFromXML(Node node) throws GException
    {
    	try
    	{
	        // Check the passed in Node
	        if (node == null || node.getNodeType() != Node.ELEMENT_NODE || !node.getLocalName().equals("detail"))
	        {
	            throw new GException("SOAPDispositionReport.loadFromXML, passed in element is not a proper SOAP Detail element");
	        }
	        
	        // Add a result for each child element of the detail element
	        NodeList nodeList = node.getChildNodes();
	        for (int i = 0; i < nodeList.getLength(); i++)
	        {
	            Node tempNode = nodeList.item(i);
	            // Only direct element children count, except that a dispositionReport child is
	            // read through its result and errInfo elements. Text and comments are skipped.
	            if (tempNode.getNodeType() == Node.ELEMENT_NODE && "dispositionReport".equals(tempNode.getLocalName()))
	            {
	                NodeList resultList = tempNode.getChildNodes();
	                for (int j = 0; j < resultList.getLength(); j++)
	                {
	                    Node resultNode = resultList.item(j);
	                    if (resultNode.getNodeType() == Node.ELEMENT_NODE && "result".equals(resultNode.getLocalName()))
	                    {
	                        Element resultEl = (Element)resultNode;
	                        NodeList errInfoList = resultEl.getElementsByTagNameNS("*", "errInfo");
	                        for (int k = 0; k < errInfoList.getLength(); k++)
	                        {
	                            Element errInfoEl = (Element)errInfoList.item(k);
	                            addResult(resultEl.getAttribute("errno"), errInfoEl.getAttribute("errCode"), SOAPUtil.getTextChildValue(errInfoEl));
	                        }
	                    }
	                }
	            }
	            else if (tempNode.getNodeType() == Node.ELEMENT_NODE)
	            {
	                String detailValue = SOAPUtil.getTextChildValue((Element)tempNode);
	                // Each child element becomes a result. Its local name is stored as the error
	                // number, the fixed "12" as the error code and its text as the message; the
	                // four-argument addResult drops the namespace URI. Results add to those
	                // already held, so loading twice doubles them.
	                addResult(tempNode.getNamespaceURI(), tempNode.getLocalName(), "12", detailValue);           
	            }
	        }
    	}
    	catch (GException gex)
    	{
    		throw gex;
    	}
    	catch (Exception ex)
    	{
    		throw new GException(ex);
    	}
    }
    

    
    /**
     * Holder for one result. nsPrefix and nsUri are kept, but toXML never writes them.
     */
    class Result
    {
        private String nsPrefix;
        private String nsUri;
        private String errCode;
        private String errMsg;
        private String errNum;
        
        public Result(String nsPrefix, String nsUri, String errNum, String errCode, String errMsg)
        {
            this.nsPrefix = nsPrefix;
            this.nsUri = nsUri;
            this.errCode = errCode;
            this.errMsg = errMsg;
            this.errNum = errNum;
        }

        public String getErrMsg()
        {
            return errMsg;
        }

        public void setErrMsg(String errMsg)
        {
            this.errMsg = errMsg;
        }

        public String getNsPrefix()
        {
            return nsPrefix;
        }

        public void setNsPrefix(String nsPrefix)
        {
            this.nsPrefix = nsPrefix;
        }

        public String getNsUri()
        {
            return nsUri;
        }

        public void setNsUri(String nsUri)
        {
            this.nsUri = nsUri;
        }

        public String getErrCode()
        {
            return errCode;
        }

        public void setErrCode(String errCode)
        {
            this.errCode = errCode;
        }

        public String getErrNum()
        {
            return errNum;
        }

        public void setErrNum(String errNum)
        {
            this.errNum = errNum;
        }
    }
    
    
    
}
