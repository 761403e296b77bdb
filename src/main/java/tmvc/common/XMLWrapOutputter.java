/*
 * Serializes an XMLWrap into a JDOM document and writes it, pretty-printed, to a stream, a writer
 * or a file. Each output method first calls buildDocument, which puts the return code and info
 * under "return" and each row's items under "data". Byte-array item values are written as
 * uppercase hex through byteArrayToHexString. Every IOException is rethrown as an ErrorException
 * with an empty message and null arguments, so callers only have to handle ErrorException.
 */
package tmvc.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *XML输出器
 */
public class XMLWrapOutputter {

	/**
	 * 输出至OutputStream
	 * @param xml XMLWrap对象
	 * @param outputStream OutputStream对象
	 * @throws ErrorException
	 */
	public static void output(XMLWrap xml,OutputStream outputStream) throws ErrorException {
		XMLOutputter out = new XMLOutputter();
		Document doc = buildDocument(xml);
		
		// 格式化XML文档
		out.setFormat(Format.getPrettyFormat());
		// 输出XML文档
		try {
			// Nothing in this method closes outputStream, so the caller still owns it and must
			// close it.
			out.output(doc, outputStream);		// 输出至OutputStream
		} catch (IOException e) {
			throw new ErrorException("",e,null);
		}
	}

	/**
	 * 输出至Writer
	 * @param xml XMLWrap对象
	 * @param writer Writer对象
	 * @throws ErrorException
	 */
	public static void output(XMLWrap xml,Writer writer) throws ErrorException {
		XMLOutputter out = new XMLOutputter();
		Document doc = buildDocument(xml);
		
		// 格式化XML文档
		out.setFormat(Format.getPrettyFormat());
		// 输出XML文档
		try {
			// As with the stream overload, the writer is left open for the caller to close.
			out.output(doc, writer);		// 输出至Writer
		} catch (IOException e) {
			throw new ErrorException("",e,null);
		}
	}

	/**
	 * 输出至File
	 * @param xml XMLWrap对象
	 * @param file File对象
	 * @throws ErrorException
	 */
	public static void output(XMLWrap xml,File file) throws ErrorException {
		XMLOutputter out = new XMLOutputter();
		Document doc = buildDocument(xml);
		
		// 格式化XML文档
		out.setFormat(Format.getPrettyFormat());
		// 输出XML文档
		try {
			// The caller supplies only the File; the stream is created and closed here.
			OutputStream os = new FileOutputStream(file);
			try {
				out.output(doc, os);		// 输出至File
			} finally {
				// The finally block closes the file even when writing fails, and the IOException
				// still reaches the outer catch.
				os.close();
			}
		} catch (IOException e) {
			throw new ErrorException("",e,null);
		}
	}

	/**
	 * 构建JDOM文档对象
	 * @param xml XMLWrap对象
	 * @return JDOM文档对象
	 */
	public static Document buildDocument(XMLWrap xml) {
		// The tree always has the shape XMLWrap/return(code, info) and XMLWrap/data(row*), even
		// when rowMap is empty.
		Document res = new Document();

		Element e,eRow,eItem;
		Iterator iterRow,iterItem;
		String row,item;
		
		Element eRoot = new Element("XMLWrap");
		res.setRootElement(eRoot);
		
		Element eReturn = new Element("return");
		eRoot.addContent( eReturn );
		
		e = new Element("code");
		eReturn.addContent( e );
		// A null returnCode or returnInfo becomes empty text, so the code and info elements are
		// always present.
		e.setText(	xml.returnCode == null ? "" : xml.returnCode );
		
		e = new Element("info");
		eReturn.addContent( e );
		e.setText(	xml.returnInfo == null ? "" : xml.returnInfo.toString() );
		
		Element eData = new Element("data");
		eRoot.addContent( eData );
		
		// Rows are emitted in the key iteration order of rowMap. Within one row name, the list
		// entries are emitted in list order.
		iterRow = xml.rowMap.keySet().iterator(); 
		while (iterRow.hasNext()) {
			row = (String)iterRow.next();
			List rowList = (List)xml.rowMap.get( row );
			for (int i = 0; i < rowList.size(); i++ ) {
				Map itemMap = (Map)rowList.get( i );
				eRow = new Element("row");
				eData.addContent( eRow );
				
				e = new Element("rowName");
				eRow.addContent( e );
				e.setText( row );
				
				e = new Element("rowIndex");
				eRow.addContent( e );
				// rowIndex is 1-based. For example, the third map in a row's list gets rowIndex
				// "3".
				e.setText( String.valueOf(i+1) );
				
				iterItem = itemMap.keySet().iterator();
				while (iterItem.hasNext()) {
					eItem = new Element("item");
					eRow.addContent( eItem );
					
					item = (String)iterItem.next();
					Object value = itemMap.get( item );
					
					eItem.setAttribute("name",item);
					// Only byte[] values get special handling. Every other value is written
					// through toString with type "String".
					if (value instanceof byte[]) {
						eItem.setAttribute("type", "byte[]");
						eItem.setText( byteArrayToHexString((byte[])value) );
					} else {
						eItem.setAttribute("type", "String");
						eItem.setText( value.toString() );
					}
				}
			}
		}

		return res;
	}

	/**
	 * 十六进制字符
	 */
	private static char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 数组转换为十六进制字符串
	 * @param src src 字节数组
	 * @return Java字符串
	 */
	public static String byteArrayToHexString(byte[] src) {
		StringBuffer res = new StringBuffer();
		byte b;
		// A null array yields an empty string, the same as a zero-length array.
		if (src == null) return res.toString();
		for (int i = 0; i < src.length; i++) {
			// 字节高4位
			b = src[i];
			// The mask drops sign extension before the shift. For example, byte -1 (0xFF) gives
			// (0xF0)>>>4 = 15, which is 'F', and the low nibble is also 'F', so {0x0A, -1} becomes
			// "0AFF".
			res.append(HEX_CHAR[(b & 0xf0) >>> 4]);
			// 字节低4位
			res.append(HEX_CHAR[b & 0x0f]);
		}
		return res.toString();
	}
}
