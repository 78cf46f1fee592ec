/*
 * Runs single FTP operations (upload, download, delete, listing) over Apache Commons Net, and each
 * call opens its own short connection. Every public method follows the same order: connect, check
 * the server's reply code, set the socket timeout, log in, switch to binary type and to active or
 * passive mode, perform one operation, log out, and disconnect in its finally block. Exceptions
 * are caught and passed to ErrorUtils.err, so callers see false or an empty list instead of a
 * thrown exception. The only state kept between calls is the log flag.
 */
package org.zenterel.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.zenterel.framework.core.ErrorUtils;
import org.zenterel.framework.core.JLog;

public class FtpUtils {
	/**
	 * Read timeout in milliseconds for the control socket. setSoTimeout acts on an open socket, so
	 * it is applied only after connect succeeds; 10000 means a reply that stalls for ten seconds
	 * ends the call with an exception.
	 */
	public static final int SOTIMEOUT = 10000;
	/**
	 * When true, connection, login and transfer outcomes are written through JLog.info. The
	 * no-argument constructor leaves it false, so failures then show only as the return value or
	 * through ErrorUtils.err.
	 */
	public boolean log = false;

	public FtpUtils(boolean p_log) {
		this.log = p_log;
	}

	public FtpUtils() {
		super();
	}

	/**
	 * Uploads one local file into server_dir, creating the directory path first, and returns true
	 * only when storeFile reports success. The stored name is the local file's name appended to
	 * the built path: server_dir "in/data" and client_file "/tmp/x.bin" give "in/data/x.bin". port
	 * must parse as an int; a NumberFormatException is caught below and the result stays false.
	 */
	public boolean upload(String server_host, String id, String pwd,
			String port, String server_dir, String client_file,
			boolean active_mode) {
		boolean success = false;
		FTPClient client = null;
		BufferedInputStream bis = null;

		try {
			client = new FTPClient();
			client.connect(server_host, Integer.parseInt(port));
			int resultCode = client.getReplyCode();
			// A greeting outside the 2xx range ends the call here; the finally block still runs
			// and disconnects.
			if (!FTPReply.isPositiveCompletion(resultCode)) {
				if (this.log) {
					JLog.info("FTP 서버에 연결할 수 없습니다.");
				}
				return success;
			} else {
				client.setSoTimeout(SOTIMEOUT);
				boolean isLogin = client.login(id, pwd);
				if (isLogin) {
					// Binary type sends the bytes unchanged, where ASCII type could rewrite line
					// endings.
					client.setFileType(FTP.BINARY_FILE_TYPE);
					if (active_mode) {
						client.enterLocalActiveMode();
					} else {
						client.enterLocalPassiveMode();
					}

					// Every prefix of the path is created in turn. makeDirectory's result is
					// ignored, so folders that already exist do not stop the upload. "a/b" creates
					// "a/" and then "a/b/". "/a" creates "/" first because of the empty first
					// element. An empty server_dir leaves saveLoc as "/", so the file lands in the
					// root.
					String[] locArr = server_dir.split("/");
					String saveLoc = "";
					for (int i = 0; i < locArr.length; i++) {
						saveLoc += locArr[i] + "/";
						client.makeDirectory(saveLoc);
					}

					File file = new File(client_file);
					// The stream is closed in finally whatever the outcome, including when
					// storeFile throws.
					bis = new BufferedInputStream(new FileInputStream(file));
					boolean isSuc = client.storeFile(saveLoc + file.getName(),
							bis);
					if (!isSuc) {
						if (this.log) {
							JLog.info(client_file + " :: " + server_dir + " UPLOAD FAIL.");
						}
					} else {
						success = true;
						if (this.log) {
							JLog.info(client_file + " :: " + server_dir + " UPLOAD OK.");
						}
					}
					// Logout is reached only after a successful login; disconnect in finally
					// closes the socket in every case.
					client.logout();
				} else {
					if (this.log) {
						JLog.info("FTP 서버에 로그인 할 수 없습니다.");
					}
					return success;
				}
			}
		} catch (Exception e) {
			ErrorUtils.err(e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
					bis = null;
				} catch (Exception e) {
				}
			}
			if (client != null) {
				try {
					if (client.isConnected()) {
						client.disconnect();
					}
					client = null;
				} catch (Exception e) {
				}
			}
		}
		return success;
	}

	/**
	 * Copies server_file to the local path client_file and returns retrieveFile's result. The
	 * local stream is opened before the retrieval, so the local file is created or truncated even
	 * when the server file is missing or the transfer fails.
	 */
	public boolean download(String server_host, String id, String pwd,
			String port, String server_file, String client_file,
			boolean active_mode) {
		boolean success = false;
		FTPClient client = null;
		BufferedOutputStream bos = null;

		try {
			client = new FTPClient();
			client.connect(server_host, Integer.parseInt(port));
			int resultCode = client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(resultCode)) {
				if (this.log) {
					JLog.info("FTP 서버에 연결할 수 없습니다.");
				}
				return success;
			} else {
				client.setSoTimeout(SOTIMEOUT);
				boolean isLogin = client.login(id, pwd);
				if (!isLogin) {
					if (this.log) {
						JLog.info("FTP 서버에 로그인 할 수 없습니다.");
					}
					return success;
				} else {
					client.setFileType(FTP.BINARY_FILE_TYPE);
					if (active_mode) {
						client.enterLocalActiveMode();
					} else {
						client.enterLocalPassiveMode();
					}
					File file = new File(client_file);
					bos = new BufferedOutputStream(new FileOutputStream(file));
					success = client.retrieveFile(server_file, bos);
					client.logout();

					// Only success is logged; a false result from retrieveFile is returned with no
					// log line.
					if (this.log && success) {
						JLog.info(server_file + " :: " + client_file + " DOWNLOAD OK.");
					}
					return success;
				}
			}
		} catch (Exception e) {
			ErrorUtils.err(e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
					bos = null;
				} catch (Exception e) {
				}
			}
			if (client != null) {
				if (client.isConnected()) {
					try {
						client.disconnect();
						client = null;
					} catch (Exception e) {
					}
				}
			}
		}

		return success;
	}

	/**
	 * Deletes one server file by path and returns deleteFile's result, which is false when the
	 * server refuses, for example for a missing file.
	 */
	public boolean delete(String server_host, String id, String pwd,
			String port, String server_file, boolean active_mode) {
		boolean success = false;
		FTPClient client = null;

		try {
			client = new FTPClient();
			client.connect(server_host, Integer.parseInt(port));
			int resultCode = client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(resultCode)) {
				if (this.log) {
					JLog.info("FTP 서버에 연결할 수 없습니다.");
				}
				return success;
			} else {
				client.setSoTimeout(SOTIMEOUT);
				boolean isLogin = client.login(id, pwd);
				if (!isLogin) {
					if (this.log) {
						JLog.info("FTP 서버에 로그인 할 수 없습니다.");
					}
					return success;
				} else {
					client.setFileType(FTP.BINARY_FILE_TYPE);
					if (active_mode) {
						client.enterLocalActiveMode();
					} else {
						client.enterLocalPassiveMode();
					}
					success = client.deleteFile(server_file);
					client.logout();

					if (this.log && success) {
						JLog.info(server_file + " DELETE OK.");
					}
					return success;
				}
			}
		} catch (Exception e) {
			ErrorUtils.err(e);
		} finally {
			if (client != null) {
				if (client.isConnected()) {
					try {
						client.disconnect();
						client = null;
					} catch (Exception e) {
					}
				}
			}
		}

		return success;
	}

	/**
	 * Returns one string per plain file in Server_dir, shaped as F!group!user!size!timestamp!name,
	 * with the timestamp as yyyy-MM-dd HH:mm:ss; directories are left out. The list is empty when
	 * connection, login or the listing itself fails.
	 */
	public ArrayList list(String server_host, String id, String pwd,
			String port, String Server_dir, boolean active_mode) {
		ArrayList value = new ArrayList();
		FTPClient client = null;
		BufferedInputStream bis = null;

		try {
			client = new FTPClient();
			client.connect(server_host, Integer.parseInt(port));
			int resultCode = client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(resultCode)) {
				if (this.log) {
					JLog.info("FTP 서버에 연결할 수 없습니다.");
				}
				return value;
			} else {
				client.setSoTimeout(SOTIMEOUT);
				boolean isLogin = client.login(id, pwd);
				if (isLogin) {
					client.setFileType(FTP.BINARY_FILE_TYPE);
					if (active_mode) {
						client.enterLocalActiveMode();
					} else {
						client.enterLocalPassiveMode();
					}
					FTPFile[] flist = client.listFiles(Server_dir);
					SimpleDateFormat formatter;
					// Timestamps are rendered in the JVM's default time zone.
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.getDefault());

					for (int i = 0; i < flist.length; i++) {
						// This per-entry catch drops an entry whose fields throw, such as one with
						// no parsed timestamp, and goes on with the rest.
						try {
							if (!flist[i].isDirectory()) {
								value.add(flist[i].isDirectory() ? "D"
										: "F!" + flist[i].getGroup() + "!"
										+ flist[i].getUser() + "!"
										+ flist[i].getSize() + "!"
										+ formatter.format(flist[i].getTimestamp().getTime())  + "!"
										+ flist[i].getName());
							}
						} catch (Exception e2) {}

					}
					client.logout();
				} else {
					if (this.log) {
						JLog.info("FTP 서버에 로그인 할 수 없습니다.");
					}
					return value;
				}
			}
		} catch (Exception e) {
			ErrorUtils.err(e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
					bis = null;
				} catch (Exception e) {
				}
			}
			if (client != null) {
				try {
					if (client.isConnected()) {
						client.disconnect();
					}
					client = null;
				} catch (Exception e) {
				}
			}
		}
		return value;
	}
}
