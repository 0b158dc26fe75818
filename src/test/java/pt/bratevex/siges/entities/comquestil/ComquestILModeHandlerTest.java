package pt.bratevex.siges.entities.comquestil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import bratevex.comquestil.ComquestILServiceStandIn;
import pt.bratevex.comquest.business.implementations.siges.PendingSurveys;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.siges.entities.ModoIntegracaoComquest;
import pt.bratevex.siges.entities.config.NetpaComQuestIntegrationConfiguration;

/**
 * The jobs through the mode handler and the services handler, against the survey web service
 * stand-in published on a free localhost port and the data of src/test/resources.
 */
public class ComquestILModeHandlerTest {

    private static final String TOKEN = "test-token";

    private static Endpoint endpoint;

    private static NetpaComQuestIntegrationConfiguration configuration;

    @BeforeClass
    public static void publishService() throws Exception {
        // Set before any query, since the survey data is read from this path on every lookup; the
        // path is relative to the working directory.
        System.setProperty(PendingSurveys.FILE_PROPERTY, "src/test/resources/pending-surveys.txt");
        int port;
        // Port 0 makes the system choose a free port; the socket is closed before publishing so
        // the endpoint can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://localhost:" + port + "/comquestil";
        endpoint = Endpoint.publish(url, new ComquestILServiceStandIn(TOKEN));
        // Needs the properties file on the test classpath, otherwise it throws; the URL read from
        // that file is replaced by the local endpoint.
        configuration = NetpaComQuestIntegrationConfiguration.getInstance();
        configuration.setComquestILUrl(url);
    }

    @AfterClass
    public static void stopService() {
        endpoint.stop();
    }

    @Before
    public void configure() {
        // Resets the values that tests change on the shared configuration, since JUnit does not
        // fix the order of tests.
        configuration.setModo(ModoIntegracaoComquest.REMOTO);
        configuration.setComquestILToken(TOKEN);
    }

    /**
     * A new handler is built on each call so that it takes the token as it is at that moment,
     * which wrongTokenReachesCallerAsException relies on.
     */
    private ComquestILServicesHandler servicesHandler() {
        return new ComquestILServicesHandler(configuration.getComquestILToken(), configuration.getComquestILUrl(),
                configuration.getConnectionTimeout(), configuration.getRequestTimeOut());
    }

    @Test
    public void studentChecksInBothModes() throws Exception {
        for (String modo : new String[] { ModoIntegracaoComquest.LOCAL, ModoIntegracaoComquest.REMOTO }) {
            configuration.setModo(modo);
            // Student 100 has a mandatory survey, 200 only an optional one, 300 none.
            assertEquals(modo, Arrays.asList(true, true, false, true, false, false), Arrays.asList(
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 10L, 100L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 10L, 100L),
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 10L, 200L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 10L, 200L),
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 10L, 300L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 10L, 300L)));
        }
    }

    @Test
    public void employeeChecksInBothModes() throws Exception {
        for (String modo : new String[] { ModoIntegracaoComquest.LOCAL, ModoIntegracaoComquest.REMOTO }) {
            configuration.setModo(modo);
            // Employee 500 has a mandatory survey, 600 only an optional one, 700 none.
            assertEquals(modo, Arrays.asList(true, true, false, true, false, false), Arrays.asList(
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 500L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 500L),
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 600L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 600L),
                    ComquestILModeHandler.hasPendingMandatorySurveys(1L, 700L),
                    ComquestILModeHandler.hasPendingSurveys(1L, 700L)));
        }
    }

    @Test
    public void linkListsKeepServiceOrder() throws Exception {
        ComquestILServicesHandler handler = servicesHandler();
        // Map toString prints url=description pairs, so these strings also fix the order: the
        // links must come back in the order the service listed them, s/3 before s/1.
        String mandatory = "{http://localhost/s/1=Mandatory}";
        String all = "{http://localhost/s/3=Optional, http://localhost/s/1=Mandatory}";
        assertEquals(mandatory, handler.getMandatoryPendingSurveys(1L, 10L, 100L).toString());
        assertEquals(all, handler.getPendingSurveys(1L, 10L, 100L).toString());
        assertEquals(mandatory, handler.getMandatoryPendingSurveys(1L, 500L).toString());
        assertEquals(all, handler.getPendingSurveys(1L, 500L).toString());
        // Employee 600 has only an optional survey, so the mandatory query gives an empty map.
        assertEquals("{}", handler.getMandatoryPendingSurveys(1L, 600L).toString());
    }

    @Test
    public void wrongTokenReachesCallerAsException() {
        // Set before servicesHandler() so that both the mode handler and the new services handler
        // send the wrong token.
        configuration.setComquestILToken("wrong");
        ComquestILServicesHandler handler = servicesHandler();
        assertEquals("Invalid token",
                assertThrows(Exception.class, () -> ComquestILModeHandler.hasPendingSurveys(1L, 500L)).getMessage());
        assertEquals("Invalid token",
                assertThrows(Exception.class, () -> handler.getPendingSurveys(1L, 500L)).getMessage());
    }

    @Test
    public void modeRouting() throws Exception {
        // With a wrong token only the web service fails: a null mode calls it, LOCAL does not.
        configuration.setComquestILToken("wrong");
        configuration.setModo(null);
        assertThrows(Exception.class, () -> ComquestILModeHandler.hasPendingSurveys(1L, 10L, 100L));
        configuration.setModo(ModoIntegracaoComquest.LOCAL);
        // LOCAL answers from the local API, which is given no token, so student 100's pending
        // survey is found.
        assertTrue(ComquestILModeHandler.hasPendingSurveys(1L, 10L, 100L));
    }

    @Test
    public void everySoapMessageIsLogged() throws Exception {
        List<String> messages = new ArrayList<String>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The stub DIFLogger logs debug messages at FINE on this java.util.logging logger, and
        // INFO is the usual default level, so the level is lowered so the messages reach the
        // handler.
        Logger logger = Logger.getLogger(DIFLogger.class.getName());
        logger.setLevel(Level.FINE);
        logger.addHandler(handler);
        try {
            ComquestILModeHandler.hasPendingSurveys(1L, 500L);
        } finally {
            // Removed in finally so later tests' messages are not collected, even when the call
            // throws.
            logger.removeHandler(handler);
        }
        // Exactly two messages, a request and its response, for one call; this holds because
        // @Before set REMOTO, so the call goes to the web service.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("<!-- SENT -->\n") && messages.get(0).contains("hasEmployeePendingSurveys>"));
        assertTrue(messages.get(1), messages.get(1).startsWith("<!-- RECEIVED -->\n") && messages.get(1).contains("hasEmployeePendingSurveysResponse>"));
    }

}
