/*
 * Checks a string token made of an encrypted, '|'-separated record followed by a 40-character SHA
 * hash, and on success copies the record into the HTTP session. validate and varifyTokenRtnValue
 * run the same steps: a length test, a hash test, decryption, splitting into the userInfo list,
 * then optional IP and time checks driven by fields of that list. validate reports through session
 * attributes (_covi_assert_ set to "N" plus _covi_error_ on failure). varifyTokenRtnValue reports
 * through its return string and does not touch the session. validate must store the session before
 * the checks run, because the failure branches write to it.
 */
package com.galrodex.covisignone.client.validation;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.PropManager;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringBasedTokenValidator implements TokenValidator {

	protected final Log logger = LogFactory.getLog(getClass());
	/**
	 * Decrypted record fields in token order, filled by splitCAUTK and read by fixed index: 0
	 * generation time, 2 time-check flag, 3 IP-check flag, 4 allowed minute gap, 6 expected client
	 * IP, and 8 onward the values named by client.metaData.list.
	 */
	private List userInfo = new ArrayList();
	private HttpSession session;

	/**
	 * Returns true only when every check passes; the record is then copied into the session, while
	 * a failure leaves its reason in _covi_error_.
	 */
	public boolean validate(HttpServletRequest request, String token)
			throws Exception {
		logger.info("CAUTK validate start.");
		System.out.println("CAUTK validate start.");
		boolean bResult = false;
		this.session = request.getSession();
		bResult = this.VarifyToken(request, token);
		if (bResult)
			makeSignOnSession(request);
		return bResult;
	}

	/**
	 * Returns either an "[ERROR]..." message or, on success, the field picked by pStrFlag: "ID"
	 * gives index 8, "PWD" index 9 and "TIME" index 0. Any other flag returns the empty string
	 * that a passing check produces.
	 */
	public String varifyTokenRtnValue(HttpServletRequest request, String pStrToken, String pStrFlag){
		String strReturn = this.VarifyTokenRtnStr(request, pStrToken);
		if(strReturn.indexOf("[ERROR]")==-1){
			if("ID".equals(pStrFlag)){
				strReturn = (String)userInfo.get(8);
			} else if ("PWD".equals(pStrFlag)){
				strReturn = (String)userInfo.get(9);
			} else if ("TIME".equals(pStrFlag)){
				strReturn = (String)userInfo.get(0);
			}
		}
		return strReturn;
	}

	private String getTokenValue(){
		String strReturn = "";

		String metaData = PropManager.getInst().getProp(
		"client.metaData.list");
		List lstMetaData = new ArrayList();
		StringTokenizer st = new StringTokenizer(metaData, ",");
		while (st.hasMoreTokens()) {
			lstMetaData.add(st.nextToken());
		}

		for (int idx = 0; idx < userInfo.size(); idx++) {
			if (idx > 7) {
				String strMetaName = (String)lstMetaData.get(idx - 8);
				if(strMetaName.equals("loginid")){
					String loginId = (String)userInfo.get(idx);
				}
			}
		}

		return strReturn;

	}

	/**
	 * Copies record fields 8 onward into the session, naming each from the comma-separated
	 * client.metaData.list. With names "loginid,email" and a 10-field record, field 8 becomes
	 * _loginid_ and field 9 becomes _email_. The name list must hold at least size minus 8
	 * entries, or get throws IndexOutOfBoundsException.
	 */
	private void makeSignOnSession(HttpServletRequest request) {
		String metaData = PropManager.getInst().getProp(
				"client.metaData.list");
		List lstMetaData = new ArrayList();
		StringTokenizer st = new StringTokenizer(metaData, ",");
		while (st.hasMoreTokens()) {
			lstMetaData.add(st.nextToken());
		}
		System.out.println(new StringBuffer("metaData=").append(metaData).toString());

		for (int idx = 0; idx < userInfo.size(); idx++) {
			if (idx > 7) {
				String name = new StringBuffer("_").append(
						lstMetaData.get(idx - 8)).append("_").toString();
				String value = (String)userInfo.get(idx);
                this.session.setAttribute(name, value);
			}
		}
		// Success is marked by putting field 8 in _covi_assert_, where failures put "N".
		this.session.setAttribute("_covi_assert_", userInfo.get(8));
	}

	/**
	 * Same checks as VarifyToken, but each outcome is returned as text: "" on success, an
	 * "[ERROR]"-prefixed message otherwise.
	 */
	private String VarifyTokenRtnStr(HttpServletRequest request, String token){
		String strResult = "";
		try{
            logger.info(new StringBuffer("VarifyTokenRtnStr=[").append("".equals(token) ? "" : "***").append("]").toString());

			// The part before the 40-character hash must be a multiple of 16 characters: length 72
			// leaves 32 and passes, while length 50 leaves 10 and fails. Java's remainder also
			// lets length 8 pass (-32 % 16 is 0), and the later substring then throws into the
			// catch below.
			if (((token.length() - 40)%16)==0) {
				if (checkHash(token)) {
					PasswordEncoder pwdEncoder = new DefaultPasswordEncoder();
					String encSrc = token.substring(0, token.length() - 40);
					String decToken = pwdEncoder.decrypt(encSrc);
                    logger.info("decToken decrypted.");
					if(splitCAUTK(decToken) > 0){
						strResult = this.cautkValidateRtnStr(request);
					} else {
						strResult = "[ERROR]CAUTK size zero.";
						logger.info("CAUTK size zero.");
					}

				} else {
					strResult = "[ERROR]Invalid Hash.";
					logger.info("Invalid Hash.");
				}
			} else {
				strResult = "[ERROR]Invalid token len.";
				logger.info("Invalid token len.");
			}
		}catch(Exception ex){
			strResult = "[ERROR]CAUTK varify exception.";
			logger.info("CAUTK varify exception.");
			ex.printStackTrace();
		}
		return strResult;
	}


	/**
	 * The IP check runs before the time check, and the first failure stops the method. Field 4 is
	 * parsed before either flag is read, so it must be numeric even when both checks are off; a
	 * parse or index error propagates to VarifyToken's catch.
	 */
	private boolean cautkValidate(HttpServletRequest request){
		String generateTime = (String)userInfo.get(0);
		String isTimeCheck = (String)userInfo.get(2);
		String isIpCheck = (String)userInfo.get(3);
		String tokenIP = (String)userInfo.get(6);
		long checkTime = Long.parseLong((String)userInfo.get(4));

		if("Y".equals(isIpCheck)){
			String clientIP = request.getRemoteAddr();
			if(!clientIP.equals(tokenIP)){
				logger.info(new StringBuffer("Invalid IP.ClientIP=[").append(clientIP).append(",tokenIP=[").append(tokenIP).append("]").toString());
				this.session.setAttribute("_covi_assert_", "N");
				this.session.setAttribute("_covi_error_", "Invalid IP.");
				return false;
			}
		}

		if("Y".equals(isTimeCheck)){
			if (!timeCheck(checkTime, generateTime)) {
				logger.info("Invalid time stamp.");
				this.session.setAttribute("_covi_assert_", "N");
				this.session.setAttribute("_covi_error_", "Invalid time stamp.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Boolean form of the checks; each failure sets _covi_assert_ to "N" and names the failed step
	 * in _covi_error_.
	 */
	private boolean VarifyToken(HttpServletRequest request, String token) {
		boolean bResult = false;
		try{
            logger.info(new StringBuffer("VarifyToken=[").append("".equals(token) ? "" : "***").append("]").toString());
			System.out.println(new StringBuffer("VarifyToken=[").append("".equals(token) ? "" : "***").append("]").toString());

			if (((token.length() - 40)%16)==0) {
				if (checkHash(token)) {
					PasswordEncoder pwdEncoder = new DefaultPasswordEncoder();
					String encSrc = token.substring(0, token.length() - 40);
					String decToken = pwdEncoder.decrypt(encSrc);
                    logger.info("decToken decrypted.");
					if(splitCAUTK(decToken) > 0){
						if(this.cautkValidate(request)){
							bResult = true;
						}
					} else {
						logger.info("CAUTK size zero.");
						this.session.setAttribute("_covi_assert_", "N");
						this.session.setAttribute("_covi_error_", "CAUTK size zero.");
					}

				} else {
					logger.info("Invalid Hash.");
					this.session.setAttribute("_covi_assert_", "N");
					this.session.setAttribute("_covi_error_", "Invalid Hash.");
				}
			} else {
				logger.info("Invalid token len.");
				this.session.setAttribute("_covi_assert_", "N");
				this.session.setAttribute("_covi_error_", "Invalid token len.");
			}
		}catch(Exception ex){
			logger.info("CAUTK varify exception.");
			this.session.setAttribute("_covi_assert_", "N");
			this.session.setAttribute("_covi_error_", "CAUTK varify exception.");
			ex.printStackTrace();
		}

		return bResult;
	}

	// The token is the encrypted CAUTK followed by its 40-character SHA hash.
	private boolean checkHash(String token) {

        // The hash is recomputed over the ciphertext only and compared by exact, case-sensitive
        // string equality.
        int tokenLen = token.length();
		String encSrc = token.substring(0, tokenLen - 40);
		String srcHash = token.substring(tokenLen - 40);
		PasswordEncoder pwdEncoder = new DefaultPasswordEncoder();
		String cmpHash = pwdEncoder.getHashBySha(encSrc);
        logger.debug(new StringBuffer("checkHash==> srcHash=[")
				.append(srcHash).append("],cmpHash=[").append(cmpHash)
				.append("]").toString());

		if (srcHash.equals(cmpHash))
			return true;
		else
			return false;
	}

	/**
	 * Appends the '|'-separated fields to userInfo and returns the list's size afterwards.
	 * StringTokenizer collapses consecutive delimiters, so "a||b" yields two fields, not three,
	 * and every later field moves down one index.
	 */
	private int splitCAUTK(String token){
        String delim = "|";
		StringTokenizer st = new StringTokenizer(token, delim);

		while(st.hasMoreTokens()){
			String stVal = st.nextToken();
			if(stVal==null || "".equals(stVal)){
				stVal=" ";
			}
			System.out.println(new StringBuffer("stVal length=[").append(stVal.length()).append("]").toString());
			userInfo.add(stVal);
		}

		System.out.println(new StringBuffer("UserInfo Size=[").append(userInfo.size()).append("]").toString());
		return userInfo.size();
	}

	/**
	 * Unlike cautkValidate, this runs both enabled checks, and a later failure overwrites an
	 * earlier message: an IP mismatch plus a stale timestamp returns "[ERROR]Invalid time stamp.".
	 */
	private String cautkValidateRtnStr(HttpServletRequest request){
		String strReturn = "";
		String generateTime = (String)userInfo.get(0);
		String isTimeCheck = (String)userInfo.get(2);
		String isIpCheck = (String)userInfo.get(3);
		String tokenIP = (String)userInfo.get(6);
		long checkTime = Long.parseLong((String)userInfo.get(4));


		if("Y".equals(isIpCheck)){
			String clientIP = request.getRemoteAddr();
			if(!clientIP.equals(tokenIP)){
				strReturn = new StringBuffer("[ERROR]Invalid IP.ClientIP=[").append(clientIP).append(",tokenIP=[").append(tokenIP).append("]").toString();
				logger.info(new StringBuffer("Invalid IP.ClientIP=[").append(clientIP).append(",tokenIP=[").append(tokenIP).append("]").toString());
			}
		}

		if("Y".equals(isTimeCheck)){
			if (!timeCheck(checkTime, generateTime)) {
				strReturn = "[ERROR]Invalid time stamp.";
				logger.info("Invalid time stamp.");
			}
		}
		return strReturn;

	}

	/**
	 * Passes when the absolute minute gap between generateTime and now is at most timeGap. With
	 * timeGap 5, a gap of 5 passes and a gap of 7 or -7 fails. Any exception from the date math
	 * returns false.
	 */
	private boolean timeCheck(long timeGap, String generateTime) {
		long lvCurTime = System.currentTimeMillis();
		try {
			long lvGap = CommonUtils.diffOfMinutes(generateTime,lvCurTime);

			logger.info(new StringBuffer().append(
					"Timestamp check start...TimeGap=[").append(timeGap)
                    .append("]").append(",CmpGap=[").append(lvGap).append("]")
                    .append(",checkTime=[").append(generateTime).append("], curTime=[")
                    .append(CommonUtils.fGetDateTime()).append("]").toString());

			// Negation makes a generation time ahead of the clock count the same as one behind it.
			if(lvGap<0){
				lvGap = 0 - lvGap;
			}

			if(lvGap > timeGap){
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
}
