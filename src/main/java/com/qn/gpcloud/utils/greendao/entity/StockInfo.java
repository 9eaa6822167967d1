/*
 * Plain data holder for one cached followed stock, with the same fields as ConditionInfo plus the
 * isSingle column that schema version 2 added. state and isSingle are public fields as well as
 * having getters and setters, so code may change them directly. id and createTime are boxed and
 * may be null.
 */
package com.qn.gpcloud.utils.greendao.entity;

/**
 * 关注股票的本地缓存（表 STOCK_INFO，见 StockInfoDao）
 */
public class StockInfo {
    private Long id;
    private String stockId;
    private String stockLabel;
    private String stockName;
    public int state;
    private Long createTime;
    /**
     * Values other than 1 or 0 are not checked here; the constructor and the setter store whatever
     * they are given.
     */
    public int isSingle;    // 1 个股，0 指数

    public StockInfo(Long id, String stockId, String stockLabel, String stockName, int state,
            Long createTime, int isSingle) {
        this.id = id;
        this.stockId = stockId;
        this.stockLabel = stockLabel;
        this.stockName = stockName;
        this.state = state;
        this.createTime = createTime;
        this.isSingle = isSingle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockLabel() {
        return stockLabel;
    }

    public void setStockLabel(String stockLabel) {
        this.stockLabel = stockLabel;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(int isSingle) {
        this.isSingle = isSingle;
    }
}
