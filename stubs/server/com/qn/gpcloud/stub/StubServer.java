// Stand-in for the app's backend (WebApi *.pb form POSTs, protobuf Body answers) and quote host (hq.sinajs.cn via the JVM proxy setting).
package com.qn.gpcloud.stub;

import com.google.protobuf.MessageLite;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动：main（端口取系统属性 stub.port，缺省 18080），或测试里 StubServer.startOnce()（每个 JVM 一次）。
 * 测试经 {@link #store} 调用操作入口（发布消息、订单到账、重置与查看用户状态）。
 */
public class StubServer {

    private static StubServer sInstance;

    public final Store store = new Store();
    public final int port;
    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new HashMap<>();

    interface Handler {
        MessageLite handle(Req r) throws Exception;
    }

    private static class Route {
        final Class<?> respType;
        final boolean needLogin;
        final Handler handler;

        Route(Class<?> respType, boolean needLogin, Handler handler) {
            this.respType = respType;
            this.needLogin = needLogin;
            this.handler = handler;
        }
    }

    /** 一次请求：表单字段与 access-token 对应的用户。 */
    static class Req {
        final Map<String, String> form;
        final Store.User user;

        Req(Map<String, String> form, Store.User user) {
            this.form = form;
            this.user = user;
        }

        /** 字段值，没有为 null。 */
        String str(String name) {
            return form.get(name);
        }

        /** 整数字段，没有为 def，不是整数则 DATA_INVALID。 */
        int num(String name, int def) {
            return (int) lng(name, def);
        }

        long lng(String name, long def) {
            String v = form.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(ErrorCode.DATA_INVALID);
            }
        }
    }

    /** 处理中按错误码结束一次请求。 */
    static class Fail extends RuntimeException {
        final ErrorCode code;

        Fail(ErrorCode code) {
            super(code.name());
            this.code = code;
        }
    }

    static void check(boolean ok, ErrorCode code) {
        if (!ok) throw new Fail(code);
    }

    public StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = mServer.getAddress().getPort();
        UserApi.register(this, store);
        StockApi.register(this, store);
        PayApi.register(this, store);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /** 测试用：本 JVM 内只启动一次，之后返回同一实例。 */
    public static synchronized StubServer startOnce() {
        try {
            if (sInstance == null) sInstance = new StubServer(Integer.getInteger("stub.port", 18080));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = startOnce();
        System.out.println("stub server on http://127.0.0.1:" + server.port + "/");
    }

    public void stop() {
        mServer.stop(0);
    }

    void on(String path, Class<?> respType, boolean needLogin, Handler handler) {
        mRoutes.put(path, new Route(respType, needLogin, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            if ("hq.sinajs.cn".equals(host)) {
                String list = parse(ex.getRequestURI().getRawQuery()).get("list");
                String text;
                synchronized (store) {
                    store.quoteAccessToken = ex.getRequestHeaders().getFirst("access-token");
                    text = StockApi.quote(store, list == null ? "" : list);
                }
                send(ex, 200, "application/javascript; charset=GBK", text.getBytes(Charset.forName("GBK")));
                return;
            }
            Route route = mRoutes.get(ex.getRequestURI().getPath().substring(1));
            if (route == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            MessageLite resp;
            synchronized (store) {
                Store.User user = store.byToken(ex.getRequestHeaders().getFirst("access-token"));
                if (user != null) {
                    // 记下 app 的版本与类型（app-version、app-type 头）；api-version 不改变应答
                    user.appVersion = ex.getRequestHeaders().getFirst("app-version");
                    String appType = ex.getRequestHeaders().getFirst("app-type");
                    if (appType != null) user.appType = Integer.parseInt(appType);
                }
                try {
                    check(user != null || !route.needLogin, ErrorCode.NOT_LOGIN);
                    resp = route.handler.handle(new Req(form, user));
                } catch (Fail f) {
                    resp = error(route.respType, f.code);
                }
            }
            send(ex, 200, "application/x-protobuf", resp.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 任一 *Resp 只带错误码的应答。 */
    private static MessageLite error(Class<?> respType, ErrorCode code) throws Exception {
        Object builder = respType.getMethod("newBuilder").invoke(null);
        builder.getClass().getMethod("setErrorCode", ErrorCode.class).invoke(builder, code);
        return (MessageLite) builder.getClass().getMethod("build").invoke(builder);
    }

    static Body.CommonResp ok() {
        return Body.CommonResp.newBuilder().setErrorCode(ErrorCode.SUCCESS).build();
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
