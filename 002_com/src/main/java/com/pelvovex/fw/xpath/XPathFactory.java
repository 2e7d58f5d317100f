package com.pelvovex.fw.xpath;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.NamespaceMapping;
import com.pelvovex.fw.xml.util.NamespaceMappingFactory;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.impl.JaxenXPath;
import com.pelvovex.fw.xpath.impl.XPathAbstract;
import com.pelvovex.fw.xpath.impl.XPathExpressionCache;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements the XPath and namespace mapping methods by delegating to a shared XPath engine
 * and namespace mapping factory.
 */
public class XPathFactory implements XPath, NamespaceMapping {

    /**
     * The correct class to use to do namespace mapping
     */
    private static volatile NamespaceMappingFactory mappingFactory;

    /**
     * detail: Service XPath
     */
    private static volatile XPath engine = null;

    private NamespacePrefixMappings mappings;

    /**
     * Just uses default NS
     */
    public XPathFactory(){
        // Does not initialize: mappings stays null until the first delegating call runs
        // checkInitialization, which then fills in the default mappings.
        if(engine != null && mappingFactory != null){
            mappings = mappingFactory.getDefaultNamespaceMappings(); 
        }
    }
    
    public XPathFactory(String[][] ns){
        checkInitialization();
        mappings = mappingFactory.getNamespaceMapping(ns);
    }

    /**
     * Assigned before checkInitialization so a non-null mapping is kept; a null one is replaced by
     * the factory defaults.
     */
    public XPathFactory(NamespacePrefixMappings ns){
        mappings = ns;
        checkInitialization();
    }

    public XPathFactory(Element nsElement){
        // checkInitialization runs first with mappings still null, so the engine may be built with
        // default mappings before the element's own mappings are set.
        checkInitialization();
        mappings = getNamespaceMapping(nsElement);
    }

    private void checkInitialization(){
        synchronized(XPathFactory.class){
            if(mappingFactory==null){
                // engine is still null here unless setXpathImpl ran earlier, so normally a plain
                // NamespaceMappingFactory is chosen.
                if(engine instanceof XPathAbstract){
                    mappingFactory = ((XPathAbstract)engine).getNamespaceFactory();
                } else {
                    mappingFactory = new NamespaceMappingFactory();
                }
            }
            if(mappings == null && mappingFactory != null){
                mappings = mappingFactory.getDefaultNamespaceMappings(); 
            }
            
            // The engine is static and built once; each instance compiles its expressions with its own
            // mappings.
            if(engine == null){
                engine = createEngine(mappings);
            }
        }
    }

    /**
     * engine and mappingFactory are static, so calling these setters on any instance changes every
     * XPathFactory.
     */
    public void setXpathImpl(XPath xpath){
        engine = xpath;
    }

    public void setNamespaceMappingFactory( NamespaceMappingFactory namespaceFactory ){
        mappingFactory = namespaceFactory;
    }

    /**
     * The engine handed out is the XPathExpressionCache wrapping the Jaxen engine, not the Jaxen
     * engine itself.
     */
    private XPath createEngine(NamespacePrefixMappings mappings){
        XPathAbstract xpath = new JaxenXPath(); 
        xpath.setMappings(mappings);
        XPathExpressionCache result = new XPathExpressionCache();
        result.setXpathEngine(xpath);
        return result;
    }

    /**
     * Evaluate a xpath expression on a given node relatively to it's document base and returns a BOOLEAN value
     * see interface description for details
     *
     * @param _eSource (Node) context node
     * @param _sXPath  (String) expression
     * @return boolean
     * @throws GException
     */
    @Override
    public boolean evalBool(Node _eSource, String _sXPath) throws GException {
        // Every delegating method calls checkInitialization first, so instances made with the
        // no-arg constructor still get an engine and mappings.
        checkInitialization();
        return engine.compile(_sXPath, mappings).evalBool(_eSource);
    }


    /**
     * Evaluate a xpath expression on a given node relatively to it's document base and returns a INTEGER value
     * see interface description for details
     *
     * @param _eSource (Node) context node
     * @param _sXPath  (String) expression
     * @return int
     * @throws GException
     */
    @Override
    public int evalInt(Node _eSource, String _sXPath)  throws GException{
        checkInitialization();
        return engine.compile(_sXPath, mappings).evalInt(_eSource);
    }

    /**
     * Evaluate a xpath expression on a given node relatively to it's document base and returns the concatenated CDATA part of this node
     * see interface description for details
     *
     * @param _eSource (Node) context node
     * @param _sXPath  (String) expression
     * @return String
     * @throws GException
     */    
    @Override
    public String evalString(Node _eSource, String _sXPath) throws GException {
        checkInitialization();
        return engine.compile(_sXPath, mappings).evalString(_eSource);
    }

    @Override
    public XPathExpr compile(String _sXPath) throws GException {        
        checkInitialization();
        return engine.compile(_sXPath, mappings);
    }

    /**
     * Selects nodes using an xpath expression on a given node relatively to it's document base.
     *
     * @param _eSource (Node) context node
     * @param _sXPath  (String) expression
     * @return List Of Nodes
     * @throws GException
     */
    @Override
    public List selectNodes(Node _eSource,  String _sXPath) throws GException {
        checkInitialization();
        return engine.compile(_sXPath, mappings).selectNodes(_eSource);
    }

    /**
     * Selects a node using an xpath expression on a given node relatively to it's document base.
     * If more than 1 matching nodes are found, returns the first one.
     *
     * @param _eSource (Node) context node
     * @param _sXPath  (String) expression
     * @return Node or null if the node is not found
     * @throws GException
     */
    @Override
    public Node selectSingleNode(Node _eSource, String _sXPath) throws GException {    
        checkInitialization();
        return engine.compile(_sXPath, mappings).selectSingleNode(_eSource);
    }

    @Override
    public Element buildNameSpace(Node eNodeDeclare, String[][] _aasNameSpace) {
        checkInitialization();
        return mappingFactory.buildNameSpace(eNodeDeclare, _aasNameSpace);
    }

    @Override
    public NamespacePrefixMappings getDefaultNamespaceMappings() {
        checkInitialization();
        return mappingFactory.getDefaultNamespaceMappings();
    }

    @Override
    public NamespacePrefixMappings getNamespaceMapping(Element context) {
        checkInitialization();
        return mappingFactory.getNamespaceMapping(context);
    }

    @Override
    public NamespacePrefixMappings getNamespaceMapping(String[][] _aasNameSpace) {
        checkInitialization();
        return mappingFactory.getNamespaceMapping(_aasNameSpace);
    }

    @Override
    public NamespacePrefixMappings getSoapNamespaceMapping() {
        checkInitialization();
        return mappingFactory.getSoapNamespaceMapping();
    }

    @Override
    public XPathExpr compile( String xpath, NamespacePrefixMappings mapping ) throws GException {
        checkInitialization();
        return engine.compile(xpath, mapping);
    }

}
