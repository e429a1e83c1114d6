/*
 * Runs NetworkFetcher against an HttpServer on a free local port. The server's handler records
 * each request's headers and body for the assertions. setUp resets static state, starts the server
 * and then starts OneKit; tearDown stops the server. The tests cover query merging, the Mars
 * signature on bodies, form and stream encoding, converting the answer by the requested type, the
 * order of user interceptors and the headers a ppe environment adds. Each request overwrites what
 * was recorded, so assertions always read the latest request.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.NetworkFetcher;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.RequestBuilder;
import com.volcengine.onekit.network.Response;
import com.volcengine.onekit.network.intercept.Interceptor;
import com.volcengine.onekit.network.serialize.SerializeType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * NetworkFetcher against a server on this machine. The server answers each request with what it
 * received, under the content type that the query parameter "type" names.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFetcherTest {
    private HttpServer server;
    private String base;
    /**
     * Header names as the handler saw them, lowercased so lookups don't depend on how the client
     * cased them; only the first value of each header is kept.
     */
    private Map<String, String> received;
    private String receivedBody;

    /**
     * The public fields match the JSON keys method and query, so an answer converted to Echo fills
     * them by name.
     */
    public static class Echo {
        public String method;
        public String query;
    }

    @Before
    public void setUp() throws Exception {
        HostApp.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received = new HashMap<>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    received.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                receivedBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String query = exchange.getRequestURI().getRawQuery();
                // Chooses the answer's content type: a query containing type=text gets text/plain,
                // path /echo gets application/json with no charset, and every other path gets
                // application/json; charset=utf-8. For example /echo?a=1 gives application/json,
                // and /json?x=2 gives the charset form.
                String type = query != null && query.contains("type=text") ? "text/plain"
                        : exchange.getRequestURI().getPath().equals("/echo") ? "application/json" : "application/json; charset=utf-8";
                // For GET /echo?a=1&b=2 the answer is {"method":"GET","query":"a=1&b=2"}; with no
                // query, the text null goes into the quotes.
                byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\"" + query + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, answer.length);
                // Closing the response body ends the exchange, so the client's read completes.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // OneKit starts after the server is running, so fetcher() can take the Context from
        // OneKitApp.
        HostApp.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = input.read(buf)) != -1; ) {
            output.write(buf, 0, n);
        }
        return output.toByteArray();
    }

    private static NetworkFetcher fetcher() {
        return NetworkFetcher.getInstance(OneKitApp.getInstance().get(android.content.Context.class));
    }

    private static Object fetch(Request request, java.lang.reflect.Type returnType) throws Exception {
        Response response = fetcher().execute(request, returnType);
        // Every call through fetch must get status 200, and it returns the answer already
        // converted to returnType.
        assertEquals(200, response.code);
        return response.input.toObject();
    }

    private static String hex(byte[] bytes) {
        // Zero-pads to twice the byte count because BigInteger drops leading zeros; a 16-byte MD5
        // always becomes 32 hex digits. The signum 1 reads the bytes as a positive number.
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    private static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Hex of an HmacSHA256 over the UTF-8 data, keyed by the UTF-8 bytes of key.
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void getWithQueryAnswersJsonObject() throws Exception {
        // addQuery appends to the query already in the URL, so a=1 and b=2 arrive as a=1&b=2.
        Request request = new RequestBuilder().setUrl(base + "/echo?a=1").addQuery("b", "2")
                .setMethod(Http.Method.GET).build();

        JSONObject answer = (JSONObject) fetch(request, JSONObject.class);

        assertEquals("GET", answer.getString("method"));
        assertEquals("a=1&b=2", answer.getString("query"));
        // A GET with no body carries no authorization header.
        assertNull(received.get("authorization"));
        // No Device is set because AppLog never started, and the device id header then carries
        // "0".
        assertEquals("0", received.get("x-device-id"));
    }

    @Test
    public void jsonPostIsSignedWithTheMarsKeys() throws Exception {
        Request request = new RequestBuilder().setUrl(base + "/post").setMethod(Http.Method.POST)
                .setJSONBody(new JSONObject().put("name", "onekit")).build();

        fetch(request, String.class);

        assertEquals("{\"name\":\"onekit\"}", receivedBody);
        String date = received.get("x-mars-date");
        // The date must be eight digits, a T, six digits and a Z.
        assertTrue(date, date.matches("\\d{8}T\\d{6}Z"));
        String bodyMd5 = hex(MessageDigest.getInstance("MD5").digest(receivedBody.getBytes(StandardCharsets.UTF_8)));
        // Recomputes the signature: the date is HMACed with the secret to give the signing key,
        // which then signs "x-mars-date:" + date + newline + the body's MD5 hex.
        String signature = hmac("x-mars-date:" + date + "\n" + bodyMd5, hmac(date, "test-secret-key"));
        assertEquals("HMAC-SHA256 Credential=test-access-key,SignedHeaders=x-mars-date;,Signature=" + signature,
                received.get("authorization"));
        assertEquals("0", received.get("x-device-id"));
    }

    @Test
    public void formAndStreamBodiesAreSent() throws Exception {
        Map<String, String> form = Collections.singletonMap("text", "a b&c");
        fetch(new RequestBuilder().setUrl(base + "/form").setMethod(Http.Method.POST).setFormBody(form).build(), String.class);
        // Form encoding turns the space into + and & into %26, so "a b&c" is sent as text=a+b%26c.
        assertEquals("text=a+b%26c", receivedBody);
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", received.get("content-type"));

        InputStream stream = new ByteArrayInputStream("raw bytes".getBytes(StandardCharsets.UTF_8));
        fetch(new RequestBuilder().setUrl(base + "/stream").setMethod(Http.Method.POST)
                .setModelBody(stream, new SerializeType("application/octet-stream")).build(), String.class);
        // An InputStream model body goes out as its raw bytes.
        assertEquals("raw bytes", receivedBody);
        // A stream body is signed as well, even though it is not JSON.
        assertTrue(received.containsKey("authorization"));

        try {
            // A String model declared as application/octet-stream cannot be serialized, so execute
            // must throw IOException.
            fetcher().execute(new RequestBuilder().setUrl(base + "/model").setMethod(Http.Method.POST)
                    .setModelBody("text", new SerializeType("application/octet-stream")).build(), String.class);
            fail("an unknown content type was serialized");
        } catch (IOException expected) {
        }
    }

    @Test
    public void answersAreReadAsTheRequestedType() throws Exception {
        // The JSON answer is converted into the fields of Echo.
        Echo echo = (Echo) fetch(new RequestBuilder().setUrl(base + "/model?x=1").setMethod(Http.Method.GET).build(), Echo.class);
        assertEquals("GET", echo.method);
        assertEquals("x=1", echo.query);

        InputStream stream = (InputStream) fetch(new RequestBuilder().setUrl(base + "/text?type=text")
                .setMethod(Http.Method.GET).build(), InputStream.class);
        // InputStream is accepted for a text/plain answer.
        assertTrue(new String(readAll(stream), StandardCharsets.UTF_8).contains("\"method\":\"GET\""));
        stream = (InputStream) fetch(new RequestBuilder().setUrl(base + "/json?x=2").setMethod(Http.Method.GET).build(), InputStream.class);
        // InputStream is also accepted for a JSON answer with a charset.
        assertTrue(new String(readAll(stream), StandardCharsets.UTF_8).contains("\"query\":\"x=2\""));

        try {
            // A text/plain answer cannot be converted to String, so execute must throw
            // IOException.
            fetcher().execute(new RequestBuilder().setUrl(base + "/text?type=text").setMethod(Http.Method.GET).build(), String.class);
            fail("an unknown response type was accepted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void userInterceptorsRunFirstUntilRemoved() throws Exception {
        final List<String> seen = new ArrayList<>();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws Exception {
                Request request = chain.request();
                // No X-Device-Id yet means this user interceptor ran before the fetcher's own
                // header interceptor.
                seen.add(request.headers.containsKey("X-Device-Id") ? "after mars" : "first");
                request.headers.put("X-From-Interceptor", "yes");
                return chain.proceed(request);
            }
        };
        fetcher().addInterceptor(interceptor);
        fetch(new RequestBuilder().setUrl(base + "/a").setMethod(Http.Method.GET).build(), String.class);
        assertEquals(Collections.singletonList("first"), seen);
        // The header the interceptor added reaches the server.
        assertEquals("yes", received.get("x-from-interceptor"));

        fetcher().removeInterceptor(interceptor);
        fetch(new RequestBuilder().setUrl(base + "/b").setMethod(Http.Method.GET).build(), String.class);
        // Once removed, the interceptor is not called again and its header is gone.
        assertEquals(1, seen.size());
        assertNull(received.get("x-from-interceptor"));
    }

    @Test
    public void ppeEnvironmentAddsItsHeaders() throws Exception {
        // With the environment file pointed at a ppe set, its x-tt-env value is sent, together
        // with x-use-ppe set to 1.
        HostApp.setEnv("mars_info_ppe", "x-tt-env", "ppe_onekit");
        fetch(new RequestBuilder().setUrl(base + "/env").setMethod(Http.Method.GET).build(), String.class);
        assertEquals("ppe_onekit", received.get("x-tt-env"));
        assertEquals("1", received.get("x-use-ppe"));

        HostApp.setEnv("mars_info_online", "x-tt-env", "online_onekit");
        fetch(new RequestBuilder().setUrl(base + "/env").setMethod(Http.Method.GET).build(), String.class);
        // Under an online environment, x-tt-env is not sent even though the file defines it.
        assertNull(received.get("x-tt-env"));
    }
}
