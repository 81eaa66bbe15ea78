/*
 * Ends the handler chain that Season builds and SeasonFilter calls. For a path without a dot it
 * finds the action through ActionMapping, builds a new controller through Spring, and runs the
 * interceptors and the method through Invocation. It then renders either the render the controller
 * chose or a view named after the method. A path with no action gets the 404 error render; any
 * exception gets the 500 error render if the response is not yet committed.
 */
package com.torvimex.core;

import com.torvimex.aop.Invocation;
import com.torvimex.common.BeanKit;
import com.torvimex.config.Constants;
import com.torvimex.handler.Handler;
import com.torvimex.render.Render;
import com.torvimex.render.RenderFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The last handler of the chain: runs the action of the target and renders its view.
 */
public class ActionHandler extends Handler {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final ActionMapping actionMapping;
    private final Constants constants;

    public ActionHandler(ActionMapping actionMapping, Constants constants) {
        this.actionMapping = actionMapping;
        this.constants = constants;
    }

    @Override
    public void handle(String target, HttpServletRequest request, HttpServletResponse response, boolean[] isHandled) {
        // static resources go on down the filter chain
        if (target.indexOf('.') != -1) {
            // Any dot in the path, such as in "/css/site.css" or "/user/a.b", leaves isHandled
            // false, so SeasonFilter passes the request on.
            return;
        }
        isHandled[0] = true;
        // The one-element array lets getAction return the url parameter as a second result.
        String[] urlPara = {null};
        Action action = actionMapping.getAction(target, urlPara);
        if (action == null) {
            if (constants.getShowAction()) {
                logger.warn("404 Action Not Found: " + target);
            }
            RenderFactory.me().getErrorRender(404).setContext(request, response).render();
            return;
        }
        if (constants.getShowAction()) {
            logger.info("Action: " + action.getActionKey() + " -> " + action.getControllerClass().getName() + "."
                    + action.getMethod().getName() + (urlPara[0] == null ? "" : " UrlPara: " + urlPara[0]));
        }

        Render render;
        try {
            // A fresh controller for each request, with its fields injected by Spring, so request
            // state never leaks between requests.
            Controller controller = BeanKit.createBean(action.getControllerClass());
            controller.init(request, response, urlPara[0]);
            new Invocation(action, controller).invoke();
            render = controller.getRender();
            if (render == null) {
                // No render was chosen, so the view is the method name plus the main view
                // extension: method list with ".html" gives "list.html".
                render = RenderFactory.me().getRender(action.getMethod().getName() + RenderFactory.me().getMainRenderFactory().getViewExtension());
            }
            String view = render.getView();
            // Only relative views get a prefix: "list.html" with view path "/note/" becomes
            // "/WEB-INF/note/list.html". A view that starts with "/", or a null view, is used as
            // it is.
            if (view != null && !view.startsWith("/")) {
                render.setView(constants.getBaseViewPath() + action.getViewPath() + view);
            }
            render.setContext(request, response).render();
        } catch (Exception e) {
            logger.error(target, e);
            // Committed output can no longer be replaced, so in that case the error is only
            // logged; otherwise the buffered output is dropped before the 500 page is written.
            if (!response.isCommitted()) {
                response.resetBuffer();
                RenderFactory.me().getErrorRender(500).setContext(request, response).render();
            }
        }
    }
}
