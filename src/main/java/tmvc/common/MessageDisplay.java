/*
 * Writes a complete HTML page to a PrintWriter: title and heading, one labeled paragraph per
 * message, an optional escaped stack trace, and a back link that calls history.back(). display
 * stores the writer in a field that write and writeln use, so the field must be set before any
 * output. Every element carries elementClassName as its CSS class and as the suffix of its ids.
 */
package tmvc.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * メッセージ表示
 */
public class MessageDisplay {
	/** 書き出す方法 */
    PrintWriter writer;

    /**
     * Falls back to "\n" when the line.separator property is absent.
     */
    static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    
    /**
     * ページを書き出す。
     * @param writer
     * @param pageTitle
     * @param pageHeader
     * @param elementClassName
     * @param backButtonTitle
     * @param exceptionTitle
     * @param messageTitles
     * @param messages
     * @param ex
     */
    void display(PrintWriter writer, 
            String pageTitle,
            String pageHeader,
            String elementClassName,
            String backButtonTitle,
            String exceptionTitle,
            String[] messageTitles,
            Object[] messages,
            Exception ex) {

        // Because the writer lives in a field, one instance writes one page at a time.
        this.writer = writer;
        
        writeln("<!DOCTYPE HTML PUBLIC");
        writeln("\"-//W3C//DTD HTML 4.01 Transitional//EN\"");
        writeln("\"http://www.w3.org/TR/html4/loose.dtd\">");
        writeln("<html>");
        writeln("<head>");
        write("<meta http-equiv=\"Content-Type\" ");
        writeln("content=\"text/html; charset=utf-8\">");
        write("<title>");
        write(pageTitle);
        writeln("</title>");
        write("<link href=\"../../css/msg.css\" rel=\"stylesheet\" ");
        writeln("type=\"text/css\">");
        writeln("</head>");
        write("<body class=\"");
        write(elementClassName);
        writeln("\">");
        write("<h1 class=\"");
        write(elementClassName);
        write("\">");
        write(pageTitle);
        writeln("</h1>");
        write("<hr size=\"1\" noshade class=\"");
        write(elementClassName);
        writeln("\">");
        writeln("<center>");
        write("<div class=\"");
        write(elementClassName);
        write("\" id=\"messageBox_");
        write(elementClassName);
        writeln("\">");
        write("<h3 class=\"");
        write(elementClassName);
        write("\">");
        write(pageHeader);
        writeln("</h3>");
        // Titles and messages are paired by index up to the shorter array: three titles with two
        // messages give two rows, and a null array skips the section.
        if (messageTitles != null && messages != null) {
            int min;
            if (messageTitles.length > messages.length) {
                min = messages.length; 
            } else {
                min = messageTitles.length;
            }
            if (min > 0) {
                for (int i = 0; i < min; i++) {
                    writeln("<p>");
                    write("<label class=\"");
                    write(elementClassName);
                    write("\">");
                    // Titles, page title, header, class name and button title are written as
                    // given, without escaping; only messages and the stack trace pass through
                    // escapeHtml.
                    write(messageTitles[i]); // メッセージタイトル
                    writeln("</label>&nbsp;");
                    writeln(escapeHtml(messages[i].toString()));
                    writeln("</p>");
                }
            }
        }
        if (ex != null) {
            writeln("<p>");
            write("<label class=\"");
            write(elementClassName);
            write("\">");
            write(exceptionTitle);
            write("</label> ");
            writeln("</p>");
            write("<div id=\"exceptionBox_");
            write(elementClassName);
            writeln("\">");
            writeln("<pre>");
            // The stack trace is printed into a string first so it can be escaped before it goes
            // inside the pre block.
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            write(escapeHtml(trace.toString()));
            writeln("</pre>");
            writeln("</div>");
        }
        write("<p id=\"buttonBar_");
        write(elementClassName);
        writeln("\">");
        write("<a href=\"JavaScript:history.back();\"class=\"");
        write(elementClassName);
        write("\"accesskey=\"B\" >");
        write(backButtonTitle);
        write("(B)");
        writeln("</a>");
        writeln("</p>");
        writeln("</div>");
        writeln("</center>");
        write("<hr size=\"1\" noshade class=\"");
        write(elementClassName);
        writeln("\">");
        write("<h3 class=\"");
        write(elementClassName);
        write("\">");
        write("TowerSoft Framework/0.1");
        writeln("</h3>");
        writeln("</body>");
        writeln("</html>");
    }

    private void write(String s) {
        this.writer.write(s);
    }
    
    /**
     * Ends each line with LINE_SEPARATOR.
     */
    private void writeln(String s) {
        write(s);
        write(LINE_SEPARATOR);
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities, e.g. a<b & 'c' becomes a&lt;b
     * &amp; &#39;c&#39;; null gives null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
