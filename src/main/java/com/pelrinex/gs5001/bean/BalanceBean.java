package com.pelrinex.gs5001.bean;

/**
 * Mean and standard deviation at one time point, given as float seconds since the start. Values
 * are stored as passed, with no checks.
 */
public class BalanceBean {
    private float average;//平均数
    private float standard;//标准差
    private float time;//相对于开始时间的秒数

    public BalanceBean() {
    }

    public BalanceBean(float average, float standard, float time) {
        this.average = average;
        this.standard = standard;
        this.time = time;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public float getStandard() {
        return standard;
    }

    public void setStandard(float standard) {
        this.standard = standard;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
