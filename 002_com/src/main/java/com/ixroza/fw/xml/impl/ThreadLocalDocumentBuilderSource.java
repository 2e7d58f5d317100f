/*
 * Gives each thread its own DocumentBuilder, created on that thread's first call from the injected
 * factory and kept in a ThreadLocal, so no builder is shared between threads. setFactory must be
 * called before getDocumentBuilder.
 */
package com.ixroza.fw.xml.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.xml.DocumentBuilderSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 *  DocumentBuilderSource implementation that ensures zero resource
 *  contention between threads
 */

public class ThreadLocalDocumentBuilderSource implements DocumentBuilderSource
{
    /**
     *  Obtain an instance of the DocumentBuilder XML parser
     *
     *  @return   the DocumentBuilder instance
     */
   public DocumentBuilder getDocumentBuilder ()
                  throws GException
   {
       // A missing factory fails on every call, even on a thread that already holds a cached
       // builder, because this check comes first.
       if (factory == null)
           throw new GException (ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, new Object[] {"DocumentBuilderFactory"});
           
       DocumentBuilder result = builder.get ();
       if (result == null)
       {
           try
	       {
	               result = factory.newDocumentBuilder ();
	               builder.set (result);
           }
           catch (ParserConfigurationException e)
           {
	               throw new GException (ErrorCode.ERR_INITIALIZATION, e);
	       }
       }
       
       return result;
   }
   

   public void setFactory (DocumentBuilderFactory factory)
   {
       this.factory = factory;
   }

   
   private DocumentBuilderFactory factory;
   /**
    * Static, so it is shared by all instances: a thread that already holds a builder gets that one
    * back from any instance, whatever factory that instance was given.
    */
   private static ThreadLocal<DocumentBuilder> builder = new ThreadLocal<> ();
}
