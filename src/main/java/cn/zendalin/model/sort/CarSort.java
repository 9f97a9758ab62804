/*
 * Comparator for lists of car brands, series or models. Brands and series sort by spelling,
 * ignoring case, and fall back to initials. Models sort by model year, newest first. A pair of
 * mixed or other types compares equal and is logged.
 */
package cn.zendalin.model.sort;

import android.text.TextUtils;

import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarModel;
import cn.zendalin.model.CarSeries;
import cn.zendalin.util.log.Log;

import java.util.Comparator;

public class CarSort implements Comparator<Object> {

    @Override
    public int compare(Object arg0, Object arg1) {
        int flag = 0;
        if (arg0 instanceof CarBrand && arg1 instanceof CarBrand) {
            CarBrand brand1 = (CarBrand) arg0;
            CarBrand brand2 = (CarBrand) arg1;
            // Spelling is used only when both sides have it; if either is empty, the initials are
            // compared instead. For example, spellings "audi" and "" fall through to the initials.
            if (!TextUtils.isEmpty(brand1.getSpell()) && !TextUtils.isEmpty(brand2.getSpell())) {
                flag = brand1.getSpell().toUpperCase().compareTo(brand2.getSpell().toUpperCase());
            } else {
                flag = brand1.getInitial().toUpperCase().compareTo(brand2.getInitial().toUpperCase());
            }

        } else if (arg0 instanceof CarSeries && arg1 instanceof CarSeries) {
            CarSeries seri1 = (CarSeries) arg0;
            CarSeries seri2 = (CarSeries) arg1;
            if (!TextUtils.isEmpty(seri1.getSpell()) && !TextUtils.isEmpty(seri2.getSpell())) {
                flag = seri1.getSpell().toUpperCase().compareTo(seri2.getSpell().toUpperCase());
            } else {
                flag = seri1.getInitial().toUpperCase().compareTo(seri2.getInitial().toUpperCase());
            }

        } else if (arg0 instanceof CarModel && arg1 instanceof CarModel) {
            CarModel model1 = (CarModel) arg0;
            CarModel model2 = (CarModel) arg1;
            // The strings are compared in reverse order, so a model from "2016" sorts before one
            // from "2015". A null year turns into "null" through the concatenation. When both
            // years are empty, flag stays 0.
            if (!TextUtils.isEmpty(model2.getModelYear()) || !TextUtils.isEmpty(model1.getModelYear())) {
                flag = ("" + model2.getModelYear()).compareTo("" + model1.getModelYear());
            }
        } else {
            // Mixed or unknown pairs return 0, so they keep their relative order in a stable sort.
            Log.out("CarSort——>arg0: " + arg0.getClass().getName() + ",arg1: " + arg1.getClass().getName());
        }
        return flag;
    }
}
