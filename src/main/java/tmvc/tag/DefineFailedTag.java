/*
 * JSP tag that copies an attribute named by its from value, written as scope.name, into page scope
 * under the tag's own id, then includes the body. doStartTag first calls splitFrom, which sets
 * fromScope and fromId. When parsing fails, the error text goes into the page output and the body
 * is skipped.
 */
package tmvc.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DefineFailedTag extends TagSupport {
	private static final long	serialVersionUID	= 2883762529745188453L;	
	/**
	 * 要获得的值的scope和id，一般自动写作scope.id
	 */	
	private String from;
	/**
	 * Set only by splitFrom, on each doStartTag call, before it is read.
	 */
	private String fromId;
	private int fromScope;
	
	//=====================标签处理函数。============================================
	public int doStartTag() throws JspException {
		try	{
			//分析from，得到具体信息。
			String splitRes = splitFrom();
			// A non-null result is the error message, which is written to the page instead of
			// being thrown.
			if (splitRes != null) {
				pageContext.getOut().write(splitRes);
				return SKIP_BODY;
			}

			//取出的值以id加入到pageContext。
			Object obj = pageContext.getAttribute(fromId, fromScope);
			// The value goes into page scope under id, whatever scope it was read from.
			pageContext.setAttribute(id, obj);
			
			//完成
			return EVAL_BODY_INCLUDE;
		} catch(IOException e) {
			// If writing the error message fails, the body is still skipped.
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
		// pos <= 0 rejects both a value with no dot, such as "page", and one starting with a dot,
		// such as ".x".
		if (pos <= 0) { 
			return new StringBuffer("from属性的格式错误。应该是：page.xxx或request.xxx或session.xxx或application.xxx。您输入的是：").append(from).toString();
		}
		
		//拿出scope部分。
		String sScope = from.substring(0, pos);
		// Scope names match ignoring case, so "Session.user" gives SESSION_SCOPE and the id
		// "user".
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
		// The id is everything after the first dot, so "request.a.b" reads the attribute "a.b".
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
