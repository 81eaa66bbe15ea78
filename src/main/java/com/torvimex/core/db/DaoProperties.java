/*
 * Binds the season.datasource.* settings into one Spring component through its setters: a raw list
 * of data source names, one shared JTA flag, and two numbered groups of connection settings. Only
 * the suffixes 0 and 1 have fields, so settings for any further index are not bound here. Nothing
 * in this class checks the values; it only stores what the configuration supplies.
 */
package com.torvimex.core.db;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * season.datasource.* 配置：list 为逗号分隔的数据源名，按序号 0、1 取 url0、url1 等属性
 */
@ConfigurationProperties(prefix = "season.datasource")
@Component
public class DaoProperties {

    /**
     * Held as one raw string; splitting it on commas is left to whoever reads this property.
     */
    private String list;
    /**
     * Shared by both numbered groups, unlike the other fields, and false when the property is
     * absent.
     */
    private boolean jtaSupport;
    /**
     * Connection settings of the group with suffix 0, each null when not configured.
     */
    private String url0;
    private String username0;
    private String password0;
    /**
     * readOnly0 and writeOnly0 are independent booleans, both false by default, and this class
     * lets both be true at once.
     */
    private boolean readOnly0;
    private boolean writeOnly0;
    /**
     * Stays 0 when not configured, because an int field has no null value.
     */
    private int maxActive0;
    /**
     * The group with suffix 1 has the same fields as group 0, with the same defaults.
     */
    private String url1;
    private String username1;
    private String password1;
    private boolean readOnly1;
    private boolean writeOnly1;
    private int maxActive1;

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public boolean getJtaSupport() {
        return jtaSupport;
    }

    public void setJtaSupport(boolean jtaSupport) {
        this.jtaSupport = jtaSupport;
    }

    public String getUrl0() {
        return url0;
    }

    public void setUrl0(String url0) {
        this.url0 = url0;
    }

    public String getUsername0() {
        return username0;
    }

    public void setUsername0(String username0) {
        this.username0 = username0;
    }

    public String getPassword0() {
        return password0;
    }

    public void setPassword0(String password0) {
        this.password0 = password0;
    }

    public boolean getReadOnly0() {
        return readOnly0;
    }

    public void setReadOnly0(boolean readOnly0) {
        this.readOnly0 = readOnly0;
    }

    public boolean getWriteOnly0() {
        return writeOnly0;
    }

    public void setWriteOnly0(boolean writeOnly0) {
        this.writeOnly0 = writeOnly0;
    }

    public int getMaxActive0() {
        return maxActive0;
    }

    public void setMaxActive0(int maxActive0) {
        this.maxActive0 = maxActive0;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUsername1() {
        return username1;
    }

    public void setUsername1(String username1) {
        this.username1 = username1;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public boolean getReadOnly1() {
        return readOnly1;
    }

    public void setReadOnly1(boolean readOnly1) {
        this.readOnly1 = readOnly1;
    }

    public boolean getWriteOnly1() {
        return writeOnly1;
    }

    public void setWriteOnly1(boolean writeOnly1) {
        this.writeOnly1 = writeOnly1;
    }

    public int getMaxActive1() {
        return maxActive1;
    }

    public void setMaxActive1(int maxActive1) {
        this.maxActive1 = maxActive1;
    }
}
