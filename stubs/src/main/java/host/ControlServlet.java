/*
 * Stand-in for the host framework's control servlet and start (not this product's code). It starts
 * embedded Jetty with context /attendance on the webapp folder; /attendance/control/<uri> runs the static
 * event that WEB-INF/controller.xml maps to <uri>, one at a time, and answers with text/plain unless the
 * event wrote the response itself. Sign-in is a plain stand-in: every session is one user.
 * Settings (system properties): http.port, db.url, login.empId, webapp.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.ofbiz.entity.GenericDelegator;
import org.ofbiz.entity.GenericValue;
import org.ofbiz.entity.transaction.GenericTransactionException;
import org.ofbiz.entity.transaction.TransactionUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ControlServlet extends HttpServlet {

    private final GenericDelegator delegator;
    private final Map<String, Method> events = new HashMap<String, Method>();

    public ControlServlet(GenericDelegator delegator) {
        this.delegator = delegator;
    }

    public static void main(String[] args) throws Exception {
        start().join();
    }

    /** Starts the program with the settings and returns the running server. */
    public static Server start() throws Exception {
        Server server = new Server(Integer.getInteger("http.port", 8080));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/attendance");
        context.setResourceBase(System.getProperty("webapp", "attendance/src/main/webapp"));
        GenericDelegator delegator = new GenericDelegator(System.getProperty("db.url", "jdbc:h2:./data/attendance;AUTO_SERVER=TRUE"));
        context.addServlet(new ServletHolder(new ControlServlet(delegator)), "/control/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    @Override
    public void init() throws ServletException {
        try (InputStream in = getServletContext().getResourceAsStream("/WEB-INF/controller.xml")) {
            NodeList requestMaps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("request-map");
            for (int i = 0; i < requestMaps.getLength(); i++) {
                Element requestMap = (Element) requestMaps.item(i);
                Element event = (Element) requestMap.getElementsByTagName("event").item(0);
                events.put(requestMap.getAttribute("uri"), Class.forName(event.getAttribute("path"))
                        .getMethod(event.getAttribute("invoke"), HttpServletRequest.class, HttpServletResponse.class));
            }
        } catch (Exception e) {
            throw new ServletException("Could not read WEB-INF/controller.xml", e);
        }
    }

    @Override
    protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Method event = events.get(request.getPathInfo() == null ? "" : request.getPathInfo().substring(1));
        if (event == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        HttpSession session = request.getSession();
        if (session.getAttribute("userLogin") == null) {
            GenericValue userLogin = new GenericValue("UserLogin");
            userLogin.set("empId", System.getProperty("login.empId", "admin"));
            session.setAttribute("userLogin", userLogin);
        }
        request.setAttribute("delegator", delegator);
        Set<String> before = new LinkedHashSet<String>(Collections.list(request.getAttributeNames()));
        Object result;
        try {
            result = event.invoke(null, request, response);
        } catch (InvocationTargetException e) {
            throw new ServletException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } finally {
            try {
                TransactionUtil.rollback(true, "the event left its transaction open", null);
            } catch (GenericTransactionException e) {
                throw new ServletException(e);
            }
        }
        if (response.isCommitted()) {
            return;
        }
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println(result);
        Set<String> names = new LinkedHashSet<String>(List.of("_EVENT_MESSAGE_", "_ERROR_MESSAGE_"));
        names.addAll(Collections.list(request.getAttributeNames()));
        for (String name : names) {
            if (!before.contains(name) && request.getAttribute(name) != null) {
                out.println(name + ": " + request.getAttribute(name));
            }
        }
    }
}
