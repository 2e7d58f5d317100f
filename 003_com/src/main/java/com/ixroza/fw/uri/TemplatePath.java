package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.util.Properties;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TemplatePath 
{
	// Match Result Type
	public static enum MatchResult
	{
		NONE,
		EXACT,
		TRAILING_TEMPLATE,
		WILDCARD
	};
	
	private static final String WILDCARD_SYMBOL = "*";
	
	/** List of the components of the template path. */
	private List<PathComponent> pathComponents;
	private boolean hasParameters = false;
	private boolean hasTrailingSlash = false;
		
	/**
	 * Constructs a TemplatePath using the specified template.
	 * @param template the template to be used to instantiate this TemplatePath. Any query strings
	 * are ignored.
	 * @throws GException 
	 * 		<ul>
	 * 			<li>URIErrorCode.TEMPLATE_HAS_NO_VALUE if a value has not been specified for a template in the template path.</li>
	 * 		</ul>
	 */
	public TemplatePath(String template) throws GException
	{
		// Ignore query params. 
		int queryStart = template.indexOf("?");
		// Everything from the first '?' on is dropped before parsing.
		String path = (queryStart < 0) 
						? template 
						: template.substring(0, queryStart);		
		// Empty segments vanish when tokenizing, so /a//b parses the same as /a/b.
		pathComponents = tokenize(path, true);
	}
	
	/**
	 * Returns true if the template path has parameters, false otherwise.
	 */
	public boolean hasParameters()
	{
		return hasParameters;
	}
	
	/**
	 * Constructs a URL path using this TemplatePath,
	 * by replacing components of the form "{name}" with the specified values.
	 * The <code>Properties</code> argument is just a set of <code>Property</code> name-value
	 * pairs, where each name is the name part of a template within the template path.
	 * 
	 * @param templateMappings mapping between template names and values
	 * @param removeMappings if true, the used mappings are removed from templateMappings;
	 * otherwise a copy of templateMappings is used.
	 * @return the constructed URL path.
	 * @throws GException if the mappings do not match with this TemplatePath:
	 * 			<ul>
	 * 				<li>URIErrorCode.TEMPLATE_MISMATCH</li>
	 * 			</ul>
	 */
	public String constructUriPath(Properties templateMappings, boolean removeMappings) 
	throws GException
	{
		StringBuffer result = new StringBuffer();
		if (!removeMappings)
		{
			// Works on a copy so the caller's mappings stay intact. With removeMappings true, each
			// mapping used is removed from the caller's object.
			templateMappings = (Properties) templateMappings.clone();
		}
		boolean noMoreComponents = false;	
		int size = pathComponents.size();
		for (int i = 0; i < size; i++)
		{
			PathComponent component = pathComponents.get(i);						
			if (!noMoreComponents)
			{
				if (component.getType() == PathComponent.TEMPLATE_TYPE) 
				{
					// Only the first mapping with this name is used and then removed, so a
					// repeated template name takes the next mapping with that name.
					int index = templateMappings.getFirstIndex(component.getValue());	
					if (index >= 0) 
					{
						result.append("/");					
						result.append(templateMappings.getValue(index));
						templateMappings.remove(index);
					}
					else
					{
						// A missing value ends the path here. Every later component must then be a
						// template with no mapping, otherwise TEMPLATE_MISMATCH is thrown.
						// Example: /a/{x}/b with no x fails, while /a/{x}/{y} with no x and no y
						// gives /a.
						noMoreComponents = true;
					}
				}
				else
				{
					result.append("/");
					result.append(component.getValue());
				}						
			}
			else
			{
				if (component.getType() == PathComponent.TEXT_TYPE)
				{
					throw new GException(URIErrorCode.TEMPLATE_MISMATCH);
				}
				else
				{
					if (templateMappings.getFirstIndex(component.getValue()) >=0)
					{
						throw new GException(URIErrorCode.TEMPLATE_MISMATCH);
					}
				}
			}
		}
		// The template's trailing slash is kept even when the path was cut short.
		if (hasTrailingSlash)
		{
			result.append("/");
		}
		return result.toString();		
	}
	
	/**
	 * Test the match of this TemplatePath against a URI.
	 * @param uri the URI to be matched.
	 * @return the match result.
	 * Examples:		Template path	/abc/def/		=> 	uri /abc/def/	Match Result = EXACT
	 * 					Template path	/abc/def		=> 	uri /abc/def/	Match Result = EXACT
	 * 					Template path	/abc/def/*		=> 	uri /abc/def/{xyc}	Match Result = WILDCARD 
	 */
	public MatchResult match(java.net.URI uri) throws GException
	{
		// Starts as EXACT and is changed to NONE, WILDCARD or TRAILING_TEMPLATE as components are
		// compared.
		MatchResult result = MatchResult.EXACT;
		List<PathComponent> uriComponents = tokenize(uri.getPath(), false);
		int pathSize = pathComponents.size();
		int uriSize = uriComponents.size();
		
		int i;
		for (i = 0; i < uriSize; i++ ) 
		{							
			// The URI has more segments than the template and no wildcard was reached, so there is
			// no match.
			if (i == pathSize)
			{
				result = MatchResult.NONE;
				break;
			}
			
			PathComponent pathComponent = pathComponents.get(i);
			int pathType = pathComponent.getType(); 

			if (pathType == PathComponent.WILDCARD_TYPE)
			{
				result = MatchResult.WILDCARD;
				break;
			}
			
			// A template segment accepts any URI value; only text segments must be equal.
			if (pathType == PathComponent.TEXT_TYPE) 
			{
				PathComponent uriComponent = uriComponents.get(i);
				if (!uriComponent.equals(pathComponent))
				{
					result = MatchResult.NONE;
					break;
				}						
			}
		}
		
		// Handles template segments left over after the URI ends. Any leftover text gives NONE. A
		// leftover template gives TRAILING_TEMPLATE, and a leftover wildcard gives WILDCARD, which
		// later templates do not lower. Example: /abc/{id} against /abc gives TRAILING_TEMPLATE.
		if (result == MatchResult.EXACT)
		{
			for (;i < pathSize; i++) 
			{
				PathComponent pathComponent = pathComponents.get(i);
				if (pathComponent.getType() == PathComponent.TEXT_TYPE) 
				{
					result = MatchResult.NONE;
					break;
				}
				if (pathComponent.getType() == PathComponent.TEMPLATE_TYPE) 
				{
					if (result != MatchResult.WILDCARD)
					{
						result = MatchResult.TRAILING_TEMPLATE;
					}
				}
				else if (pathComponent.getType() == PathComponent.WILDCARD_TYPE) 
				{
					result = MatchResult.WILDCARD;
				}
			}
		}
		return result;
	}
	
	/**
	 * Processes a URI Path by extracting all the template mappings according to this template path.
	 * This method handles only the path part of a URI (query parameters are not handled).
	 * @param uriPath the URI path part to processed.
	 * @return the extracted template mappings (associated with this template path).
	 * @throws GException if the URI path does not match.
	 */
	public Properties extractTemplateMappings(String uriPath) throws GException
	{
		Properties result = new Properties();	
		StringTokenizer st = new StringTokenizer(uriPath, "/");
		int uriComponentCount = st.countTokens();
		// Stops at whichever side runs out first, so extra URI segments and unfilled trailing
		// templates are ignored without error. Wildcard components are skipped.
		for (int componentIndex = 0; st.hasMoreTokens() && (componentIndex < pathComponents.size()); componentIndex++)
		{
			PathComponent component = pathComponents.get(componentIndex);
			String token = st.nextToken();
			if (component.getType() == PathComponent.TEMPLATE_TYPE) 
			{
				try 
				{			
					// Values are URL-decoded as UTF-8, so both %20 and + become a space.
					result.add(component.getValue(), URLDecoder.decode(token, "UTF-8"));
				} 
				catch (UnsupportedEncodingException e) 
				{
					throw new GException(e);
				}
			}
			else if (component.getType() == PathComponent.TEXT_TYPE) 
			{
				if (!component.getValue().equals(token)) 
				{
					throw new GException(URIErrorCode.TEMPLATE_MISMATCH);
				}
			}
		}
		return result;
	}
		
	// Tokenize the path component. Only the template's own path sets hasParameters and
	// hasTrailingSlash.
	private List<PathComponent> tokenize(String path, boolean template) throws GException
	{
		List<PathComponent> result = new ArrayList<PathComponent>();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens())
		{
			PathComponent comp = null;
			String token = st.nextToken();
			// A segment is a template only when the whole segment is wrapped in braces. {} alone
			// has no name and is rejected.
			if (token.startsWith("{") && token.endsWith("}"))
			{
				if (token.length() == 2)
				{
					throw new GException(URIErrorCode.TEMPLATE_HAS_NO_VALUE);
				}
				comp = new PathComponent(token.substring(1, token.length() - 1), PathComponent.TEMPLATE_TYPE);
				if (template)
					hasParameters = true;
			}
			else if (token.equals(WILDCARD_SYMBOL))
			{
				comp = new PathComponent(token, PathComponent.WILDCARD_TYPE);
			}
			else
				comp = new PathComponent(token, PathComponent.TEXT_TYPE);				
			result.add(comp);
		}
		// A path of just '/' does not count as having a trailing slash.
		if (template && path.length() > 1 && path.endsWith("/"))
			hasTrailingSlash = true;
		return result;
	}
	
	
	/**
	 * Returns the hash of the path components.
	 */
	public int hashcode()
	{
		return pathComponents.hashCode();
	}
	
	@Override
	public int hashCode()
	{
		return hashcode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof TemplatePath)
		{
			TemplatePath that = (TemplatePath) o;
			// Equal when the component types and values match in order; the trailing slash and
			// query are not compared.
			return this.pathComponents.equals(that.pathComponents);
		}
		return false;
	}
	
	/**
	 * Internal class used to hold details on a "path" component.
	 */
	private static class PathComponent
	{
		public static final int TEXT_TYPE = 0;
		public static final int TEMPLATE_TYPE = 1;
		public static final int WILDCARD_TYPE = 2;
		private int type;
		private String value;
		public PathComponent(String value, int type)
		{
			this.type = type;
			this.value = value;
		}
		public int getType()
		{
			return type;
		}
		public String getValue()
		{
			return value;
		}
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object o)
		{
			if (o instanceof PathComponent)
			{
				PathComponent that = (PathComponent) o;
				return this.type == that.type &&
						this.value.equals(that.value);
			}
			return false;
		}
		@Override
		public int hashCode()
		{
			return 31 * type + value.hashCode();
		}
	}
	
}
