/*
 * Base configuration for the framework: subclasses override the empty hooks for plugins,
 * interceptors, handlers and start/stop, while the final methods fix route discovery, the
 * transaction interceptor and the two global handlers. configConstant reads from the injected
 * ConstantsProperties, so it needs that injection to have happened first.
 */
package com.torvimex.config;

import com.torvimex.common.BeanKit;
import com.torvimex.common.StrKit;
import com.torvimex.core.Controller;
import com.torvimex.core.ControllerKey;
import com.torvimex.core.db.tx.TxInterceptor;
import com.torvimex.handler.URLOptimizeHandler;
import com.torvimex.handler.xss.XssHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SeasonConfig {

    private Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    private ConstantsProperties constantsProperties;

    /**
     * Every setting is copied unconditionally except the two path settings below, which only
     * override Constants when non-empty.
     */
    public void configConstant(Constants me) {
        me.setShowAction(constantsProperties.getShowAction());
        me.setShowSql(constantsProperties.getShowSql());
        me.setBaseViewPath(constantsProperties.getBaseViewPath());
        me.setEncoding(constantsProperties.getEncoding());

        me.setError401View(constantsProperties.getError401View());
        me.setError403View(constantsProperties.getError403View());
        me.setError404View(constantsProperties.getError404View());
        me.setError500View(constantsProperties.getError500View());

        me.setMaxPostSize(constantsProperties.getMaxPostSize());
        me.setBeetlViewExtension(constantsProperties.getBeetlViewExtension());

        if (StrKit.isNotEmpty(constantsProperties.getFileRenderPath())) {
            me.setFileRenderPath(constantsProperties.getFileRenderPath());
        }
        if (StrKit.isNotEmpty(constantsProperties.getUploadedFileSaveDirectory())) {
            me.setUploadedFileSaveDirectory(constantsProperties.getUploadedFileSaveDirectory());
        }

        me.setUrlParaSeparator(constantsProperties.getUrlParaSeparator());
    }

    public final void configRoute(Routes me) {
        // Routes come from Spring beans carrying ControllerKey; when there are no such beans, no
        // routes are added.
        Map<String, Object> map = BeanKit.getBeansWithAnnotation(ControllerKey.class);
        if (map == null || map.isEmpty()) return;
        for (Object obj : map.values()) {
            // getClass gives the bean's runtime class, and the annotation is checked again on that
            // class; if it is not found there, the bean is skipped.
            Class<Controller> clazz = (Class<Controller>) obj.getClass();
            if (clazz.isAnnotationPresent(ControllerKey.class)) {
                ControllerKey controllerKey = clazz.getAnnotation(ControllerKey.class);
                String cKey = controllerKey.value();
                String viewPath = controllerKey.viewPath();
                // without an explicit key the route is "/" plus the lowercased class name
                if (StrKit.isEmpty(cKey)) {
                    cKey = "/" + StrKit.lowerCase(clazz.getSimpleName());
                }
                // An empty viewPath uses the two-argument add; otherwise the view path is passed
                // along as well.
                if (StrKit.isEmpty(viewPath)) {
                    me.add(cKey, clazz);
                } else {
                    me.add(cKey, clazz, viewPath);
                }
            }
        }
    }

    public void configPlugin(Plugins me) {
    }

    public final void configGlobalInterceptor(Interceptors me) {
        // TxInterceptor is registered twice as separate instances: one in the action list, one in
        // InterceptorBuilder's service registry.
        me.addGlobalActionInterceptor(new TxInterceptor());
        me.addGlobalServiceInterceptor(new TxInterceptor());
    }

    public void configInterceptor(Interceptors me) {
    }

    public final void configGlobalHandler(Handlers me) {
        // Added in this order, URLOptimizeHandler first and XssHandler second.
        me.add(new URLOptimizeHandler());
        me.add(new XssHandler());
    }

    public void configHandler(Handlers me) {
    }

    public void afterStart() {
    }

    public void beforeStop() {
    }
}
