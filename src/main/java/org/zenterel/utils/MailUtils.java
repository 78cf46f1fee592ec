package org.zenterel.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.zenterel.framework.core.JConfigEx;

public class MailUtils {
	/**
	 * 이메일 발송 하는 함수***
	 *
	 * @param	fromaddress : 발신자 email 주소
	 * @param	toaddress : 수신자 email 주소
	 * @param	subject : email Title
	 * @param	mailtext : email Text
	 *
	 * @return	S : 성공적으로 수신자에게 도착, P : 일부 수신자에게만 전달됨, E : 에러
	**/
	public static String sendEmail(String fromaddress,String toaddress, String subject, String mailtext) {
		// 수신자 참조와 숨은참조의 경우는 빈 문자열로 처리
		return toMail(fromaddress, toaddress, subject, mailtext,"","",null);
	}
	/**
	 * 이메일 발송 하는 함수***
	 *
	 * @param	fromaddress : 발신자 email 주소
	 * @param	toaddress : 수신자 email 주소
	 * @param	subject : email Title
	 * @param	mailtext : email Text
	 * @param	ccaddress 
	 * @param	hiddenaddress
	 *
	 * @return	S : 성공적으로 수신자에게 도착, P : 일부 수신자에게만 전달됨, E : 에러
	**/
	public static String sendEmail(String fromaddress,String toaddress, String subject, String mailtext, String ccaddress, String hiddenaddress) {
		return toMail(fromaddress, toaddress, subject, mailtext, ccaddress, hiddenaddress,null);
	}
	/**
	 * 이메일 발송 하는 함수***
	 *
	 * @param	fromaddress : 발신자 email 주소
	 * @param	toaddress : 수신자 email 주소
	 * @param	subject : email Title
	 * @param	mailtext : email Text
	 * @param	fileupload : 첨부파일
	 *
	 * @return	S : 성공적으로 수신자에게 도착, P : 일부 수신자에게만 전달됨, E : 에러
	**/
	public static String sendEmail(String fromaddress,String toaddress, String subject, String mailtext, String[] fileupload) {
		// 수신자 참조와 숨은참조의 경우는 빈 문자열로 처리
		return toMail(fromaddress, toaddress, subject, mailtext,"","",fileupload);
	}
	/**
	 * 이메일 발송 하는 함수***
	 *
	 * @param	fromaddress : 발신자 email 주소
	 * @param	toaddress : 수신자 email 주소
	 * @param	subject : email Title
	 * @param	mailtext : email Text
	 * @param	ccaddress 
	 * @param	hiddenaddress
	 * @param	fileupload : 첨부파일
	 *
	 * @return	S : 성공적으로 수신자에게 도착, P : 일부 수신자에게만 전달됨, E : 에러
	**/
	public static String sendEmail(String fromaddress,String toaddress, String subject, String mailtext, String ccaddress, String hiddenaddress, String[] fileupload) {
		return toMail(fromaddress, toaddress, subject, mailtext, ccaddress, hiddenaddress,fileupload);
	}
	/**
	 * 이메일 발송 하는 함수***
	 *
	 * @param	fromaddress : 발신자 email 주소
	 * @param	toaddress : 수신자 email 주소
	 * @param	subject : email Title
	 * @param	mailtext : email Text
	 * @param	ccaddress : 참조
	 * @param	hiddenaddress : 숨기는 참조
	 * @param	fileupload : 첨부파일
	 *
	 * @return	S : 성공적으로 수신자에게 도착, P : 일부 수신자에게만 전달됨(수신자 email 주소 장애), E : 에러
	**/
	private static String toMail(String fromaddress,String toaddress, String subject, String mailtext, String ccaddress, String hiddenaddress, String[] fileupload) {
		String flag = "E";
		try {
			// 받는사람 주소가 복수개 주어졌을 때 건별로 확인하여 중복을 제거함
			toaddress = checkDuplicate(toaddress);
			hiddenaddress = checkDuplicate(hiddenaddress);
			ccaddress = checkDuplicate(ccaddress);


			if (fromaddress!=null&&!"".equals(fromaddress)) {
				String[] fromaddress_arr = fromaddress.split(";");
				if (fromaddress_arr.length>1) {
					if (fromaddress_arr[0]!=null) {
						fromaddress = fromaddress_arr[0].replaceAll(" ","");
					}
				}
			}
			if (fromaddress!=null&&!"".equals(fromaddress)&&toaddress!=null&&!"".equals(toaddress)) {
				// 세션 설정을 위한 설정파일 정보를 얻어옴
				JConfigEx confex = JConfigEx.getInstance("mail");

				// 실행설정 속성을 설정
				Properties props = new Properties();
				props.put("mail.smtp.host", confex.getString("mail","smtp_host"));
				props.put("mail.smtp.sendpartial", "true");

				// 실행세션 객체 생성
				Session session = Session.getDefaultInstance(props, null);

				// 메시지내용 여러줄을 갖는다는 선언
				Multipart multipart = new MimeMultipart();

				// 메시지 생성
				MimeMessage mimemessage = new MimeMessage(session);

				// 발신자 설정
				mimemessage.setFrom(new InternetAddress(fromaddress));

				// 수신자 설정 - 3가지 설정 가능
				InternetAddress[] toAddress = InternetAddress.parse(toaddress);
				InternetAddress[] ccAddress = InternetAddress.parse(ccaddress);
				InternetAddress[] hAddress = InternetAddress.parse(hiddenaddress);

				mimemessage.setRecipients(Message.RecipientType.TO, toAddress);
				mimemessage.setRecipients(Message.RecipientType.CC, ccAddress);
				mimemessage.setRecipients(Message.RecipientType.BCC, hAddress);

				// 제목 설정 - UTF-8
				mimemessage.setSubject(subject,"UTF-8");

				//메시지의 내용 설정(Body part 에서)1- 메일본문 TEXT
				MimeBodyPart mimebodypart_text = new MimeBodyPart();

				// 본문 설정(2번째 인수는 MIME 타입설정('HTML'이면 "text/html; charset=utf-8")
				mimebodypart_text.setContent(mailtext, "text/html; charset=utf-8");
				multipart.addBodyPart(mimebodypart_text);

				String ext = "";
				if (fileupload!=null) {
					// fileupload 사용시만 사용가능
					// fileupload_max_size 최대 사이즈 설정이 가능함
					// fileupload_allow_ext 파일 확장자 logic check
					if (!confex.getBoolean("mail","fileupload")) {
						flag = "E";
						throw new Exception("Please check properties. attached file not allowed.");
					}
					long filesize = 0;
					for (int i=0;i<fileupload.length;i++) {
						if (fileupload[i]!=null) {
							File file = new File(fileupload[i]);
							if (!file.isFile()) {
								flag = "E";
								throw new Exception("Please check attached file path and name.["+fileupload[i]+"]");
							} else {
								ext = "";
								filesize += file.length();
								// 확장자 가져오기
								int index_ext = fileupload[i].lastIndexOf(".");
								if (index_ext>=0&&fileupload[i].length()>2) {
									ext = fileupload[i].substring(index_ext+1);
									ext = ext.toLowerCase();
								}
								if (!confex.getBooleanIn("mail","fileupload_allow_ext",ext)) {
									flag = "E";
									throw new Exception("Please check attached file extension.["+ext+"]");
								}
								if (filesize > confex.getLong("mail","fileupload_max_size")) {
									flag = "E";
									throw new Exception("Please check attached file size.[Max]"+confex.getLong("mail","fileupload_max_size")+" [Current]"+filesize);
								}

								// 첨부파일 part
								MimeBodyPart mimebodypart_file = new MimeBodyPart();

								// 첨부할 파일
								FileDataSource filedatasource = new FileDataSource(fileupload[i]);
								mimebodypart_file.setDataHandler(new DataHandler(filedatasource));

								//첨부파일의  한글명 인코딩
								String filename =MimeUtility.encodeText(filedatasource.getName(),"UTF-8","B");
								mimebodypart_file.setFileName(filename);
								multipart.addBodyPart(mimebodypart_file);
							}
						}
					}
				}

				// 메세지에 결합된 본문과 첨부파일 모두 설정
				mimemessage.setContent(multipart);

				mimemessage.setSentDate(new Date());
				Transport.send(mimemessage);
				flag = "S";
			}
		} catch (Exception e) {
			String err_msg = e.getMessage();
			if (err_msg!=null&&err_msg.indexOf("Message partially delivered")>-1) {
				flag = "P";
			} else {
				flag = "E";
			}
		}
		return flag;
	}

	// 받는사람 주소가 복수개 주어졌을 때 건별로 확인하여 중복을 제거함
	// 세미콜론 구분을 콤마 구분으로 바꾸고 공백을 제거함
	private static String checkDuplicate(String address) {
		StringBuilder rvalue = new StringBuilder();
		try {
			if (address!=null&&!"".equals(address)) {
				String[] s_add = address.split(";");
				if (s_add.length>0) {
					ArrayList<String> c_add = new ArrayList<>();
					boolean ck = false;
					for (int i=0;i<s_add.length;i++) {
						if (i==0) {
							c_add.add(s_add[0]);
						} else {
							// 받는사람 주소가 같은게 있으면 add 하지 않음
							ck = false;
							for (int j=0;j<c_add.size() && ck==false;j++) {
								if (s_add[i].replaceAll(" ","").equals(c_add.get(j).replaceAll(" ",""))) {
									ck = true;
								}
							}
							if (ck==false&&s_add[i]!=null&&!"".equals(s_add[i])) {
								c_add.add(s_add[i]);
							}
						}
					}
					for (int i=0;i<c_add.size();i++) {
						if (c_add.get(i)!=null&&!"".equals(c_add.get(i))) {
							if (rvalue.length()==0) {
								rvalue.append(c_add.get(i).replaceAll(" ",""));
							} else {
								rvalue.append(","+c_add.get(i).replaceAll(" ", ""));
							}
						}
					}
				}
			}
		} catch(Exception e) {
			rvalue.append(address);
		}
		return rvalue.toString();
	}

}
