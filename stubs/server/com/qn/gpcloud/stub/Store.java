// Stand-in for the app's backend and quote host: in-memory state, seed data (/stub-data.json) and the operator calls tests use.
package com.qn.gpcloud.stub;

import com.google.gson.Gson;
import com.qn.gpcloud.proto.Define.MessageType;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 替身服务器的全部状态。所有方法都在本对象上同步：请求线程与测试线程可同时调用。
 */
public class Store {

    static final long DAY = 24L * 60 * 60 * 1000;

    // ---------- 种子数据（stub-data.json 的形状） ----------
    static class Data {
        Map<String, String> systemConfig;
        List<Ad> advertisements;
        List<Ring> rings;
        List<StockData> stocks;
        List<Service> services;
        String wxPartnerId, avatarUrl;
    }

    static class Ad {
        String name, imgUrl, linkUrl;
        int frequency;
    }

    static class Ring {
        int id;
        String name, fileName;
    }

    static class StockData {
        String label, name;
        double price;
        int isSingle;
    }

    static class Service {
        String type, name, desc, introductionUrl, specialDesc;
        int category;
        boolean isFree, isCombo;
        List<String> includes = new ArrayList<>();
        List<OverallCondition> conditions = new ArrayList<>();
        List<Product> products = new ArrayList<>();
    }

    static class OverallCondition {
        int type;
        String name;
    }

    static class Product {
        String type, name, remark;
        boolean isRecommend, isTrial;
        int days;
        double androidPrice, androidRealPrice;
    }

    // ---------- 状态 ----------
    public static class User {
        public final int id;
        public final String unionId;
        public final long registerTime = System.currentTimeMillis();
        public String nickname, headImageUrl, token, loginSession, deviceToken, appVersion;
        public int shareFlag, appType;
        public final List<Stock> stocks = new ArrayList<>();              // 新加的在前
        public final Map<Integer, Integer> overallStates = new HashMap<>(); // 全盘条件类型 -> 0/1，缺省 1
        public final Map<Integer, String> rings = new HashMap<>();          // 条件类型 -> 铃声文件名
        public final List<Order> orders = new ArrayList<>();              // 新的在前
        public final List<Message> messages = new ArrayList<>();          // 新的在前

        User(int id, String unionId) {
            this.id = id;
            this.unionId = unionId;
            nickname = unionId;
        }
    }

    public static class Stock {
        public final String id, label, name;
        public final int isSingle;
        public int state = 1;            // 1 盯盘中, 0 暂停
        public int amount;               // 持仓股数
        public double cost;              // 持仓成本
        public final Map<Integer, Integer> flags = new HashMap<>(); // 1 新高, 2 新低, 3 新闻 -> 0/1
        public final List<Condition> conditions = new ArrayList<>();

        Stock(String id, StockData d) {
            this.id = id;
            label = d.label;
            name = d.name;
            isSingle = d.isSingle;
        }
    }

    public static class Condition {
        public final String id;
        public final int type;
        public String value, remark;

        Condition(String id, int type, String value, String remark) {
            this.id = id;
            this.type = type;
            this.value = value;
            this.remark = remark;
        }
    }

    public static class Order {
        public final String number, productType, serviceType;
        public final int days, payType;     // payType 0 支付宝, 1 微信, -1 试用
        public final double amount;
        public final boolean trial;
        public final long createTime = System.currentTimeMillis();
        public int status;                  // 0 未付, 1 已付
        public long notifyTime;
        public final List<Period> periods = new ArrayList<>();

        Order(String number, Product p, String serviceType, int payType) {
            this.number = number;
            productType = p.type;
            this.serviceType = serviceType;
            days = p.days;
            amount = p.androidRealPrice;
            trial = p.isTrial;
            this.payType = payType;
        }
    }

    public static class Period {
        public final String serviceType;
        public final long start, end;

        Period(String serviceType, long start, long end) {
            this.serviceType = serviceType;
            this.start = start;
            this.end = end;
        }
    }

    public static class Message {
        public final MessageType type;
        public final int category;          // 1 全盘, 2 个股
        public final String stockLabel, stockName, content;
        public final long pushTime = System.currentTimeMillis();
        public final News news;             // 新闻消息才有

        Message(MessageType type, int category, String stockLabel, String stockName, String content, News news) {
            this.type = type;
            this.category = category;
            this.stockLabel = stockLabel;
            this.stockName = stockName;
            this.content = content;
            this.news = news;
        }
    }

    public static class News {
        public final long id, pushTime = System.currentTimeMillis();
        public final String title, stockLabel, stockName, content, url;

        News(long id, String title, String stockLabel, String stockName, String content, String url) {
            this.id = id;
            this.title = title;
            this.stockLabel = stockLabel;
            this.stockName = stockName;
            this.content = content;
            this.url = url;
        }
    }

    final Data data;
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, User> byUnion = new HashMap<>();
    final Map<Long, News> news = new HashMap<>();
    public String quoteAccessToken;  // 最近一次行情请求所带的 access-token 头
    private int seq;

    Store() {
        data = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/stub-data.json"),
                StandardCharsets.UTF_8), Data.class);
    }

    int nextSeq() {
        return ++seq;
    }

    // ---------- 供测试/运行调用的操作入口 ----------

    /** 登录（首次使用即创建）该用户：发新的 token 与 loginSession，旧 token 随之失效。 */
    public synchronized User signIn(String unionId) {
        User u = byUnion.get(unionId);
        if (u == null) {
            u = new User(1000 + nextSeq(), unionId);
            u.headImageUrl = String.format(data.avatarUrl, u.id);
            users.put(u.id, u);
            byUnion.put(unionId, u);
        }
        u.token = UUID.randomUUID().toString();
        u.loginSession = UUID.randomUUID().toString();
        return u;
    }

    /** 已有用户（测试登录的用户即其 testLoginKey，微信登录的为 "wx_" + code），没有则 null。 */
    public synchronized User user(String unionId) {
        return byUnion.get(unionId);
    }

    /** 给用户（unionId 为 null 时给所有用户）推一条盯盘提醒；category 1 全盘, 2 个股；全盘提醒的 stockLabel 可为 null。 */
    public synchronized void publishAlert(String unionId, int category, String stockLabel, String content) {
        if (stockLabel == null) stockLabel = "";
        StockData d = stockData(stockLabel);
        for (User u : targets(unionId)) {
            u.messages.add(0, new Message(MessageType.MT_MarketPush, category, d != null ? d.label : stockLabel,
                    d != null ? d.name : "", content, null));
        }
    }

    /** 发布一条个股新闻（HTML 正文）并推给用户（null 为所有用户）；返回新闻 id。 */
    public synchronized long publishNews(String unionId, String stockLabel, String title, String content, String url) {
        StockData d = stockData(stockLabel);
        News n = new News(nextSeq(), title, d != null ? d.label : stockLabel, d != null ? d.name : "", content,
                url == null ? "" : url);
        news.put(n.id, n);
        for (User u : targets(unionId)) {
            u.messages.add(0, new Message(MessageType.MT_NewsPush, 2, n.stockLabel, n.stockName, title, n));
        }
        return n.id;
    }

    /** 支付渠道的到账通知：把未付订单记为已付并开通其服务；订单不存在或已付返回 false。 */
    public synchronized boolean markOrderPaid(String orderNumber) {
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if (o.number.equals(orderNumber)) {
                    if (o.status != 0) return false;
                    pay(u, o);
                    return true;
                }
            }
        }
        return false;
    }

    /** 让该用户的订单老去 days 天：各订单开通期的起止都前移 days 天（测试到期与快到期用）。 */
    public synchronized void passDays(String unionId, int days) {
        for (Order o : byUnion.get(unionId).orders) {
            for (int i = 0; i < o.periods.size(); i++) {
                Period p = o.periods.get(i);
                o.periods.set(i, new Period(p.serviceType, p.start - days * DAY, p.end - days * DAY));
            }
        }
    }

    /** 改一项系统配置（如 app_stock_max_amount），返回原值。 */
    public synchronized String setSystemConfig(String name, String value) {
        return data.systemConfig.put(name, value);
    }

    /** 清空全部用户与新闻。 */
    public synchronized void reset() {
        users.clear();
        byUnion.clear();
        news.clear();
    }

    /** 清空一个用户的自选股、条件、订单、消息、铃声与全盘条件状态（登录状态不变）。 */
    public synchronized void resetUser(String unionId) {
        User u = byUnion.get(unionId);
        if (u == null) return;
        u.stocks.clear();
        u.overallStates.clear();
        u.rings.clear();
        u.orders.clear();
        u.messages.clear();
        u.shareFlag = 0;
    }

    // ---------- 内部 ----------

    private List<User> targets(String unionId) {
        List<User> list = new ArrayList<>();
        if (unionId == null) list.addAll(users.values());
        else if (byUnion.containsKey(unionId)) list.add(byUnion.get(unionId));
        else throw new IllegalArgumentException("no user " + unionId);
        return list;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    StockData stockData(String label) {
        for (StockData d : data.stocks) {
            if (d.label.equalsIgnoreCase(label)) return d;
        }
        return null;
    }

    Service service(String type) {
        for (Service s : data.services) {
            if (s.type.equals(type)) return s;
        }
        return null;
    }

    /** 商品及其所属服务：{Service, Product}，找不到为 null。 */
    Object[] product(String productType) {
        for (Service s : data.services) {
            for (Product p : s.products) {
                if (p.type.equals(productType)) return new Object[]{s, p};
            }
        }
        return null;
    }

    /** 用户该服务的到期时间：已付订单开通期的最晚结束时间；从未开通为 0。 */
    long expireDate(User u, String serviceType) {
        long end = 0;
        for (Order o : u.orders) {
            for (Period p : o.periods) {
                if (p.serviceType.equals(serviceType)) end = Math.max(end, p.end);
            }
        }
        return end;
    }

    /** 订单付讫：服务（套餐还有其包含的服务）从今天或当前到期日起顺延 days 天。 */
    void pay(User u, Order o) {
        long now = System.currentTimeMillis();
        Service s = service(o.serviceType);
        List<String> types = new ArrayList<>();
        types.add(s.type);
        types.addAll(s.includes);
        for (String t : types) {
            long start = Math.max(now, expireDate(u, t));
            o.periods.add(new Period(t, start, start + o.days * DAY));
        }
        o.status = 1;
        o.notifyTime = now;
    }

    Stock stock(User u, String stockId) {
        for (Stock s : u.stocks) {
            if (s.id.equals(stockId)) return s;
        }
        return null;
    }

    int conditionCount(User u) {
        int n = 0;
        for (Stock s : u.stocks) n += s.conditions.size();
        return n;
    }

    /** 删除用户某条件，返回是否找到。 */
    boolean removeCondition(User u, String conditionId) {
        for (Stock s : u.stocks) {
            for (Iterator<Condition> it = s.conditions.iterator(); it.hasNext(); ) {
                if (it.next().id.equals(conditionId)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
