/*
 * Extends ObjectFactory and adds no members, so it behaves exactly like ObjectFactory.
 */
package com.ixroza.fw.model.util;

import com.ixroza.fw.model.ObjectFactory;

public class FrameworkModelObjectFactory extends ObjectFactory
{
}
