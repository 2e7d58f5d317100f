/*
 * Gates endpoint events on an OSGi filter built from a filter string, forwarding each event to a
 * single delegate only when the endpoint's properties match. The filter is created through the
 * bundle context on first use and then cached, so the context must be set before the first event.
 * With no delegate set, every event is ignored.
 */
package com.ixroza.management.deploy.impl;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ManagementException;
import com.ixroza.management.deploy.EndpointDeployer;
import com.ixroza.management.deploy.EndpointRegistration;

import java.util.Hashtable;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Endpoint deployer which passes endpoint events on to a delegate deployer
 * when the endpoint's properties match an OSGi filter.
 */
public class FilteredEndpointDeployer implements EndpointDeployer, BundleContextAware {

	private static final Log log = Log.getLog(FilteredEndpointDeployer.class);
	
	private Filter filter;	
	private String filterString;
	private BundleContext ctx;
	private EndpointDeployer deployer;
	
	protected Filter getFilter() throws InvalidSyntaxException {
		if(filter == null && filterString != null) {
			// Once built, the filter is reused, so a later setFilter call does not replace it; a
			// syntax error leaves it null, so each event tries again.
			filter = ctx.createFilter(filterString);
		}
		return filter;
	}

	public void endpointAdded(EndpointRegistration registration) throws ManagementException {
		try {
			if(deployer != null) {
				Filter filter = getFilter();			
				// Filter.match takes a Dictionary, so the properties are copied into a Hashtable.
				if(filter.match(new Hashtable(registration.getProperties()))) {
					deployer.endpointAdded(registration);
				}
			}
		} catch (InvalidSyntaxException e) {
			// A bad filter string is logged and the event is dropped instead of being passed to
			// the caller.
			log.error(e);
		}
	}

	public void endpointModified(EndpointRegistration registration) throws ManagementException {
		try {
			if(deployer != null) {
				Filter filter = getFilter();
				if(filter.match(new Hashtable(registration.getProperties()))) {
					deployer.endpointModified(registration);
				}
			}
		} catch (InvalidSyntaxException e) {
			log.error(e);
		}
	}

	public void endpointRemoved(EndpointRegistration registration) throws ManagementException {
		try {
			if(deployer != null) {
				Filter filter = getFilter();
				if(filter.match(new Hashtable(registration.getProperties()))) {
					deployer.endpointRemoved(registration);
				}
			}
		} catch (InvalidSyntaxException e) {
			log.error(e);
		}
	}
	
	public void setFilter(String filter) {
		this.filterString = filter;
	}
		
	public void setDeployer(EndpointDeployer deployer) {
		this.deployer = deployer;
	}
	
	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
	}
}
