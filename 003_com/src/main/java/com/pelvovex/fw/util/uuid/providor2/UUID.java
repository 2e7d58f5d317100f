package com.pelvovex.fw.util.uuid.providor2;

/**
 * A UUID made by UUIDGenerator; toString gives the 36-character form.
 */
public class UUID {

    private final java.util.UUID value;

    UUID(java.util.UUID value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
