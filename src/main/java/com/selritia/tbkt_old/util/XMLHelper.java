/*
 * Parses an update descriptor XML string into an Update by reading the versionName, version,
 * force, msg and downUrl attributes of the root element.
 */
package com.selritia.tbkt_old.util;

import com.selritia.tbkt_old.model.Update;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLHelper {


	public static Update getUpdateFromXml(String result) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			// These standard SAX feature names turn off external general and parameter entities; a
			// parser that rejects them is tolerated and parsing continues.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性
		}
		factory.setExpandEntityReferences(false);
		Update update = new Update();
		Element root = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream inputStream = new ByteArrayInputStream(result.getBytes());
			Document document = builder.parse(inputStream);
			root = document.getDocumentElement();

			String versionName = root.getAttribute("versionName");
			update.setVersionName(versionName);

			String ver = root.getAttribute("version");
			// A missing or non-numeric version throws, the catch prints it, and the Update returns
			// with only the fields set so far, for example versionName but no force, msg or
			// downUrl.
			update.setVersion(Integer.parseInt(ver));

			String force = root.getAttribute("force");
			// force="0" means optional, and any other integer, such as 1, makes the update forced.
			update.setForce(Integer.parseInt(force) == 0 ? false : true);

			String msg = root.getAttribute("msg");
			update.setMsg(msg);

			String downUrl = root.getAttribute("downUrl");
			update.setDownUrl(downUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}

}
