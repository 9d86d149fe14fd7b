/*
 * Checks DesktopApiClient against a local DesktopApiServer that holds two networks, two contacts
 * and two agents and replies with whatever response code it is told to use. setUp starts the
 * server and points the client at it through the fing.api.endpoint system property. It then gives
 * the client credentials whose secret matches the server's. tearDown clears the property and
 * closes the server, so each test gets a fresh server. One test walks the successful calls, the
 * contact paging and the agent status mapping. The other sets error codes on the server and checks
 * that each one reaches the caller as an ApiException carrying that code.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.overlook.android.fing.engine.model.net.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import fing.api.Agent;
import fing.api.AgentMessage;
import fing.api.ApiException;
import fing.api.ApiResponse;
import fing.api.ContactMessage;
import fing.api.ContactsResult;
import fing.api.DesktopApiClient;
import fing.api.NetworkResponse;
import standin.DesktopApiServer;

@RunWith(RobolectricTestRunner.class)
public class DesktopApiTest {

    private DesktopApiServer server;
    private DesktopApiClient client;

    @Before
    public void setUp() throws Exception {
        // The first argument is the secret that the client's third credential must match; the
        // AUTHFAIL case below changes only that value.
        server = new DesktopApiServer("secret",
                Arrays.asList(new NetworkResponse("net-1", "Home", "Kitchen", "203.0.113.7", 1700000000000L, 1),
                        new NetworkResponse("net-2", "Office", "Desk", "198.51.100.9", 1700000000000L, 1)),
                Arrays.asList(new ContactMessage("c1", "Ann", "ann@example.com"), new ContactMessage("c2", "Bob", "bob@example.com")),
                Arrays.asList(new AgentMessage("a1", "Desk", "192.0.2.10", "00:11:22:33:44:55", AgentMessage.Status.DAS_ACTIVE),
                        new AgentMessage("a2", "Attic", "192.0.2.11", "00:11:22:33:44:56", AgentMessage.Status.DAS_NOT_RESPONDING)));
        // tearDown clears this property, so no later test inherits the address of a server that
        // has been closed.
        System.setProperty("fing.api.endpoint", server.url());
        client = new DesktopApiClient();
        client.setCredentials("client", "agent", "secret");
    }

    @After
    public void tearDown() {
        System.clearProperty("fing.api.endpoint");
        server.close();
    }

    @Test
    public void networkContactsAndAgentsComeBackFromTheService() throws Exception {
        // lastRequest holds the last request the server decoded, so the check below confirms that
        // the id actually went over the wire.
        Network network = client.getNetwork("net-1", 0, true, 10);
        assertEquals("Home", network.name);
        assertEquals("203.0.113.7", network.publicAddress);
        assertEquals("net-1", server.lastRequest.getNetworkRequest().getNetworkId());

        // Asking for a second id shows that the server picks the network by id rather than always
        // answering with the first entry.
        assertEquals("Office", client.getNetwork("net-2", 0, true, 10).name);

        // One contact a page: the cursor leads from the first page to the last.
        server.pageSize = 1;
        // Cursor 0 asks for the first page. With pageSize 1 that page holds Ann, and the returned
        // cursor leads to the page holding Bob.
        ContactsResult contacts = client.getContacts("net-1", network, 0);
        assertEquals("ann@example.com", contacts.getContacts().get(0).email);
        assertEquals("Home", server.lastRequest.getContactsRequest().getNetwork().getName());
        contacts = client.getContacts("net-1", network, contacts.getNextCursor());
        assertEquals(1, contacts.getContacts().size());
        assertEquals("bob@example.com", contacts.getContacts().get(0).email);
        // A next cursor of 0 marks the last page. It is the same value that asked for the first
        // page.
        assertEquals(0, contacts.getNextCursor());

        // The agents come LZ4-framed.
        List<Agent> agents = client.getAgents();
        assertEquals(2, agents.size());
        // The server's DAS_ACTIVE and DAS_NOT_RESPONDING come back as CONNECTED and UNREACHABLE,
        // in the server's order.
        assertEquals(Agent.AgentStatus.CONNECTED, agents.get(0).getStatus());
        assertEquals(Agent.AgentStatus.UNREACHABLE, agents.get(1).getStatus());
        assertEquals("00:11:22:33:44:56", agents.get(1).getMacAddress());
    }

    @Test
    public void errorCodesBecomeTheMatchingException() throws Exception {
        // ACCOUNTEXPIRED is checked through the agents call and NETLIMITHIT through the network
        // call, so both call paths are shown to map codes.
        server.answerCode = ApiResponse.ResponseCode.ACCOUNTEXPIRED;
        expectCode(ApiResponse.ResponseCode.ACCOUNTEXPIRED, true);
        server.answerCode = ApiResponse.ResponseCode.NETLIMITHIT;
        expectCode(ApiResponse.ResponseCode.NETLIMITHIT, false);
        // With the server answering OK again, an id it does not hold still fails, this time with
        // the generic ERROR code.
        server.answerCode = ApiResponse.ResponseCode.OK;
        try {
            client.getNetwork("net-9", 0, false, 1);
            fail("no error for an unknown network");
        } catch (ApiException e) {
            assertEquals(ApiResponse.ResponseCode.ERROR, e.getCode());
        }
        // Only the secret differs from the server's, which is enough for the server to refuse with
        // AUTHFAIL.
        client.setCredentials("client", "agent", "wrong");
        expectCode(ApiResponse.ResponseCode.AUTHFAIL, true);
    }

    /**
     * Makes one call that must fail: getAgents when agents is true, getNetwork for net-1
     * otherwise. fail throws an AssertionError, not an ApiException, so a call that wrongly
     * succeeds is not swallowed by the catch.
     */
    private void expectCode(ApiResponse.ResponseCode code, boolean agents) {
        try {
            if (agents) {
                client.getAgents();
            } else {
                client.getNetwork("net-1", 0, false, 1);
            }
            fail("no error for " + code);
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
        }
    }
}
