/*
 * Parses listeners.xml into Listener objects, each of which requires a forward. A listener is
 * registered in one map under its code, its exception class name, or both. Lookups by code and by
 * exception name therefore share a single key space. Problems are collected in commonError rather
 * than thrown.
 */
package tmvc.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 解析listeners.xml文件
 * */
public class ListenerConfig {

	/**
	 * Keys are raw code strings and exception class names mixed together, so a code that equals a
	 * class name maps to whichever listener was put last.
	 */
	private Map mapListener = new HashMap();
	private List commonError = new Vector();
	
	public ListenerConfig(Document doc) {
		if (doc == null) {
			commonError.add("Invalid config of listeners.xml！");
			return;
		}
		Element eroot = doc.getRootElement();
		if (eroot==null || !"listeners".equals(eroot.getName())) {
			commonError.add("Invalid config of listeners.xml ! The root element is not 'listeners'!");
			return;
		}
		
		List listEListener = eroot.getChildren("listener");
		int sizeListener = listEListener.size();
		Element eListener;
		String stmp;
		
		for (int i = 0 ; i < sizeListener ; i++) {
			eListener = (Element)listEListener.get( i );
			Listener lis = new Listener();
			stmp = eListener.getAttributeValue("forward");
			if (stmp==null || stmp.trim().length()==0) {
				// The index in the message is 0-based.
				commonError.add(new StringBuffer("The ").append(i).append("th listener has no 'forward' attribute.").toString());
				continue;
			}
			lis.setForward(stmp);
			
			String code = eListener.getAttributeValue("code");
			boolean hasCode = code!=null&&code.trim().length()>0;
			if(hasCode){
				lis.setCode(code);
				// The code entry is stored before the exception is checked. For example, code
				// "E01" with an unloadable exception still stays reachable under "E01", even
				// though an error is recorded.
				mapListener.put(code, lis);
			}
			
			String exception = eListener.getAttributeValue("exception");
			boolean hasException = exception != null && exception.trim().length() > 0;
			if (hasException) {
				// The exception name is used untrimmed, both for loading the class and as the map
				// key, so lookups must match the attribute text exactly.
				Class expClass = buildExpClass(exception);
				if (expClass == null) {
					commonError.add(new StringBuffer("The ").append(i).append("th listener's 'exception' is invalid.").toString());
					continue;
				}
				mapListener.put(exception, lis);
			}
			
			// A listener with neither a code nor an exception is reported and never stored.
			if(!hasCode&&!hasException){
				commonError.add(new StringBuffer("The ").append(i).append("th listener has no either 'exception' nor 'code' attribute.").toString());
			}
		}
	}

	/**
	 * 取得该错误类型号对应的listener
	 * @param codeOrExpName 错误号或异常名
	 * @return 该错误类型号或异常类名对应的listener
	 */
	public Listener getListener(String codeOrExpName) {
		if (codeOrExpName == null)
			return null;
		if (mapListener.containsKey(codeOrExpName))
			return (Listener) mapListener.get(codeOrExpName);
		return null;
	}

	/**
	 * 取得各项共同的错误
	 * @return 各项共同的错误描述列表
	 */
	public Object[] getCommonError() {
		return this.commonError.toArray();
	}
	
	/**
	 * 取得异常类
	 * @param className 类名
	 * @return 取得的异常类，类不存在时为null
	 */
	private Class buildExpClass(String className)
	{
		Class res;
		try {
			res = Class.forName( className );
		} catch (ClassNotFoundException e) {
			res = null;
		}
		return res;
	}

}
