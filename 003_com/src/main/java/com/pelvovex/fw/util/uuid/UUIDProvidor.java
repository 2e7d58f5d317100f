/*
 * Defines one operation that returns a generated UUID as a string.
 */
package com.pelvovex.fw.util.uuid;

public interface UUIDProvidor 
{
    public String uuidgen();
}
