/*
 * Declares an empty utility class with no members.
 */
package cn._273.framework.content.pm;

public class PackageUtils {

}
