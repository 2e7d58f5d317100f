/*
 * Edits a web-services XML descriptor held in the DOM that BaseXmlEditor supplies, adding or
 * removing one configured handler class and one named handler chain. addHandler puts the handler
 * first in every existing handler-chain, gives operations with a blank handler-chain attribute the
 * configured chain name, and then appends a chain holding only the handler. removeHandler undoes
 * this: it strips the handler from other chains, removes the first chain with the configured name,
 * drops the handler-chains container once it is empty, and clears operation attributes that name
 * that chain. Both check first whether a handler element with the configured class-name is present
 * and return false when there is nothing to do. The chain name and handler class come from Config,
 * with defaults.
 */
package com.ixroza.fw.editors;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceEditor extends BaseXmlEditor {

    private static final String WEBSERVICES_ELEM = "web-services";
    private static final String WEBSERVICE_ELEM = "web-service";
    private static final String NAME_ATTRIB = "name";
    private static final String HANDLER_CHAINS_ELEM = "handler-chains";
    private static final String HANDLER_CHAIN_ELEM = "handler-chain";
    private static final String HANDLER_ELEM = "handler";
    private static final String CLASSNAME_ATTRIB = "class-name";
    private static final String OPERATIONS_ELEM = "operations";
    private static final String OPERATION_ELEM = "operation";
    private static final String HANDLER_CHAIN_ATTRIB = "handler-chain";

    /**
     * Document with only the root element, in place until load supplies a real descriptor.
     */
    private static final String EMPTY_XML =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<web-services>" +
                    "</web-services>";

    public static final String WEB_SERVICE_PATH =
            "WEB-INF/web-services.xml";

    /**
     * Instance fields, so Config is read each time an editor is constructed.
     */
    private String SOA_CHAIN_NAME =
            Config.getString("handler.chain.name", "MPChain");

    private String SOA_HANDLER_CLASS =
        Config.getString("handler.handler.class", "com.pelvovex.mp.mediation.jaxrpc.shared.SOAJAXRPCProxyHandler");

    public WebServiceEditor() {
        super(EMPTY_XML);
    }

    public boolean addHandler() {
        // When the handler is already present nothing changes and false is returned, so calling
        // this twice adds no duplicates.
        if (!isPresentByAttribute(HANDLER_ELEM, CLASSNAME_ATTRIB, SOA_HANDLER_CLASS)) {
            // getHandlerChains creates the container when it is missing, so chains is never null
            // here.
            Element chains = getHandlerChains();
            NodeList list = chains.getElementsByTagName(HANDLER_CHAIN_ELEM);
            Node node, first;
            Element h;

            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    node = list.item(i);
                    h = createHandler();
                    // Inserting before the first child puts the handler ahead of the chain's
                    // existing handlers; in an empty chain first is null and insertBefore appends.
                    first = node.getFirstChild();
                    node.insertBefore(h, first);
                    Logger.trace("Handler added to chain " +
                            ((Element) node).getAttribute(NAME_ATTRIB));
                }
            }

            list = document.getElementsByTagName(OPERATION_ELEM);
            boolean needsOurChain = false;
            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    node = list.item(i);
                    if (node instanceof Element) {
                        Element operation = (Element) node;
                        String chainName = operation.getAttribute(HANDLER_CHAIN_ATTRIB);
                        // getAttribute returns "" for a missing attribute, so an operation with no
                        // handler-chain or with "  " gets the configured name, while one with
                        // "Other" keeps it; that chain already received the handler above.
                        if ((chainName == null) || (chainName.trim().length() == 0)) {
                            needsOurChain = true;
                            operation.setAttribute(HANDLER_CHAIN_ATTRIB, SOA_CHAIN_NAME);
                            Logger.trace("Our Chain added to operation " + operation.getAttribute(NAME_ATTRIB));
                        }
                    }
                }
            }
            // The new chain is added only when some operation now points at it. It is added after
            // the loop above, so it never gets a second handler.
            if (needsOurChain) {
                // Text nodes supply line breaks around the new chain in the output.
                chains.appendChild(document.createTextNode("\n"));
                chains.appendChild(createHandlerChain());
                chains.appendChild(document.createTextNode("\n"));
                Logger.trace("Our Chain has been added");
            }

            Logger.trace("Handler has been added");
            return true;
        }
        else {
            Logger.trace("Handler is present");
            return false;
        }
    }

    public boolean removeHandler() {
        if (isPresentByAttribute(HANDLER_ELEM, CLASSNAME_ATTRIB, SOA_HANDLER_CLASS)) {
            Element chains = getHandlerChains();
            NodeList list = chains.getElementsByTagName(HANDLER_CHAIN_ELEM);
            Node node, ourChain = null;
            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    node = list.item(i);
                    if (node instanceof Element) {
                        Element chain = (Element) node;
                        String name = chain.getAttribute(NAME_ATTRIB);
                        // Only the first chain with the configured name is kept for removal and
                        // skipped; later chains with that name are treated as ordinary chains and
                        // only lose the handler.
                        if ((ourChain == null) && (name.equals(SOA_CHAIN_NAME))) {
                            ourChain = chain;
                            continue;
                        }
                        // At most one matching handler is removed from each chain.
                        Element ourHandler = getElementByAttribute(chain, HANDLER_ELEM, CLASSNAME_ATTRIB, SOA_HANDLER_CLASS);
                        if (ourHandler != null) {
                            chain.removeChild(ourHandler);
                            Logger.trace("Handler removed from chain " + chain.getAttribute(NAME_ATTRIB));
                        }
                    }
                }
            }

            // The chain is removed after the loop, because list is a live NodeList whose indexes
            // would shift if a chain were removed during the pass.
            if (ourChain != null) {
                chains.removeChild(ourChain);
                Logger.trace("Our Chain has been removed");
                // When no chains remain, the empty handler-chains element is removed from its
                // parent as well.
                list = chains.getElementsByTagName(HANDLER_CHAIN_ELEM);
                if ((list == null) || (list.getLength() == 0)) {
                    Node parent = chains.getParentNode();
                    parent.removeChild(chains);
                }
            }

            list = document.getElementsByTagName(OPERATION_ELEM);
            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    node = list.item(i);
                    if (node instanceof Element) {
                        Element operation = (Element) node;
                        String chainName = operation.getAttribute(HANDLER_CHAIN_ATTRIB);
                        // Only operations naming exactly the configured chain lose the attribute;
                        // operations naming other chains keep it.
                        if ((chainName != null) && (chainName.equals(SOA_CHAIN_NAME))) {
                            operation.removeAttribute(HANDLER_CHAIN_ATTRIB);
                            Logger.trace("Our Chain removed from operation " + operation.getAttribute(NAME_ATTRIB));
                        }
                    }
                }
            }

            Logger.trace("Handler has been removed");
            return true;
        }
        else {
            Logger.trace("Handler is not present");
            return false;
        }
    }

    private Element createHandler() {
        Element h = createNode(HANDLER_ELEM, null);
        h.setAttribute(CLASSNAME_ATTRIB, SOA_HANDLER_CLASS);
        return h;
    }

    /**
     * Chain with the configured name, a comment, the handler and a trailing line break.
     */
    private Element createHandlerChain() {
        Element h = createNode(HANDLER_CHAIN_ELEM, null);
        h.setAttribute(NAME_ATTRIB, SOA_CHAIN_NAME);
        addComment(h, "SOA Handler Chain");
        h.appendChild(createHandler());
        h.appendChild(document.createTextNode("\n"));
        return h;
    }

    /**
     * Returns the first handler-chains element. If there is none, it creates one and places it
     * before the first web-service element, or appends it to the root when there is none. The
     * first web-services element is taken as the root, so the document must contain one.
     */
    private Element getHandlerChains() {
        Element tmp = null;
        NodeList nodes = document.getElementsByTagName(HANDLER_CHAINS_ELEM);
        if (nodes.getLength() == 0) {
            tmp = createNode(HANDLER_CHAINS_ELEM, null);
            nodes = document.getElementsByTagName(WEBSERVICES_ELEM);
            Element root = (Element) nodes.item(0);
            nodes = document.getElementsByTagName(WEBSERVICE_ELEM);
            if (nodes.getLength() == 0) {
                root.appendChild(tmp);
            }
            else {
                Element ws = (Element) nodes.item(0);
                root.insertBefore(tmp, ws);
            }
        }
        else {
            tmp = (Element) nodes.item(0);
        }
        return tmp;
    }

    /**
     * Shows both uses. Two runs edit a WAR directly, writing each result to a separate file with
     * save(false). Two runs edit a WAR nested in an EAR: extract it with getJarEntry, edit and
     * save(true) the copy, then queue the copy into the EAR with delete true and save the EAR.
     */
    public static void main(String args[]) {
        try {
            WebServiceEditor test = new WebServiceEditor();
            JarEditor jar = new JarEditor("C:/bea/user_projects/handler_nocomponent.war");
            jar.setTempFile("C:/bea/user_projects/handler_nocomponent1.war");
            InputStream input = jar.getEntry(WEB_SERVICE_PATH);
            // One editor instance is reloaded for each descriptor.
            test.load(input);
            test.addHandler();
            jar.update(WEB_SERVICE_PATH, test.getInputStream());
            jar.save(false);

            jar = new JarEditor("C:/bea/user_projects/handler_nocomponent1.war");
            jar.setTempFile("C:/bea/user_projects/handler_nocomponent2.war");
            input = jar.getEntry(WEB_SERVICE_PATH);
            test.load(input);
            test.removeHandler();
            jar.update(WEB_SERVICE_PATH, test.getInputStream());
            jar.save(false);

            jar = new JarEditor("C:/bea/user_projects/webservices_trader.ear");
            JarEditor war = (JarEditor) jar.getJarEntry("trader_service.war");
            input = war.getEntry(WEB_SERVICE_PATH);
            test.load(input);
            test.addHandler();
            war.update(WEB_SERVICE_PATH, test.getInputStream());
            // Overwrites the extracted copy; its editor has preserveOld off, so no ".old" file is
            // kept.
            war.save(true);
            // delete true removes the extracted WAR once the EAR's save has written it.
            jar.update("trader_service.war", war.getJarFile(), true);
            jar.save(true);

            jar = new JarEditor("C:/bea/user_projects/webservices_trader.ear");
            // With this temp file and save(false), the result goes to a separate EAR and the
            // source EAR is left unchanged.
            jar.setTempFile("C:/bea/user_projects/webservices_trader2.ear");
            war = (JarEditor) jar.getJarEntry("trader_service.war");
            input = war.getEntry(WEB_SERVICE_PATH);
            test.load(input);
            test.removeHandler();
            war.update(WEB_SERVICE_PATH, test.getInputStream());
            war.save(true);
            jar.update("trader_service.war", war.getJarFile(), true);
            jar.save(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
