package com.dorvolin.core.z;

/**
 * Where the app's servers are. One setting, the system property "quiz.api", gives the address;
 * by default it is the stub server on this machine.
 */
public final class ApiConfig {
    public static String baseUrl = System.getProperty("quiz.api", "http://localhost:8080/");
    /**
     * blogUrl and dataUrl copy baseUrl once, at class initialization; assigning baseUrl later does
     * not change them.
     */
    public static String blogUrl = baseUrl;
    public static String dataUrl = baseUrl;
}
