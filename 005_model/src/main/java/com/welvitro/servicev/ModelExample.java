/*
 * Command-line demo with two modes picked by the first argument. The HTTP mode builds SvpEngine
 * through Guice, wraps a fixed text answer in a REST mock service and an HttpVirt, and starts and
 * stops it through the engine. The JMS mode uses no engine. It starts an in-memory broker, points
 * a JMS mock service at it, and acts as the client itself. Each mode stops what it started before
 * it returns.
 */
package com.welvitro.servicev;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.model.http.HttpVirt;
import com.welvitro.servicev.core.model.impl.JmsMockService;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * The model part's example. "http PORT PATH RESPONSE" creates the engine as the program does,
 * runs an HTTP virt that answers RESPONSE under PATH on PORT until Enter is pressed, then stops it.
 * "jms TEXT" starts a JMS broker on this machine and a JMS virt whose one operation answers with
 * TEXT, sends it one request, prints the reply, then stops both.
 */
public class ModelExample {

    public static void main(String[] args) throws Exception {
        // No arguments and an unknown mode both reach the usage branch. A known mode with too few
        // arguments, or a port that is not a number, fails with the exception thrown while reading
        // args.
        switch (args.length == 0 ? "" : args[0]) {
            case "http":
                http(Integer.parseInt(args[1]), args[2], args[3]);
                break;
            case "jms":
                jms(args[1]);
                break;
            default:
                System.err.println("Usage: http PORT PATH RESPONSE | jms TEXT");
                System.exit(2);
        }
    }

    private static void http(int port, String path, String response) throws Exception {
        // The core module is combined with one named constant set to true; SvpEngine, and the
        // engines it gets through its provider, come from this injector.
        Injector injector = Guice.createInjector(new ReadyApiCoreModule(), binder -> binder.bindConstant()
                .annotatedWith(Names.named("restrictOutsideTraffic")).to(true));
        SvpEngine svpEngine = injector.getInstance(SvpEngine.class);
        RestMockService mockService = new RestMockService("Example");
        mockService.getResponseHeaders().add("Content-Type", "text/plain");
        mockService.setResponseContent(response);
        // confirm is false, so a start that would need running virts to be stopped is refused
        // instead of asking.
        Object runner = svpEngine.start(new HttpVirt("example", mockService, port, path), false);
        System.out.println("Serving http://localhost:" + port + path + " - press Enter to stop");
        System.in.read();
        // The runner returned by start is the key SvpEngine uses to find the engine that stops it.
        svpEngine.stop(runner);
    }

    private static void jms(String text) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the system pick a free port, so the real address can only be read from the
        // connector after start.
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        String url = broker.getTransportConnectors().get(0).getConnectUri().toString();
        JmsMockService mockService = new JmsMockService(new CustomMockServiceConfig(), null);
        mockService.setHost(url);
        JmsMockOperation operation = mockService.createNewMockOperation("Example");
        operation.setEndpoint("queue:example.requests");
        operation.addNewMockResponse("Response").setResponseContent(text);
        operation.setDefaultResponse("Response");
        MockRunner runner = mockService.start(new WsdlTestRunContext());
        try (Connection connection = new ActiveMQConnectionFactory(url).createConnection()) {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage request = session.createTextMessage("request");
            // The reply goes to a temporary queue of this session. The consumer on it is made only
            // after sending, and the temporary queue holds the reply until it is read.
            request.setJMSReplyTo(session.createTemporaryQueue());
            session.createProducer(session.createQueue("example.requests")).send(request);
            // Waits at most 10000 ms; a null reply after that prints "No reply".
            Message reply = session.createConsumer(request.getJMSReplyTo()).receive(10000);
            System.out.println(reply instanceof TextMessage ? ((TextMessage) reply).getText() : "No reply");
        } finally {
            // The try block has already closed the connection here; the runner is stopped before
            // the broker it talks to.
            runner.stop();
            broker.stop();
        }
    }
}
