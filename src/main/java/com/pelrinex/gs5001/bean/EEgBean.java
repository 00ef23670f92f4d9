/*
 * Holds one EEG sample as plain fields: time in float seconds, an int attention value per side,
 * eight band floats per side and one sum per side. Every value is stored exactly as passed, and
 * leftSum and rightSum come from constructor arguments rather than being computed from the bands,
 * so nothing keeps a sum equal to its band total. The no-argument constructor plus setters lets
 * fields be filled one at a time.
 */
package com.pelrinex.gs5001.bean;

/**
 * 单个脑电数据保存类
 */
public class EEgBean {
    /**
     * A float rather than AttentionBean's "mm:ss" string, so a sample at 65.5 seconds keeps its
     * fraction and corresponds to "01:05" only after formatting.
     */
    private float time;//相对于开始时间的秒数
    /**
     * The per-side attention values are ints here, while RelativityBean keeps a single float
     * attention, so mapping between the two widens int to float with no loss.
     */
    private int leftAtt;//左专注度
    private int rightAtt;//右专注度
    //左脑电数据
    private float leftDelta;
    private float leftTheta;
    private float leftAlpha;
    private float leftSmr;
    private float leftMidBeta;
    private float leftHighBeta;
    private float leftGamma;
    private float leftBeta;

    //右脑电数据
    private float rightDelta;
    private float rightTheta;
    private float rightAlpha;
    private float rightSmr;
    private float rightMidBeta;
    private float rightHighBeta;
    private float rightGamma;
    private float rightBeta;

    /**
     * Separate from the eight band fields; no code here adds the bands together, so a caller that
     * changes one band must update the matching sum itself.
     */
    private float leftSum;
    private float rightSum;

    /**
     * Leaves every field at 0, so an unset band or sum reads as 0.0 rather than failing.
     */
    public EEgBean() {
    }

    /**
     * Argument order differs from field order: leftSum follows leftBeta and comes before the
     * right-side bands, and rightSum comes last, so all 21 floats and ints must be passed in
     * exactly this sequence or values land silently in the wrong fields.
     */
    public EEgBean(float time, int leftAtt, int rightAtt, float leftDelta, float leftTheta, float leftAlpha, float leftSmr, float leftMidBeta, float leftHighBeta, float leftGamma, float leftBeta, float leftSum, float rightDelta, float rightTheta, float rightAlpha, float rightSmr, float rightMidBeta, float rightHighBeta, float rightGamma, float rightBeta, float rightSum) {
        this.time = time;
        this.leftAtt = leftAtt;
        this.rightAtt = rightAtt;
        this.leftDelta = leftDelta;
        this.leftTheta = leftTheta;
        this.leftAlpha = leftAlpha;
        this.leftSmr = leftSmr;
        this.leftMidBeta = leftMidBeta;
        this.leftHighBeta = leftHighBeta;
        this.leftGamma = leftGamma;
        this.leftBeta = leftBeta;
        this.rightDelta = rightDelta;
        this.rightTheta = rightTheta;
        this.rightAlpha = rightAlpha;
        this.rightSmr = rightSmr;
        this.rightMidBeta = rightMidBeta;
        this.rightHighBeta = rightHighBeta;
        this.rightGamma = rightGamma;
        this.rightBeta = rightBeta;
        this.leftSum = leftSum;
        this.rightSum = rightSum;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getLeftAtt() {
        return leftAtt;
    }

    public void setLeftAtt(int leftAtt) {
        this.leftAtt = leftAtt;
    }

    public int getRightAtt() {
        return rightAtt;
    }

    public void setRightAtt(int rightAtt) {
        this.rightAtt = rightAtt;
    }

    public float getLeftDelta() {
        return leftDelta;
    }

    public void setLeftDelta(float leftDelta) {
        this.leftDelta = leftDelta;
    }

    public float getLeftTheta() {
        return leftTheta;
    }

    public void setLeftTheta(float leftTheta) {
        this.leftTheta = leftTheta;
    }

    public float getLeftAlpha() {
        return leftAlpha;
    }

    public void setLeftAlpha(float leftAlpha) {
        this.leftAlpha = leftAlpha;
    }

    public float getLeftSmr() {
        return leftSmr;
    }

    public void setLeftSmr(float leftSmr) {
        this.leftSmr = leftSmr;
    }

    public float getLeftMidBeta() {
        return leftMidBeta;
    }

    public void setLeftMidBeta(float leftMidBeta) {
        this.leftMidBeta = leftMidBeta;
    }

    public float getLeftHighBeta() {
        return leftHighBeta;
    }

    public void setLeftHighBeta(float leftHighBeta) {
        this.leftHighBeta = leftHighBeta;
    }

    public float getLeftGamma() {
        return leftGamma;
    }

    public void setLeftGamma(float leftGamma) {
        this.leftGamma = leftGamma;
    }

    public float getLeftBeta() {
        return leftBeta;
    }

    public void setLeftBeta(float leftBeta) {
        this.leftBeta = leftBeta;
    }

    public float getRightDelta() {
        return rightDelta;
    }

    public void setRightDelta(float rightDelta) {
        this.rightDelta = rightDelta;
    }

    public float getRightTheta() {
        return rightTheta;
    }

    public void setRightTheta(float rightTheta) {
        this.rightTheta = rightTheta;
    }

    public float getRightAlpha() {
        return rightAlpha;
    }

    public void setRightAlpha(float rightAlpha) {
        this.rightAlpha = rightAlpha;
    }

    public float getRightSmr() {
        return rightSmr;
    }

    public void setRightSmr(float rightSmr) {
        this.rightSmr = rightSmr;
    }

    public float getRightMidBeta() {
        return rightMidBeta;
    }

    public void setRightMidBeta(float rightMidBeta) {
        this.rightMidBeta = rightMidBeta;
    }

    public float getRightHighBeta() {
        return rightHighBeta;
    }

    public void setRightHighBeta(float rightHighBeta) {
        this.rightHighBeta = rightHighBeta;
    }

    public float getRightGamma() {
        return rightGamma;
    }

    public void setRightGamma(float rightGamma) {
        this.rightGamma = rightGamma;
    }

    public float getRightBeta() {
        return rightBeta;
    }

    public void setRightBeta(float rightBeta) {
        this.rightBeta = rightBeta;
    }

    public float getLeftSum() {
        return leftSum;
    }

    public void setLeftSum(float leftSum) {
        this.leftSum = leftSum;
    }

    public float getRightSum() {
        return rightSum;
    }

    public void setRightSum(float rightSum) {
        this.rightSum = rightSum;
    }
}
