/*
 * Parses XML from a file, stream or reader into an XMLWrap. Each entry point builds a JDOM
 * Document with a parser that skips external entities and external DTDs, wraps parse and I/O
 * failures in ErrorException with the cause, and hands the document to build. build copies
 * return/code and return/info into the return fields and adds each data/row as a new row of the
 * block named by its rowName. Items marked type="byte[]" are decoded from hex into byte arrays;
 * other items are stored as their text. The parsing methods are static synchronized, so calls run
 * one at a time on the class lock.
 */
package tmvc.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLWrapFactory {
	public static synchronized XMLWrap createXmlWrap(File file) throws ErrorException {
		SAXBuilder builder = createBuilder();
		Document doc;
		try {
			doc = builder.build(file);
		} catch (JDOMException e) {
			throw new ErrorException("", e, null);
		} catch (IOException e) {
			throw new ErrorException("", e, null);
		}

		return build(doc);
	}

	public static synchronized XMLWrap createXmlWrap(InputStream is) throws ErrorException {
		SAXBuilder builder = createBuilder();
		Document doc;
		try {
			doc = builder.build(is);
		} catch (JDOMException e) {
			throw new ErrorException("", e, null);
		} catch (IOException e) {
			throw new ErrorException("", e, null);
		}

		return build(doc);
	}

	public static synchronized XMLWrap createXmlWrap(Reader reader) throws ErrorException {
		SAXBuilder builder = createBuilder();
		Document doc;
		try {
			doc = builder.build(reader);
		} catch (JDOMException e) {
			throw new ErrorException("", e, null);
		} catch (IOException e) {
			throw new ErrorException("", e, null);
		}

		return build(doc);
	}

	/**
	 * 创建不加载外部实体和外部DTD的解析器
	 */
	private static SAXBuilder createBuilder() {
		// Turning off external entities and DTD loading keeps the parser from reading files or
		// URLs named in the document.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * 将XML文档解析为XMLWrap
	 */
	private static synchronized XMLWrap build(Document doc) throws ErrorException {
		XMLWrap xml = new XMLWrap();

		// Requires return and data elements under the root; getChild returns null when one is
		// missing.
		Element eRoot = doc.getRootElement();
		Element eReturn = eRoot.getChild("return");
		xml.setReturnCode(eReturn.getChildText("code"));
		xml.setReturnInfo(eReturn.getChildText("info"));

		Element eData = eRoot.getChild("data");
		List listERow = eData.getChildren("row");
		for (int i = 0; i < listERow.size(); i++) {
			Element eRow = (Element) listERow.get(i);
			String rowName = eRow.getChildText("rowName");
			// A row without rowName gets -1 from addRow, and each of its items is then rejected
			// with -1, so none of them is stored.
			int row = xml.addRow(rowName);

			List listItem = eRow.getChildren("item");
			for (int j = 0; j < listItem.size(); j++) {
				Element eItem = (Element) listItem.get(j);
				String itemType = eItem.getAttributeValue("type");
				String itemName = eItem.getAttributeValue("name");
				String itemValue = eItem.getText();
				if ("byte[]".equals(itemType)) {
					xml.setItemValue(rowName, row, itemName, hexStringToByteArray(itemValue));
				} else {
					xml.setItemValue(rowName, row, itemName, itemValue);
				}
			}
		}
		return xml;
	}

	public static byte[] hexStringToByteArray(String src) {
		if (src == null || src.length() == 0) {
			return new byte[0];
		}
		char[] chArray = src.toCharArray();
		// Two hex digits make one byte and an odd last digit is dropped, e.g. ABC gives the single
		// byte 0xAB, and 0A1F gives 10 and 31.
		byte[] res = new byte[chArray.length / 2];
		int len = chArray.length;
		if (len % 2 != 0) {
			len--;
		}
		int j = 0;
		for (int i = 0; i < len; j++) {
			res[j] = (byte) ((hexCharToInt(chArray[i]) << 4) | hexCharToInt(chArray[i + 1]));
			i += 2;
		}
		return res;
	}

	private static String HEX_CHAR = "0123456789ABCDEF";

	/**
	 * Only uppercase 0-9 and A-F map to 0..15; any other character, lowercase included, gives -1.
	 */
	public static int hexCharToInt(char ch) {
		return HEX_CHAR.indexOf(ch);
	}

}
