/*
 * Holds a chart value's public X and Y coordinates; Z stays 0 unless the three-argument
 * constructor sets it.
 */
package com.minemex.ipemotion.views.chart;

public class IPEmotionChartValuePoint {

    public IPEmotionChartValuePoint(double x, double y){
        X = x;
        Y = y;
    }

    public IPEmotionChartValuePoint(double x, double y, double z){
        X = x;
        Y = y;
        Z = z;
    }

    public double X;
    public double Y;
    public double Z;
}
