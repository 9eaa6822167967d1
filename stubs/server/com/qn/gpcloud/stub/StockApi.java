// Stand-in for the app's backend and quote host: followed stocks, flags, holding, alert conditions, and the Sina quote text.
package com.qn.gpcloud.stub;

import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define.ErrorCode;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.qn.gpcloud.stub.StubServer.check;
import static com.qn.gpcloud.stub.StubServer.ok;

class StockApi {

    /** 个股条件类型：1 价格高于, 2 价格低于, 3 涨幅, 5 跌幅, 6 盈利, 7 亏损, 8 波动。 */
    private static final List<Integer> CONDITION_TYPES = java.util.Arrays.asList(1, 2, 3, 5, 6, 7, 8);

    static void register(StubServer server, Store s) {
        server.on("stock/list.pb", Body.FollowStockListResp.class, true, r -> {
            Body.FollowStockListResp.Builder b = Body.FollowStockListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Stock st : r.user.stocks) {
                b.addFollowStocks(Body.StockInfo.newBuilder().setStockId(st.id).setStockLabel(st.label)
                        .setStockName(st.name).setState(st.state).setIsSingle(st.isSingle));
            }
            return b.build();
        });
        server.on("stock/add.pb", Body.CommonResp.class, true, r -> {
            Store.StockData d = s.stockData(String.valueOf(r.str("stockLabel")));
            check(d != null, ErrorCode.RECORD_NOT_EXISTED);
            for (Store.Stock st : r.user.stocks) check(!st.label.equals(d.label), ErrorCode.RECORD_EXISTED);
            check(r.user.stocks.size() < Integer.parseInt(s.data.systemConfig.get("app_stock_max_amount")), ErrorCode.FAIL);
            Store.Stock st = new Store.Stock(String.valueOf(s.nextSeq()), d);
            for (int flag = 1; flag <= (d.isSingle == 1 ? 3 : 2); flag++) st.flags.put(flag, 0);
            r.user.stocks.add(0, st);
            return ok();
        });
        server.on("stock/delete.pb", Body.CommonResp.class, true,
                r -> { r.user.stocks.remove(stock(s, r)); return ok(); });
        server.on("stock/update.pb", Body.CommonResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            int state = r.num("stockState", -1);
            check(state == 0 || state == 1, ErrorCode.DATA_INVALID);
            st.state = state;
            return ok();
        });
        // 代码或名称包含 matchStr（不分大小写），最多 matchCount 个
        server.on("stock/match_stock.pb", Body.MatchStockResp.class, true, r -> {
            String key = String.valueOf(r.str("matchStr")).trim().toLowerCase(Locale.ROOT);
            int max = r.num("matchCount", 10);
            Body.MatchStockResp.Builder b = Body.MatchStockResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.StockData d : s.data.stocks) {
                if (!key.isEmpty() && b.getStocksCount() < max
                        && (d.label.toLowerCase(Locale.ROOT).contains(key) || d.name.toLowerCase(Locale.ROOT).contains(key))) {
                    b.addStocks(Body.MatchStock.newBuilder().setStockLabel(d.label).setStockName(d.name));
                }
            }
            return b.build();
        });

        // 新高 1、新低 2、新闻 3（仅个股），状态 0/1
        server.on("stock/flag/list.pb", Body.StockFlagListResp.class, true, r -> {
            Body.StockFlagListResp.Builder b = Body.StockFlagListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (java.util.Map.Entry<Integer, Integer> e : stock(s, r).flags.entrySet()) {
                b.addStockFlags(Body.StockFlagInfo.newBuilder().setFlag(e.getKey()).setState(e.getValue()));
            }
            return b.build();
        });
        server.on("stock/flag/update.pb", Body.CommonResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            int flag = r.num("flag", 0), status = r.num("status", -1);
            check(st.flags.containsKey(flag) && (status == 0 || status == 1), ErrorCode.DATA_INVALID);
            st.flags.put(flag, status);
            return ok();
        });
        server.on("stock/yk/update.pb", Body.CommonResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            int amount = r.num("amount", 0);
            double cost = number(r.str("cost"));
            check(amount > 0 && cost > 0, ErrorCode.DATA_INVALID);
            st.amount = amount;
            st.cost = cost;
            return ok();
        });

        // 条件列表：给了 conditionTypes（逗号分隔）时按其顺序分组，只列这些类型；否则按类型排序
        server.on("stock/condition/list.pb", Body.ConditionListResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            List<Integer> types = new ArrayList<>(CONDITION_TYPES);
            String given = r.str("conditionTypes");
            if (given != null && !given.isEmpty()) {
                types.clear();
                for (String t : given.split(",")) {
                    if (!t.trim().isEmpty()) types.add((int) number(t));
                }
            }
            Body.ConditionListResp.Builder b = Body.ConditionListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS)
                    .setProfitLossInfo(Body.ProfitLossInfo.newBuilder().setAmount(st.amount).setCost(st.cost));
            for (int type : types) {
                for (Store.Condition c : st.conditions) {
                    if (c.type == type) {
                        b.addConditionInfos(Body.ConditionInfo.newBuilder().setConditionId(c.id)
                                .setConditionType(c.type).setValue(c.value).setRemark(c.remark));
                    }
                }
            }
            return b.build();
        });
        server.on("stock/condition/add.pb", Body.CommonResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            int type = r.num("conditionType", 0);
            String value = r.str("value");
            check(CONDITION_TYPES.contains(type) && value != null, ErrorCode.DATA_INVALID);
            // 盈亏提醒要先有持仓
            check((type != 6 && type != 7) || (st.amount > 0 && st.cost > 0), ErrorCode.DATA_INVALID);
            checkNoDuplicate(st, null, type, number(value));
            check(s.conditionCount(r.user) < Integer.parseInt(s.data.systemConfig.get("app_option_max_amount")), ErrorCode.FAIL);
            String remark = r.str("remark");
            st.conditions.add(new Store.Condition(String.valueOf(s.nextSeq()), type, value, remark == null ? "" : remark));
            return ok();
        });
        // 只改给出的字段（app 把没变的字段传 null，表单里就没有）
        server.on("stock/condition/update.pb", Body.CommonResp.class, true, r -> {
            Store.Stock st = stock(s, r);
            Store.Condition c = null;
            for (Store.Condition each : st.conditions) {
                if (each.id.equals(r.str("conditionId"))) c = each;
            }
            check(c != null, ErrorCode.RECORD_NOT_EXISTED);
            String value = r.str("value"), remark = r.str("remark");
            if (value != null) {
                checkNoDuplicate(st, c, c.type, number(value));
                c.value = value;
            }
            if (remark != null) c.remark = remark;
            return ok();
        });
        server.on("stock/condition/delete.pb", Body.CommonResp.class, true, r -> {
            check(s.removeCondition(r.user, String.valueOf(r.str("conditionId"))), ErrorCode.RECORD_NOT_EXISTED);
            return ok();
        });
    }

    private static Store.Stock stock(Store s, StubServer.Req r) {
        Store.Stock st = s.stock(r.user, String.valueOf(r.str("stockId")));
        check(st != null, ErrorCode.RECORD_NOT_EXISTED);
        return st;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new StubServer.Fail(ErrorCode.DATA_INVALID);
        }
    }

    private static void checkNoDuplicate(Store.Stock st, Store.Condition self, int type, double value) {
        for (Store.Condition c : st.conditions) {
            check(c == self || c.type != type || Double.parseDouble(c.value) != value, ErrorCode.RECORD_EXISTED);
        }
    }

    /**
     * 新浪行情文本：每个代码一行 var hq_str_代码="名称,今开,昨收,现价,最高,最低,买一,卖一,成交量,成交额,
     * 五档买卖量价(20项),日期,时间,00";，未知代码为空串。价格由数据里的基准价按代码与日期确定地浮动。
     */
    static String quote(Store s, String list) {
        StringBuilder sb = new StringBuilder();
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        LocalDate today = LocalDate.now(zone);
        for (String label : list.split(",")) {
            if (label.trim().isEmpty()) continue;
            Store.StockData d = s.stockData(label.trim());
            sb.append("var hq_str_").append(label.trim()).append("=\"");
            // Unlike Sina's live feed, prices come from the stored base price, the code and the
            // date, so a code shows the same open, price and volume all day and only the time
            // field follows the clock; best bid and best ask are both the current price.
            if (d != null) {
                String fmt = d.isSingle == 1 ? "%.2f" : "%.3f";
                long day = today.toEpochDay();
                double close = d.price * (1 + move(d.label, day - 1));
                double price = close * (1 + move(d.label, day));
                double open = close * (1 + move(d.label + "open", day) / 2);
                double high = Math.max(open, price) * 1.004, low = Math.min(open, price) * 0.996;
                long volume = 100L * (10000 + Math.floorMod((d.label + day).hashCode(), 990000));
                sb.append(d.name);
                for (double v : new double[]{open, close, price, high, low, price, price}) {
                    sb.append(',').append(String.format(Locale.ROOT, fmt, v));
                }
                sb.append(',').append(volume).append(',').append(String.format(Locale.ROOT, "%.2f", volume * (open + price) / 2));
                for (int i = 1; i <= 10; i++) {
                    double level = i <= 5 ? price * (1 - 0.001 * (i - 1)) : price * (1 + 0.001 * (i - 5));
                    sb.append(',').append(volume / (100 * (i + 1))).append(',').append(String.format(Locale.ROOT, fmt, level));
                }
                sb.append(',').append(today).append(',').append(LocalTime.now(zone).format(DateTimeFormatter.ofPattern("HH:mm:ss"))).append(",00");
            }
            sb.append("\";\n");
        }
        return sb.toString();
    }

    /** 某代码某天的确定涨跌幅，-5% 到 +5%。 */
    private static double move(String label, long day) {
        return (Math.floorMod((label + "#" + day).hashCode(), 2001) - 1000) / 20000.0;
    }
}
