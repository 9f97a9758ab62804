/*
 * The same seven constants as Cache, declared as a separate enum type.
 */
package cn.zendalin.util.carcache;

public enum Search {
    CAR_BRAND,
    CAR_SERIES,
    CAR_TYPE,
    CAR_MODEL,
    CAR_HOT_BRAND,
    CITY,
    HOT_CITY
}
