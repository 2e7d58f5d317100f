package com.ixroza.fw.cache.impl;

/**
 * <p>Selects an entry that has not been accessed for longer than the given
 * number of milliseconds.</p>
 */
public class IdleEvictionStrategy<K,V> extends ExpireIfIdleEvictionStrategy<K,V> {
    public IdleEvictionStrategy(int maxIdleMs) {
        setIdleTime(maxIdleMs);
    }
}
