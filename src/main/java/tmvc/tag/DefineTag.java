/*
 * Tag handler for define: it reads the attribute that from names, given as scope.name, and stores
 * it in page scope under the tag's id so later parts of the page can use it. doStartTag relies on
 * splitFrom having set fromScope and fromId. On a bad from value, the reason is printed into the
 * page and the body is skipped; otherwise the body is included.
 */
package tmvc.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * define标签的标签处理者。
 * 把from指定的scope中的值，以id定义到pageContext里，这样可以跨环节灵活传值。
 */
public class DefineTag extends TagSupport {
	private static final long	serialVersionUID	= 2883762529745188453L;	
	/**
	 * 要获得的值的scope和id，一般自动写作scope.id
	 */	
	private String from;
	/**
	 * These two are filled by splitFrom on each doStartTag and hold no value before it.
	 */
	private String fromId;
	private int fromScope;
	
	//=====================标签处理函数。============================================
	public int doStartTag() throws JspException {
		try	{
			//分析from，得到具体信息。
			String splitRes = splitFrom();
			// A non-null result is an error text; showing it in the page replaces throwing a
			// JspException.
			if (splitRes != null) {
				pageContext.getOut().write(splitRes);
				return SKIP_BODY;
			}

			//取出的值以id加入到pageContext。
			Object obj = pageContext.getAttribute(fromId, fromScope);
			// setAttribute without a scope argument stores into page scope.
			pageContext.setAttribute(id, obj);
			
			//完成
			return EVAL_BODY_INCLUDE;
		} catch(IOException e) {
			// An IOException from writing the error text also leads to skipping the body.
			return SKIP_BODY;
		}
	}	
	
	/**
	 * 此时其子标签都已经处理完毕了
	 */		
	public int doEndTag() throws JspException {
		return super.doEndTag();		
	}	
	
	//=====================拆分from的字符串。=============================================
	/**
	 * 因为from内容包含值的scope和id。所以需要拆分。这是个私有模块，集中做从from拆分出scope和id。出错，给出原因
	 * @return 出错原因，成功时为null
	 */
	private String splitFrom() {
		//拆分通用类型
		int pos = from.indexOf(".");
		// A missing dot gives -1 and a leading dot gives 0, so both count as format errors.
		if (pos <= 0) { 
			return new StringBuffer("from属性的格式错误。应该是：page.xxx或request.xxx或session.xxx或application.xxx。您输入的是：").append(from).toString();
		}
		
		//拿出scope部分。
		String sScope = from.substring(0, pos);
		// The scope part is compared ignoring case; "APPLICATION.cfg" maps to APPLICATION_SCOPE.
		if ("page".equalsIgnoreCase(sScope)) {
			fromScope = PageContext.PAGE_SCOPE;
		} else if ("request".equalsIgnoreCase(sScope)) {
			fromScope = PageContext.REQUEST_SCOPE;				
		} else if ("session".equalsIgnoreCase(sScope)) {
			fromScope = PageContext.SESSION_SCOPE;
		} else if ("application".equalsIgnoreCase(sScope)) {
			fromScope = PageContext.APPLICATION_SCOPE;
		} else {
			return new StringBuffer("from属性的范围部分错误。应该是：page或request或session或application。您输入的是：").append(sScope).toString();
		}
		
		//得到id名字
		fromId = from.substring(pos + 1);
		// Only the first dot splits, so "page.x.y" looks up the attribute "x.y".
		return null;
	}	
	
	//=====================getter和setter=================================================
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
}
