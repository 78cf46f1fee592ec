/*
 * Starts an embedded Apache FtpServer before each test on a free loopback port, with one
 * write-enabled user whose home is a temporary folder. The tests drive FtpUtils through upload,
 * list, download and delete. Every call takes host, user, password and port as strings plus a
 * final boolean, which the test named for active mode sets to true. Failures are expected as false
 * or an empty list, never an exception.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Apache FtpServer, embedded on a loopback port with a temporary home */
public class FtpUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private String port;
	private final FtpUtils ftp = new FtpUtils();

	@Before
	public void start() throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		// Port 0 lets the system choose a free port; the real port is read back from the listener
		// after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("hong");
		user.setPassword("pw");
		user.setHomeDirectory(tmp.newFolder("home").getPath());
		// WritePermission is what allows the upload and delete commands; without it the server
		// refuses them.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		Listener started = factory.getListener("default");
		port = String.valueOf(started.getPort());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void uploadListDownloadDelete() throws Exception {
		File local = tmp.newFile("report.bin");
		// CR, LF and 0xff would be changed by an ASCII-mode transfer, so a byte-exact round trip
		// shows the transfer is binary.
		byte[] bytes = { 0, 1, 2, '\r', '\n', (byte)0xff };
		Files.write(local.toPath(), bytes);

		// The home folder starts empty, so this passes only if upload creates the nested a/b
		// directories.
		assertTrue(ftp.upload("localhost", "hong", "pw", port, "a/b", local.getPath(), false));

		ArrayList list = ftp.list("localhost", "hong", "pw", port, "a/b", false);
		assertEquals(1, list.size());
		// Each list entry is one string of fields joined by '!': field 0 is "F" for a file, 3 the
		// size in bytes (6 here), 4 a yyyy-MM-dd HH:mm:ss time and 5 the name.
		String[] parts = list.get(0).toString().split("!");
		assertEquals("F", parts[0]);
		assertEquals("6", parts[3]);
		assertTrue(parts[4].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("report.bin", parts[5]);

		File back = new File(tmp.getRoot(), "back.bin");
		assertTrue(ftp.download("localhost", "hong", "pw", port, "a/b/report.bin", back.getPath(), false));
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));

		assertTrue(ftp.delete("localhost", "hong", "pw", port, "a/b/report.bin", false));
		// After the delete, listing the same folder is expected to return an empty list.
		assertTrue(ftp.list("localhost", "hong", "pw", port, "a/b", false).isEmpty());
	}

	@Test
	public void activeModeUpload() throws Exception {
		File local = tmp.newFile("active.txt");
		Files.write(local.toPath(), "active".getBytes());
		// An empty remote folder uploads into the home folder, which is then listed as "/".
		assertTrue(ftp.upload("localhost", "hong", "pw", port, "", local.getPath(), true));
		assertEquals(1, ftp.list("localhost", "hong", "pw", port, "/", true).size());
	}

	@Test
	public void wrongPasswordGivesFalseOrEmpty() throws Exception {
		File local = tmp.newFile("x.txt");
		// A bad password gives false from upload and an empty list from list, rather than an
		// exception.
		assertFalse(ftp.upload("localhost", "hong", "bad", port, "a", local.getPath(), false));
		assertTrue(ftp.list("localhost", "hong", "bad", port, "/", false).isEmpty());
	}

	@Test
	public void refusedDownloadOrDeleteGivesFalse() throws Exception {
		File back = new File(tmp.getRoot(), "none.bin");
		// A remote file that does not exist makes both download and delete return false.
		assertFalse(ftp.download("localhost", "hong", "pw", port, "missing.bin", back.getPath(), false));
		assertFalse(ftp.delete("localhost", "hong", "pw", port, "missing.bin", false));
	}
}
