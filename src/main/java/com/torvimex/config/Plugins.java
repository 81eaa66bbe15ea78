/*
 * Collects plugins in the order added, dropping nulls; add returns this for chaining, and
 * getPluginList returns the live list itself.
 */
package com.torvimex.config;

import com.torvimex.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins.
 */
public final class Plugins {

    private final List<IPlugin> pluginList = new ArrayList<IPlugin>();

    public Plugins add(IPlugin plugin) {
        if (plugin != null)
            pluginList.add(plugin);
        return this;
    }

    public List<IPlugin> getPluginList() {
        return pluginList;
    }
}
