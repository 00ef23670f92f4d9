package com.pelrinex.gs5001.bean;

/**
 * One attention sample. Here the time is an "mm:ss" String counted from the start, while the
 * other beans store it as a float.
 */
public class AttentionBean {
    private String time;//相对于开始时间的分秒
    private int leftAtt;//左专注度
    private int rightAtt;//右专注度

    public AttentionBean() {
    }

    public AttentionBean(String time, int leftAtt, int rightAtt) {
        this.time = time;
        this.leftAtt = leftAtt;
        this.rightAtt = rightAtt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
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
}
