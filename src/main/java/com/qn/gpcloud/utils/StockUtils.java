/*
 * Turns quote text into SinaStock objects and formats their numbers for display. It also picks a
 * colour resource for the direction of the price and builds chart image addresses from a stock
 * label. parseStockList splits the text into lines and hands each line to parseStockData, dropping
 * the lines that give null. sortStock and updateStockOrder share one stored value, the preference
 * "stock_order", which holds stock ids joined by "#". sortStock reads that value and calls
 * updateStockOrder to rewrite it when new ids turn up.
 */
package com.qn.gpcloud.utils;

import android.text.TextUtils;

import com.qn.gpcloud.R;
import com.qn.gpcloud.model.SinaStock;
import com.qn.gpcloud.proto.Body;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StockUtils {


    /**
     * This has the same text as DATA_START_FLAG, because the label ends exactly where the quoted
     * payload begins.
     */
    private static final String LABEL_END_FLAG = "=\"";
    private static final String DATA_START_FLAG = "=\"";
    private static final String DATA_END_FLAG = "\";";

    /**
     * The label is the text between this prefix and the last "=\"" on the line.
     */
    private static final String LABEL_START_FLAG = "hq_str_";

    /**
     * String.split drops trailing empty strings, so a final newline adds no entry. Blank or
     * malformed lines come back null from parseStockData and are left out of the list.
     */
    public static List<SinaStock> parseStockList(String quoteText) {
        List<SinaStock> sinaStockList = new ArrayList<>();

        String[] stockArray = quoteText.split("\\n");

        for (String stockData : stockArray) {
            SinaStock stock = parseStockData(stockData);
            if (stock != null) sinaStockList.add(stock);
        }

        return sinaStockList;
    }

    /**
     * Returns null for any line that cannot be read, so callers only need a null check. Example:
     * the line hq_str_abc="N,1,2,3,4,5,6,7,800,9000"; gives label "abc", name "N", open 1, close
     * 2, newPrice 3, high 4, low 5, volume 800 and amount 9000.
     */
    public static SinaStock parseStockData(String stockData) {
        SinaStock stock = new SinaStock();

        try {
            int dataStartIndex = stockData.indexOf(DATA_START_FLAG);
            // The last "\";" is used so that the payload ends at the final closing quote on the
            // line.
            int dataEndIndex = stockData.lastIndexOf(DATA_END_FLAG);

            if (dataStartIndex > -1 && dataEndIndex > -1) {
                // If the closing marker comes before the end of the opening marker, substring
                // throws IndexOutOfBoundsException, and the catch below turns that into null.
                String data = stockData.substring(dataStartIndex + DATA_START_FLAG.length(), dataEndIndex);

                String[] rawDataArray = data.split(",");

                // A payload with one field or none yields null, as does a line lacking either
                // marker.
                if (rawDataArray.length <= 1) {
                    stock = null;
                }
                else {

                    // The label is optional. Without both markers, label keeps whatever default
                    // SinaStock gives it, while the other fields are still filled.
                    int labelStartIndex = stockData.indexOf(LABEL_START_FLAG);
                    int labelEndIndex = stockData.lastIndexOf(LABEL_END_FLAG);

                    if (labelStartIndex > -1 && labelEndIndex > -1) {
                        stock.label = stockData.substring(labelStartIndex + LABEL_START_FLAG.length(), labelEndIndex);
                    }

                    // Fields go by fixed position: 0 is the name and 1 to 5 are open, close,
                    // newPrice, high and low.
                    stock.name = rawDataArray[0];
                    stock.open = Float.valueOf(rawDataArray[1]);
                    stock.close = Float.valueOf(rawDataArray[2]);
                    stock.newPrice = Float.valueOf(rawDataArray[3]);
                    stock.high = Float.valueOf(rawDataArray[4]);
                    stock.low = Float.valueOf(rawDataArray[5]);

                    // Fields 6 and 7 are skipped. Field 8 is parsed as a long volume and field 9
                    // as a double amount.
                    stock.volume = Long.valueOf(rawDataArray[8]);
                    stock.amount = Double.valueOf(rawDataArray[9]);
                }
            } else {
                stock = null;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // A bad number or a payload of fewer than 10 fields yields null, like an empty one.
            e.printStackTrace();
            stock = null;
        }

        return stock;
    }

    /**
     * Percent change measured against open, e.g. open 10 and newPrice 11 give 10.0.
     */
    public static float calcRatio(SinaStock stock) {

        return ((stock.newPrice - stock.open) / stock.open) * 100;
    }

    /**
     * A zero price shows as "--". isSingle equal to 1 gives two decimals, and any other value
     * gives three, e.g. 12.3 becomes "12.30" or "12.300".
     */
    public static String calcPrice(float price, int isSingle) {
        return price == 0 ? "--" : isSingle == 1 ? String.format("%.2f", price) : String
                .format("%.3f", price);
    }

    /**
     * Values below 10000, negatives included, keep two decimals. Up to 100000000 they are divided
     * by 10000, e.g. 123456 gives "12.35" plus the ten-thousand unit character. Larger values are
     * divided by 100000000 and take the other unit character.
     */
    public static String formatAmount(float amount) {
        if (amount < 10000) {
            return String.format("%.2f", amount);
        } else if (amount >= 10000 && amount < 100000000) {
            return String.format("%.2f万", amount / 10000);

        } else {
            return String.format("%.2f亿", amount / 100000000);
        }
    }

    /**
     * Uses the same thresholds and suffixes as the float version, with double precision.
     */
    public static String formatAmount(Double amount) {
        if (amount < 10000) {
            return String.format("%.2f", amount);
        } else if (amount >= 10000 && amount < 100000000) {
            return String.format("%.2f万", amount / 10000);

        } else {
            return String.format("%.2f亿", amount / 100000000);
        }
    }

    /**
     * Returns "--" when open or close is zero or below. The change itself is taken against close,
     * e.g. close 10 and newPrice 10.5 give "+5.00%".
     */
    public static String calcRatioString(SinaStock stock) {
        if (stock.open <= 0f || stock.close <= 0f) {
            return "--";
        } else {
            float ratio = ((stock.newPrice - stock.close) / stock.close) * 100;
            BigDecimal bigDecimal = new BigDecimal(ratio);
            bigDecimal.setScale(2, RoundingMode.HALF_EVEN);
            // %.2f prints only a minus sign, so a plus sign is added by hand for positive ratios.
            return ratio > 0 ? String.format("+%.2f%%", ratio) : ratio < 0 ? String
                    .format("%.2f%%", ratio) : String
                    .format("%.2f%%", 0f);
        }
    }

    /**
     * Compares newPrice with close: above gives theme_red, below gives green_down, and equal gives
     * grey_zero.
     */
    public static int getQuoteColor(final SinaStock stock) {
        int colorId;

        if (stock.newPrice > stock.close) {
            colorId = R.color.theme_red;
        } else if (stock.newPrice < stock.close) {
            colorId = R.color.green_down;
        } else {
            colorId = R.color.grey_zero;
        }

        return colorId;
    }

    /**
     * Puts stocks in the order the user saved, working on a copy so the input list is never
     * changed. For each saved id, the first stock with that id moves to the result. Stocks the
     * saved order doesn't name are added after, in input order. Example: saved "b#a" and input
     * [a,b,c] give [b,a,c], and "b#a#c" is stored. Saved ids with no matching stock are skipped.
     */
    public static List<Body.StockInfo> sortStock(List<Body.StockInfo> stockInfoList) {
        List<Body.StockInfo> remaining = new ArrayList<>(stockInfoList);
        String stockOrder = SharedPreferencesUtils.getInstance().getFromLocal("stock_order");
        List<Body.StockInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(stockOrder)) {
            String[] orderIds = stockOrder.split("#");
            for (String orderId : orderIds) {
                for (Body.StockInfo stockInfo : remaining) {
                    if (stockInfo.getStockId().equals(orderId)) {
                        result.add(stockInfo);
                        // The break right after the remove leaves the loop before the iterator
                        // moves again, so no ConcurrentModificationException is thrown.
                        remaining.remove(stockInfo);
                        break;
                    }
                }
            }
        }
        result.addAll(remaining);
        // The order is stored again only when unknown stocks were appended. Stale ids therefore
        // stay stored until that happens.
        if (remaining.size() > 0) updateStockOrder(result);
        return result;
    }

    /**
     * Joins the ids with "#" and no trailing separator, the format sortStock splits on. An empty
     * list stores an empty string.
     */
    public static void updateStockOrder(List<Body.StockInfo> list) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Body.StockInfo stockInfo : list) {
            sb.append(stockInfo.getStockId());
            if (index != list.size() - 1) {
                sb.append("#");
            }
            index++;
        }


        SharedPreferencesUtils.getInstance().saveToLocal("stock_order", sb.toString());
    }

    /**
     * Each chart method lowercases the label and puts it into a fixed image address. The four
     * differ only in the path segment: minute, daily, weekly or monthly.
     */
    public static String getSinaMinutes(String stockLabel) {
        return String.format("http://image.sinajs.cn/newchart/min/n/%s.gif", stockLabel
                .toLowerCase());
    }

    public static String getSinaKlineDay(String stockLabel) {
        return String.format("http://image.sinajs.cn/newchart/daily/n/%s.gif", stockLabel
                .toLowerCase());
    }

    public static String getSinaKlineWeek(String stockLabel) {
        return String.format("http://image.sinajs.cn/newchart/weekly/n/%s.gif", stockLabel
                .toLowerCase());
    }

    public static String getSinaKlineMonth(String stockLabel) {
        return String.format("http://image.sinajs.cn/newchart/monthly/n/%s.gif", stockLabel
                .toLowerCase());
    }


}
