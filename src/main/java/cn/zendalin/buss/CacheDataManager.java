/*
 * Supplies the option lists for a car search screen: hot cities, car types, hot brands, price,
 * index, age, mileage and transmission ranges, and the districts of a city. Most getters follow
 * one path: read a named JSON file from the app cache directory, parse it with Gson or a
 * GroupParser, and when that yields nothing fall back to a bundled asset or to paired string-array
 * resources that toPair turns into KeyValuePairs. Parse and I/O errors are printed and swallowed,
 * so callers get fallback data rather than exceptions. Cached lists can get leading "all" or
 * "custom" entries, while districts load asynchronously and are appended to an adapter.
 */
package cn.zendalin.buss;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.adapter.SeniorSearchSelectAdapter;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarType;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.parser.json.CityParser;
import cn.zendalin.parser.json.GroupParser;
import cn.zendalin.parser.json.PriceParser;
import cn.zendalin.task.GetDistrictListByCityLocalTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CacheDataManager {


    private static CacheDataManager instance = null;

    /**
     * Returns the stored instance when one is set, otherwise a new manager; the class keeps no
     * per-instance state, so every manager it returns behaves the same.
     */
    public static CacheDataManager getInstance() {
        return instance == null ? new CacheDataManager() : instance;
    }

    /**
     * Tries three sources in order: hot_city.json in the cache directory, the same name in assets,
     * then an empty list, so the result is never null. A cached file that parses to an empty list
     * also falls through to the asset. Every city returned is marked TYPE_HOT, whichever source it
     * came from.
     */
    public List<City> getHotCity(Context context) {
        List<City> hotCityList = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "hot_city.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // A malformed cached file is caught here and leaves hotCityList null, so
                        // the asset is tried next.
                        hotCityList = new GroupParser<City>(new CityParser()).parse(new JSONArray(str));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (hotCityList == null || hotCityList.size() < 1) {
            String str = "";
            try {
                InputStream is = context.getResources().getAssets().open("hot_city.json");
                // Sizes the buffer from available() and decodes the bytes as UTF-8; an exception
                // before decoding leaves str empty, so the parse below is skipped.
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                str = EncodingUtils.getString(buffer, "UTF-8");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(str)) {
                try {
                    hotCityList = new GroupParser<City>(new CityParser()).parse(new JSONArray(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached with null only when neither source produced a parsed list.
        if (hotCityList == null) {
            hotCityList = new ArrayList<City>();
        }

        for (City city : hotCityList) {
            city.setType(City.TYPE_HOT);
        }

        return hotCityList;
    }


    /**
     * Reads car_type.json from the cache through Gson. A non-empty cached list gets an "all" entry
     * inserted at index 0. Otherwise the list is rebuilt from two parallel string arrays, and the
     * fallback adds no separate "all" entry. For example, entries [All, SUV] with values ["", 3]
     * give [CarType(All), CarType(3, SUV)]. If the cache gave null and the entries array is empty,
     * null is returned.
     */
    public ArrayList<CarType> getCarType(Context context) {
        ArrayList<CarType> carTypeList = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "car_type.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures ArrayList<CarType> so Gson can
                        // build typed elements despite erasure.
                        Type listType = new TypeToken<ArrayList<CarType>>() {
                        }.getType();
                        carTypeList = gson.fromJson(str, listType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (carTypeList == null || carTypeList.size() <= 0) {
            String[] types = context.getResources().getStringArray(R.array.senior_search_type_entries);
            String[] typeValues = context.getResources().getStringArray(R.array.senior_search_type_values);
            // typeValues must be at least as long as types. A non-empty value that is not numeric
            // throws NumberFormatException, which is not caught here.
            for (int i = 0; i < types.length; i++) {

                if (carTypeList == null) {
                    carTypeList = new ArrayList<CarType>();
                }

                if (!TextUtils.isEmpty(typeValues[i])) {
                    carTypeList.add(new CarType(Integer.parseInt(typeValues[i]), types[i], ""));
                } else {
                    carTypeList.add(new CarType(types[i], ""));
                }
            }
        } else {
            // Built with the name-only constructor, so this "all" entry carries no numeric id.
            carTypeList.add(0, new CarType(context.getString(R.string.search_all), ""));
        }

        return carTypeList;
    }

    /**
     * Returns hot brands, each with spell set to the "hot" key and type TYPE_HOT. An empty parsed list
     * is returned as is. Only null triggers the resource fallback.
     */
    public ArrayList<CarBrand> getHotCarBrand(Context context) {
        ArrayList<CarBrand> carBrandList = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "hot_car_brand.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<CarBrand>>() {
                        }.getType();
                        carBrandList = gson.fromJson(str, listType);
                        String hot = context.getString(R.string.city_hot_key);
                        if (carBrandList != null && carBrandList.size() > 0) {
                            for (CarBrand item : carBrandList) {
                                item.setSpell(hot);
                                item.setType(CarBrand.TYPE_HOT);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Runs only when the cache directory exists but the brand file does not. It resets
                // the stored hot-brand option time to 0L; a missing cache directory skips this.
                ConfigHelper ch = ConfigHelper.getInstance(context);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0L);
            }
        }


        // Only entries whose value parses as an int are kept. Empty values are skipped, and a
        // non-numeric value is printed and skipped, so the list can be shorter than the entries
        // array. Each brand gets an image address built from its id.
        if (carBrandList == null) {
            String[] carBrandNames = context.getResources().getStringArray(R.array.senior_search_brand_entries);
            String[] values = context.getResources().getStringArray(R.array.senior_search_brand_values);
            if (carBrandList == null) {
                carBrandList = new ArrayList<CarBrand>();
            }
            String hot = context.getString(R.string.city_hot_key);
            for (int i = 0; i < carBrandNames.length; i++) {
                if (!TextUtils.isEmpty(values[i])) {
                    CarBrand car = null;
                    try {
                        int id = Integer.parseInt(values[i]);
                        car = new CarBrand(id, carBrandNames[i], hot);
                        car.setType(CarBrand.TYPE_HOT);
                        car.setImage("http://att.usedcars.example/brand_icon/" + id + ".png");
                        carBrandList.add(car);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return carBrandList;
    }


    /**
     * Defaults to an "all" entry first and no "custom" entry.
     */
    public ArrayList<KeyValuePairs> getPrice(Context context) {

        return getPrice(context, true, false);
    }

    /**
     * Reads price.json through PriceParser. On a non-empty cached list, "all" is inserted at index
     * 0 when isAll is set. Then "custom" is inserted at index 1 when isCustom is set and the list
     * has more than one item. With both flags, [a, b] becomes [all, custom, a, b]; with isCustom
     * alone, [a] stays [a]. The resource fallback ignores isCustom.
     */
    public ArrayList<KeyValuePairs> getPrice(Context context, boolean isAll, boolean isCustom) {
        ArrayList<KeyValuePairs> prices = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "price.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        prices = new GroupParser<KeyValuePairs>(new PriceParser()).parse(new JSONArray(str));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (prices != null && prices.size() > 0) {
            if (isAll) {
                KeyValuePairs item = new KeyValuePairs("price", "", "", context.getString(R.string.search_all));
                prices.add(0, item);
            }
            // The size check runs after the "all" insertion, so with isAll set a single cached
            // item still gets "custom": [a] becomes [all, custom, a].
            if (isCustom && prices.size() > 1) {
                KeyValuePairs item = new KeyValuePairs("price", "", "", context.getString(R.string.search_custom));
                prices.add(1, item);
            }
        } else {
            String[] pricesKeys = context.getResources().getStringArray(R.array.senior_search_price_entries);
            String[] pricesValues = context.getResources().getStringArray(R.array.senior_search_price_values);
            // Drops index 0 by copying the rest into shorter arrays. For example, [all, a, b]
            // becomes [a, b].
            if (!isAll) {
                pricesKeys = Arrays.copyOfRange(pricesKeys, 1, pricesKeys.length);
                pricesValues = Arrays.copyOfRange(pricesValues, 1, pricesValues.length);
            }
            prices = toPair(pricesKeys, pricesValues);
        }
        return prices;
    }

    /**
     * Defaults to including the "all index" entry.
     */
    public ArrayList<KeyValuePairs> getIndex(Context context) {

        return getIndex(context, true);
    }

    /**
     * Follows the same cache-then-resource path as getPrice, but reads index.json. The resource
     * fallback ignores isAll and always returns the full arrays. The cached branch prepends the
     * "all index" entry only when isAll is set.
     */
    public ArrayList<KeyValuePairs> getIndex(Context context, boolean isAll) {
        ArrayList<KeyValuePairs> indexed = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "index.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        indexed = new GroupParser<KeyValuePairs>(new PriceParser()).parse(new JSONArray(str));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (indexed != null && indexed.size() > 0) {
            if (isAll) {
                KeyValuePairs item = new KeyValuePairs("index", "", "", context.getString(R.string.search_all_index));
                indexed.add(0, item);
            }
        } else {
            String[] indexedKeys = context.getResources().getStringArray(R.array.senior_search_index_entries);
            String[] indexedValues = context.getResources().getStringArray(R.array.senior_search_index_values);
            indexed = toPair(indexedKeys, indexedValues);
        }
        return indexed;
    }

    /**
     * Like getPrice, but reads car_age.json and uses the key card_time. Here "custom" is appended
     * at the end with no size check, so with both flags [a, b] becomes [all, a, b, custom]. The
     * resource fallback drops its first pair when isAll is false and never adds "custom".
     */
    public ArrayList<KeyValuePairs> getCarAge(Context context, boolean isAll, boolean isCustom) {
        ArrayList<KeyValuePairs> ages = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "car_age.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        ages = new GroupParser<KeyValuePairs>(new PriceParser()).parse(new JSONArray(str));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (ages != null && ages.size() > 0) {
            if (isAll) {
                KeyValuePairs item = new KeyValuePairs("card_time", "", "", context.getString(R.string.search_all));
                ages.add(0, item);
            }
            if (isCustom) {
                KeyValuePairs item = new KeyValuePairs("card_time", "", "", context.getString(R.string.search_custom));
                ages.add(item);
            }
        } else {
            String[] carAgesKeys = context.getResources().getStringArray(R.array.senior_search_age_entries);
            String[] carAgesValues = context.getResources().getStringArray(R.array.senior_search_age_values);
            if (!isAll) {
                carAgesKeys = Arrays.copyOfRange(carAgesKeys, 1, carAgesKeys.length);
                carAgesValues = Arrays.copyOfRange(carAgesValues, 1, carAgesValues.length);
            }
            ages = toPair(carAgesKeys, carAgesValues);
        }
        return ages;
    }

    /**
     * Both added items use the key "kilometer".
     */
    public ArrayList<KeyValuePairs> getKilometer(Context context, boolean isAll, boolean isCustom) {
        ArrayList<KeyValuePairs> kilometer = null;
        File cacheDir = Utils.getCacheDir(context);
        if (cacheDir != null && cacheDir.isDirectory()) {
            File file = new File(cacheDir.getAbsoluteFile() + File.separator + "kilometer.json");
            if (file.exists() && file.isFile()) {
                String str = Utils.readFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        kilometer = new GroupParser<KeyValuePairs>(new PriceParser()).parse(new JSONArray(str));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Same shape as getCarAge: "all" is prepended when isAll is set and "custom" appended when
        // isCustom is set, so [a] with both becomes [all, a, custom]. A missing or empty cache
        // falls back to the resource arrays.
        if (kilometer != null && kilometer.size() > 0) {
            if (isAll) {
                KeyValuePairs item = new KeyValuePairs("kilometer", "", "", context.getString(R.string.search_all));
                kilometer.add(0, item);
            }
            if (isCustom) {
                KeyValuePairs item = new KeyValuePairs("kilometer", "", "", context.getString(R.string.search_custom));
                kilometer.add(item);
            }
        } else {
            String[] kilometerKeys = context.getResources().getStringArray(R.array.senior_search_kilometer_entries);
            String[] kilometerValues = context.getResources().getStringArray(R.array.senior_search_kilometer_values);
            if (!isAll) {
                kilometerKeys = Arrays.copyOfRange(kilometerKeys, 1, kilometerKeys.length);
                kilometerValues = Arrays.copyOfRange(kilometerValues, 1, kilometerValues.length);
            }
            kilometer = toPair(kilometerKeys, kilometerValues);
        }
        return kilometer;
    }

    /**
     * Has no cache file: the list always comes from the transmission resource arrays, with the
     * first pair dropped when isAll is false.
     */
    public ArrayList<KeyValuePairs> getTransmission(Context context, boolean isAll) {

        String[] transKeys = context.getResources().getStringArray(R.array.senior_search_transmission_entries);
        String[] transValues = context.getResources().getStringArray(R.array.senior_search_transmission_values);
        if (!isAll) {
            transKeys = Arrays.copyOfRange(transKeys, 1, transKeys.length);
            transValues = Arrays.copyOfRange(transValues, 1, transValues.length);
        }
        return toPair(transKeys, transValues);
    }

    /**
     * Starts a GetDistrictListByCityLocalTask for city_id and returns at once; the result arrives
     * later through the listener. On success, each City becomes a pair with its name as display
     * text and its id as a string value. The pairs are appended to the adapter's existing list, so
     * two calls without clearing it show each district twice. A failed load leaves the adapter
     * untouched.
     */
    public void getDistricts(final Context context, final SeniorSearchSelectAdapter adapter, boolean isAll, String city_id) {
        GetDistrictListByCityLocalTask getDistrictTask = new GetDistrictListByCityLocalTask(context, city_id, false,
                new GetDistrictListByCityLocalTask.GetCityListResultLocalListener() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void showResult(boolean isSucc, String errorMsg,
                                           BaseModel baseModel) {
                        if (isSucc) {
                            ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
                            // If the model data is not an ArrayList, this cast throws
                            // ClassCastException inside the callback.
                            ArrayList<City> cityList = (ArrayList<City>) (baseModel
                                    .getData());
                            for (int i = 0; i < cityList.size(); i++) {
                                KeyValuePairs item = new KeyValuePairs();
                                item.setStrValue(cityList.get(i).getName());
                                item.setValue("" + cityList.get(i).getId());
                                datas.add(item);
                            }
                            adapter.getDatas().addAll(datas);
                            adapter.notifyDataSetInvalidated();
                        }
                    }
                });
        getDistrictTask.execute();
    }

    /**
     * Pairs entries[i] as display text with values[i] as value, in order. values must be at least
     * as long as entries or an ArrayIndexOutOfBoundsException is thrown, and empty arrays give an
     * empty list. For example, [Any, Manual] with ["", "1"] gives Any→"" and Manual→"1".
     */
    private ArrayList<KeyValuePairs> toPair(String[] entries, String[] values) {
        ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
        for (int i = 0; i < entries.length; i++) {
            KeyValuePairs item = new KeyValuePairs();
            item.setStrValue(entries[i]);
            item.setValue(values[i]);
            datas.add(item);
        }
        return datas;
    }


}
