/*
 * Describes one table column for code generation: it records the column's metadata, maps its SQL
 * type to a 1-based position in sqlTypes, and picks a Java field type from that position. The
 * underscore-style column name becomes a camel-case field name plus matching get, set, change-flag
 * and hasChange names. Two constructors feed the same path, one taking a java.sql.Types code and
 * the other a type name matched against sqlTypes; both call formatName and then formatJavaType,
 * which relies on type already holding a position.
 */
package tmvc.tablegen;

import java.sql.Types;

public class ColumnData {

    /**
     * Order matters: type stores index+1 into this array, and the switch in formatJavaType
     * hard-codes those positions.
     */
    static String sqlTypes[] ={"CHAR","TINYINT","BIGINT","INT","SMALLINT",
                             "FLOAT","REAL","DOUBLE","NUMERIC","DECIMAL",
                             "DATE","VARCHAR","LONGVARCHAR",
                             "TIMESTAMP","TIME","BIT","BINARY","VARBINARY",
                             "LONGVARBINARY","NULL","OTHER","TEXT","BLOB","CLOB"};

  /**
   * After construction this holds a 1-based sqlTypes position, or -1 when the string constructor
   * finds no match.
   */
  int type;
  int columnSize;
    String typeName;
  /**
   * Scale of numeric columns; it chooses long or double for position 3 and appears in toString for
   * CHAR and VARCHAR.
   */
  int decimalDigits;
  String remark;

    // Java 字段类型
    String javaFieldType;
    // Java 字段名称
    String javaFieldName;
    // Java 字段修改标志字段
    String javaFieldChangeFlagName;
    //Java Get方法
    String javaGetMethodName;
    String javaSetMethodName;
    String javaHasChangeMethodName;

  String name;


  /**
   * Takes a java.sql.Types code. Codes not listed in the switch pass through unchanged and are
   * used directly as positions; DECIMAL (3) so lands on BIGINT's position.
   */
  public ColumnData(String name, int origType,String typeName, int columnSize,
      int decimalDigits, String remark) {
    this.name = name;
      type = origType;
      this.typeName=typeName;
    this.columnSize=columnSize;
    this.decimalDigits=decimalDigits;
    this.remark=remark;
      formatName(name);

      // map java.sql.Types codes to 1-based positions in sqlTypes
      switch (type) {
          // CHAR (1), INTEGER (4), SMALLINT (5), FLOAT (6), REAL (7), DOUBLE (8) and VARCHAR (12)
          // already equal their positions and fall through untouched. Example: Types.NUMERIC (2)
          // with decimalDigits 2 becomes 3 and so a double field; with 0 digits it becomes a long.
          case Types.BIT:
              type = 16;
              break;

          case Types.TINYINT:
              type = 2;
              break;

          case Types.BIGINT:
              type = 3;
              break;

          case Types.LONGVARBINARY:
              type = 19;
              break;

          case Types.VARBINARY:
              type = 19;
              break;

          case Types.BINARY:
              type = 18;
              break;

          case Types.LONGVARCHAR:
              type = 22;
              break;

          case Types.NUMERIC: // typed like DECIMAL (Oracle's NUMBER): long, or double with decimal digits
              type = 3;
              break;

          case Types.DATE:
              type = 11;
              break;

          case Types.TIME:
              type = 15;
              break;

          case Types.TIMESTAMP:
              type = 14;
              break;

          case Types.OTHER:
              type = 21;
              break;

          case Types.BLOB:
              type = 23;
              break;

          case Types.CLOB:
              type = 24;
              break;

      }

      // A code still outside 1..25, such as Types.NULL (0) or an unmapped code like Types.ARRAY
      // (2003), is logged to stderr and treated as VARCHAR, which gives a String field.
      if(type<1 || type>25){
      System.err.println("Warning! - column name : "+name+" is of a type not recognised. Value : "+type);
      System.err.println("Defaulting to string");
      type=12;
    }
      formatJavaType();
  }
     public ColumnData(String name, String coltype,String  typeName, int columnSize,
      int decimalDigits, String remark){
      this.name = name;
      this.typeName=typeName;
      this.columnSize=columnSize;
      this.decimalDigits=decimalDigits;
      this.remark=remark;
      formatName(name);

      // Linear case-insensitive scan for an exact name: 'varchar' gives type 12, but 'INTEGER'
      // matches nothing because the list holds only 'INT'. A null coltype throws
      // NullPointerException at toUpperCase.
      int i=0;
      boolean quit=false;
      type=-1;
      while(!quit){
      if(coltype.toUpperCase().compareTo(sqlTypes[i])==0){
           type=i+1;
           quit = true;
      };
      i++;
      if(i>=sqlTypes.length) quit = true;
      }

      // An unknown name leaves type at -1, so formatJavaType reports it and sets javaFieldType to
      // 'unknown'.
      if(type==-1){ // Type not found?
          System.out.println("Column name : "+name+" Type : "+coltype+" is unknown");
      }
      formatJavaType();

  }

    public String getName(){
        return name;
    }

    public String getRemark() {
        return remark;
    }

  public String toString(){
    String res="";
      String digits="";
      // CHAR or VARCHAR
      if(type==1 || type==12){
          // Example: columnSize 10 with decimalDigits 2 gives '(10,2)'; other types get no size
          // suffix.
          if(decimalDigits==0) digits = "("+columnSize+")";
          else digits = "("+columnSize+","+decimalDigits+")";
      }
      // A position outside the array range, such as -1 from an unknown name, is printed as the
      // number instead of typeName.
      if(type>sqlTypes.length || type<0){
          res = "Type : "+type+"  Name : "+name;
      }else{
      res = "Type : "+typeName+digits+" Name : "+name;
      }
      return res;
  }


    public String getJavaFieldType() {
        return javaFieldType;
    }

    public String getJavaFieldName() {
        return javaFieldName;
    }

    public String getJavaGetMethodName() {
        return javaGetMethodName;
    }

    public String getJavaSetMethodName() {
        return javaSetMethodName;
    }

    public String getJavaFieldChangeFlagName() {
        return javaFieldChangeFlagName;
    }

    public String getJavaHasChangeMethodName() {
        return javaHasChangeMethodName;
    }

    /**
     * Example: 'USER__NAME' lowercases to 'user__name'; the first '_' yields 'user', the empty
     * piece between the doubled underscores is skipped, and 'name' is appended capitalised, giving
     * 'userName', 'getUserName', 'setUserName', '_flagUserName' and 'hasChangeUserName'.
     */
    private void formatName(String name) {
        String res = null;

        String tmp = name.toLowerCase();
        int pos = 0;

        while ((pos = tmp.indexOf("_")) >= 0) {

            // A leading underscore makes the first piece empty, so '_id' ends as 'Id' rather than
            // 'id'.
            if (res == null) {
                res = tmp.substring(0, pos);
            } else if (pos > 0) { // 连续的下划线
                res = res +
                        tmp.substring(0, 1).toUpperCase() +
                        tmp.substring(1, pos);
            }
            tmp = tmp.substring(pos + 1);
        }

        // A name with no underscore keeps the whole lowercased name; a trailing underscore leaves
        // tmp empty and appends nothing.
        if (res == null) {
            res = tmp;
        } else if (tmp != null && tmp.length() > 0) {
            res = res +
                    tmp.substring(0, 1).toUpperCase() +
                    tmp.substring(1);
        }
        javaFieldName=res;
        // 首字母大写
        res = res.substring(0, 1).toUpperCase() + res.substring(1);
       javaGetMethodName="get" + res ;
        javaSetMethodName="set"+res;
        javaFieldChangeFlagName="_flag"+res;
        javaHasChangeMethodName="hasChange"+res;

    }

    // type is a 1-based position in sqlTypes
    private void formatJavaType() {
        // Position 21 (OTHER) and -1 from an unmatched name reach the default branch and yield
        // 'unknown'.
        switch (type) {
                //String
            case 1:  // CHAR
            case 12: // VARCHAR
            case 13: // LONGVARCHAR
            case 22: // TEXT
            case 24: // CLOB
                javaFieldType="String";
                break;

            case 2: // TINYINT
                javaFieldType = "byte";
                break;

            case 3: // BIGINT
                // Any non-zero scale, even a negative one, gives double.
                if (decimalDigits == 0) {
                    javaFieldType="long";
                    break;
                }
                javaFieldType="double";
                break;

            case 4: // INT
                javaFieldType="int";
                break;

            case 5: // SMALLINT
                javaFieldType="short";
                break;

            case 6: // FLOAT
            case 8: // DOUBLE
                javaFieldType="double";
                break;

            case 7: // REAL
                javaFieldType="float";
                break;

            case 9:  // NUMERIC
            case 10: // DECIMAL
                javaFieldType="java.math.BigDecimal";
                break;

            case 11: // DATE
                javaFieldType="Date";
                break;

            case 14: // TIMESTAMP
                javaFieldType="Timestamp";
                break;

            case 15: // TIME
                javaFieldType="Time";
                break;

            case 16: // BIT
                javaFieldType="boolean";
                break;

            case 17: // BINARY
            case 18: // VARBINARY
            case 19: // LONGVARBINARY
            case 23: // BLOB
                javaFieldType="byte[]";
                break;

            case 20: // NULL
                javaFieldType="null";
                break;

            default:
                System.out.println(
                    "Warning - col type : " + type +
                    " is unknown");
                javaFieldType="unknown";
        }
    }


}
