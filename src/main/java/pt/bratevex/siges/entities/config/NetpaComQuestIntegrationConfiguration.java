/*
 * Loads the integration settings into one shared instance on the first successful getInstance
 * call, reading the properties file through the class loader, and later calls return that same
 * object without reading the file again. The setters change that shared object, which the example
 * and the tests use to switch mode, token and URL while running. A missing file or a timeout that
 * is not a number makes getInstance throw and leaves the instance null, so the next call tries the
 * whole load again.
 */
package pt.bratevex.siges.entities.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the survey system integration: mode, web service token and URL, and timeouts in
 * milliseconds. Read once from {@value #FILE} on the classpath; a setter's change is seen by the
 * next call.
 */
public class NetpaComQuestIntegrationConfiguration {

    private static final String FILE = "netpa-comquest-integration.properties";

    /**
     * Stays null until a configuration has been built with every field parsed.
     */
    private static NetpaComQuestIntegrationConfiguration instance;

    private String modo;

    private String comquestILToken;

    private String comquestILUrl;

    private Integer connectionTimeout;

    private Integer requestTimeOut;

    /**
     * Synchronized so that two threads making the first call cannot both load the file and end up
     * holding different instances.
     */
    public static synchronized NetpaComQuestIntegrationConfiguration getInstance() throws IOException {
        if (instance == null) {
            Properties properties = new Properties();
            try (InputStream in = NetpaComQuestIntegrationConfiguration.class.getClassLoader()
                    .getResourceAsStream(FILE)) {
                // getResourceAsStream gives null rather than throwing when the resource is absent,
                // so it is turned into an IOException that names the file.
                if (in == null) {
                    throw new IOException(FILE + " not found on the classpath");
                }
                properties.load(in);
            }
            // Filled as a local and published to instance only at the end, so that a parse failure
            // in toInteger leaves no half-built configuration behind.
            NetpaComQuestIntegrationConfiguration configuration = new NetpaComQuestIntegrationConfiguration();
            // Properties.getProperty gives null for an absent key, and no defaults are supplied
            // here.
            configuration.modo = properties.getProperty("modo");
            configuration.comquestILToken = properties.getProperty("comquestILToken");
            configuration.comquestILUrl = properties.getProperty("comquestILUrl");
            configuration.connectionTimeout = toInteger(properties.getProperty("connectionTimeout"));
            configuration.requestTimeOut = toInteger(properties.getProperty("requestTimeOut"));
            instance = configuration;
        }
        return instance;
    }

    /**
     * An absent timeout stays null, so the handler's default applies.
     */
    private static Integer toInteger(String value) {
        // Trimming accepts " 5000 " as 5000, while a value such as "5s" throws
        // NumberFormatException out of getInstance.
        return value == null ? null : Integer.valueOf(value.trim());
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public String getComquestILToken() {
        return comquestILToken;
    }

    public void setComquestILToken(String comquestILToken) {
        this.comquestILToken = comquestILToken;
    }

    public String getComquestILUrl() {
        return comquestILUrl;
    }

    public void setComquestILUrl(String comquestILUrl) {
        this.comquestILUrl = comquestILUrl;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getRequestTimeOut() {
        return requestTimeOut;
    }

    public void setRequestTimeOut(Integer requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }

}
