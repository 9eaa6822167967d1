// Stand-in for the app's backend: user endpoints (login, session, device, config, ad, rings, messages, news, logout).
package com.qn.gpcloud.stub;

import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.qn.gpcloud.stub.StubServer.check;
import static com.qn.gpcloud.stub.StubServer.ok;

class UserApi {

    static void register(StubServer server, Store s) {
        server.on("user/login.pb", Body.WxLoginResp.class, false, r -> {
            String code = r.str("authCode");
            check(code != null && !code.isEmpty(), ErrorCode.WX_AUTH_FAIL);
            return login(s, s.signIn("wx_" + code), r);
        });
        server.on("user/test_login.pb", Body.WxLoginResp.class, false, r -> {
            String key = r.str("testLoginKey");
            check(key != null && !key.isEmpty(), ErrorCode.FORM_INVALID);
            return login(s, s.signIn(key), r);
        });
        server.on("user/auto_login.pb", Body.WxLoginResp.class, false, r -> {
            Store.User u = s.users.get(r.num("userId", -1));
            check(u != null, ErrorCode.USER_NOT_EXISTED);
            String session = r.str("loginSession");
            check(session != null && session.equals(u.loginSession), ErrorCode.RECORD_EXPIRED);
            // 保留仍有效的 token：同时发起的几次自动登录拿到同一个，互不作废
            if (u.token == null) u.token = java.util.UUID.randomUUID().toString();
            return login(s, u, r);
        });
        server.on("user/bind_device_info.pb", Body.CommonResp.class, true, r -> {
            String umengId = r.str("umengId");
            check(umengId != null && !umengId.isEmpty(), ErrorCode.FORM_INVALID);
            bind(r.user, umengId, r);
            return ok();
        });
        server.on("user/user_info.pb", Body.WxLoginResp.class, true, r -> loginResp(r.user));
        server.on("user/update_share_flag.pb", Body.CommonResp.class, true, r -> {
            int flag = r.num("shareFlag", -1);
            check(flag == 0 || flag == 1, ErrorCode.DATA_INVALID);
            r.user.shareFlag = flag;
            return ok();
        });
        server.on("user/update_app.pb", Body.AppUpdateResp.class, false,
                r -> Body.AppUpdateResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).build());
        server.on("user/refresh_token.pb", Body.CommonResp.class, true, r -> ok());
        server.on("user/logout.pb", Body.CommonResp.class, true, r -> {
            r.user.token = null;
            r.user.loginSession = null;
            return ok();
        });
        server.on("user/system_config.pb", Body.SystemConfigResp.class, false, r -> {
            Body.SystemConfigResp.Builder b = Body.SystemConfigResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Map.Entry<String, String> e : s.data.systemConfig.entrySet()) {
                b.addSystemConfigInfos(Body.SystemConfigInfo.newBuilder().setName(e.getKey()).setValue(e.getValue()));
            }
            return b.build();
        });
        server.on("user/advertisement/list.pb", Body.AdvertisementInfoResp.class, false, r -> {
            Body.AdvertisementInfoResp.Builder b = Body.AdvertisementInfoResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Store.Ad ad : s.data.advertisements) {
                b.addAdvertisementInfos(Body.AdvertisementInfo.newBuilder().setName(ad.name).setImgUrl(ad.imgUrl)
                        .setLinkUrl(ad.linkUrl).setFrequency(ad.frequency));
            }
            return b.build();
        });

        // 铃声：每个条件类型一个，"" 为默认铃声（即不设置）
        server.on("user/ring/list.pb", Body.RingListResp.class, true,
                r -> Body.RingListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).build());
        server.on("user/ring/update.pb", Body.RingListResp.class, true, r -> {
            int type = r.num("conditionType", 0);
            check(type > 0, ErrorCode.DATA_INVALID);
            String fileName = r.str("fileName");
            if (fileName == null || fileName.isEmpty()) {
                r.user.rings.remove(type);
            } else {
                check(ring(s, fileName) != null, ErrorCode.RECORD_NOT_EXISTED);
                r.user.rings.put(type, fileName);
            }
            return Body.RingListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).build();
        });
        server.on("user/ring/set_list.pb", Body.SetRingListResp.class, true, r -> {
            int ringId = r.num("ringId", 0), type = r.num("conditionType", 0);
            Body.SetRingListResp.Builder b = Body.SetRingListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (Map.Entry<Integer, String> e : r.user.rings.entrySet()) {
                Store.Ring ring = ring(s, e.getValue());
                if ((type == 0 || type == e.getKey()) && (ringId == 0 || ringId == ring.id)) {
                    b.addRingInfos(Body.SetRingInfo.newBuilder().setConditionType(e.getKey()).setRingId(ring.id)
                            .setRingName(ring.name).setFileName(ring.fileName));
                }
            }
            return b.build();
        });

        // 消息：新的在前，pageIndex 从 1 起；category 空为全部，1 全盘，2 个股
        server.on("user/message/list.pb", Body.MessageListResp.class, true, r -> {
            int page = r.num("pageIndex", 1), size = r.num("pageSize", 20), category = r.num("category", 0);
            check(page >= 1 && size >= 1, ErrorCode.DATA_INVALID);
            List<Store.Message> list = new ArrayList<>();
            for (Store.Message m : r.user.messages) {
                if (category == 0 || m.category == category) list.add(m);
            }
            Body.MessageListResp.Builder b = Body.MessageListResp.newBuilder().setErrorCode(ErrorCode.SUCCESS);
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                b.addMessageInfos(message(list.get(i)));
            }
            return b.build();
        });
        server.on("user/news/detail.pb", Body.NewsDetailResp.class, true, r -> {
            Store.News n = s.news.get(r.lng("newsId", 0));
            check(n != null, ErrorCode.RECORD_NOT_EXISTED);
            return Body.NewsDetailResp.newBuilder().setErrorCode(ErrorCode.SUCCESS)
                    .setNewsInfo(Body.NewsInfo.newBuilder().setId(n.id).setTitle(n.title).setStockLabel(n.stockLabel)
                            .setStockName(n.stockName).setPushTime(n.pushTime).setContent(n.content).setUrl(n.url))
                    .build();
        });
    }

    private static Body.WxLoginResp login(Store s, Store.User u, StubServer.Req r) {
        String umengId = r.str("umengId");
        if (umengId != null && !umengId.isEmpty()) bind(u, umengId, r);
        return loginResp(u);
    }

    private static void bind(Store.User u, String umengId, StubServer.Req r) {
        u.deviceToken = umengId;
        u.appType = r.num("appType", u.appType);
    }

    private static Body.WxLoginResp loginResp(Store.User u) {
        return Body.WxLoginResp.newBuilder().setErrorCode(ErrorCode.SUCCESS)
                .setUserInfo(Body.UserInfo.newBuilder().setUserId(u.id).setUnionId(u.unionId).setNickname(u.nickname)
                        .setHeadImageUrl(u.headImageUrl)
                        .setRegisterTime(u.registerTime).setShareFlag(u.shareFlag))
                .setTokenId(u.token).setLoginSession(u.loginSession).build();
    }

    private static Store.Ring ring(Store s, String fileName) {
        for (Store.Ring ring : s.data.rings) {
            if (ring.fileName.equals(fileName)) return ring;
        }
        return null;
    }

    private static Body.MessageInfo message(Store.Message m) {
        Body.MessageInfo.Builder b = Body.MessageInfo.newBuilder().setMsgType(m.type);
        if (m.news != null) {
            b.setNewsPushInfo(Body.NewsPushInfo.newBuilder().setPushId(m.news.id).setStockLabel(m.stockLabel)
                    .setStockName(m.stockName).setPushTime(m.pushTime).setTitle(m.news.title));
        } else {
            b.setMarketPushInfo(Body.MarketPushInfo.newBuilder().setStockLabel(m.stockLabel).setStockName(m.stockName)
                    .setPushTime(m.pushTime).setContent(m.content).setCategory(m.category));
        }
        return b.build();
    }
}
