package com.pelvovex.fw.soap.model.wss;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.model.SOAPHeaderPart;
import com.pelvovex.fw.soap.util.SOAPUtil;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The WSSUsernameTokenSOAPHeaderPart holds all the information about the 
 * username token (if present) in a WSSecurity header.  
 */
public class WSSUsernameTokenSOAPHeaderPart implements SOAPHeaderPart
{
    // The WSS Security header element this instance is holding  
    private Element wssSecurity = null;
    
    // The UsernameToken element instance within the WSSecurity header 
    private Element wssUsernameToken = null;

    // User credentials information
    private String userName = null;
    private String password = null;
    private Date createdAt = null;
    private int goodForDuration = 0;
    
    private static XPath xpathEngine = new XPathFactory();
    
    /**
     * The XPath that will be used to get the UsernameToken element within the
     * Security element.
     */
    private String xPathToUsernameToken = 
        "*[namespace-uri()='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd' and local-name()='UsernameToken']";
    
    /**
     * The XPath that will be used to get the Username element within the UsernameToken element.
     */
    private String xPathToUsername = xPathToUsernameToken + "/*[namespace-uri()='" + "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" + "' and local-name()='" + "Username" + "']";

    /**
     * The XPath that will be used to get the Password element within the UsernameToken element.
     */
    private String xPathToPassword = xPathToUsernameToken + "/*[namespace-uri()='" + "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" + "' and local-name()='" + "Password" + "']";
    

    @Override
    public void toSOAP(Node node) throws GException
    {
        // Don't do anything for now
    }
    
    @Override
    public void loadFromSOAP(Node node) throws GException 
    {
        // Check the supplied SOAP XML element
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE || !node.getLocalName().equals("Security"))
        {
            // Only the local name is checked, so a Security element in any namespace is accepted.
            throw new GException("WSSUsernameTokenSOAPHeaderPart.loadFromXML, passed in node instance was not a proper WSS Security node");
        }
        
        // Get a reference on the document to query
        wssSecurity = (Element)node;
        if (wssSecurity == null)
        {
            return;
        }
        
        try
        {
            // Get the username token
            wssUsernameToken = (Element)xpathEngine.selectSingleNode(wssSecurity, xPathToUsernameToken);
            if (wssUsernameToken == null)
            {
                // With no UsernameToken, userName and password keep whatever they held before,
                // which is null on a fresh instance.
                return;
            }
            
            // The Username and Password paths start at the Security element and step through a
            // UsernameToken child, so they run against wssSecurity, not wssUsernameToken. Matching
            // on namespace-uri() and local-name() finds the elements whatever prefix the message
            // uses, with no namespace context needed.
            Element userNameEl = (Element)xpathEngine.selectSingleNode(wssSecurity, xPathToUsername);
            // A missing Username or Password leaves that field unchanged rather than clearing it.
            // Fields are never reset between calls.
            if (userNameEl != null)
            {
                this.userName = SOAPUtil.getTextChildValue(userNameEl);
            }
            
            Element passwordEl = (Element)xpathEngine.selectSingleNode(wssSecurity, xPathToPassword);
            if (passwordEl != null)
            {
                this.password = SOAPUtil.getTextChildValue(passwordEl);
            }
        }
        catch (Exception ex)
        {
            // Any XPath or cast failure, such as a match that is not an element, comes out as a
            // GException with this message.
            throw new GException(ex, "WSSUsernameTokenSOAPHeaderPart.loadFromXML, UsernameToken could not be instantiated from the passed in Security node");
        }
    }

    
    /**
     * Returns the user name
     * 
     * @return String value of the user name
     */
    public String getUserName() {
        return userName;
    }
    
    /**
     * Returns the password
     * 
     * @return String value of the password
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * Returns the created date
     * 
     * @return Date value of the created date
     */
    public Date getCreatedAt() {
        return createdAt;
    }
    
    /**
     * Returns the duration the token is good for
     * 
     * @return int value of the duration
     */
    public int getGoodForDuration() {
        return goodForDuration;
    }
    
}
