package org.zenterel.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JwtUtils {
	
	/**
	 * JWT 토큰 생성
	 * @param secret    : JWT secret key
	 * @param token_type: JWT Custom claim type 정보
	 * @param profile   : JWT Custom claim profile 정보
	 * @param expire_hours : 토큰 유지 시간
	 * @return 생성된 JWT 토큰 문자열
	 * @throws Exception
	 */
	public static String getToken(String secret, String token_type, String profile, int expire_hours) throws Exception {

		// One Date feeds both MAKEDATE and the expiry so the two agree. MAKEDATE uses the server's
		// default time zone.
		Date date = new Date();
		SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
		String makedate = dt.format(date);

		// server의 시간 만큼 토큰 만료 처리
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Zero or a negative expire_hours gives a token that fails verification as expired.
		cal.add(Calendar.HOUR, expire_hours);
		Date date_limit = cal.getTime();

		Algorithm algorithm = Algorithm.HMAC256(secret);

		// Custom claim 을 이용하여 토큰 만들기
		String token = JWT.create()
				.withExpiresAt(date_limit)
				.withClaim("PROFILE", profile)
				.withClaim("MAKEDATE", makedate)
				.withClaim("TYPE", token_type)
				.withSubject("ZENTEREL-TOKEN")
				.withIssuer("ZENTEREL")
				.sign(algorithm);

		return token;
	}

	/**
	 * JWT 토큰 검증
	 * 검증 후 JWT 토큰에 저장된 PROFILE 정보를 반환한다.
	 * @param secret    : JWT secret key
	 * @param token     : JWT token 문자열
	 * @return 토큰의 PROFILE 정보 (custom claim)
	 */
	public static String getTokenVerification(String token, String secret) {

		// Return value (PROFILE 정보 저장)
		String PROFILE = "";

		try {

			// A null secret throws IllegalArgumentException here, which the catch below does not
			// handle.
			Algorithm algorithm = Algorithm.HMAC256(secret);
			JWTVerifier verifier = JWT.require(algorithm)
					.withIssuer("ZENTEREL")
					.build();
			// verify checks signature, expiry and issuer, and the subject is checked below. A null
			// or malformed token throws JWTVerificationException and "" is returned.
			DecodedJWT jwt = verifier.verify(token);

			if ("ZENTEREL-TOKEN".equals(jwt.getSubject())) {
				// A token without a PROFILE claim yields null rather than "".
				PROFILE = jwt.getClaim("PROFILE").asString();
			}

		} catch (JWTVerificationException exception){
			//Invalid signature/claims
		}

		return PROFILE;
	}
}
