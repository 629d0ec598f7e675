/*
 * Runs the real server on the configured port and connects an MQTT client as c1. It then checks
 * three outputs: what the configured topic response prints, the java.util.logging record of the
 * connect, and the UDP datagram sent on disconnect.
 */
package com.ai.ipu.push.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.push.server.config.PushConfig;
import com.ai.ipu.push.server.util.LogUtilTest;
import com.ai.ipu.push.server.util.PushConstant.LogCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

public class PushServerTest {

    @Test
    public void connectPublishAndDisconnect() throws Exception {
        List<String> logLines = new CopyOnWriteArrayList<>();
        // A handler on the root logger sees the server's records, because named loggers pass them
        // up to root. The list is copy-on-write because event loop threads add records while the
        // test thread reads them.
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) {
                logLines.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // main returns once the port is bound, so the client can connect straight away.
        PushServer.main(new String[0]);
        String port = PushConfig.getValue("port");
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, "c1", new MemoryPersistence());
        client.connect();

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is swapped to capture what the topic response prints, and the finally
        // block restores it.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        String expected = String.format("DefineTopicResponse参数:p1%nDefineTopicResponse参数:p2%n");
        try {
            client.publish("ipu/define", "p1".getBytes("UTF-8"), 0, false);
            // This topic has no topic.* entry. The exact match of the expected output shows it
            // printed nothing, and the isConnected check shows the connection survived it.
            client.publish("no/entry", "x".getBytes("UTF-8"), 0, false);
            client.publish("ipu/define", "p2".getBytes("UTF-8"), 0, false);
            // QoS 0 publishes return before the server handles them, so the loop polls up to 50 ×
            // 100 ms = 5 s for the output.
            for (int i = 0; i < 50 && !out.toString("UTF-8").equals(expected); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(stdout);
        }
        assertEquals(expected, out.toString("UTF-8"));
        assertTrue(client.isConnected());

        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        // The pattern is: code 1002, timestamp, client id, a signed integer field, local host,
        // port, then anything.
        String connect = LogCode.connCode.getCode() + "##" + time + "##c1##-?\\d+##127\\.0\\.0\\.1##" + port + "##.*";
        assertTrue(logLines.toString(), logLines.stream().anyMatch(line -> line.matches(connect)));
        // receive binds the UDP port before disconnecting, so the disconnect datagram isn't sent
        // to a closed port.
        String disconnect = LogUtilTest.receive(client::disconnect);
        assertTrue(disconnect, disconnect.matches("logCode:" + LogCode.disconnCode.getCode() + "##event:断开连接##clientId:c1##time:"
                + time + "##localHost:127\\.0\\.0\\.1##localPort:" + port + "##remoteHost:127\\.0\\.0\\.1##remotePort:\\d+"));
    }
}
