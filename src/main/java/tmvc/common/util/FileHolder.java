/*
 * Pairs an uploaded file's name with its full content in memory. toString shows the size through
 * StrUtil, e.g. 'a.txt(5 B)' for five bytes.
 */
package tmvc.common.util;

import tower.common.util.StrUtil;

/**
 * 一个上传的文件：文件名和内容
 */
public class FileHolder {

	private String fileName;

	private byte[] bytes;

	public FileHolder(String fileName, byte[] bytes) {
		this.fileName = fileName;
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * 文件名和大小，如"a.txt(12 B)"
	 */
	public String toString() {
		return new StringBuffer(fileName).append("(").append(StrUtil.buildBKMSize(bytes.length)).append(")").toString();
	}
}
