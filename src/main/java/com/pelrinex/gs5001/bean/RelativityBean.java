/*
 * Stores one sample with a single attention value and one set of eight bands, all as floats, with
 * plain getters and setters and no checks.
 */
package com.pelrinex.gs5001.bean;

/**
 * One sample of attention and band values with no left/right split. The time is float seconds
 * since the start.
 */
public class RelativityBean {
    private float time;//相对于开始时间的秒数
    //注意力
    private float att;

    //脑电数据
    private float delta;
    private float theta;
    private float alpha;
    private float smr;
    /**
     * These names are all lowercase (getMidbeta, getHighbeta), unlike EEgBean's getLeftMidBeta and
     * getLeftHighBeta, which matters when copying values between the two classes.
     */
    private float midbeta;
    private float highbeta;
    private float gamma;
    private float beta;

    /**
     * Leaves every field at 0, so a band that is never set reads as 0.0.
     */
    public RelativityBean() {
    }

    /**
     * Parameters follow the field order exactly, time and att first, then the eight bands ending
     * with beta, so positional arguments line up with the declarations above.
     */
    public RelativityBean(float time, float att, float delta, float theta, float alpha, float smr, float midbeta, float highbeta, float gamma, float beta) {
        this.time = time;
        this.att = att;
        this.delta = delta;
        this.theta = theta;
        this.alpha = alpha;
        this.smr = smr;
        this.midbeta = midbeta;
        this.highbeta = highbeta;
        this.gamma = gamma;
        this.beta = beta;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getAtt() {
        return att;
    }

    public void setAtt(float att) {
        this.att = att;
    }

    public float getDelta() {
        return delta;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    public float getTheta() {
        return theta;
    }

    public void setTheta(float theta) {
        this.theta = theta;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getSmr() {
        return smr;
    }

    public void setSmr(float smr) {
        this.smr = smr;
    }

    public float getMidbeta() {
        return midbeta;
    }

    public void setMidbeta(float midbeta) {
        this.midbeta = midbeta;
    }

    public float getHighbeta() {
        return highbeta;
    }

    public void setHighbeta(float highbeta) {
        this.highbeta = highbeta;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getBeta() {
        return beta;
    }

    public void setBeta(float beta) {
        this.beta = beta;
    }
}
