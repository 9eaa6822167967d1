// Stand-in for the app's backend: services, market-wide conditions, products, trial, orders and pay parameters.
package com.qn.gpcloud.stub;

import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define.ErrorCode;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.qn.gpcloud.stub.StubServer.check;

/**
 * 服务的开通与到期只来自用户的订单：试用即付讫，购买的订单只在 {@link Store#markOrderPaid} 后付讫。
 */
class PayApi {

    static void register(StubServer server, Store s) {
        // isCombo 空为全部，0 非套餐，1 套餐
        server.on("pay/service/list.pb", Body.ServiceListResp.class, true, r -> {
            int combo = r.num("isCombo", -1);
            Body.ServiceListResp.Builder b = Body.ServiceListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Service sv : s.data.services) {
                if (combo == -1 || sv.isCombo == (combo == 1)) b.addServiceInfos(service(s, r.user, sv, false));
            }
            return b.build();
        });
        server.on("pay/service/info.pb", Body.ServiceInfoResp.class, true, r -> Body.ServiceInfoResp.newBuilder()
                .setErrorCode(ErrorCode.SUCCESS).setServiceInfo(service(s, r.user, service(s, r), true)).build());
        server.on("pay/service/combo_info.pb", Body.ServiceInfoResp.class, true, r -> {
            Body.ServiceInfoResp.Builder b = Body.ServiceInfoResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Service sv : s.data.services) {
                if (sv.isCombo && !b.hasServiceInfo()) b.setServiceInfo(service(s, r.user, sv, true));
            }
            return b.build();
        });
        // 我的服务：所有单项服务（未开通的到期时间为 0，app 显示"未开通"），套餐只列开通过的
        server.on("pay/service/my_list.pb", Body.ServiceListResp.class, true, r -> {
            Body.ServiceListResp.Builder b = Body.ServiceListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Service sv : s.data.services) {
                if (!sv.isCombo || s.expireDate(r.user, sv.type) > 0) b.addServiceInfos(service(s, r.user, sv, false));
            }
            return b.build();
        });
        // isTrial 空为全部，1 只要试用，0 不要试用
        server.on("pay/product/list.pb", Body.ProductListResp.class, true, r -> {
            Store.Service sv = service(s, r);
            int trial = r.num("isTrial", -1);
            Body.ProductListResp.Builder b = Body.ProductListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Product p : sv.products) {
                if (trial == -1 || p.isTrial == (trial == 1)) b.addProductInfos(product(p));
            }
            return b.build();
        });
        // 每个用户每个服务只能试用一次：建一张已付的试用订单
        server.on("pay/service/trial.pb", Body.ServiceTrialResp.class, true, r -> {
            Store.Service sv = service(s, r);
            Store.Product trial = null;
            for (Store.Product p : sv.products) {
                if (p.isTrial) trial = p;
            }
            check(trial != null, ErrorCode.DATA_INVALID);
            for (Store.Order o : r.user.orders) {
                check(!(o.trial && o.serviceType.equals(sv.type)), ErrorCode.RECORD_EXISTED);
            }
            Store.Order o = newOrder(s, r.user, sv, trial, -1);
            s.pay(r.user, o);
            return Body.ServiceTrialResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).setOrderNumber(o.number).build();
        });
        // 建未付订单并给出支付参数：payType 0 支付宝, 1 微信
        server.on("pay/fetch_params.pb", Body.PayParamsResp.class, true, r -> {
            int payType = r.num("payType", -1);
            check(payType == 0 || payType == 1, ErrorCode.DATA_INVALID);
            Store.Order o = buy(s, r, String.valueOf(r.str("productType")), payType);
            Body.PayParamsResp.Builder b = Body.PayParamsResp.newBuilder().setErrorCode(ErrorCode.SUCCESS)
                    .setOrderNumber(o.number);
            if (payType == 1) b.setWxParams(wxParams(s, o));
            else b.setAliParams(aliParams(s, o));
            return b.build();
        });
        server.on("pay/wx/fetch_app_pay_params.pb", Body.WxPayParamsResp.class, true, r -> {
            Store.Order o = buy(s, r, String.valueOf(r.num("productType", 0)), 1);
            return Body.WxPayParamsResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).setPayParams(wxParams(s, o)).build();
        });

        // 订单：新的在前；orderStatuses 逗号分隔（0 未付, 1 已付），空为全部；pageIndex 从 1 起
        server.on("pay/order/list.pb", Body.OrderListResp.class, true, r -> {
            String statuses = r.str("orderStatuses");
            int page = r.num("pageIndex", 1), size = r.num("pageSize", 20);
            check(page >= 1 && size >= 1, ErrorCode.DATA_INVALID);
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : r.user.orders) {
                if (statuses == null || statuses.isEmpty() || ("," + statuses + ",").contains("," + o.status + ",")) list.add(o);
            }
            Body.OrderListResp.Builder b = Body.OrderListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                b.addOrderInfos(order(s, r.user, list.get(i)));
            }
            return b.build();
        });
        server.on("pay/order/detail.pb", Body.OrderListResp.class, true, r -> Body.OrderListResp.newBuilder()
                .setErrorCode(ErrorCode.SUCCESS).addOrderInfos(order(s, r.user, order(r))).build());
        // 订单开通的服务及起止日期；未付订单还没有开通任何服务
        server.on("pay/order/service.pb", Body.OrderServiceListResp.class, true, r -> {
            Body.OrderServiceListResp.Builder b = Body.OrderServiceListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Period p : order(r).periods) {
                b.addOrderServiceInfos(Body.OrderServiceInfo.newBuilder()
                        .setServiceInfo(service(s, r.user, s.service(p.serviceType), false))
                        .setStartDate(p.start).setEndDate(p.end));
            }
            return b.build();
        });

        // 全盘条件：按用户开关（缺省开启），服务到期后不能再改
        server.on("stock/overall/list.pb", Body.OverallConditionListResp.class, true,
                r -> overall(s, r.user, service(s, r)));
        server.on("stock/overall/update.pb", Body.OverallConditionListResp.class, true, r -> {
            int type = r.num("conditionType", 0), state = r.num("state", -1);
            check(state == 0 || state == 1, ErrorCode.DATA_INVALID);
            Store.Service owner = null;
            for (Store.Service sv : s.data.services) {
                for (Store.OverallCondition c : sv.conditions) {
                    if (c.type == type) owner = sv;
                }
            }
            check(owner != null, ErrorCode.RECORD_NOT_EXISTED);
            check(owner.isFree || s.expireDate(r.user, owner.type) > System.currentTimeMillis(), ErrorCode.RECORD_EXPIRED);
            r.user.overallStates.put(type, state);
            return overall(s, r.user, owner);
        });
    }

    private static Store.Service service(Store s, StubServer.Req r) {
        Store.Service sv = s.service(r.str("serviceType"));
        check(sv != null, ErrorCode.RECORD_NOT_EXISTED);
        return sv;
    }

    private static Store.Order order(StubServer.Req r) {
        for (Store.Order o : r.user.orders) {
            if (o.number.equals(r.str("orderNumber"))) return o;
        }
        throw new StubServer.Fail(ErrorCode.RECORD_NOT_EXISTED);
    }

    private static Store.Order buy(Store s, StubServer.Req r, String productType, int payType) {
        Object[] found = s.product(productType);
        check(found != null, ErrorCode.RECORD_NOT_EXISTED);
        Store.Product p = (Store.Product) found[1];
        check(!p.isTrial, ErrorCode.DATA_INVALID);
        return newOrder(s, r.user, (Store.Service) found[0], p, payType);
    }

    private static Store.Order newOrder(Store s, Store.User u, Store.Service sv, Store.Product p, int payType) {
        String number = String.format(Locale.ROOT, "%tY%<tm%<td%<tH%<tM%<tS%04d", System.currentTimeMillis(), s.nextSeq());
        Store.Order o = new Store.Order(number, p, sv.type, payType);
        u.orders.add(0, o);
        return o;
    }

    private static Body.ServiceInfo service(Store s, Store.User u, Store.Service sv, boolean withProducts) {
        Body.ServiceInfo.Builder b = Body.ServiceInfo.newBuilder().setType(sv.type).setName(sv.name).setDesc(sv.desc)
                .setCategory(sv.category).setIsFree(sv.isFree).setExpireDate(s.expireDate(u, sv.type))
                .setIntroductionUrl(sv.introductionUrl).setSpecialDesc(sv.specialDesc);
        if (withProducts) {
            for (Store.Product p : sv.products) b.addProductInfos(product(p));
        }
        return b.build();
    }

    private static Body.ProductInfo product(Store.Product p) {
        return Body.ProductInfo.newBuilder().setType(p.type).setName(p.name).setRemark(p.remark)
                .setIsRecommend(p.isRecommend).setIsTrial(p.isTrial).setDays(p.days)
                .setAndroidPrice(p.androidPrice).setAndroidRealPrice(p.androidRealPrice).build();
    }

    private static Body.OrderInfo order(Store s, Store.User u, Store.Order o) {
        return Body.OrderInfo.newBuilder().setOrderNumber(o.number).setServiceInfo(service(s, u, s.service(o.serviceType), false))
                .setDays(o.days).setOrderAmout(o.amount).setNotifyTime(o.notifyTime).build();
    }

    /** 服务的全盘条件（套餐列其包含服务的条件）及用户的开关状态。 */
    private static Body.OverallConditionListResp overall(Store s, Store.User u, Store.Service sv) {
        List<Store.Service> all = new ArrayList<>();
        all.add(sv);
        for (String t : sv.includes) all.add(s.service(t));
        Body.OverallConditionListResp.Builder b = Body.OverallConditionListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
        for (Store.Service each : all) {
            for (Store.OverallCondition c : each.conditions) {
                Integer state = u.overallStates.get(c.type);
                b.addOverallConditionInfos(Body.OverallConditionInfo.newBuilder().setConditionType(c.type)
                        .setConditionName(c.name).setState(state == null ? 1 : state));
            }
        }
        return b.build();
    }

    /**
     * Only an imitation of WeChat Pay parameters: prepayId is built from the order number instead
     * of coming from WeChat's unified order, and the sign is an MD5 over these fields alone,
     * without the appid and the merchant key that WeChat Pay's sign covers.
     */
    private static Body.WxPayParams wxParams(Store s, Store.Order o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(o.createTime / 1000);
        String prepayId = "wx" + o.number;
        return Body.WxPayParams.newBuilder().setPartnerId(s.data.wxPartnerId).setPrepayId(prepayId).setNonceStr(nonce)
                .setTimestamp(timestamp).setSign(md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + s.data.wxPartnerId + "&prepayid=" + prepayId + "&timestamp=" + timestamp)).build();
    }

    /**
     * Only an imitation of an Alipay order string: the real one is built from app_id, method,
     * biz_content and other fields and carries an RSA-based signature, not an MD5 of the content.
     */
    private static String aliParams(Store s, Store.Order o) throws Exception {
        Store.Product p = (Store.Product) s.product(o.productType)[1];
        String content = "out_trade_no=" + o.number + "&subject=" + URLEncoder.encode(p.name, "UTF-8")
                + "&total_amount=" + String.format(Locale.ROOT, "%.2f", o.amount);
        return content + "&sign=" + md5(content);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
