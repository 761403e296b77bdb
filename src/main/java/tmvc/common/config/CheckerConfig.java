/*
 * Reads a JDOM document whose root must be "checkers" and turns each "checker" child into a
 * Checker object. Each Checker gets an id, a description, a loaded class and a forward. A missing
 * className or forward, or a class that cannot be loaded, aborts the whole construction with a
 * FatalException. The checkers are kept in document order and walked through iterator(), or
 * through the hasNext/next pair that shares the cursor set by iterator().
 */
package tmvc.common.config;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import tmvc.common.FatalException;

public class CheckerConfig {

	/**
	 * Holds the checkers in the order their elements appear in the XML.
	 */
	private List listChecker = new Vector();
	private Iterator it;
	
	public CheckerConfig(Document doc) throws FatalException {
		if (doc == null)
			throw new FatalException("检查工具配置XML非法！传递null值",null);
		
		Element eroot = doc.getRootElement();
		if (eroot==null || !"checkers".equals(eroot.getName()) )
			throw new FatalException("检查工具配置XML非法！根元素必须是'checkers'！",null);
		
		List listEChecker = eroot.getChildren("checker");
		Element eChecker;
		Checker checker;
		String stmp;
		Class checkerClass;
		for (int i = 0; i < listEChecker.size(); i++) {
			eChecker = (Element)listEChecker.get(i);
			checker = new Checker();
			
			// A whitespace-only id passes the length check, but after trim it still becomes "".
			stmp = eChecker.getAttributeValue("id");
			if (stmp==null || stmp.length()==0)
				checker.setId("");
			else
				checker.setId( stmp.trim() );
			
			stmp = eChecker.getAttributeValue("description");
			if (stmp==null || stmp.trim().length() == 0)
				checker.setDescription("");
			else
				checker.setDescription( stmp.trim() );
			
			stmp = eChecker.getAttributeValue("className");
			// The index reported in the message is 0-based, so the first checker is item 0.
			if (stmp==null || stmp.trim().length() == 0)
				throw new FatalException("检查工具配置XML非法！第{0}项检查工具未配置'{1}'子项！",new String[]{String.valueOf(i),"className"});
			try {
				// Class.forName loads and initializes the named class, so the class must be on the
				// classpath when the config is built.
				checkerClass = Class.forName(stmp.trim());
			} catch (ClassNotFoundException e) {
				throw new FatalException("检查工具配置XML非法！第{0}项检查工具配置的'className'非法！ex:{1}.",new String[]{String.valueOf(i),e.toString()});
			}
			// 检测checkerClass是否继承自Checker，是否含有公共无参构造函数 TODO
			checker.setCheckerClass(checkerClass);
			
			stmp = eChecker.getAttributeValue("forward");
			if (stmp==null || stmp.trim().length() == 0)
				throw new FatalException("检查工具配置XML非法！第{0}项检查工具未配置'{1}'子项！",new String[]{String.valueOf(i),"forward"});
			checker.setForward( stmp.trim() );
			
			this.listChecker.add(checker);
		}
	}

	public Checker getErrorMsg(String id) {
		return null;
	}
	
	/**
	 * Must be called before hasNext/next, because the iterator is null until then. Each call
	 * restarts from the first checker. hasNext/next share one cursor, so concurrent requests walk
	 * the returned iterator instead.
	 */
	public Iterator iterator() {
		it = this.listChecker.iterator();
		return it;
	}
	
	public boolean hasNext() {
		return it.hasNext();
	}
	
	public Checker next() {
		return (Checker)it.next();
	}

}
