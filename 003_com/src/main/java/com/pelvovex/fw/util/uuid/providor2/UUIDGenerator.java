/*
 * Hands out one shared instance that wraps a single Java UUID Generator time-based generator, and
 * returns each generated value as this package's UUID.
 */
package com.pelvovex.fw.util.uuid.providor2;

import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedGenerator;

/**
 * Shared source of time-based (version 1) UUIDs.
 */
public class UUIDGenerator {

    private static final UUIDGenerator instance = new UUIDGenerator();

    /**
     * One generator for the whole process, created together with the singleton.
     */
    private final TimeBasedGenerator timeBased = Generators.timeBasedGenerator();

    private UUIDGenerator() {
    }

    public static UUIDGenerator getInstance() {
        return instance;
    }

    public UUID generateTimeBasedUUID() {
        return new UUID(timeBased.generate());
    }
}
