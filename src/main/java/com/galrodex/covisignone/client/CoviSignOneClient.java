/*
 * Guards a web request with single sign-on checks and records the outcome in the HTTP session, so
 * later calls in the same session can answer without checking again. Each validate method picks a
 * mode: string token, URL ticket or web service. It reads the credentials from the request and
 * passes them to the matching validator, then stores the login ID or "N" under the session key
 * _covi_assert_. The logout methods reset that key and _loginid_, and some also delete the
 * provider's CAUTK cookie. getToken builds and encodes a pipe-separated token, and the getID,
 * getPassword and getTime methods read single fields back out of a token. Every method reads
 * this.request, so callers need the two-argument constructor.
 */
package com.galrodex.covisignone.client;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.CookManager;
import com.galrodex.covisignone.client.util.PropManager;
import com.galrodex.covisignone.client.util.RandomStringGenerator;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;
import com.galrodex.covisignone.client.validation.StringBasedTokenValidator;
import com.galrodex.covisignone.client.validation.TicketValidator;
import com.galrodex.covisignone.client.validation.TokenValidator;
import com.galrodex.covisignone.client.validation.UrlBasedTicketValidator;
import com.galrodex.covisignone.client.validation.WebServiceBasedValidator;
import com.galrodex.covisignone.client.validation.WebServiceValidator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class CoviSignOneClient{
	
	private Logger logger = Logger.getLogger(this.getClass());
	private HttpServletRequest request;
	private HttpServletResponse response;

	public CoviSignOneClient()
	{    
	}
	
	public CoviSignOneClient(HttpServletRequest request,HttpServletResponse response)
	{    
		this.request = request;
		this.response = response;
	}
	
	/**
	 * Token-only check: catUse is read just for the log line, and CAUTK comes from
	 * getProviderCAUTK for the given provider. The result is true on a fresh successful validation
	 * or on a stored assertion, and false otherwise.
	 */
	public boolean validate(String providerName)
	{
		boolean bResult=false;
		String CAUTK = null;
		
		HttpSession   session = request.getSession();
		
		try
		{
			logger.info("Start Covi-SignOne..."); 			
			String catUse                    = PropManager.getInst().getProp("client.token.Policy");//토큰사용구분값 가져오기 W(웹서비스),Y(토큰),N(Url기반)
			String  coviAssertion            = CommonUtils.getParameter(request, "COVIAS", 0);
			String strAssertion = CommonUtils.toString((String)session.getAttribute("_covi_assert_"));//서버세션을 조회하여 검증여부 확인하자..	
			// A fresh check runs when nothing is stored, when "N" is stored, or when the request
			// carries COVIAS=Y, which forces a recheck even for a session that is already
			// asserted.
			if (strAssertion == null||"".equals(strAssertion)||"N".equals(strAssertion)||"Y".equals(coviAssertion))
			{//session quary
				logger.info(new StringBuffer("Covi-SignOne new session.[").append(catUse).append("]").toString());
				CAUTK = CommonUtils.getProviderCAUTK(this.request,"CAUTK",providerName);  //토큰체크
				// An empty CAUTK counts as missing: the session is marked "N" and an error text is
				// kept under _covi_error_.
				if("".equals(CAUTK))
				{
					logger.info("CAUTK is null.");
			 		session.setAttribute("_covi_assert_", "N"); 
					session.setAttribute("_covi_error_", "Sign On cautk info is null."); 
					
				}else{
					TokenValidator tkValidator = new StringBasedTokenValidator();
					if (tkValidator.validate(this.request,  CAUTK))
					{
						// On success the assertion is copied from _loginid_. If that attribute is
						// null or empty, this call still returns true, but the next call sees no
						// assertion and validates again.
						String sLoginID = (String)session.getAttribute("_loginid_");	
						session.setAttribute("_covi_assert_", sLoginID); 
						bResult = true;				
					}
					else
					{
						logger.info("CAUTK validate fail");
						session.setAttribute("_covi_assert_", "N");
					}	
				}			
			}else{//사용자 세션값이 살아 있는 상태에서 인증여부 리턴			
				// Reached only with a stored value that is not empty and not "N", so the cached
				// login ID answers true without calling any validator.
				if("N".equals(strAssertion)||"".equals(strAssertion))
					bResult = false;  
				else
					bResult = true;
			}
		}
		catch(Exception ex)
		{
			// Any exception marks the session "N" with a generic error and returns false.
			logger.info(new StringBuffer("CoviSignOne client exception..[").append(ex.toString()).append("]").toString());
           
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", "Sign On Exception.");
            ex.printStackTrace();		    
		}
	  	return bResult;
	}
	
	  public void setInfo(String providerName, String domainInfo)
	  {
	    // The cookie is named "<provider>_CAUTK". A null provider name gives "null_CAUTK", because
	    // String.valueOf turns null into "null".
	    String cookName = new StringBuffer(String.valueOf(providerName)).append("_CAUTK").toString();
	    String sCAUTK = this.request.getParameter("CAUTK");
	    if ((sCAUTK != null) && (!("".equals(sCAUTK)))) {
	      CookManager cookMng = new CookManager();
	      // domainInfo must be non-null and non-empty, because substring(0, 1) throws on an empty
	      // string. A domain of "abc" is stored as ".abc", and ".abc" is kept as it is.
	      if (!".".equals(domainInfo.substring(0, 1))) {
	        domainInfo = new StringBuffer(".").append(domainInfo).toString();
	      }
	      cookMng.setCookie(this.response, cookName, sCAUTK, domainInfo);
	    }
	  }
	  /**
	   * Full check that chooses the validation mode per request rather than only from
	   * configuration, then follows the same session-caching rules as validate(providerName).
	   */
	  public boolean validate()
	  {
	    boolean bResult = false;
	    String CAUTK = null;
	    String CTGT = null;
	    String CTGC = null;
	    String CSID = null;
	    String CTGM = null;

	    HttpSession session = this.request.getSession();
	    try
	    {		  
	      logger.info("Start Covi-SignOne..."); 			
	      String catUse                    = PropManager.getInst().getProp("client.token.Policy");//토큰사용구분값 가져오기 W(웹서비스),Y(토큰),N(Url기반)
	      String  coviAssertion            = CommonUtils.getParameter(this.request, "COVIAS", 0);
	      String  strcoviCUF               = CommonUtils.toString(this.request.getParameter("coviCUF"));
	      String coviCAT                   = CommonUtils.toString(this.request.getParameter("coviCAT"));//토큰사용구분값 가져오기 W(웹서비스),Y(토큰),N(Url기반)	     
	      String strQueryString            = CommonUtils.toString(this.request.getQueryString());		
	      String strAssertion = CommonUtils.toString((String)session.getAttribute("_covi_assert_"));//서버세션을 조회하여 검증여부 확인하자..	
	      logger.info(new StringBuffer("sessAssertion=").append(strAssertion).toString());
	      // A non-empty query string overrides the configured policy. The first fixed marker, or a
	      // coviCAT equal to it, gives "Y"; the second marker gives "W"; anything else gives "N".
	      // For example, a query string "x=1" with no marker yields "N". With no query string,
	      // coviCAT is ignored and the property value stands.
	      if(CommonUtils.isNotBlank(strQueryString))
	      {
	    	  if (strQueryString.indexOf("dBb6VxwDgiqgQtyntwmW4A") != -1 || (coviCAT != null && "dBb6VxwDgiqgQtyntwmW4A".equals(coviCAT)))
	    		  catUse = "Y";
	    	  else if (strQueryString.indexOf("dBb6VxwDgiqgQtyntwmW4W") != -1 || (coviCAT != null && "dBb6VxwDgiqgQtyntwmW4W".equals(coviCAT)))
	    		  catUse = "W";
	    	  else catUse = "N";
	      }
	      System.out.println(new StringBuffer("CATUSE=[").append(catUse).append("]").toString());
	      // Besides the cases in validate(providerName), coviCUF=Y also forces a fresh check.
	      if (((strcoviCUF != null) && (strcoviCUF.equals("Y"))) || (strAssertion == null) || ("".equals(strAssertion)) || ("N".equals(strAssertion)) || ("Y".equals(coviAssertion))) {//session quary
	    	  logger.info(new StringBuffer("Covi-SignOne new session.[").append(catUse).append("]").toString());
	    	  System.out.println(new StringBuffer("Covi-SignOne new session.[").append(catUse).append("]").toString());
	    	  // In web-service mode the result comes straight from the validator, and this branch
	    	  // itself writes no session attribute.
	    	  if("W".equals(catUse))//웹서비스
	    	  {
	    		  System.out.println("CATUSE W Start");
	    		  //웹서비스기반 토큰검증모듈 생성
	    		  WebServiceValidator webServiceValidator = new WebServiceBasedValidator();
	    		  
		          CTGT = CommonUtils.toString(this.request.getParameter("CTGT"));
		          CTGC = CommonUtils.toString(this.request.getParameter("CTGC"));
		          CSID = CommonUtils.toString(this.request.getParameter("CSID"));
		          CTGM = CommonUtils.toString(this.request.getParameter("CTGM"));
		          bResult = webServiceValidator.validate(this.request, CTGT,CSID,CTGC,CTGM);
	    	  }
	    	  else if(!"Y".equals(catUse))//Url기반
	    	  {
	    		  System.out.println("CATUSE N Start");
		          CTGT = CommonUtils.getParameter(this.request, "CTGT", 0);
		          CSID = CommonUtils.getParameter(this.request, "CSID", 0);
		          CTGC = CommonUtils.getParameter(this.request, "CTGC", 0);
		          CTGM = CommonUtils.getParameter(this.request, "CTGM", 0);
		          // With cookie policy "Y", the request's CTGT is blanked, so the check depends on
		          // CSID and CTGC.
		          if("Y".equals(PropManager.getInst().getProp("client.cookie.Policy"))) //쿠키 정책이 Y이면 요청의 CTGT를 사용하지 않음
		        	  CTGT = "";
		          // Only the presence of each value is logged; any non-empty value is shown as
		          // ***.
		          logger.info(new StringBuffer("CTGT=[").append("".equals(CTGT) ? "" : "***").append("],CSID=[").append("".equals(CSID) ? "" : "***").append("],CTGC=[").append("".equals(CTGC) ? "" : "***").append("],CTGM=[").append("".equals(CTGM) ? "" : "***").append("]").toString());
		          TicketValidator tcValidator = new UrlBasedTicketValidator();
		          // Validation proceeds if CTGT is present, or if both CSID and CTGC are present.
		          // For example, CTGT "", CSID "s" and CTGC "" is rejected and records the null
		          // error.
		          if ((!("".equals(CTGT))) || (!(("".equals(CSID)) || ("".equals(CTGC)))))
		          {
		        	  if (tcValidator.validate(this.request, CTGT, CSID, CTGC,CTGM))
		        	  {
		        		  String sLoginID = (String)session.getAttribute("_loginid_");	
		        		  session.setAttribute("_covi_assert_", sLoginID); 
		        		  bResult = true;				
		        	  }
		        	  else
		        	  {
		        		  logger.info("Ticket validate fail");
		        		  session.setAttribute("_covi_assert_", "N");
		        	  }
		          }
		          else {
		        	  logger.info("CTGT or CTGC is null");
		        	  session.setAttribute("_covi_assert_", "N"); 
		        	  session.setAttribute("_covi_error_", "Sign On ctgt or ctgc is null."); 
		          }
	    	  }
	    	  else //토큰기반
	    	  {
	    		  System.out.println("CATUSE Y Start");
	    		  // Unlike validate(providerName), the token here is read from the CAUTK request
	    		  // parameter, not through the provider lookup.
	    		  CAUTK = CommonUtils.getParameter(this.request, "CAUTK", 0);
	    		  System.out.println(new StringBuffer("CAUTK = [").append("".equals(CAUTK) ? "" : "***").append("]").toString());
	    		  if("".equals(CAUTK))
	    		  {
	    			  logger.info("CAUTK is null.");
	    			  System.out.println("CAUTK is null.");
	    			  session.setAttribute("_covi_assert_", "N"); 
	    			  session.setAttribute("_covi_error_", "Sign On cautk info is null."); 
	    			  
	    		  }else{
	    			  TokenValidator tkValidator = new StringBasedTokenValidator();
	    			  if (tkValidator.validate(this.request,  CAUTK))
	    			  {
	    				  String sLoginID = (String)session.getAttribute("_loginid_");	
	    				  session.setAttribute("_covi_assert_", sLoginID); 
	    				  bResult = true;				
	    			  }
	    			  else
	    			  {
	    				  logger.info("CAUTK validate fail");
	    				  session.setAttribute("_covi_assert_", "N");
	    			  }			
	    		  }
	    	  }
	      }else{//사용자 세션값이 살아 있는 상태에서 인증여부 리턴			
	    	  // Same cached answer as in validate(providerName): a stored login ID yields true.
	    	  if(("N".equals(strAssertion))||("".equals(strAssertion)))
	    		  bResult = false;  
	    	  else
	    		  bResult = true;
	      }
	    } catch (Exception ex) {
	      logger.info(new StringBuffer("CoviSignOne client exception..[").append(ex.toString()).append("]").toString());
	      System.out.println(new StringBuffer("CoviSignOne client exception..[").append(ex.toString()).append("],[").append(ex.getMessage()).append("]").toString());
	      session.setAttribute("_covi_assert_", "N");
	      // Unlike the provider variant, the stored error keeps the exception's text and message.
	      session.setAttribute("_covi_error_", new StringBuffer("Sign On Exception.-->[").append(ex.toString()).append("],[").append(ex.getMessage()).append("]").toString());
	      ex.printStackTrace();
	    }
	    return bResult;
	  }
		
	
    /**
     * Resets the session only and leaves any CAUTK cookie in place.
     */
    public void ssoLogout()
    {   
        HttpSession   session = this.request.getSession();
        session.setAttribute("_covi_assert_", "N"); 
        session.setAttribute("_loginid_", ""); 
		    
	}
    
	public void ssoLogout(String providerName)
	{
		CookManager   cookMng = new CookManager();
        HttpSession   session = this.request.getSession();
        session.setAttribute("_covi_assert_", "N"); 
        session.setAttribute("_loginid_", ""); 
        // Deletes the "<provider>_CAUTK" cookie, passing an empty domain.
        cookMng.deleteCookie(this.request, this.response,  new StringBuffer(String.valueOf(providerName)).append("_CAUTK").toString(),"");
	    
	}
	
	
	public void ssoLogout(String providerName, String domainInfo)
	{
		  CookManager  cookMng = new CookManager();
		  // The dot-prefix step runs before the session is touched, so an empty domainInfo throws
		  // and nothing is reset.
		  if (!".".equals(domainInfo.substring(0, 1)))
		  {
		    domainInfo = new StringBuffer(".").append(domainInfo).toString();
		  }
		  HttpSession   session = this.request.getSession();
		  session.setAttribute("_covi_assert_", "N"); 
		  session.setAttribute("_loginid_", ""); 
  	
		  cookMng.deleteCookie(this.request, this.response,  new StringBuffer(String.valueOf(providerName)).append("_CAUTK").toString(), domainInfo);
	    
	}
	
	  
	/**
	 * Builds a login token from the current time, session ID, check flag, server and client
	 * addresses, user ID and password. It encodes the token and appends a SHA hash of the encoded
	 * text.
	 */
	public String getToken(String pUserID, String pUserPWD, String pCheckFlag)
	{
		String strResult = null;
		RandomStringGenerator randomStringGen = new RandomStringGenerator(12);
		String curTime = CommonUtils.fGetDateTime();
		String sessionID= this.request.getSession().getId();
		String clientIP = this.request.getRemoteAddr();
	    String serverIP = this.request.getLocalAddr();
		
		// An empty or null pCheckFlag falls back to this default, which itself adds three
		// pipe-separated fields.
		String checkFlag = "N|N|300"; //체크플래그 기본값
		PasswordEncoder pwdEncoder = new DefaultPasswordEncoder();
		if(pCheckFlag != null && !"".equals(pCheckFlag))
			checkFlag = pCheckFlag;
		
		// With the default flag the plain token has 13 pipe-separated fields. A pipe inside the
		// user ID or password would shift every field after it.
		String token = new StringBuffer(String.valueOf(curTime)).append("|").append(sessionID).append("|").append(checkFlag).append("|").append(serverIP).append("|").append(clientIP).append("|5|").append(pUserID).append("|").append(pUserPWD).append("|[NONE]|[NONE]|[NONE]").toString();
		String encToken = pwdEncoder.encode(token);
		String tokenHash = pwdEncoder.getHashBySha(encToken);
		
		// The hash follows the encoded text directly, with no separator.
		strResult = new StringBuffer(String.valueOf(encToken)).append(tokenHash).toString();	
		return strResult;
	}	
	/**
	 * The token is looked up through pRequest, but the validator is handed this.request. Failures
	 * come back as strings starting with "[ERROR]" instead of as exceptions.
	 */
	public String getID(HttpServletRequest pRequest, String providerName)
    {
        String strUserID;
        String strReturn = "";
        String pStrToken = CommonUtils.getProviderCAUTK(pRequest,"CAUTK",providerName);
        if("".equals(pStrToken))
        {
        	strReturn = "[ERROR]토큰을 입력하십시오.";
        }else{
        	TokenValidator tkValidator = new StringBasedTokenValidator();
        	try {
        		strUserID = tkValidator.varifyTokenRtnValue(this.request, pStrToken , "ID");
        		// Only the part after the first backslash is returned, so "ab\cd" gives "cd", and
        		// an ID with no backslash is returned whole.
        		int iPos = strUserID.indexOf("\\");
        		
        		if(iPos != -1)
        			strReturn = strUserID.substring(iPos+1);
        		else
        			strReturn = strUserID;
        	} catch (Exception ex) {
        		strReturn = new StringBuffer("[ERROR]").append(ex.getMessage()).toString();
        	}
        }
        return strReturn;
    }
	/**
	 * A missing CAUTK parameter is null rather than "", so it passes the empty check and reaches
	 * the validator.
	 */
	public String getID(HttpServletRequest pRequest)
    {
        String strUserID;
        String strReturn = "";
        String pStrToken = pRequest.getParameter("CAUTK");
        if("".equals(pStrToken))
        {
        	strReturn = "[ERROR]토큰을 입력하십시오.";
        }else{
        	TokenValidator tkValidator = new StringBasedTokenValidator();
        	try {
        		strUserID = tkValidator.varifyTokenRtnValue(this.request, pStrToken , "ID");
        		int iPos = strUserID.indexOf("\\");
        		
        		if(iPos != -1)
        			strReturn = strUserID.substring(iPos+1);
        		else
        			strReturn = strUserID;
        	} catch (Exception ex) {
        		strReturn = new StringBuffer("[ERROR]").append(ex.getMessage()).toString();
        	}
        }
        return strReturn;
    }
	/**
	 * Same backslash stripping as the request-based variants, but for a token string passed in
	 * directly.
	 */
	public String getID(String pStrToken)
    {
        String strUserID;
        String strReturn = "";
        if("".equals(pStrToken))
        {
        	strReturn = "[ERROR]토큰을 입력하십시오.";
        }else{
        	TokenValidator tkValidator = new StringBasedTokenValidator();
        	try {
        		strUserID = tkValidator.varifyTokenRtnValue(this.request, pStrToken , "ID");
        		int iPos = strUserID.indexOf("\\");
        		
        		if(iPos != -1)
        			strReturn = strUserID.substring(iPos+1);
        		else
        			strReturn = strUserID;
        	} catch (Exception ex) {
        		strReturn = new StringBuffer("[ERROR]").append(ex.getMessage()).toString();
        	}
        }
        return strReturn;
    }
    /**
     * Returns the "PWD" field unchanged, or an "[ERROR]" string on empty input or on failure.
     */
    public String getPassword(String pStrToken)
    {
        String strReturn = "";
        if("".equals(pStrToken))
        {
        	strReturn = "[ERROR]토큰을 입력하십시오.";
        }else{
        	TokenValidator tkValidator = new StringBasedTokenValidator();
        	try {
        		strReturn = tkValidator.varifyTokenRtnValue(this.request, pStrToken , "PWD");
        	} catch (Exception ex) {
        		strReturn = new StringBuffer("[ERROR]").append(ex.getMessage()).toString();
        	}
        }
        return strReturn;
    }
	
    /**
     * Returns the "TIME" field as text, using the same error convention as getPassword.
     */
    public String getTime(String pStrToken)
    {
        String strReturn = "";
        if("".equals(pStrToken))
        {
        	strReturn = "[ERROR]토큰을 입력하십시오.";
        }else{
        	TokenValidator tkValidator = new StringBasedTokenValidator();
        	try {
        		strReturn = tkValidator.varifyTokenRtnValue(this.request, pStrToken , "TIME");
        	} catch (Exception ex) {
        		strReturn = new StringBuffer("[ERROR]").append(ex.getMessage()).toString();
        	}
        }
        return strReturn;
    }
    
}
