/*
 * Starts a GreenMail SMTP server on port 25 of localhost for the whole class, which on most Unix
 * systems needs rights to bind a privileged port. The tests check that MailUtils.sendEmail returns
 * "S" on success and "E" on failure. Mailboxes are emptied before each test, and the inbox helper
 * reads the messages stored for one recipient. The cases cover semicolon-separated recipients, the
 * two extra recipient arguments, HTML bodies and attachments.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeUtility;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** GreenMail SMTP on port 25 of this machine: MailUtils sets only the host, so JavaMail takes the default port */
public class MailUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static GreenMail smtp;

	@BeforeClass
	public static void start() {
		smtp = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@AfterClass
	public static void stop() {
		smtp.stop();
	}

	@Before
	public void purge() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	private static List<StoredMessage> inbox(String address) throws Exception {
		GreenMailUser user = smtp.getUserManager().getUserByEmail(address);
		// An address with no GreenMail user yields an empty list instead of a null dereference.
		return user == null ? Collections.<StoredMessage>emptyList() : smtp.getManagers().getImapHostManager().getInbox(user).getMessages();
	}

	@Test
	public void sendsToCcAndBcc() throws Exception {
		// The recipient list repeats one address, yet that inbox is expected to hold exactly one
		// message.
		assertEquals("S", MailUtils.sendEmail("from@x.test", "a@x.test;b@x.test;a@x.test", "안내", "<b>본문</b>"));
		for (String to : new String[] { "a@x.test", "b@x.test" }) {
			assertEquals(1, inbox(to).size());
			assertEquals("안내", inbox(to).get(0).getMimeMessage().getSubject());
			// The body arrives as multipart with the HTML text as the first part, even when there
			// is no attachment.
			BodyPart body = ((Multipart)inbox(to).get(0).getMimeMessage().getContent()).getBodyPart(0);
			assertTrue(body.isMimeType("text/html"));
			assertEquals("<b>본문</b>", body.getContent());
		}
		smtp.purgeEmailFromAllMailboxes();
		// The fifth and sixth arguments both receive the mail, and the sixth recipient's copy
		// carries no Bcc header, as a blind copy should.
		assertEquals("S", MailUtils.sendEmail("from@x.test", "a@x.test", "cc", "text", "c@x.test", "d@x.test"));
		assertEquals(1, inbox("c@x.test").size());
		assertEquals(1, inbox("d@x.test").size());
		assertNull(inbox("d@x.test").get(0).getMimeMessage().getHeader("Bcc"));
	}

	@Test
	public void sendsAttachments() throws Exception {
		File file = tmp.newFile("보고서.txt");
		Files.write(file.toPath(), "report".getBytes());
		String[] files = { file.getPath() };
		assertEquals("S", MailUtils.sendEmail("from@x.test", "a@x.test", "file", "text", files));
		// An empty string in the last recipient slot, together with attachments, still succeeds.
		assertEquals("S", MailUtils.sendEmail("from@x.test", "b@x.test", "file", "text", "c@x.test", "", files));
		for (String to : new String[] { "a@x.test", "b@x.test", "c@x.test" }) {
			Multipart parts = (Multipart)inbox(to).get(0).getMimeMessage().getContent();
			assertEquals(2, parts.getCount());
			// The Korean file name is MIME-encoded in the part header, so it has to be decoded
			// before comparing.
			assertEquals("보고서.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
			assertEquals("report", GreenMailUtil.getBody(parts.getBodyPart(1)));
		}
	}

	@Test
	public void badAttachmentOrRecipientGivesE() throws Exception {
		File exe = tmp.newFile("run.exe");
		// An .exe attachment, a file that does not exist and an empty recipient list each give
		// "E".
		assertEquals("E", MailUtils.sendEmail("from@x.test", "a@x.test", "file", "text", new String[] { exe.getPath() }));
		assertEquals("E", MailUtils.sendEmail("from@x.test", "a@x.test", "file", "text", new String[] { tmp.getRoot().getPath() + "/none.txt" }));
		assertEquals("E", MailUtils.sendEmail("from@x.test", "", "empty", "text"));
		// No message arrives for any of these cases, so they are rejected before anything is sent.
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
