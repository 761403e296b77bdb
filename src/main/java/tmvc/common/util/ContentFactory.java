/*
 * Gathers a request's parameters into name-to-Vector tables, one for text values and one for
 * uploaded files, so callers read plain and multipart requests the same way. getContentFactory
 * fills both tables in one pass, and the getters return arrays built from them. Upload and
 * encoding failures become ErrorException.
 */
package tmvc.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import tmvc.common.ErrorException;

/**
 * 请求的内容：查询串参数、表单项和上传的文件(multipart/form-data)
 */
public class ContentFactory {

	/**
	 * 参数名对应String值的列表
	 */
	private Hashtable parameters = new Hashtable();

	/**
	 * 文件项名对应FileHolder的列表
	 */
	private Hashtable files = new Hashtable();

	/**
	 * 以encoding读取请求的参数；上传的文件超过maxSize字节时抛出CF0001
	 */
	public static ContentFactory getContentFactory(HttpServletRequest request, String encoding, int maxSize)
			throws ErrorException {
		ContentFactory res = new ContentFactory();
		try {
			// This must run before any parameter is read, or the container may already have
			// decoded them with another charset.
			request.setCharacterEncoding(encoding);
			// multipart请求的getParameter只含查询串参数
			for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				String[] values = request.getParameterValues(name);
				for (int i = 0; i < values.length; i++)
					add(res.parameters, name, values[i]);
			}
			// For a plain request, the container's parameters are the whole content; only
			// multipart bodies need parsing.
			if (!ServletFileUpload.isMultipartContent(request))
				return res;

			// Items up to maxSize bytes stay in memory; with a null repository, larger ones would
			// go to the default temp directory.
			ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory(maxSize, null));
			upload.setFileSizeMax(maxSize);
			upload.setHeaderEncoding(encoding);
			List items = upload.parseRequest(request);
			for (Iterator it = items.iterator(); it.hasNext();) {
				FileItem item = (FileItem) it.next();
				if (item.isFormField())
					add(res.parameters, item.getFieldName(), item.getString(encoding));
				else if (item.getName() != null && item.getName().length() > 0)
					add(res.files, item.getFieldName(), new FileHolder(item.getName(), item.get()));
				// get has already copied the content, so the item's temporary storage can be
				// freed.
				item.delete();
			}
		} catch (FileUploadBase.FileSizeLimitExceededException e) {
			throw new ErrorException("CF0001", e, new Object[] { e.getFileName(), String.valueOf(maxSize) });
		} catch (FileUploadException e) {
			throw new ErrorException("CF0002", e, new Object[] { e.toString() });
		} catch (UnsupportedEncodingException e) {
			throw new ErrorException("CF0002", e, new Object[] { e.toString() });
		}
		return res;
	}

	/**
	 * Values keep their arrival order and duplicates are kept, so A=1&A=2 gives [1, 2].
	 */
	private static void add(Hashtable table, String name, Object value) {
		Vector values = (Vector) table.get(name);
		if (values == null) {
			values = new Vector();
			table.put(name, values);
		}
		values.add(value);
	}

	public Enumeration getParameterNames() {
		return parameters.keys();
	}

	/**
	 * String数组，没有该参数时为null
	 */
	public Object[] getParameterValues(String name) {
		Vector values = (Vector) parameters.get(name);
		return values == null ? null : values.toArray(new String[values.size()]);
	}

	public Enumeration getFileParameterNames() {
		return files.keys();
	}

	/**
	 * FileHolder数组，没有该文件项时为null
	 */
	public Object[] getFileParameterValues(String name) {
		Vector values = (Vector) files.get(name);
		return values == null ? null : values.toArray(new FileHolder[values.size()]);
	}
}
