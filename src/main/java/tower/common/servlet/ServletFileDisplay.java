/*
 * Servlet that sends one binary file taken from row 1 of table T_BIN_LIB in the XMLWrap stored as
 * request attribute "XML". It sets the content type, optional no-cache headers and a
 * Content-Disposition filename built from BIN_ORG, BIN_ID and BIN_EXT_NAME, then writes the
 * BIN_DATA bytes as the body.
 */
package tower.common.servlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tmvc.common.XMLWrap;

public class ServletFileDisplay extends HttpServlet
{
	private static final long	serialVersionUID	= 3276521312118099614L;

	protected void service( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
	{
		// The attribute must be set before this servlet runs; only row 1 of T_BIN_LIB is read.
		XMLWrap xml = (XMLWrap)req.getAttribute("XML");

		String binOrg = xml.getItemValue("T_BIN_LIB", 1, "BIN_ORG");
		String binId = xml.getItemValue("T_BIN_LIB", 1, "BIN_ID");
		String extName = xml.getItemValue("T_BIN_LIB", 1, "BIN_EXT_NAME");
		String contentType = xml.getItemValue("T_BIN_LIB", 1, "CONTENT_TYPE");
		String noCache = xml.getItemValue("T_BIN_LIB", 1, "NO_CACHE");
		byte[] binData = (byte[])xml.getItemObject("T_BIN_LIB", 1, "BIN_DATA");

		// reset clears buffered output and headers, so only the headers set below are sent.
		res.reset();
		res.setContentType(contentType);
		if("yes".equals(noCache))
		{
			res.setHeader("Pragma","No-cache");
			res.setHeader("Cache-Control","no-cache");
			res.setDateHeader("Expires",0);
		}

		// String.valueOf turns a null BIN_ORG into "null"; org "Vertify", id "Image" and extension
		// "jpeg" give "VertifyImage.jpeg".
		String fileName = new StringBuffer(String.valueOf(binOrg)).append(binId).append(".").append(extName).toString();
		// The name's bytes in the platform charset are reread as ISO8859-1, so non-ASCII names
		// travel in the header as those raw bytes.
		fileName = new String(fileName.getBytes(),"ISO8859-1");
		res.addHeader("Content-Disposition", new StringBuffer("filename=\"").append(fileName).append("\"").toString());
		// The length comes from the byte array, so BIN_DATA must be present.
		res.setContentLength(binData.length);

		OutputStream os = res.getOutputStream();
		res.setBufferSize(512);
		os.write(binData);
		os.flush();
		os.close();
	}

}
