/*
 * Starts RabbitMQ listening for this project. start validates the comma-separated settings and
 * splits them into one RabbitMQProperties per name. It publishes that list and map through
 * RabbitMQ's static fields, then runs one thread for each pair of RabbitMQReceive implementation
 * and name. checkProperties must come before the thread loop, because its call to buildRP is what
 * fills rpList.
 */
package com.torvimex.plugin.rabbitmq;

import com.torvimex.common.BeanKit;
import com.torvimex.common.ClassKit;
import com.torvimex.common.StrKit;
import com.torvimex.plugin.IPlugin;
import com.torvimex.plugin.rabbitmq.receive.RabbitMQReceive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * rabbitmq插件,用于获取本项目中 RabbitMQReceive 的实现类，并为每个name建立监听
 *
 * name 与 host 以逗号分隔，按同序一一对应，配置个数必须相等。
 * userName 与 password 若配置，也按同序对应。
 * </pre>
 */
public class RabbitMQPlugin implements IPlugin {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private RabbitMQProperties rabbitMQProperties;

    /**
     * Filled only by buildRP and then shared as RabbitMQ.rpList; entries are appended on each
     * start and never cleared here.
     */
    private List<RabbitMQProperties> rpList = new ArrayList<>();

    /**
     * 规则配置
     *
     * @param rabbitMQProperties RabbitMQProperties
     */
    public RabbitMQPlugin(RabbitMQProperties rabbitMQProperties) {
        this.rabbitMQProperties = rabbitMQProperties;
    }

    public RabbitMQPlugin() {
        this.rabbitMQProperties = BeanKit.getBean(RabbitMQProperties.class);
    }

    @Override
    public boolean start() {
        // 检查配置文件是否正确
        checkProperties(rabbitMQProperties);
        try {
            // 获取实现类
            List<Class<? extends RabbitMQReceive>> receives = ClassKit
                    .getSubTypesOf(RabbitMQReceive.class);

            // The thread count is receivers times names: two receive implementations and three
            // names start six threads, and each receiver instance is shared by all the threads for
            // its names.
            for (Class<? extends RabbitMQReceive> receive : receives) {
                // 从实现类中创建对象
                RabbitMQReceive rr = ClassKit.newInstance(receive);
                for (RabbitMQProperties rp : rpList) { // 针对每个name都建立监听
                    // 使用单一线程消费
                    Thread thread = new Thread(new RabbitMQThread(rr, rp));
                    thread.start();
                }

            }
        } catch (Exception e) {
            // Failures in finding or instantiating receivers are rethrown unchecked; validation
            // errors from checkProperties are thrown before this try.
            throw new RuntimeException(e);
        }
        logger.info("初始化rabbitmq插件成功...");
        return true;
    }

    @Override
    public boolean stop() {
        // The threads started by start are not touched here.
        return true;
    }

    /**
     * <p/>
     * 检查配置文件的参数是否有异常
     */
    private void checkProperties(RabbitMQProperties rabbitMQProperties) {
        if (rabbitMQProperties == null) {
            // 配置对象不存在
            throw new RuntimeException("rabbitmq配置对象为null");
        }

        String appName = rabbitMQProperties.getAppName();
        String host = rabbitMQProperties.getHost();

        // Checks run in order and throw on the first problem: missing object, empty name, empty
        // host, mismatched counts, then credentials.
        if (StrKit.isEmpty(appName)) {
            // name不能为空
            throw new RuntimeException("name不能为空，请在配置文件中配置season.rabbitmq.name");
        }

        if (StrKit.isEmpty(host)) {
            // rabbitmq地址不能为空
            throw new RuntimeException("host不能为空，请在配置文件中配置season.rabbitmq.host");
        }

        // 配置参数不一致
        String[] appNames = appName.split(",");
        String[] rabbitmqHosts = host.split(",");
        // String.split drops trailing empty parts, so "a,b," counts as two names, and "a,b" with
        // host "h1" fails here.
        if (appNames.length != rabbitmqHosts.length)
            throw new RuntimeException("name和host的配置个数不相等。");

        String userName = rabbitMQProperties.getUserName();
        String password = rabbitMQProperties.getPassword();

        // userName and password must be both set or both empty; when set, each needs one entry per
        // name, e.g. names "a,b" need users "u1,u2" and passwords "p1,p2".
        if (StrKit.isNotEmpty(userName) && StrKit.isEmpty(password)) {
            // password不能为空
            throw new RuntimeException("password不能为空，请在配置文件中配置season.rabbitmq.password");
        }

        if (StrKit.isNotEmpty(password) && StrKit.isEmpty(userName)) {
            // userName不能为空
            throw new RuntimeException("userName不能为空，请在配置文件中配置season.rabbitmq.userName");
        }

        // userName 与 password 按同序对应每个name
        if (StrKit.isNotEmpty(userName) && (userName.split(",").length != appNames.length || password.split(",").length != appNames.length))
            throw new RuntimeException("userName和password的配置个数与name不相等。");

        // 构建相应结构
        buildRP(rabbitMQProperties);
    }

    /**
     * 构建不同配置的rp对象
     */
    private void buildRP(RabbitMQProperties rabbitMQProperties) {
        String appName = rabbitMQProperties.getAppName();
        String host = rabbitMQProperties.getHost();
        String userName =rabbitMQProperties.getUserName();
        String password = rabbitMQProperties.getPassword();
        String virtualHost = rabbitMQProperties.getVirtualHost();

        String[] appNames = appName.split(",");
        String[] hosts = host.split(",");
        String[] userNames = null;
        String[] passwords = null;
        String[] virtualHosts = null;

        if (StrKit.isNotEmpty(userName)) {
            userNames = userName.split(",");
            passwords = password.split(",");
        }
        // Virtual hosts are indexed by the same position as names, so when given they need at
        // least as many entries as names.
        if (StrKit.isNotEmpty(virtualHost)) {
            virtualHosts = virtualHost.split(",");
        }

        Map<String, RabbitMQProperties> rpMap = RabbitMQ.rpMap;

        // For names "a,b" and hosts "h1,h2" this yields two entries, a with h1 and b with h2,
        // added both to rpList and to the shared map; a repeated name overwrites its map entry but
        // appears twice in the list.
        for (int i = 0; i < appNames.length; i++) {
            RabbitMQProperties rp = new RabbitMQProperties();
            rp.setAppName(appNames[i]);
            rp.setHost(hosts[i]);
            if (StrKit.isNotEmpty(userNames)) {
                rp.setUserName(userNames[i]);
                rp.setPassword(passwords[i]);
            }
            if (StrKit.isNotEmpty(virtualHosts)) {
                rp.setVirtualHost(virtualHosts[i]);
            }
            rpList.add(rp);
            rpMap.put(appNames[i], rp);
        }

        RabbitMQ.rpList = rpList;
    }

}
