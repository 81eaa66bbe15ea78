package com.torvimex.core.spring;

import com.torvimex.common.BeanKit;
import com.torvimex.config.SeasonConfig;
import com.torvimex.core.SeasonFilter;
import com.torvimex.core.db.DaoPro;
import com.torvimex.core.db.SlaverDao;

import javax.annotation.Resource;
import javax.servlet.Filter;

import org.springframework.boot.context.embedded.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.filter.DelegatingFilterProxy;

@Application
public abstract class SeasonApplication extends SeasonConfig {

    // =====================注入对象 start=====================//

    @Resource
    private DaoPro daoPro;

    @Resource
    private ApplicationContext applicationContext;

    @Bean
    public Filter characterEncodingFilter() {
        CharacterEncodingFilter characterEncodingFilter = new CharacterEncodingFilter();
        characterEncodingFilter.setEncoding("UTF-8");
        characterEncodingFilter.setForceEncoding(true);
        return characterEncodingFilter;
    }

    @Bean
    public FilterRegistrationBean filterRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        // The proxy holds no filter logic of its own; it looks up the bean named by
        // targetBeanName, so renaming the seasonFilter method breaks this lookup.
        registration.setFilter(new DelegatingFilterProxy());
        registration.addUrlPatterns("/*");
        registration.addInitParameter("targetBeanName", "seasonFilter"); // 和目标类同名
        // True makes the proxy pass the container's init and destroy calls on to SeasonFilter.
        registration.addInitParameter("targetFilterLifecycle", "true");
        registration.setName("seasonFilter");
        return registration;
    }

    @Bean
    public SeasonFilter seasonFilter() {
        BeanKit.setApplicationContext(applicationContext);
        daoPro.init();
        SlaverDao slaverDao = new SlaverDao();
        // The base setSlaverDao is empty, so the new DAO is kept only by a subclass that overrides
        // it.
        setSlaverDao(slaverDao);
        return new SeasonFilter();
    }
    // =====================注入对象 end=====================//

    /**
     * 设置从数据库
     *
     * @param slaverDao Dao
     */
    protected void setSlaverDao(SlaverDao slaverDao) {
    }
}
