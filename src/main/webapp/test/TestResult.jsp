<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/tmvc.tld" prefix="tmvc" %>
<tmvc:define id="requestXml" from="request.XML"/>
<tmvc:define id="sessionXml" from="session.XML"/>
<tmvc:define id="applicationXml" from="application.XML"/>
<%!
	// 显示page范围中的XMLWrap，没有时为空
	String show(Object xml) {
		return xml == null ? "" : xml.toString().replaceAll("&", "&amp;").replaceAll("<", "&lt;");
	}
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>TMVC 测试结果</title>
</head>
<body>
<h3>请求(request)</h3>
<pre id="request"><%= show(pageContext.getAttribute("requestXml")) %></pre>
<h3>会话(session)</h3>
<pre id="session"><%= show(pageContext.getAttribute("sessionXml")) %></pre>
<h3>应用程序(application)</h3>
<pre id="application"><%= show(pageContext.getAttribute("applicationXml")) %></pre>
</body>
</html>
