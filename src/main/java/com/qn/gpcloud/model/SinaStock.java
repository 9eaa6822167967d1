/*
 * Plain quote holder for one stock; prices are floats, volume is a long count of shares, and
 * amount is a double in yuan.
 */
package com.qn.gpcloud.model;

/**
 * 新浪行情中的一只股票，由 StockUtils.parseStockData 填充
 */
public class SinaStock {
    public String label;    // 如 sh600000
    public String name;
    public float open;      // 今开
    public float close;     // 昨收
    public float newPrice;  // 现价
    public float high;
    public float low;
    public long volume;     // 成交量（股）
    public double amount;   // 成交额（元）
}
