package com.nortatia.lumbarvertebra.model.testdata;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * City item of the city screens: a city name, indexed and sorted by that name, or, for the hot and
 * history header blocks, a list of city names.
 */
public class CityNameModel implements IndexableEntity, Serializable {
    private String cityName;
    /**
     * Pinyin of the name as the index library fills it in; empty until then.
     */
    private String pinyin = "";
    private List<String> historyCityList;

    public CityNameModel() {
    }

    public CityNameModel(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<String> getHistoryCityList() {
        return historyCityList;
    }

    public void setHistoryCityList(List<String> historyCityList) {
        this.historyCityList = historyCityList;
    }

    @Override
    public String getFieldIndexBy() {
        return cityName;
    }
}
