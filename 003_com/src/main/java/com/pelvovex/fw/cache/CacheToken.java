/*
 * Wraps the string id under which CacheManager stored an object; equality and hashing follow that
 * id, so two tokens with the same id are interchangeable as map keys.
 */
package com.pelvovex.fw.cache;

/******************************************************************************
 * File CacheToken.java
 * Identifies an object stored in the cache.
 *****************************************************************************/
public class CacheToken {

    private String tokenId = null;

    public CacheToken() {
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public boolean equals(Object obj) {
        // A token whose id is null equals nothing, not even itself, because the argument's id must
        // be non-null.
        return (obj != null &&
                obj instanceof CacheToken &&
                (( CacheToken ) obj).getTokenId() != null &&
                (( CacheToken ) obj).getTokenId().equals(tokenId));
    }

    public int hashCode() {
        if (tokenId != null) {
            return tokenId.hashCode();
        }
        else {
            return super.hashCode();
        }
    }
}
