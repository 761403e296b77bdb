/*
 * Parses functions.xml into Function objects keyed by id. It never throws; problems are recorded
 * instead. Document-level problems and functions without an id go to commonError, and per-function
 * problems go to funcError under the function's id. A function is stored in mapFunction only if
 * every check for its type passes. The type is one of bo (1), jsp (2) or switch (3), and each type
 * requires its own attributes.
 */
package tmvc.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 此类的构造函数使用JDOM解析functions.xml文档，按id保存各项功能配置，并记录配置错误
 */
public class FunctionConfig {

	private Map mapFunction = new HashMap();
	/**
	 * Keeps one message per function id, so a later error for the same id overwrites the earlier
	 * one.
	 */
	private Map funcError = new HashMap();
	private List commonError = new Vector();
	
	public FunctionConfig(Document doc) {
		if (doc == null) {
			// A null document is recorded as an error rather than thrown, so callers must check
			// getCommonError.
			commonError.add("Invalid config of functions.xml！");
			return;
		}
		Function func;
		Element eroot = doc.getRootElement();
		if (eroot==null || !"functions".equals(eroot.getName())) {
			commonError.add("Invalid config of functions.xml ! The root element is not 'functions'!");
			return;
		}
		
		List listEFunc = eroot.getChildren("function");
		int sizeFunc = listEFunc.size();
		Element efunc;
		String stmp;

		// A later valid function with an already stored id replaces the earlier one. A later
		// function that fails leaves any earlier entry with that id in the map.
		for (int i = 0 ; i < sizeFunc ; i++) {
			efunc = (Element)listEFunc.get( i );
			func = new Function();
			stmp = efunc.getAttributeValue("id");
			if (stmp==null || stmp.trim().length()==0) {
				// Without an id the error cannot be keyed, so it goes to commonError with a
				// 0-based index.
				commonError.add(new StringBuffer("Function ").append(i).append(" has no 'id' attribute!").toString());
				continue;
			}
			func.setId( stmp.trim() );
			
			func.setDescription( efunc.getAttributeValue("description") );
			
			stmp = efunc.getAttributeValue("type");
			// Only a missing type is caught here. An empty or unknown type falls through to the
			// final else branch.
			if (stmp==null) {
				funcError.put(func.getId(),"The function has no 'type' attribute!");
				continue;
			}
			
			// The "bo" and "jsp" types match case-insensitively, but "switch" below is compared
			// case-sensitively, so "Switch" is reported as an invalid type.
			if ("bo".equalsIgnoreCase(stmp)) {
				func.setType( 1 );
				func.setTypeString( stmp );
				
				stmp = efunc.getAttributeValue("className");
				if (stmp==null || stmp.trim().length()==0) {
					funcError.put(func.getId(),"The function, whose type is bo, has no 'className' attribute!");
					continue;
				}
				// The class is loaded from the trimmed name, but the stored className and forward
				// keep the original spacing.
				func.setBoClassName(stmp);
				Class boClass = buildBoClass( stmp.trim() );
				if (boClass == null) {
					funcError.put(func.getId(),"The function, whose type is bo, its 'className' is invalid!");
					continue;
				}
				func.setBoClass(boClass);

				stmp = efunc.getAttributeValue("forward");
				if (stmp==null || stmp.trim().length()==0) {
					funcError.put(func.getId(),"The function, whose type is bo, has no 'forward' attribute!");
					continue;
				}
				func.setForward(stmp);
			}
			else if ("jsp".equalsIgnoreCase(stmp)) {
				func.setType(2);

				stmp = efunc.getAttributeValue("jspPath");
				if (stmp==null || stmp.trim().length()==0) {
					funcError.put(func.getId(),"The function, whose type is jsp, has no 'jspPath' attribute!");
					continue;
				}
				func.setJspPath(stmp);
			}
			else if ("switch".equals(stmp)) {
				func.setType( 3 );

				stmp = efunc.getAttributeValue("switchOn");
				if (stmp == null || stmp.trim().length() == 0) {
					funcError.put(func.getId(),"The function, whose type is switch, has no 'switchOn' attribute!");
					continue;
				}
				// createSwitchOn returns null for any malformed syntax, and that case is reported
				// as an invalid switchOn.
				SwitchOn switchOn = SwitchOn.createSwitchOn( stmp );
				if (switchOn == null) {
					funcError.put(func.getId(),"The function, whose type is switch, its 'switchOn' is invalid!");
					continue;
				}
				func.setSwitchOn(switchOn);

				List listCase = efunc.getChildren("case");
				if (listCase == null || listCase.size() == 0) {
					funcError.put(func.getId(),"The function, whose type is switch, has no 'case' child node!");
					continue;
				}
				// 保存"case"元素
				Element ecase = null;
				// The flag is needed because break leaves only the case loop, and the outer
				// continue must skip registration.
				boolean berror = false;
				// 每次的match
				String[] matches = new String[listCase.size()];
				// 每次的内部forward
				String[] forwards = new String[listCase.size()];
				// 遍历每个case字元素
				for (int j = 0; j < listCase.size(); j++) {
					ecase = (Element)listCase.get(j);
					
					stmp = ecase.getAttributeValue("match");
					if (stmp == null || stmp.trim().length() == 0) {
						funcError.put(func.getId(),new StringBuffer("The function's ").append(j).append("th 'case' Element has no 'match' attribute!").toString());
						berror = true;
						break;
					}
					matches[j] = stmp;
					
					stmp = ecase.getAttributeValue("forward");
					if (stmp == null || stmp.trim().length() == 0) {
						funcError.put(func.getId(),new StringBuffer("The function's ").append(j).append("th 'case' Element has no 'forward' attribute!").toString());
						berror = true;
						break;
					}
					forwards[j] = stmp;
				}
				// On error, the arrays are set with null slots from the failing case onward, but
				// the function is never added to mapFunction.
				func.setMatches(matches);
				func.setForwards(forwards);
				if (berror) continue;
			} else {
				funcError.put(func.getId(),new StringBuffer("The function's type[").append(stmp).append("] is invalid!").toString());
				continue;
			}
			
			// 添加Function到FunctionConfig.
			mapFunction.put(func.getId(),func);
		}
	}

	/**
	 * 取得功能配置
	 * @param fid 功能ID
	 * @return 功能配置对象
	 */
	public Function getFunction(String fid) {
		if (fid == null) return null;
		if (mapFunction.containsKey(fid))
			return (Function)mapFunction.get(fid);
		return null;
	}

	/**
	 * 取得指定Function的错误
	 * @param fid Function id
	 * @return 该Function的错误描述
	 */
	public String getFunctionError(String fid) {
		// Returns null when the id has no recorded error, including for ids that were never seen.
		return (String)funcError.get(fid);
	}
	
	/**
	 * 取得各项共同的错误
	 * @return 各项共同的错误描述列表
	 */
	public Object[] getCommonError() {
		return this.commonError.toArray();
	}
	
	/**
	 * 取得BO类
	 * @param className 类名
	 * @return 取得的BO类，类不存在时为null
	 */
	private Class buildBoClass(String className)
	{
		// The class is loaded and initialized by Class.forName. A missing class maps to null, and
		// that is reported as an invalid className.
		Class res;
		try {
			res = Class.forName( className );
		} catch (ClassNotFoundException e) {
			res = null;
		}
		return res;
	}

}
