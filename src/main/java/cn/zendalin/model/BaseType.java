/*
 * Declares an empty marker interface with no methods for types to implement.
 */
package cn.zendalin.model;

public interface BaseType {
}
