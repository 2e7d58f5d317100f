/*
 * Locates XML schemas and external entities for SAX, Xerces XNI and Castor schema reading. Each
 * lookup falls through a fixed order: the Castor resolve path first checks schemaCache for a
 * parsed Schema, then (as does the SAX path) the case-insensitive public-id map of file names,
 * then the name as a file path, then schemasDir plus the bare file name, then classpath variants,
 * and finally opening it as a URL through urlProviderFactory or java.net.URL. The XNI
 * resolveEntity delegates to the SAX resolveEntity, and resolveURN delegates to resolve with a
 * null base, which makes schemasDir the default document base. Setters configure this shared state
 * and must be called before lookups run.
 */
package com.pelvovex.fw.xml;

import com.pelvovex.fw.log.Log;
import com.ixroza.fw.net.URLProviderFactory;
import com.ixroza.xml.castor.uriresolvers.ResolverUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URILocation;
import org.exolab.castor.net.URIResolver;
import org.exolab.castor.net.util.URILocationImpl;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.reader.SchemaLocation;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves a Schema in terms of what Schema instance is used to resolve schema 
 * references (eg includes, imports). Several methods are used to locate the schema.
 * If the schema cache (variable schemaCache) maps a schema url to a Schema instance 
 * then this instance is used.
 * A second method is to check the schemasDir directory for the plain schema name.
 * If not found, the classpath is used for the schema name alone. If this method does 
 * not succeed, then the schema reference url is assumed to be a web URL and 
 * the URLProviderFactory property is used to provide access to this URL.
 */

public class SchemaResolver implements EntityResolver, URIResolver, XMLEntityResolver {
	private String schemasDir = null;
	private boolean debugOn ;
	/**
	 * Keys are href strings, either as written or resolved against the document base; values are
	 * Castor Schema objects, and only resolve reads them.
	 */
	Hashtable schemaCache;
	private URLProviderFactory urlProviderFactory; 
	/**
	 * Maps public ids (SAX path) or resolved hrefs (Castor path) to file names; stays null until
	 * the setter runs, which disables this lookup step.
	 */
	private Map publicIdToClasspathResourceNameMap = null;
	
	Log log = Log.getLog(SchemaResolver.class);

	public SchemaResolver() {
		this(false, new Hashtable());
	}
	
	/**
	 * The given table is stored, not copied, so schemas the caller adds to it later are seen by
	 * resolve.
	 */
	public SchemaResolver(boolean debug, Hashtable cache) {
		this.schemaCache = cache;
		this.debugOn = debug;
	}
	
	public void setDebugOn(boolean debugOn) {
		this.debugOn = debugOn;
	}

	public void setSchemaCache(Hashtable schemaCache) {
		this.schemaCache = schemaCache;
	}
	
	public void setUrlProviderFactory(URLProviderFactory urlProviderFactory) {
		this.urlProviderFactory = urlProviderFactory;
	}
	
	/**
	 * Copying into a CaseInsensitiveMap makes containsKey and get in both resolve paths ignore the
	 * case of the id; later changes to the caller's map are not seen.
	 */
	public void setPublicIdToClasspathResourceNameMap(Map publicIdToClasspathResourceNameMap) {
		CaseInsensitiveMap map = new CaseInsensitiveMap();
		map.putAll(publicIdToClasspathResourceNameMap);
		this.publicIdToClasspathResourceNameMap = map;
	}

	public void setSchemasDir(String schemasDir) {
		this.schemasDir = schemasDir;
	}
	
	
	/**
	 * Example for name "schemas/order.xsd": tries that path, then schemasDir/order.xsd, then class
	 * resource "/schemas/order.xsd", then class loader "order.xsd", then class resource
	 * "/order.xsd"; returns null if all five fail.
	 */
	private InputStream getSchemaFromFileSystemOrClasspath(String name) 
			throws MalformedURLException, FileNotFoundException {
		InputStream resource = null;
		String schemaName = name;
		File file = new File(schemaName);
		if(!file.exists())
		{
			// Only the last path segment is kept; with schemasDir null, File treats the child name
			// alone, so this checks the working directory.
			file = new File(schemasDir,file.getName());
			if(!file.exists())
			{
				//test resource from classpath using the name with '/' prepended
				//if not found test just the file name
				if(!schemaName.startsWith("/")) schemaName = "/" + schemaName;
				InputStream is = this.getClass().getResourceAsStream(schemaName);
				if(is!=null)
				{
					resource = is;
				} 
				else
				{
					//test file name
					is = this.getClass().getClassLoader().getResourceAsStream(file.getName());
					if(is!=null)
					{
						resource = is;
					}
					else
					{
						//test file name with '/' prepended
						is = this.getClass().getResourceAsStream("/"+file.getName());
						if(is!=null)
						{
							resource = is;
						}						
					}
					
				}
				
			}
			else
			{
				resource = new FileInputStream(file);
			}
		}
		else
		{
			resource = new FileInputStream(file);
		}
		
		if(resource!=null && debugOn)
		{
			log.debug("Schema found at:" + resource.toString());
			
		}
		return resource;
	}
	
	/**
	 * Static and independent of resolver state: reads the URL text line by line in the platform
	 * charset, ends every line, including the last, with '\n', and returns UTF-8 bytes.
	 */
	public static byte[] loadFile(String name) throws Exception {
		URL file = new URL(name);
		StringBuffer sbXmlObject = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(file
				.openStream()));

		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				sbXmlObject.append(line).append('\n');
			}
		} finally {
			br.close();
		}

		return sbXmlObject.toString().getBytes("UTF-8");
	}

	/**
	 * Any exception, from a malformed URL or a failed open, is logged and turns into a null
	 * return, which callers treat as not found.
	 */
	private InputStream getUrlStream(String name) {
		InputStream out = null;

		try {
			if (this.urlProviderFactory == null) {
				URL file = new URL(name);
				out = file.openStream();
			} else {
				com.ixroza.fw.net.URL url = this.urlProviderFactory.createURL(name);
				out = url.openStream();
			}

		} catch (Exception e) {
			log.error("getFileStream: exception on " + name + ":" + e.getMessage());
			log.error(e);
		}

		return out;
	}	
	
	/**
	 * Never returns null: when no source yields a stream, it returns an InputSource carrying only
	 * the systemId, leaving the parser to open it.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
		if (debugOn) 
			log.debug("resolveEntity: public=" + publicId + ", system=" + systemId);
	    
	    if(publicIdToClasspathResourceNameMap!=null 
	    		&& publicIdToClasspathResourceNameMap.containsKey(publicId))
	    {
	    	String fileSystemResourceName = (String)publicIdToClasspathResourceNameMap.get(publicId);
	    	File file = new File(fileSystemResourceName);
	    	if(!file.exists() && this.schemasDir!=null) {
		    	file = new File(this.schemasDir, fileSystemResourceName);
	    	}
			InputStream istrm = null;
			if(file.exists())
			{
				istrm = new FileInputStream(file);
			}
			// A mapped file that does not exist falls through to the systemId lookups below.
			if(istrm!=null)
			{
				return new InputSource(istrm);
			}	    	
	    }	    	
			
		String location = systemId;
		InputSource src = null;
		
		InputStream stream = getSchemaFromFileSystemOrClasspath(systemId);
		if(stream!=null)
		{
			//use location as is
			//skip subsequent tests
			src = new InputSource(systemId);
			src.setByteStream(stream);
			return src;
		}	    		    	
	    		    
		//otherwise check at web site
		stream = getUrlStream(systemId);		
		
		if (stream != null) {
			//use stream as identified
			src = new InputSource(stream);
			
		} else {
			//use location as the URL (may be URL without stream)
			src = new InputSource(systemId);
		}
		
		if(stream==null)
		{
			log.error(this.getClass().getName() + ":Schema [" +  systemId + "] not found.");		
		}
		if (debugOn)
			log.debug("resolvedEntity: public=" + publicId + ", system=" + systemId
							+ " -> " + location);
		return src;
	}

	/**
	 * On a cache miss, href is resolved against documentBase (schemasDir if null), the cache is
	 * rechecked, then the map, file system, classpath and URL are tried using the resolved form;
	 * streams are wrapped with the original href. Exceptions are logged, and URIException is
	 * thrown only when no location was produced.
	 */
	public URILocation resolve(String href, String documentBase)
			throws URIException {
		Object result = null;
		Schema schema;
		
		schema = (Schema)schemaCache.get(href);
		if ( schema == null )
		{
			if (debugOn)
				log.debug("resolve: href=" + href + ", documentBase="
						+ documentBase);

			try {
				if(documentBase==null)
					documentBase = this.schemasDir;
				
				String hrefAbs = ResolverUtil.resolveAsString(href,documentBase);

				InputStream localStream = null;


				//check the cache for href, then for the href resolved against documentBase
				schema = (Schema)schemaCache.get(href);
				// The resolved form is looked up only when it differs from href, e.g. "b.xsd"
				// against base "/s/a.xsd" giving "/s/b.xsd".
				if(schema==null && !href.equals(hrefAbs))
				{
					schema = (Schema)schemaCache.get(hrefAbs);
				}		    		
				
				if(schema!=null)
				{
					if (debugOn)
						log.debug("resolved: href=" + href + ", documentBase="
								+ documentBase + " from cache");

					try {
						// A cached schema's own recorded location takes precedence; href is used
						// only when none was recorded.
						if ( schema.getSchemaLocation() != null )
						{
							return new SchemaLocation(schema, schema.getSchemaLocation());
						}
						return new SchemaLocation(schema, href);
					} catch (Exception ex) {
						log.error(ex);
					}
				}
				else
				{
					//Otherwise search file system and classpath
					if(this.publicIdToClasspathResourceNameMap!=null 
				    		&& this.publicIdToClasspathResourceNameMap.containsKey(hrefAbs))
				    {
				    	String fileSystemResourceName = (String)this.publicIdToClasspathResourceNameMap.get(hrefAbs);
				    	File file = new File(fileSystemResourceName);
				    	if(!file.exists() && this.schemasDir!=null) {
					    	file = new File(this.schemasDir, fileSystemResourceName);
				    	}
						InputStream istrm = null;
						if(file.exists())
						{
							// Setting localStream here makes the check below skip the file-system
							// and classpath search.
							localStream = new FileInputStream(file);
						}
				    }   			
					
					if(localStream==null)
					{
						localStream = getSchemaFromFileSystemOrClasspath(hrefAbs);
					}
				}

				if (localStream != null) {
					//use stream as found
					result = new URILocationImpl(localStream, href);
					
				} else {
					//otherwise read href as a URL
					InputStream inp = getUrlStream(hrefAbs);

					if (inp != null) {
						result = new URILocationImpl(inp, href);
					}
				}
				
			} catch (Exception ex) {
				log.error(ex);
			}
		} else {
			if (debugOn)
				log.debug("resolve: href=" + href + ", documentBase="
						+ documentBase + " from cache");

			try {
				if ( schema.getSchemaLocation() != null )
				{
					result = new SchemaLocation(schema, schema.getSchemaLocation());
				} else {
					result = new SchemaLocation(schema, href);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
		}
		if (debugOn)
			log.debug("resolved: href=" + href + ", docBase=" + documentBase
					+ " url=" + result);
		// Reached when every lookup failed or an exception was caught and logged above.
		if (result == null)
			throw new URIException("Could not resolve: href=" + href
					+ ", docBase=" + documentBase);

		return (URILocation) result;
	}

	public URILocation resolveURN(String urn) throws URIException {
		return this.resolve(urn, null);
	}
	
	// resolveEntity method for Xerces 2.x
	public XMLInputSource resolveEntity(XMLResourceIdentifier rid)
			throws XNIException, IOException {
		// A missing literal system id falls back to the namespace, and a missing public id to the
		// system id, so both are null only when the namespace and the literal system id are both
		// null.
		String ns = rid.getNamespace();
		String systemId = rid.getLiteralSystemId();
		if(systemId==null) systemId=ns;
		String publicId = rid.getPublicId();
		if(publicId==null) publicId = systemId;
		if(publicId==null && systemId==null) {
			return null;
		} else {
			try {
				InputSource source = resolveEntity(publicId, systemId);
				// The SAX path returns a source without a byte stream when nothing was found, so
				// null is returned here, leaving resolution to the caller.
				if(source!=null && source.getByteStream()!=null) {
					XMLInputSource is = new XMLInputSource(rid);
					is.setByteStream(source.getByteStream());
					return is;
				} else {
					return null;
				}
				
			} catch(Exception e) {
				log.error(e);
				return null;
			}
	
		}
	}


}
