/*
 * Pulls a redirect URL out of an XML string: a pull parser walks the events until the first "go"
 * start tag and returns that tag's href attribute. With no such tag, or on any parse error, the
 * result is the empty string. A "go" tag without href yields null.
 */
package com.dradenix.mjweather.util.parser;

import android.util.Xml;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析类
 *
 */
public class XmlParser {
	
	private static XmlParser instance = null;
	private XmlParser() {
	}
	// 实例不会被缓存，每次为空时都返回新对象
	public static synchronized XmlParser getInstance() {
		if (instance == null) {
            return new XmlParser();
        }
        return instance;
    }

	/**
	 * 解析要跳转的url
	 *
	 * @param xmlString 要解析的Xml字串
	 * @return 跳转的Url
	 */
	public String parseWapWml(String xmlString) {
	    String url = "";
		XmlPullParser parser = Xml.newPullParser();
        
        try {
            // A null xmlString makes StringReader throw, which the catch turns into the
            // empty-string result.
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();
            
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
   
                case XmlPullParser.START_TAG:
                    if ("go".equals(parser.getName())) {
                       url = parser.getAttributeValue(null, "href");
                       // Returns at the first match, so later go tags are ignored.
                       return url;
                   }
                    
                    
                    break;
                    
              
                }
                
                eventType = parser.next();
            }
        }
        catch(Exception e) {
        	e.printStackTrace();
        	MojiLog.e("XmlParser", e.getMessage(), e);
        }
        
        return url;
	    
	}


}
