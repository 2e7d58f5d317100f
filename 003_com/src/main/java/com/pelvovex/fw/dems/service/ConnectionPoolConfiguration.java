/*
 * Holds tuning settings for a database connection pool as plain mutable fields with defaults, read
 * and written through getters and setters. Times are kept in milliseconds, as the existing default
 * comments for 30000 and 30 * 1000 show. No setter checks its value, so ranges such as minIdle not
 * above maxIdle, or maxIdle not above maxPoolSize, are left to whatever code applies these
 * settings. toString gives a one-line summary of part of the settings.
 */
package com.pelvovex.fw.dems.service;

public class ConnectionPoolConfiguration {
    private String connectionFactoryClass;

    private String validationQuery;

    private int maxWait = 30000; // Default is 30 seconds

    private int maxIdle = 20;

    private int minIdle = 5;

    private int maxPoolSize = 100;

    /**
     * 30 * 60 * 1000 evaluates to 1,800,000, well inside int range. Because every time field is a
     * millisecond int, a value above about 24.8 days (2,147,483,647 ms) cannot be stored.
     */
    private int minEvicatableTimeForIdle = 30 * 60 * 1000; // Default is 30 minutes

    private int evictionTimeInterval = 30 * 1000; // Default is 30 secs

    private int numberOfTestsPerEvictionRun = 1;

    private boolean enablePreparedPool = false;

    private int preparedPoolLimit = 200;

    public String getConnectionFactoryClass() {
        return connectionFactoryClass;
    }

    public void setConnectionFactoryClass(String connectionFactoryClass) {
        this.connectionFactoryClass = connectionFactoryClass;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public int getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(int maxWait) {
        this.maxWait = maxWait;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMinEvicatableTimeForIdle() {
        return minEvicatableTimeForIdle;
    }

    public void setMinEvicatableTimeForIdle(int minEvicatableTimeForIdle) {
        this.minEvicatableTimeForIdle = minEvicatableTimeForIdle;
    }

    public int getEvictionTimeInterval() {
        return evictionTimeInterval;
    }

    public void setEvictionTimeInterval(int evictionTimeInterval) {
        this.evictionTimeInterval = evictionTimeInterval;
    }

    public int getNumberOfTestsPerEvictionRun() {
        return numberOfTestsPerEvictionRun;
    }

    public void setNumberOfTestsPerEvictionRun(int numberOfTestsPerEvictionRun) {
        this.numberOfTestsPerEvictionRun = numberOfTestsPerEvictionRun;
    }

    public boolean isEnablePreparedPool() {
        return enablePreparedPool;
    }

    public void setEnablePreparedPool(boolean enablePreparedPool) {
        this.enablePreparedPool = enablePreparedPool;
    }

    public int getPreparedPoolLimit() {
        return preparedPoolLimit;
    }

    public void setPreparedPoolLimit(int preparedPoolLimit) {
        this.preparedPoolLimit = preparedPoolLimit;
    }

    /**
     * Labels maxPoolSize as maxActive and prints maxWait twice, once as timeout and once as
     * maxWait. The factory class, validation query, tests per eviction run and prepared pool limit
     * are left out. With the defaults the result is: maxActive=100 preparedPool=false
     * timeout=30000 minIdle=5 maxIdle=20 EvictionTimeInterval=30000
     * minEvicatableTimeForIdle=1800000 maxWait=30000.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("maxActive=").append(maxPoolSize);
        out.append(" preparedPool=").append(enablePreparedPool);
        out.append(" timeout=").append(maxWait);
        out.append(" minIdle=").append(minIdle);
        out.append(" maxIdle=").append(maxIdle);

        out.append(" EvictionTimeInterval=").append(evictionTimeInterval);
        out.append(" minEvicatableTimeForIdle=").append(minEvicatableTimeForIdle);
        out.append(" maxWait=").append(maxWait);
        return out.toString();
    }
}
