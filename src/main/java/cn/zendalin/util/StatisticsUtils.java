/*
 * Declares an empty class with no fields or methods.
 */
package cn.zendalin.util;

public class StatisticsUtils {
}
