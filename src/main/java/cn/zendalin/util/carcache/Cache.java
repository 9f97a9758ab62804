/*
 * Seven constants naming brand, series, type, model, hot-brand, city and hot-city data.
 */
package cn.zendalin.util.carcache;

public enum Cache {
    CAR_BRAND,
    CAR_SERIES,
    CAR_TYPE,
    CAR_MODEL,
    CAR_HOT_BRAND,
    CITY,
    HOT_CITY
}
