/*
 * Reads custom query conditions from Properties and groups them by table for a code generator. As
 * in CustomSQL, an instance built with Properties is a loader: findAllByTableName runs one parse
 * of the ids in 'cust_where.all', building a private CustomWhere per id from the keys
 * 'cust_where.<id>.table', '.name', '.para', '.where' and '.orderby'. Each entry parses para
 * before where, since placeholders in where are resolved through paraNames and paraTypes by index.
 */
package tmvc.tablegen;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class CustomWhere {
    // 名称
    String name;
    // 表名
    String table;
    // 参数，如：String id,int score，表示查询方法会有String id和int score参数
    String para;
    // where语句，如果有参数可以替换，如id={0} and score>{1}，其中id，score对应para中顺序
    String where;
    // 排序语句，如id,score（省略asc）
    String orderby;

    Vector paraNames;
    Vector paraTypes;
    /**
     * Holds fragments for the where clause only; orderby is kept as raw text and is not split.
     */
    Vector statement;
    private Properties props;

    private boolean parsed;
    /**
     * Maps a table name to a Vector of its entries, in the order their ids appear in
     * cust_where.all.
     */
    private HashMap custWheres;

    private CustomWhere(){

    }
    public CustomWhere(Properties props){
        this.props=props;
    }
    void parse(){
        if(parsed)return;
        parsed=true;
        String all=props.getProperty("cust_where.all");
        if(all==null || all.length()==0)return;
        Vector vall=splitString(all,',');
        custWheres=new HashMap();
        for(int i=0;i<vall.size();i++){
            String id=(String)vall.get(i);
            CustomWhere cw=new CustomWhere();
            cw.table=props.getProperty("cust_where."+id+".table");
            cw.name=props.getProperty("cust_where."+id+".name");
            cw.para=props.getProperty("cust_where."+id+".para");
            cw.where=props.getProperty("cust_where."+id+".where");
            cw.orderby=props.getProperty("cust_where."+id+".orderby");
            // Rules: table and name are required, para needs where, and at least one of para,
            // where and orderby must be set, so an entry with only orderby is accepted with an
            // empty statement.
            if( cw.table==null||cw.name==null){
                System.err.println("自定义条件'"+id+"'的table和name不能为空");
                continue;
            }
            if(cw.para!=null && cw.where==null){
                System.err.println("自定义条件'"+id+"'的para不为空时，where不能为空");
                continue;
            }
            if(cw.para==null && cw.where==null && cw.orderby==null){
                System.err.println("自定义条件'"+id+"'的para where orderby不能全为空");
                continue;
            }
            cw.parsePara();
            cw.parseWhere();
            Vector cws;
            // Several conditions may share a table; the first one for a table creates its Vector.
            if(custWheres.containsKey(cw.table)){
                cws=(Vector)custWheres.get(cw.table);
            }
            else{
                cws=new Vector();
                custWheres.put(cw.table,cws);
            }
            cws.addElement(cw);
        }

    }
    /**
     * Returns the stored Vector for the table, or null when the table has no entries or no ids are
     * listed; table names must match exactly, case included.
     */
    public Vector findAllByTableName(String tableName){
        parse();
        Vector res=null;
        if(custWheres!=null && custWheres.containsKey(tableName))
            res= (Vector) custWheres.get(tableName);
        return res;
    }
    /**
     * Example: 'x, y' split on ',' gives 'x' and ' y', because spaces are not trimmed here.
     */
    private Vector splitString(String s,char dot){
        Vector res=new Vector();
        int pos=0;
        while((pos=s.indexOf(dot))>=0){
            if(pos>0)res.addElement(s.substring(0,pos)); // 连续的分隔符不产生空元素
            s=s.substring(pos+1);
        }
        if(s.length()>0)res.addElement(s);
        return res;

    };
    // parse para to paraNames and paraTypes
    private void parsePara(){
        paraNames=new Vector();
        paraTypes=new Vector();
        if(para==null||para.trim().length()==0){
            return;
        }
        Vector pairs=splitString(para,',');
        Enumeration e=pairs.elements();
        while(e.hasMoreElements()){
            // Splitting on ' ' drops the leading space left by ', ', so ' int score' gives int and
            // score.
            Vector pair = splitString((String) e.nextElement(), ' ');
            paraNames.addElement(pair.get(1));
            paraTypes.addElement(pair.get(0));
        }
    }
    // parse where to statement
    private void parseWhere(){
        statement=new Vector();
        if(where==null ||where.trim().length()==0)return;
        String tmp=where;
        while(tmp!=null){
            // Example: para 'int min' and where '{0}<score' start with a placeholder, so the
            // fragments are 'min' and then '"<score"'.
            int from=tmp.indexOf('{');
            int to=tmp.indexOf('}');
            if(from==0){
                // placeholder at the start
                int paraIndex=Integer.parseInt(tmp.substring(1,to));
                Object paraName=paraNames.get(paraIndex);
                Object paraType=paraTypes.get(paraIndex);
                if("String".equals(paraType)){
                    statement.addElement("formatString("+paraName+")");
                }
                else{
                    statement.addElement(paraName);
                }
                tmp=tmp.substring(to+1);
                continue;
            }
            if(from>0){
                statement.addElement("\""+tmp.substring(0,from)+"\"");
                int paraIndex=Integer.parseInt(tmp.substring(from+1,to));
                Object paraName=paraNames.get(paraIndex);
                Object paraType=paraTypes.get(paraIndex);
                if("String".equals(paraType)){
                    statement.addElement("formatString("+paraName+")");
                }
                else{
                    statement.addElement(paraName);
                }
                tmp=tmp.substring(to+1);
                continue;
            }
            if(tmp.length()>0){
                statement.addElement("\""+tmp+"\"");
            }
            tmp=null;
        }
    }
}
