/*
 * Adapts a UUIDGenerator to the UUIDProvidor interface and returns time-based UUIDs as strings.
 * The main method prints one UUID, then prints 1000 more and the milliseconds they took.
 */
package com.pelvovex.fw.util.uuid.providor2;

import com.pelvovex.fw.util.uuid.UUIDProvidor;

import java.util.Date;

public class UUIDGeneratorWrapper implements UUIDProvidor {

    private UUIDGenerator generator;

    public UUIDGeneratorWrapper() {
        generator = UUIDGenerator.getInstance();
    }

    public String uuidgen() {
        // Each call asks the generator fetched in the constructor for a time-based UUID.
        UUID uuid = generator.generateTimeBasedUUID();
        return uuid.toString();
    }

    public static void main(String[] args) {
        UUIDGeneratorWrapper gen = new UUIDGeneratorWrapper();
        System.out.println("UUDI: " + gen.uuidgen());
        long start = new Date().getTime();
        for (int i = 0; i < 1000; i++) {
            System.out.println("UUDI: " + gen.uuidgen());
        }
        System.out.println("Time -1: " + (new Date().getTime() - start));
    }
}
