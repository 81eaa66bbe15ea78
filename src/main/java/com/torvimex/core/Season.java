/*
 * Holds the framework's shared runtime state and its start and stop order. SeasonFilter calls init
 * once with the servlet context. init fetches the SeasonConfig bean from Spring, which fills in
 * the constants, routes, plugins, interceptors and handlers. It then starts the plugins and builds
 * the handler chain that ends in ActionHandler. stop runs beforeStop and then stops the plugins.
 */
package com.torvimex.core;

import com.torvimex.common.BeanKit;
import com.torvimex.config.Constants;
import com.torvimex.config.Handlers;
import com.torvimex.config.Interceptors;
import com.torvimex.config.Plugins;
import com.torvimex.config.Routes;
import com.torvimex.config.SeasonConfig;
import com.torvimex.handler.Handler;
import com.torvimex.handler.HandlerFactory;
import com.torvimex.plugin.IPlugin;
import com.torvimex.render.RenderFactory;

import javax.servlet.ServletContext;

/**
 * Season: runs the configuration of the application at start and stop.
 */
public final class Season {

    /**
     * Created when the class loads; every caller shares this instance through me().
     */
    private static final Season me = new Season();
    private final Constants constants = new Constants();
    private final Plugins plugins = new Plugins();
    private ServletContext servletContext;
    private SeasonConfig config;
    private Handler handler;

    public static Season me() {
        return me;
    }

    void init(ServletContext servletContext) throws Exception {
        this.servletContext = servletContext;
        // BeanKit must already hold the application context, or this lookup fails.
        config = BeanKit.getBean(SeasonConfig.class);
        config.configConstant(constants);
        Routes routes = new Routes();
        config.configRoute(routes);
        config.configPlugin(plugins);
        // A plugin that throws here ends init, and SeasonFilter rethrows the failure as a
        // ServletException; afterStart then never runs.
        for (IPlugin plugin : plugins.getPluginList()) {
            plugin.start();
        }
        Interceptors interceptors = new Interceptors();
        config.configGlobalInterceptor(interceptors);
        config.configInterceptor(interceptors);
        Handlers handlers = new Handlers();
        config.configGlobalHandler(handlers);
        config.configHandler(handlers);

        // Set up before the handler chain exists, so ActionHandler can render from the first
        // request onward.
        RenderFactory.me().init(servletContext);
        // Routes become actions only after all interceptors are configured, so each action's chain
        // includes the global action interceptors.
        ActionMapping actionMapping = new ActionMapping(routes, interceptors.getGlobalActionInterceptor(), constants.getUrlParaSeparator());
        // The configured handlers come first and ActionHandler is last in the chain; handler stays
        // null until this line runs.
        handler = HandlerFactory.getHandler(handlers.getHandlerList(), new ActionHandler(actionMapping, constants));
        config.afterStart();
    }

    void stop() {
        config.beforeStop();
        // Plugins stop in the order they started, not in reverse order.
        for (IPlugin plugin : plugins.getPluginList()) {
            plugin.stop();
        }
    }

    Handler getHandler() {
        return handler;
    }

    public Constants getConstants() {
        return constants;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }
}
