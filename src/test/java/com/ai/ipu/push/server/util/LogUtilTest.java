/*
 * Checks the output shapes of LogUtil. UDP lines join parts with ##, either prefixed by the
 * numeric code or built as key:value pairs from an ordered map. The four short-form methods reach
 * the matching ILogger level as code##text. A channel's trace id is unchanged after close. receive
 * is shared with PushServerTest.
 */
package com.ai.ipu.push.server.util;

import static org.junit.Assert.assertEquals;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.push.server.config.PushConfig;
import com.ai.ipu.push.server.util.PushConstant.LogCode;

import io.netty.channel.embedded.EmbeddedChannel;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

public class LogUtilTest {

    public interface Sender {
        void send() throws Exception;
    }

    /** Runs the sender and returns the datagram that reaches the configured UDP log port. */
    public static String receive(Sender sender) throws Exception {
        // The socket is bound before the sender runs, because a datagram sent with no listener is
        // lost. try-with-resources frees the port for the next call.
        try (DatagramSocket socket = new DatagramSocket(Integer.parseInt(PushConfig.getValue("udpLogPort")))) {
            // If nothing arrives within 5 s, receive throws SocketTimeoutException instead of
            // hanging.
            socket.setSoTimeout(5000);
            sender.send();
            // Any part of a datagram beyond 2048 bytes is cut off.
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void udpLinesJoinCodeAndContents() throws Exception {
        int code = LogCode.disconnCode.getCode();
        assertEquals(code + "##a##b", receive(() -> LogUtil.sendByUdp(LogCode.disconnCode, "a", "b")));
        assertEquals("a##b", receive(() -> LogUtil.sendByUdp("a", "b")));
        // LinkedHashMap keeps insertion order, so the expected event-then-n order is fixed.
        LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
        contentMap.put("event", "x");
        contentMap.put("n", 1);
        assertEquals("logCode:" + code + "##event:x##n:1",
                receive(() -> LogUtil.sendByUdp(LogCode.disconnCode, contentMap)));
    }

    @Test
    public void shortFormGoesToTheSameLevel() {
        List<String> calls = new ArrayList<>();
        // The proxy records each call's method name and first argument; the handler's boolean
        // result is ignored for these void methods.
        ILogger log = (ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(),
                new Class<?>[] {ILogger.class}, (proxy, method, args) -> calls.add(method.getName() + " " + args[0]));
        LogUtil.debug(log, LogCode.errorCode, "d");
        LogUtil.info(log, LogCode.errorCode, "i");
        LogUtil.warn(log, LogCode.errorCode, "w");
        LogUtil.error(log, LogCode.errorCode, "e");
        int code = LogCode.errorCode.getCode();
        assertEquals(Arrays.asList("debug " + code + "##d", "info " + code + "##i", "warn " + code + "##w",
                "error " + code + "##e"), calls);
    }

    @Test
    public void traceIdStaysAfterClose() {
        // EmbeddedChannel gives a channel without a network.
        EmbeddedChannel channel = new EmbeddedChannel();
        String traceId = LogUtil.getTraceId(channel);
        channel.close();
        assertEquals(traceId, LogUtil.getTraceId(channel));
    }
}
