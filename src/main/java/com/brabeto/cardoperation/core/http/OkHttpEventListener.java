/*
 * Forwards the OkHttp callbacks it overrides (DNS end, connect start and failure, request,
 * response and call failure) to an OkHttpEventHandler; other events keep EventListener's no-op
 * defaults. An OkHttpClient keeps its listener object, so swapping the handler here lets a cached
 * client report to a new handler, as ProductionModeHttpClientFactory.getStaticClient does.
 */
package com.brabeto.cardoperation.core.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * wrapper of EventListener whose OkHttpEventHandler can be changed dynamically
 */
public class OkHttpEventListener extends EventListener {
    /**
     * This is read at every callback, so a replacement takes effect from the next event.
     */
    private OkHttpEventHandler handler;

    public OkHttpEventListener(OkHttpEventHandler handler) {
        this.handler = handler;
    }

    public OkHttpEventHandler getHandler() {
        return handler;
    }

    public void setHandler(OkHttpEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        handler.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        handler.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        handler.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        handler.callFailed(call, ioe);
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        handler.responseFailed(call, ioe);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        handler.requestFailed(call, ioe);

    }
}
