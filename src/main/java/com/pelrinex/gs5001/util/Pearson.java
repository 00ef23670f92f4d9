/*
 * Computes a Pearson correlation between two series from population means, covariance and standard
 * deviations, and can blend it with a range-normalised trend score. The public methods call the
 * private helpers, each of which only reads the lists and never modifies them.
 */
package com.pelrinex.gs5001.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 皮尔逊相关系数计算工具类
 */
public class Pearson {

    //求平均值
    private static double arithmeticMean(ArrayList<Double> x){
        double sum = 0;
        for(int i = 0; i< x.size(); i++){
            sum += x.get(i);
        }
        return sum/x.size();
    }

    //求乘积的平均值
    private static double meanOfProducts(ArrayList<Double> x, ArrayList<Double> y){
        double sum = 0;
        // The loop runs over x's size, so y must have at least as many elements as x.
        for(int i = 0; i< x.size(); i++){
            sum += x.get(i)*y.get(i);
        }
        return sum/x.size();
    }

    //求标准差
    private static double standardDeviation(ArrayList<Double> x){
        ArrayList<Double> squaredDeviations = new ArrayList<>();
        // Squares of the deviations from the mean, so a large offset cannot cancel to below zero.
        double avg = arithmeticMean(x);
        for(int i = 0; i< x.size(); i++){
            squaredDeviations.add(Math.pow(x.get(i)-avg,2));
        }
        // Divides by n rather than n-1, giving the population deviation that matches the plain
        // means used for the covariance.
        return Math.sqrt(arithmeticMean(squaredDeviations));
    }

    //求趋势修正值（按极差归一化后的累计变化）
    private static double trend(ArrayList<Double> x, ArrayList<Double> y){
        double range_x = Collections.max(x) - Collections.min(x);
        double range_y = Collections.max(y) - Collections.min(y);

        // The first point is scaled to 0..10 here and divided by 10 again on return, so its
        // normalised value is taken back out of the sum.
        double base_x = (x.get(0)-Collections.min(x))/range_x*10 ;
        double base_y = (y.get(0)-Collections.min(y))/range_y*10 ;

        double trendX = 0;
        double trendY =0;

        for (int i = 0; i< x.size(); i++){
            trendX += ((x.get(i)-Collections.min(x))/range_x);
            trendY += ((y.get(i)-Collections.min(y))/range_y);
        }
        // For x = [1,2,3] the normalised values are 0, 0.5 and 1, summing to 1.5, and the base is
        // 0, so x contributes 0.15; the result averages this with y's share.
        return ((trendX-base_x)/10+(trendY-base_y)/10)/2;
    }

    public static double pearson(ArrayList<Double> x, ArrayList<Double> y){
        double avg_x = arithmeticMean(x);
        double avg_y = arithmeticMean(y);
        // Covariance (mean of products minus product of means) divided by both population
        // deviations.
        double pearson =  (meanOfProducts(x,y)-avg_x*avg_y)/(standardDeviation(x)*standardDeviation(y));

        // Weights the correlation at 60% and the trend score at 40%.
        pearson = pearson*0.6+trend(x, y)*0.4;
        return  pearson;
    }

    public static double pearsonWithoutCorrect(ArrayList<Double> x, ArrayList<Double> y){
        double avg_x = arithmeticMean(x);
        double avg_y = arithmeticMean(y);
        double pearson =  (meanOfProducts(x,y)-avg_x*avg_y)/(standardDeviation(x)*standardDeviation(y));
        // A NaN, as when either series is constant so its deviation is zero, is returned as 0.
        pearson = Double.isNaN(pearson) ? 0: pearson;
        return  pearson;
    }
}
