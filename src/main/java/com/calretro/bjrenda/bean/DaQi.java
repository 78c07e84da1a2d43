/*
 * Flat public-field holder for one air-quality record: paired Aqi-prefixed and plain pollutant
 * fields (PM25, PM10, SO2, CO, NO2, O3), an overall aqiValue with type, level and colour text, and
 * publishing details.
 */
package com.calretro.bjrenda.bean;

public class DaQi {

    public int id;
    public int AqiPM25;
    public int AqiPM10;
    public int AqiSO2;
    public int AqiCO;
    public int AqiNO2;
    public int AqiO3;
    public int aqiValue;
    public String aqiType;
    public String aqiLevel;
    public String aqiColor;
    public int hour;
    public String chiefPollutants;
    public String name;
    public int CO;
    public int NO2;
    public int SO2;
    public int PM10;
    public int PM25;
    public int O3;
    public String publishTime;
    public String publishUnit;
    public String suggest;
    public String influence;
}
