/*
 * Integration tests that send real HTTP requests to the deployed application on localhost, with
 * the port taken from the it.port property (8080 by default). request keeps the connection in a
 * field so a test can read status and headers afterwards. section cuts one pre block out of the
 * result page for assertions. The tests cover bo and switch chains, checker forwarding, error
 * pages, the image function, multipart uploads and TestBoServlet's scope filling.
 */
package tmvc.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * 向Jetty中运行的应用(web.xml和WEB-INF下的配置)发送HTTP请求
 */
public class WebAppIT extends TestCase {

	private static final String BASE = "http://localhost:" + System.getProperty("it.port", "8080");

	private HttpURLConnection conn;

	private String request(String method, String path, String contentType, byte[] body) throws Exception {
		conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		// Responses of 400 and above are read from the error stream, so error pages can be checked
		// too.
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		for (int b; (b = is.read()) >= 0;)
			res.write(b);
		is.close();
		// Bytes are collected first and decoded as UTF-8 only at the end, so multi-byte characters
		// are never split.
		return res.toString("UTF-8");
	}

	private String get(String path) throws Exception {
		return request("GET", path, null, null);
	}

	/**
	 * TestResult.jsp中id为scope的pre的内容
	 */
	private static String section(String page, String scope) {
		int from = page.indexOf("<pre id=\"" + scope + "\">");
		assertTrue(page, from >= 0);
		// The result starts at the opening pre tag and stops before the closing one. When the tag
		// is missing, the whole page becomes the failure message.
		return page.substring(from, page.indexOf("</pre>", from));
	}

	public void testBoChainEndsInTestResultPage() throws Exception {
		String page = get("/tmvc?FUNC_ID=boTest");
		assertEquals(200, conn.getResponseCode());
		assertTrue(page, section(page, "request").indexOf("INPUT_FUNC_ID:1\n\tVALUE=boTest") >= 0);
		// Stripping the opening tag leaves the block's text, which must be empty for this request.
		assertEquals("", section(page, "session").replaceAll("<pre[^>]*>", ""));
	}

	public void testSwitchForwardsByRequestValue() throws Exception {
		assertTrue(section(get("/tmvc?FUNC_ID=switchTest&TO=bo"), "request").indexOf("VALUE=bo") >= 0);
		assertTrue(section(get("/tmvc?FUNC_ID=switchTest&TO=result"), "request").indexOf("VALUE=result") >= 0);
		String page = get("/tmvc?FUNC_ID=switchTest&TO=other");
		assertTrue(page, page.indexOf("TS000Y") >= 0);
		assertTrue(page, page.indexOf("switch功能的取值没有匹配的case。") >= 0);
	}

	public void testFailedCheckerForwardsToItsFunction() throws Exception {
		String page = request("POST", "/tmvc", "application/x-www-form-urlencoded", "FUNC_ID=nothing".getBytes("UTF-8"));
		assertTrue(page, section(page, "request").indexOf("VALUE=nothing") >= 0);
	}

	public void testUnknownFunctionGivesErrorPage() throws Exception {
		String page = get("/tmvc?FUNC_ID=nothing");
		assertTrue(page, page.indexOf("TS0002") >= 0);
		// Quotes in messages appear on the error page HTML-escaped as &#39;.
		assertTrue(page, page.indexOf("功能&#39;nothing&#39;不存在或配置有误。") >= 0);
		assertTrue(page, page.indexOf("请检查功能ID，或检查功能配置文件。") >= 0);
		page = get("/tmvc?FUNC_ID=");
		assertTrue(page, page.indexOf("TS0001") >= 0);
	}

	public void testVertifyImageIsJpeg() throws Exception {
		conn = (HttpURLConnection) new URL(BASE + "/tmvc?FUNC_ID=vertifyImage").openConnection();
		// Only headers are checked before the body is decoded; 60 is the width Image draws.
		assertEquals("image/jpeg", conn.getContentType());
		assertEquals("no-cache", conn.getHeaderField("Cache-Control"));
		BufferedImage image = ImageIO.read(conn.getInputStream());
		assertEquals(60, image.getWidth());
	}

	/**
	 * multipart/form-data请求：表单项NOTE，文件项DOC(a.txt，内容为content)和空的文件项EMPTY
	 */
	private String postMultipart(String content) throws Exception {
		String boundary = "----tmvc-boundary";
		byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"NOTE\"\r\n\r\n说明\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"DOC\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"EMPTY\"; filename=\"\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n\r\n"
				+ "--" + boundary + "--\r\n").getBytes("UTF-8");
		// EMPTY carries an empty filename, which the upload code skips, so it must not reach the
		// request XML.
		return request("POST", "/tmvc?FUNC_ID=testResult", "multipart/form-data; boundary=" + boundary, body);
	}

	public void testMultipartFieldAndFileReachRequestXml() throws Exception {
		String page = postMultipart("hello");
		String xml = section(page, "request");
		assertTrue(page, xml.indexOf("INPUT_NOTE:1\n\tVALUE=说明") >= 0);
		// 5 B is the length of 'hello'.
		assertTrue(page, xml.indexOf("INPUT_DOC:1\n\tVALUE=a.txt(5 B)") >= 0);
		assertTrue(page, xml.indexOf("INPUT_EMPTY") < 0);

		StringBuffer big = new StringBuffer();
		// Appends 16-byte blocks until the length passes 1048576, giving 1048592 bytes, just over
		// the limit quoted in the expected message.
		while (big.length() <= 1048576)
			big.append("0123456789abcdef");
		page = postMultipart(big.toString());
		assertTrue(page, page.indexOf("CF0001") >= 0);
		assertTrue(page, page.indexOf("上传文件&#39;a.txt&#39;超过了最大长度1048576字节。") >= 0);
	}

	public void testTestBoServletFillsEachScope() throws Exception {
		String query = "FUNC_ID=boTest&REQ_ITEM=A&REQ_VALUE=1"
				+ "&SES_NAME=USER&SES_SIZE=2&SES_ITEM=ID&SES_VALUE=u1&SES_ITEM=ROLE&SES_VALUE=" + URLEncoder.encode("管理员", "UTF-8")
				+ "&APP_NAME=SYS&APP_SIZE=1&APP_ITEM=VER&APP_VALUE=0.1";
		// SES_SIZE=2 matches the two SES_ITEM/SES_VALUE pairs, and the non-ASCII role is
		// URL-encoded so the query stays valid.
		String page = get("/testbo?" + query);
		assertTrue(page, section(page, "request").indexOf("INPUT_A:1\n\tVALUE=1") >= 0);
		String session = section(page, "session");
		assertTrue(page, session.indexOf("USER:1") >= 0 && session.indexOf("ROLE=管理员") >= 0);
		assertTrue(page, session.indexOf("ID=u1") >= 0);
		assertTrue(page, section(page, "application").indexOf("SYS:1\n\tVER=0.1") >= 0);
		// Session data must not also appear in the request block.
		assertTrue(page, section(page, "request").indexOf("USER") < 0);
	}
}
