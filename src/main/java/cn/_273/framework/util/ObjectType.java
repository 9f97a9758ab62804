/*
 * Categories of setter target types used to choose a value conversion; each constant carries a
 * fixed integer code returned by getValue.
 */
package cn._273.framework.util;

public enum ObjectType {
    UNKNOWN(0), OBJECT(1), STRING(2), INTEGER(3), BOOLEAN(4), FLOAT(5), DOUBLE(6);

    private int value = 0;

    ObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
