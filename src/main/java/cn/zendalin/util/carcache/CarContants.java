/*
 * Constants for cached car JSON: a cache time, file-name prefixes for brand, model and series
 * JSON, and their directory names.
 */
package cn.zendalin.util.carcache;

public class CarContants {
    public final static long JSON_CACHE_CONFIG_TIME = 259200000;
    public final static String CAR_BRAND_JSON_PREFIX = "carType_";
    public final static String CAR_MODEL_JSON_PREFIX = "car_series_";
    public final static String CAR_SERIES_JSON_PREFIX = "carBrand_";
    public final static String CAR_BRAND_DIR_NAME = "car_brand";
    public final static String CAR_SERIES_DIR_NAME = "car_series";
    public final static String CAR_MODEL_DIR_NAME = "car_model";
}
