/*
 * Parses an XML string with JDOM and reads the direct children of the covi-signone element under
 * the root. getTextForElements returns every child as alternating names and values, and
 * getTextForElement returns the value of one named child. Both methods build the same parser and
 * log and swallow any exception. Both return null for blank input.
 */
package com.galrodex.covisignone.client.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : XML 파일 파서
 * com.galrodex.covisignone.client.util
 * 
 */
public final class XmlUtils {
    private static final Log idmLogger = LogFactory.getLog(XmlUtils.class);

    /**
     * XML데이터를 읽어 데이터 값을 List에 담아 리턴함.
     * 
     * @param xmlAsString  XML데이터  <element name="value"> 데이터</element>
     * @return xml 데이터의 element 이름과 값을 차례로 담은 List
     */
    public static List getTextForElements(String xmlAsString) {
    	// Stays null for blank input, so callers get null rather than an empty list. It becomes a
    	// list before parsing, so a failure after that point still returns whatever was collected.
    	List retVal = null ;
    	if (CommonUtils.isBlank(xmlAsString)) {
    		idmLogger.info("XML String is null.");
        } else {
        	try {
                retVal = new ArrayList();

	    		SAXBuilder builder = new SAXBuilder();
	    		// 외부 엔티티 처리 차단
	    		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    		Document infoDoc = builder.build(new StringReader(xmlAsString));
	
	    		Element rootElement = infoDoc.getRootElement();
	    		// Only the first covi-signone child directly under the root is read. If there is
	    		// none, getChild yields null, the next line throws, and the catch below leaves the
	    		// list empty.
	    		Element userInfoElement = rootElement.getChild("covi-signone");
	    		List children = userInfoElement.getChildren();
	    		Iterator iter = children.iterator();
	
	    		while ( iter.hasNext() ) {
	    		    Element elem = (Element)iter.next();
	    		    String elemName = elem.getName();
	    		    // getValue joins the text of the element and all its descendants, so nested
	    		    // markup is flattened. For
	    		    // <root><covi-signone><id>a</id><name>b</name></covi-signone></root> the list
	    		    // ends as [id, a, name, b], with names at even indexes.
	    		    String elemValue = elem.getValue();
	    		    
	    		    retVal.add(elemName);
	    		    retVal.add(elemValue);
	    		}
        	} catch (Exception ex) {
                idmLogger.info("XML Parsing Excepiton...");
    		    ex.printStackTrace();
    		}
        }
    	return retVal ;
    }

    
    /**
     * XML데이터에서 지정한 element값을 가져온다.
     * 
     * @param xmlAsString XML데이터  <element name="value"> 데이터</element>
     * @param element  XML태그에 사용된 element이름.
     * @return element의 값
     */
    public String getTextForElement(String xmlAsString, String element) {
    	// Unlike getTextForElements, this is an instance method. It returns null for blank input,
    	// for a parse error, or when no child matches.
    	String retVal = null ;
 
    	if (CommonUtils.isBlank(xmlAsString)) {
    		idmLogger.info("XML String is null.");
        } else {
        	try {
	    		SAXBuilder builder = new SAXBuilder();
	    		// 외부 엔티티 처리 차단
	    		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    		Document infoDoc = builder.build(new StringReader(xmlAsString));
	
	    		Element rootElement = infoDoc.getRootElement();
	    		Element userInfoElement = rootElement.getChild("covi-signone");
	    		List children = userInfoElement.getChildren();
	    		Iterator iter = children.iterator();
	
	    		while ( iter.hasNext() ) {
	    		    Element elem = (Element)iter.next();
	    		    // The first matching child wins, and later duplicates are ignored. A null
	    		    // element throws inside the try, so the result stays null.
	    		    if ( element.equals( elem.getName() )) {
	    		        retVal = elem.getValue();
	    		        break;
	    		    }
	    		}
        	} catch (Exception ex) {
                idmLogger.info("XML Parsing Excepiton...");
    		    ex.printStackTrace();
    		}
        }
    	
    	return retVal ;
    }
}
