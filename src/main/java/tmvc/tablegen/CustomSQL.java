/*
 * Reads user-defined SQL queries from Properties and pre-splits each into Java code fragments for
 * a generator. An instance built with Properties acts as a loader: getCustSQLs runs parse once,
 * which reads the ids listed in 'cust_sql.all' and builds one private CustomSQL per id from the
 * keys 'cust_sql.<id>.name', '.type', '.para' and '.sql'. Each entry parses para before sql,
 * because placeholder substitution looks up paraNames and paraTypes by index.
 */
package tmvc.tablegen;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class CustomSQL {
    // 名称
    String name;
    // 返回值类型
    String type;
    // 参数，如：String id,int score，表示查询方法会有String id和int score参数
    String para;
    // SQL语句，如果有参数可以替换，如select * from t_table where id={0} and score>{1}，其中id，score对应para中顺序
    String sql;


    /**
     * Parallel lists: index n holds the name and the type of the nth declared parameter.
     */
    Vector paraNames;
    Vector paraTypes;
    /**
     * Fragments to be joined in generated code: quoted literal text, bare parameter names, or
     * formatString(name) for String parameters.
     */
    Vector statement;
    private Properties props;

    private boolean parsed;
    private Vector custSQLs;

    private CustomSQL(){

    }
    public CustomSQL(Properties props){
        this.props=props;
    }
    void parse(){
        // The flag is set before reading, so later calls return at once even if the first call
        // found no entries.
        if(parsed)return;
        parsed=true;
        String all=props.getProperty("cust_sql.all");
        // With no ids listed, custSQLs stays null and getCustSQLs returns null rather than an
        // empty Vector.
        if(all==null || all.length()==0)return;
        Vector vall=splitString(all,',');
        custSQLs=new Vector();
        for(int i=0;i<vall.size();i++){
            String id=(String)vall.get(i);
            CustomSQL cs=new CustomSQL();
            cs.name=props.getProperty("cust_sql."+id+".name");
            cs.type=props.getProperty("cust_sql."+id+".type");
            cs.para=props.getProperty("cust_sql."+id+".para");
            cs.sql=props.getProperty("cust_sql."+id+".sql");
            // Entries lacking name, type or sql are reported on stderr and skipped; para may be
            // absent.
            if( cs.name==null){
                System.err.println("自定义SQL'"+id+"'的name不能为空");
                continue;
            }
            if(  cs.type==null){
                System.err.println("自定义SQL'"+id+"'的type不能为空");
                continue;

            }
            if(  cs.sql==null){
                System.err.println("自定义SQL'"+id+"'的sql不能为空");
                continue;

            }
            cs.parsePara();
            cs.parseSQL();
            custSQLs.addElement(cs);
        }

    }
    public Vector getCustSQLs(){
        parse();
        return custSQLs;
    }
    /**
     * Example: 'a,,b,' gives 'a' and 'b'; a trailing separator adds nothing.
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
            // Each pair is 'type name' split on spaces, so ' int score' after a comma still gives
            // int and score; a pair with fewer than two words makes get(1) throw.
            Vector pair = splitString((String) e.nextElement(), ' ');
            paraNames.addElement(pair.get(1));
            paraTypes.addElement(pair.get(0));
        }
    }
    // parse sql to statement
    private void parseSQL(){
        statement=new Vector();
        if(sql==null ||sql.trim().length()==0)return;
        String tmp=sql;
        while(tmp!=null){
            // Example: para 'String id,int score' and sql 'select * from t where id={0} and
            // score>{1}' yield '"select * from t where id="', 'formatString(id)', '" and score>"',
            // 'score'. The text between the braces must parse as an index into paraNames,
            // otherwise parseInt or get throws.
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
