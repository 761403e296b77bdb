/*
 * Reads a JDOM document whose root must be "errors" and builds an ErrorMsg for each "error" child.
 * Each entry is keyed by its normalized id text. Message and hint default to "" when they are
 * absent or blank. A missing or blank id aborts construction with a FatalException.
 */
package tmvc.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import tmvc.common.FatalException;

/**
 * 此类的构造函数使用JDOM解析错误信息配置XML，按id保存各项错误信息
 */
public class ErrorMsgConfig {

	private Map mapErrMsg = new HashMap();
	
	public ErrorMsgConfig(Document doc)throws FatalException {
		if (doc == null)
			throw new FatalException("错误信息配置XML非法！传递null值",null);
		
		Element eroot = doc.getRootElement();
		if (eroot==null || !"errors".equals(eroot.getName()) )
			throw new FatalException("错误信息配置XML非法！根元素必须是'errors'！",null);
		
		List listError = eroot.getChildren("error");
		Element eError,eId,eMessage,eHint;
		ErrorMsg error;
		for (int i = 0; i < listError.size(); i++) {
			eError = (Element)listError.get(i);
			error = new ErrorMsg();
			
			// getTextNormalize trims the text and collapses inner whitespace, so "  E 01 " is
			// stored as "E 01".
			eId = eError.getChild("id");
			if (eId==null || eId.getTextNormalize().length()==0)
				throw new FatalException("错误信息配置XML非法！第{0}项错误信息未配置'{1}'子项！",new String[]{String.valueOf(i),"id"});
			error.setId(eId.getTextNormalize());
			
			eMessage = eError.getChild("message");
			if (eMessage==null || eMessage.getTextNormalize().length()==0)
				error.setMessage("");
			else
				error.setMessage(eMessage.getTextNormalize());
			
			eHint = eError.getChild("hint");
			if (eHint==null || eHint.getTextNormalize().length()==0)
				error.setHint("");
			else
				error.setHint(eHint.getTextNormalize());
			
			// If two entries share an id, the later one replaces the earlier one.
			mapErrMsg.put(error.getId(),error);
		}
	}

	public ErrorMsg getErrorMsg(String id) {
		// Both a null id and an unknown id yield null.
		if (id == null) return null;
		if (mapErrMsg.containsKey(id))
			return (ErrorMsg)mapErrMsg.get(id);
		return null;
	}

}
