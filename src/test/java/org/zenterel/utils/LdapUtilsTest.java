/*
 * Starts one in-memory UnboundID LDAP server for the whole class, holding a base entry, an
 * organizational unit and one person entry, and points LdapUtils at it with a separate search
 * account. isUser is expected to accept the right password for the entry's DN and reject a wrong
 * or empty one. getUserInfo is expected to find the entry by its mail value and return each asked
 * attribute, with "" for one the entry lacks.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** UnboundID in-memory LDAP server on a loopback port, with AD-style user entries */
public class LdapUtilsTest {
	private static InMemoryDirectoryServer server;
	private static LdapUtils ldap;
	private static final String HONG = "cn=HONG,ou=users,dc=example,dc=com";

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// schema checking off, so that objectCategory and distinguishedName load
		config.setSchema(null);
		// Port 0 makes the server pick a free port, which the constructor call below reads back
		// with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("localhost"), 0, null));
		// The search account exists only as bind credentials, not as a directory entry.
		config.addAdditionalBindCredentials("cn=search", "searchpw");
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
		server.add("dn: " + HONG, "objectClass: person", "objectCategory: person", "cn: HONG", "sn: Hong",
				"distinguishedName: " + HONG, "mail: hong@example.com", "userPassword: pw");
		server.startListening();
		ldap = new LdapUtils("ldap://localhost:" + server.getListenPort(), "dc=example,dc=com", "", "cn=search", "searchpw");
	}

	@AfterClass
	public static void stop() {
		server.shutDown(true);
	}

	@Test
	public void isUserChecksPassword() {
		assertTrue(ldap.isUser(HONG, "pw"));
		assertFalse(ldap.isUser(HONG, "bad"));
		// An LDAP simple bind with an empty password is an unauthenticated bind that servers may
		// accept, so this case must still give false.
		assertFalse(ldap.isUser(HONG, ""));
	}

	@Test
	public void getUserInfoGivesAskedAttributes() {
		HashMap<String, String> info = ldap.getUserInfo("hong@example.com", new String[] { "mail", "sn", "telephoneNumber" });
		assertEquals("hong@example.com", info.get("mail"));
		assertEquals("Hong", info.get("sn"));
		// An attribute missing from the entry is expected as "", not as an absent key or null.
		assertEquals("", info.get("telephoneNumber"));
	}
}
