/*
 * Builds "##"-joined log lines for an ILogger and can also send them as UDP datagrams to a host
 * and port read from PushConfig when the class loads. UDP sending is on only when that host is
 * non-null and the port is positive. Every sendByUdp variant and logDisconnect check this flag
 * first. The overloads that take a channel put code, time, client id, trace id, local host and
 * local port before the content. The trace id is stored on the channel, so every line from one
 * connection carries the same id.
 */
package com.ai.ipu.push.server.util;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.net.udp.UdpUtil;
import com.ai.ipu.common.date.TimeUtil;
import com.ai.ipu.push.server.config.PushConfig;
import com.ai.ipu.push.server.util.PushConstant.LogCode;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志工具类
 *
 */
public class LogUtil {

    /**
     * Each field is followed by this marker. The UDP builders then cut the last one off.
     */
    public static final String separator = "##";

    public static final String LOG_CODE_KEY = "logCode";

    /**
     * Channel attribute that holds the trace id, so it is computed only once per connection.
     */
    private static final AttributeKey<String> ATTR_TRACE_ID = AttributeKey.valueOf("TRACE_ID");

    /**
     * udp日志配置 (主机)
     */
    public static String udpHost = null;

    /**
     * udp日志配置 (端口)
     */
    public static int udpPort = 0;

    /**
     * 是否启用udp日志
     */
    public static boolean isLog = false;

    /**
     * Runs once, the first time the class is used. Every send after that relies on the values set
     * here.
     */
    static
    {
        try
        {
            udpHost = PushConfig.getValue("udpLogHost");
            
            // A missing or non-numeric port makes parseInt throw. The exception is only printed,
            // the port stays 0, and UDP logging stays off.
            udpPort = Integer.parseInt(PushConfig.getValue("udpLogPort"));
        }
        catch (Exception e)
        {
            error(e);
        }
        // Example: host set and port "0" gives false. Host set and port "9000" gives true.
        isLog = !(udpHost == null || udpPort <= 0);
    }


    /**
     * 通过udp发送日志
     * @param logCode
     * @param contents
     */
    public static void sendByUdp(LogCode logCode, String... contents) {
        if(!isLog){
            return;
        }
        StringBuilder udpLog = new StringBuilder();
        // A null code leaves out the code prefix, so the datagram holds only the contents.
        if(logCode != null){
            udpLog.append(logCode.getCode()).append(separator);
        }
        for(String content : contents){
            udpLog.append(content).append(separator);
        }
        // Removes the trailing separator. For example, code 3 with "a","b" gives "3##a##b##",
        // which becomes "3##a##b". This needs at least a code or one content, or the length would
        // go negative. That happens outside the try.
        udpLog.setLength(udpLog.length() - separator.length());
        try {
            // A send failure is only printed, so callers never see UDP errors.
            UdpUtil.send(udpHost, udpPort, udpLog.toString());
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * 通过udp发送日志
     * @param contents
     */
    public static void sendByUdp(String... contents) {
        // Casting null to the code argument selects the varargs overload without a code prefix.
        sendByUdp(null, contents);
    }
    
    /**
     * 通过udp发送日志 (key-value形式)
     * @param logCode
     * @param contentMap
     */
    public static void sendByUdp(LogCode logCode, LinkedHashMap<String, Object> contentMap) {
        if(!isLog){
            return;
        }
        StringBuilder udpLog = new StringBuilder();
        if(logCode != null){
            // The key-value form labels the code as "logCode:" rather than sending it bare.
            udpLog.append(LOG_CODE_KEY).append(":").append(logCode.getCode()).append(separator);
        }
        for(Map.Entry<String, Object> entry : contentMap.entrySet()){
            // LinkedHashMap keeps insertion order, so fields go out in the order they were put. A
            // null value is written as "null".
            udpLog.append(entry.getKey()).append(":").append(entry.getValue()).append(separator);
        }
        // The same trimming and non-empty rule apply as in the varargs form.
        udpLog.setLength(udpLog.length() - separator.length());
        try {
            UdpUtil.send(udpHost, udpPort, udpLog.toString());
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * 通过udp发送日志 (key-value形式)
     * @param contentMap
     */
    public static void sendByUdp(LinkedHashMap<String, Object> contentMap) {
        sendByUdp(null, contentMap);
    }
    
    /**
     * 发送客户端断开连接日志
     * @param channel
     */
    public static void logDisconnect(Channel channel) {
        // Checks the flag before building the map, which skips the attribute and address lookups
        // when UDP logging is off.
        if (!isLog) {
            return;
        }
        try {
            LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
            contentMap.put("event", "断开连接");
            contentMap.put("clientId", NettyAttrUtil.getClientId(channel));
            contentMap.put("time", TimeUtil.getSysTime());
            contentMap.put("localHost", IpUtil.getLocalHost(channel));
            contentMap.put("localPort", IpUtil.getLocalPort(channel));
            contentMap.put("remoteHost", IpUtil.getRemoteHost(channel));
            contentMap.put("remotePort", IpUtil.getRemotePort(channel));
            
            // The datagram reads "logCode:<code>##event:...##clientId:...", with fields in the
            // order they were put above.
            sendByUdp(LogCode.disconnCode, contentMap);
        } catch (Exception e) {
            // Failures in the time or address lookups are printed and the event is dropped.
            error(e);
        }
    }
    

    /**
     * 打印异常
     * @param tr
     */
    private static void error(Throwable tr){
        // Only prints the stack trace to standard error. It never rethrows.
        tr.printStackTrace();
    }
    
    /**
     * 获取traceId (设置上下文变量, 便于追踪)
     * @param channel
     * @return traceId
     */
    public static String getTraceId(Channel channel) {
        // The first call on a channel finds no attribute and creates the id. Later calls return
        // the stored one.
        String traceId = NettyAttrUtil.getAttribute(channel, ATTR_TRACE_ID);
        if (traceId == null) {
            // Channel toString格式如:
            // [id: 0x847a232d, L:/192.168.1.63:26582 - R:/192.168.1.63:58808]
            traceId = String.valueOf(channel.toString().hashCode());
            
            // Stores the id so that later log lines for this channel reuse it.
            NettyAttrUtil.setAttribute(channel, ATTR_TRACE_ID, traceId);
        }
        return traceId;
    }
    
    /**
     * 公共日志部分拼接
     * @param channel
     * @param logCode
     * @return 
     */
    private static String jointCommon(Channel channel, LogCode logCode) {
        // 日志代码
        int code = logCode.getCode();
        // 系统时间
        String time = "";
        // If getting the time fails, the time stays an empty string, so the line still has all six
        // leading fields.
        try {
            time = TimeUtil.getSysTime();
        } catch (Exception e) {
            error(e);
        }
        // 客户端id
        String clientId = NettyAttrUtil.getClientId(channel);
        // 上下文id
        String traceId = getTraceId(channel);
        // 本地监听主机
        String host = IpUtil.getLocalHost(channel);
        // 本地监听端口
        int port = IpUtil.getLocalPort(channel);
        
        // Because the last field ends with a separator, callers append content directly. For
        // example: "3##<time>##c1##12345##<host>##1883##" plus the content.
        StringBuilder buff = new StringBuilder();
        buff.append(code).append(separator);
        buff.append(time).append(separator);
        buff.append(clientId).append(separator);
        buff.append(traceId).append(separator);
        buff.append(host).append(separator);
        buff.append(port).append(separator);
        
        return buff.toString();
    }
    
    /**
     * debug
     * 格式: code##系统时间##客户端##追踪id##主机id##端口id##content
     * @param log
     * @param channel
     * @param logCode
     * @param content
     */
    public static void debug(ILogger log, Channel channel, LogCode logCode, String content) {
        // Every exception is swallowed here, including those from building the prefix. The other
        // channel overloads let such exceptions reach the caller.
        try {
            log.debug(jointCommon(channel, logCode) + content);
        } catch (Exception e) {
            // nothing to do
        }
    }
    
    /**
     * info
     * 格式: code##系统时间##客户端##追踪id##主机id##端口id##content
     * @param log
     * @param logCode 
     * @param channel
     * @param content
     */
    public static void info(ILogger log, Channel channel, LogCode logCode, String content) {
        // Any exception from jointCommon or the logger reaches the caller.
        log.info(jointCommon(channel, logCode) + content);
    }
    
    /**
     * warn
     * 格式: code##系统时间##客户端##追踪id##主机id##端口id##content
     * @param log
     * @param logCode
     * @param channel
     * @param content
     */
    public static void warn(ILogger log, Channel channel, LogCode logCode, String content) {
        log.warn(jointCommon(channel, logCode) + content);
    }
    
    /**
     * error
     * 格式: code##系统时间##客户端##追踪id##主机id##端口id##content
     * @param log
     * @param logCode
     * @param channel
     * @param content
     */
    public static void error(ILogger log, Channel channel, LogCode logCode, String content) {
        log.error(jointCommon(channel, logCode) + content);
    }

    /**
     * debug
     * 格式: code##content
     * @param log
     * @param logCode
     * @param content
     */
    public static void debug(ILogger log, LogCode logCode, String content) {
        // No channel fields are added. For example, code 3 with "x" is logged as "3##x".
        log.debug(logCode.getCode() + separator + content);
    }
    
    /**
     * info
     * 格式: code##content
     * @param log
     * @param logCode
     * @param content
     */
    public static void info(ILogger log, LogCode logCode, String content) {
        log.info(logCode.getCode() + separator + content);
    }
    
    /**
     * warn
     * 格式: code##content
     * @param log
     * @param logCode
     * @param content
     */
    public static void warn(ILogger log, LogCode logCode, String content) {
        log.warn(logCode.getCode() + separator + content);
    }
    
    /**
     * error
     * 格式: code##content
     * @param log
     * @param logCode
     * @param content
     */
    public static void error(ILogger log, LogCode logCode, String content) {
        // Same format as the other code-only overloads. A null logCode throws before anything is
        // logged.
        log.error(logCode.getCode() + separator + content);
    }
}
