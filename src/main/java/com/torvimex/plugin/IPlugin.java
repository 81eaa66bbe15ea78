package com.torvimex.plugin;

/**
 * <p/>
 * IPlugin 插件接口
 */
public interface IPlugin {
    /**
     * The shown implementation returns true or throws.
     */
    boolean start();

    boolean stop();
}
