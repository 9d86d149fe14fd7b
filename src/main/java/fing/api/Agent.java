/*
 * Holds one desktop agent's fields, which only AgentBuilder writes because the class has no
 * setters; the getters read them back.
 */
package fing.api;

/** A desktop agent of the user's account. */
public class Agent {

    public enum AgentType { DESKTOP }

    public enum AgentStatus { CONNECTED, DISCONNECTED, UNREACHABLE }

    private String id;
    private String name;
    private String address;
    private String macAddress;
    private AgentType type;
    private AgentStatus status;

    public static AgentBuilder newBuilder() {
        return new AgentBuilder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public AgentType getType() {
        return type;
    }

    public AgentStatus getStatus() {
        return status;
    }

    /**
     * Each builder wraps a single Agent, and every setter writes straight into it and returns the
     * builder for chaining.
     */
    public static class AgentBuilder {
        private final Agent agent = new Agent();

        public AgentBuilder setId(String id) {
            agent.id = id;
            return this;
        }

        public AgentBuilder setName(String name) {
            agent.name = name;
            return this;
        }

        public AgentBuilder setAddress(String address) {
            agent.address = address;
            return this;
        }

        public AgentBuilder setMacAddress(String macAddress) {
            agent.macAddress = macAddress;
            return this;
        }

        public AgentBuilder setType(AgentType type) {
            agent.type = type;
            return this;
        }

        public AgentBuilder setStatus(AgentStatus status) {
            agent.status = status;
            return this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build still changes
         * the built agent; fields that were never set stay null.
         */
        public Agent build() {
            return agent;
        }
    }
}
