/*
 * Round-trip tests for XMLWrap. The first test fills a wrap with a return code, return info, two
 * item rows and one input row, then writes it through XMLWrapOutputter to a writer and parses it
 * back with XMLWrapFactory. Each value must come back equal, including markup characters and raw
 * bytes. The second test writes to a file and checks that no open descriptor of the process still
 * points at that file, then reads the file back.
 */
package tmvc.common;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import junit.framework.TestCase;

public class XMLWrapTest extends TestCase {

	public void testOutputThenReadBack() throws Exception {
		// The bytes include zero, a newline and negative values, so the DATA item must pass
		// through the text form without loss; Arrays.equals compares them by content.
		byte[] data = { 0, 10, -91, 127, -1 };
		XMLWrap xml = new XMLWrap();
		xml.setReturnCode("0");
		xml.setReturnInfo("成功");
		// addRow returns the new row's number; rows count from 1, as the reads at rows 1 and 2
		// below show.
		int row = xml.addRow("DOC");
		xml.setItemValue("DOC", row, "NAME", "文档<1>");
		xml.setItemValue("DOC", row, "DATA", data);
		xml.setItemValue("DOC", xml.addRow("DOC"), "NAME", "second");
		xml.setInputValue("ID", xml.addInputRow("ID"), 42);

		StringWriter writer = new StringWriter();
		XMLWrapOutputter.output(xml, writer);
		XMLWrap back = XMLWrapFactory.createXmlWrap(new StringReader(writer.toString()));

		assertEquals("0", back.getReturnCode());
		assertEquals("成功", back.getReturnInfo());
		assertEquals(2, back.getRowCount("DOC"));
		assertEquals("文档<1>", back.getItemValue("DOC", 1, "NAME"));
		assertTrue(Arrays.equals(data, (byte[]) back.getItemObject("DOC", 1, "DATA")));
		assertEquals("second", back.getItemValue("DOC", 2, "NAME"));
		assertEquals("42", back.getInputValue("ID"));
	}

	/**
	 * output(File)写完后关闭文件：本进程打开的文件(/proc/self/fd)中没有它
	 */
	public void testOutputToFileClosesIt() throws Exception {
		File file = File.createTempFile("xmlwrap", ".xml");
		file.deleteOnExit();
		XMLWrap xml = new XMLWrap();
		xml.setReturnCode("0");
		XMLWrapOutputter.output(xml, file);

		// toRealPath resolves links, so the path can be compared with the targets that
		// readSymbolicLink reports.
		Path path = file.toPath().toRealPath();
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fds.length; i++) {
			try {
				assertFalse(Files.readSymbolicLink(fds[i].toPath()).equals(path));
			} catch (IOException e) {
				// 列目录时用过的fd已关闭
			}
		}
		assertEquals("0", XMLWrapFactory.createXmlWrap(file).getReturnCode());
	}
}
