/*
 * JAX-WS SOAP handler that is attached to a service port through initializeHandler. It writes each
 * outbound and inbound SOAP envelope, and each fault, to the debug log as indented XML prefixed
 * with a SENT or RECEIVED marker. initializeHandler also sets the port's endpoint address and the
 * connect and request timeout properties. The token, URL and timeouts held here are read by the
 * subclass when it builds and calls a port.
 */
package pt.bratevex.siges.entities.comquestil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import pt.bratevex.dif.utils.logging.DIFLogger;

public class ComquestILSOAPMessageHandler implements SOAPHandler<SOAPMessageContext> {
	
	private static final String						AUTH_NS				   = "http://schemas.xmlsoap.org/ws/2002/12/secext";
	
	private static final String						AUTH_PREFIX		       = "wss";
	
	/**
	 * Request-context key read by the JAX-WS reference implementation for the connect timeout;
	 * REQUEST_TIMEOUT below does the same for the request timeout.
	 */
	private static final String                     CONNECT_TIMEOUT        = "com.sun.xml.ws.connect.timeout";
	
	/**
	 * Used by initializeHandler when the caller passes a null connect timeout; the request default
	 * below plays the same role.
	 */
	private static final int                        DEFAULT_CONNECT_TIMEOUT = 10000;
	
	private static final int                        DEFAULT_REQUEST_TIMEOUT = 10000;
	
	private static final Logger			            LOGGER 				   = Logger.getLogger(ComquestILSOAPMessageHandler.class.getSimpleName());
	
	private static final String                     REQUEST_TIMEOUT        = "com.sun.xml.ws.request.timeout";
	
	private static final String						SSL_SOCKET_FACTORY 	   = "com.sun.xml.ws.transport.https.client.SSLSocketFactory";
	
	
    private String        token;
    
    private Integer         connectionTimeout;

    private Integer    requestTimeOut;
    
    private String 			  url;
	
	public ComquestILSOAPMessageHandler(String token, String url, Integer connectionTimeout, Integer requestTimeOut) {
        this.token = token;
        this.url = url;
        this.connectionTimeout = connectionTimeout;
        this.requestTimeOut = requestTimeOut;
    }

	@Override
	public void close(MessageContext messageContext) {

	}

	public Integer getConnectionTimeout() {

        return connectionTimeout;
    }

    public void setConnectionTimeout(Integer connectionTimeout) {

        this.connectionTimeout = connectionTimeout;
    }

    @Override
	public Set<QName> getHeaders() {

		return null;
	}

    public Integer getRequestTimeOut() {

        return requestTimeOut;
    }

    public void setRequestTimeOut(Integer requestTimeOut) {

        this.requestTimeOut = requestTimeOut;
    }

    public String getToken() {

        return token;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    @Override
    public boolean handleFault(SOAPMessageContext smc) {

		logSOAPMessage(smc);

		return true;

	}

	@Override
	public boolean handleMessage(SOAPMessageContext smc) {

		// logSOAPMessage already catches errors inside its own try, so this outer catch only
		// covers what escapes it, such as a failure in the isEmpty check. The message continues
		// either way because true is returned.
		try {
            logSOAPMessage(smc);
        } catch(Exception e) {
            e.printStackTrace();
        }

		return true;

	}
	
	/**
	 * Appends this handler to the port's chain and points the port at host.
	 * Binding.getHandlerChain returns a copy, so the list must be set back for the addition to
	 * take effect. A null connect timeout with a request timeout of 5000 puts 10000 and 5000 into
	 * the request context.
	 */
	public void initializeHandler(BindingProvider bindingProvider, String host, Integer connectTimeOut, Integer requestTimeOut) throws Exception {

        Binding binding = bindingProvider.getBinding();

        List<Handler> chain = binding.getHandlerChain();

        chain.add(this);

        binding.setHandlerChain(chain);

        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, host);

        bindingProvider.getRequestContext().put(CONNECT_TIMEOUT, connectTimeOut == null ? DEFAULT_CONNECT_TIMEOUT : connectTimeOut.intValue());
        bindingProvider.getRequestContext().put(REQUEST_TIMEOUT, requestTimeOut == null ? DEFAULT_REQUEST_TIMEOUT : requestTimeOut.intValue());
                                  
    }

	private void logSOAPMessage(SOAPMessageContext smc) {

		// With an empty context there is no direction property to read, so nothing is logged.
		if(!smc.isEmpty()) {
			try {
				// True on the way out (request), false on the way in (response).
				boolean direction = (Boolean) smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

				String xml = toXMLString(smc.getMessage().getSOAPPart().getContent());

				String message = (direction ? "<!-- SENT -->" : "<!-- RECEIVED -->") + "\n" + xml;
				DIFLogger.getLogger().debug(message);

			} catch(Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				DIFLogger.getLogger().debug("Could not log SOAP message\n" + sw.toString());
			}
		}

	}

	/**
	 * Serialises the envelope with an identity transformer, indented and encoded as UTF-8, then
	 * decodes the same bytes as UTF-8 so the charset matches.
	 */
	private String toXMLString(Source source) throws Exception {

		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(source, new StreamResult(out));
		return out.toString("UTF-8");

	}
	
}
