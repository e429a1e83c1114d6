/*
 * Walks the services in a fixed order and prints each one. It reads the Context, InitOptions,
 * AppInfo, ThreadFactory, SoLoader and Log, and sends one Log line to standard output. It runs one
 * task on every executor kind and sends an Analytics event. Next it starts AppLog to show the
 * Device missing and then present, with its did stored. Last, it sends a POST through
 * NetworkFetcher to a local HTTP server that echoes the headers the fetcher added. Reset comes
 * first because OneKitApp and AppLog keep static state across runs in the same sandbox.
 */
package com.volcengine.onekit;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.NetworkFetcher;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.RequestBuilder;
import com.volcengine.onekit.network.Response;
import com.volcengine.onekit.service.Analytics;
import com.volcengine.onekit.service.Device;
import com.volcengine.onekit.service.UniDevice;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;
import com.volcengine.onekit.service.AppInfo;
import com.volcengine.onekit.service.Log;
import com.volcengine.onekit.service.SoLoader;
import com.volcengine.onekit.service.ThreadFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * The library started in its host: Robolectric boots the app from the library's manifest with a
 * host app's onekit_* settings, the provider is attached as Android does, and then this prints
 * what OneKitApp.getInstance() gives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    @Test
    public void startInHost() throws Exception {
        HostApp.reset();
        HostApp.start();
        OneKitApp app = OneKitApp.getInstance();

        InitOptions options = app.get(InitOptions.class);
        System.out.println("Context      : " + app.get(Context.class));
        System.out.println("InitOptions  : appId=" + options.appId + " privacyMode=" + options.privacyMode
                + " deviceHost=" + options.deviceHost);
        AppInfo appInfo = app.get(AppInfo.class);
        System.out.println("AppInfo      : name=" + appInfo.getAppName() + " version=" + appInfo.getVersionName()
                + "/" + appInfo.getVersionCode() + " channel=" + appInfo.getChannel() + " region=" + appInfo.getRegion());
        System.out.println("ThreadFactory: " + app.get(ThreadFactory.class));
        System.out.println("SoLoader     : " + app.get(SoLoader.class));
        Log log = app.get(Log.class);
        System.out.println("Log          : " + log);
        // With ShadowLog.stream set, Robolectric echoes android.util.Log output to standard
        // output, so the Log service's line and the Analytics event appear in the printout. It is
        // cleared again once the event has been sent.
        ShadowLog.stream = System.out;
        log.i("HostAppExample", "logged through the Log service");

        ThreadFactory threads = app.get(ThreadFactory.class);
        // One executor of each kind the ThreadFactory service offers, all given the same name
        // argument.
        ExecutorService[] executors = {threads.getIOExcutor("example"), threads.getDefaultExector("example"),
                threads.getBackgroundExecutor("example"), threads.getScheduledExecutor("example"),
                threads.getSerialExecutor("example"), threads.getFixedExecutor("example"),
                threads.getNewExecutor("example")};
        for (ExecutorService executor : executors) {
            // get() blocks until the task has run, so each printed line names the thread that ran
            // it, and so shows how that executor's thread factory names its threads.
            System.out.println("  task ran on " + executor.submit(new Callable<String>() {
                @Override
                public String call() {
                    return Thread.currentThread().getName();
                }
            }).get());
        }

        app.get(Analytics.class).onEventV3("example_event", new JSONObject().put("from", "HostAppExample"));
        ShadowLog.stream = null;
        // AppLog has not started, so there is no did and the Device is still null here.
        System.out.println("Device       : " + app.get(Device.class) + " before AppLog registers");
        // The host app starts AppLog after OneKit's provider has run.
        com.bytedance.applog.AppLog.start(options.appId);
        // UniDevice is read before registration to print its id at that point, together with the
        // register URI from the config of the com.apm AppLog instance for this appId.
        UniDevice uniDevice = app.get(UniDevice.class);
        System.out.println("UniDevice    : " + uniDevice.getUniDeviceID() + " before registration, register uri "
                + com.apm.applog.AppLog.getInstance(options.appId).config.uriConfig.registerUri);
        // A fixed one-second wait gives AppLog's registration time to deliver a did, after which
        // DeviceObserver sets the Device that the next line reads.
        Thread.sleep(1000);
        Device device = app.get(Device.class);
        System.out.println("Device       : did=" + device.getDeviceID() + " iid=" + device.getInstallID()
                + " ssid=" + device.getSsID() + " stored did=" + ComponentInfoProvider.getLocalDid(app.get(Context.class)));
        System.out.println("UniDevice    : " + uniDevice.getUniDeviceID() + " stored "
                + ComponentInfoProvider.getLocalUniDid(app.get(Context.class)));

        // Port 0 lets the system pick a free port, which the request URL reads back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The answer echoes the X-Device-Id and X-Mars-Date headers that NetworkFetcher
                // added to the request, so the printout shows what reached the server.
                byte[] answer = ("{\"device\":\"" + exchange.getRequestHeaders().getFirst("X-Device-Id") + "\",\"date\":\""
                        + exchange.getRequestHeaders().getFirst("X-Mars-Date") + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        Request request = new RequestBuilder().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo")
                .setMethod(Http.Method.POST).setJSONBody(new JSONObject().put("hello", "server")).build();
        // Passing JSONObject.class makes the fetcher convert the JSON answer to a JSONObject,
        // which toObject() returns for printing.
        Response response = NetworkFetcher.getInstance(app.get(Context.class)).execute(request, JSONObject.class);
        System.out.println("Network      : " + response.code + " " + response.input.toObject());
        server.stop(0);
    }
}
