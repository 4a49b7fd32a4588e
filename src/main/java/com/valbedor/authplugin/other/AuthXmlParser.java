/*
 * Pulls selected elements out of an XML document. parse visits every start tag once and, according
 * to the flag bits set beforehand, copies the trimmed text of merchantSysId and transType into the
 * shared CPGlobaInfo fields, or respCode and respDesc into this object. Tags are matched by name
 * at any depth. Tags whose flag is not set are skipped.
 */
package com.valbedor.authplugin.other;

import android.util.Xml;

import com.valbedor.authplugin.util.CPGlobaInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * 报文解析
 * flags 为要保留的字段：1 商户字段（进 CPGlobaInfo），4 交易字段（进 CPGlobaInfo），
 * 2 服务器应答的 respCode、respDesc（留在本对象）。
 */
public class AuthXmlParser {

	public String respCode = "";
	public String respDesc = "";
	private int flags;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void parse(Reader reader) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		// nextText leaves the parser on the element's end tag, so the next() in the loop continues
		// after that element.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) continue;
			String name = parser.getName();
			// A tag that appears twice keeps the last value. With flags 0 nothing is stored:
			// respCode and respDesc stay empty and CPGlobaInfo is untouched. Utils.request uses 2,
			// which keeps only the reply pair.
			if ((flags & 1) != 0 && name.equals("merchantSysId")) {
				CPGlobaInfo.merchantSysId = parser.nextText().trim();
			} else if ((flags & 4) != 0 && name.equals("transType")) {
				CPGlobaInfo.transType = parser.nextText().trim();
			} else if ((flags & 2) != 0 && name.equals("respCode")) {
				respCode = parser.nextText().trim();
			} else if ((flags & 2) != 0 && name.equals("respDesc")) {
				respDesc = parser.nextText().trim();
			}
		}
	}
}
