/*
 * Stand-in for the platform's JMS endpoint. Its text is {@code <type>:<destination>}, the type
 * being {@code queue} or {@code topic} (queue when left out), e.g. {@code queue:orders}; an empty
 * destination means none.
 */
package com.eviware.soapui.impl.wsdl.submit.transports.jms;

public class JMSEndpoint {
    public enum DestinationType {
        QUEUE("Queue"), TOPIC("Topic");

        private final String readableName;

        DestinationType(String readableName) {
            this.readableName = readableName;
        }

        public String getReadableName() {
            return readableName;
        }
    }

    private final DestinationType receiveType;
    private final String receive;

    public JMSEndpoint(String endpoint) {
        String text = endpoint == null ? "" : endpoint.trim();
        int colon = text.indexOf(':');
        receiveType = colon < 0 ? DestinationType.QUEUE : DestinationType.valueOf(text.substring(0, colon).trim().toUpperCase());
        String name = text.substring(colon + 1).trim();
        receive = name.isEmpty() ? null : name;
    }

    /** Whether the destination is a queue or a topic. */
    public DestinationType getReceiveType() {
        return receiveType;
    }

    /** The destination's name, or null when there is none. */
    public String getReceive() {
        return receive;
    }

    @Override
    public String toString() {
        return receiveType.name().toLowerCase() + ":" + (receive == null ? "" : receive);
    }
}
