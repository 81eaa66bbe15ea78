/*
 * Starts the application with the SeasonBanner, either directly through SpringApplication or, for
 * WAR deployment, by filling in the builder that SeasonServletInitializer.configure returns.
 */
package com.torvimex.core.spring;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

public class SeasonRunner {

    public static void run(Object obj, String... args) {
        SpringApplication app = new SpringApplication(obj);

        app.setShowBanner(true);
        app.setBanner(new SeasonBanner());
        app.run(args);
    }

    /**
     * Returns the same builder it was given.
     */
    public static SpringApplicationBuilder run(Class<?> clazz, SpringApplicationBuilder application) {
        application.showBanner(true);
        application.banner(new SeasonBanner());
        application.sources(clazz);
        return application;
    }

}
