package com.pelromex.business.chat.rts.doodle;

/**
 * 白板的一步操作：类型、坐标和颜色
 */
public class Transaction {
    public byte step;
    public float x;
    public float y;
    public int rgb;

    public Transaction(byte step, float x, float y, int rgb) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
    }
}
