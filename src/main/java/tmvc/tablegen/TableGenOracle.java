package tmvc.tablegen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * TableGen is used to generate container classes for database tables.
 *
 * <p> It reads its settings from a properties file.
 *
 * <p> It then extracts the list of tables in the database and creates
 * a container.
 *
 * <p> This program uses JDBC metadata
 *
 */
public class TableGenOracle {

    String url,username,password,catalog,driver,enPackageName,dbPackageName,ensGenDir,dbsGenDir,schema,enPrefix,dbPrefix,tableNamePattern;
    boolean keys,foreignKeys,indexes,typesAreStrings,custWhere,custSql;

    DatabaseMetaData metaData;
    Connection connection;
    BufferedWriter currentOutput;

    Vector tableDatas;
    CustomWhere custWhereData;
    CustomSQL custSqlData;
    HashSet tablesList;

    static String[] genericFiles = new String[]{};
                                                  
    public static void main(String[] argv) {
        TableGenOracle generator = null;

        if (argv.length >= 1) {
            generator = new TableGenOracle(argv[0]);
        } else {
            generator  = new TableGenOracle(null);
        }

        try {
            generator.importGenericFiles();
            generator.connect();
            generator.getTableData();
            generator.enGenerateContainers();
            generator.dbGenerateContainers();
            generator.dbCustSqlGenerateContainers();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace(System.out);
        } catch (ClassNotFoundException classEx) {
            classEx.printStackTrace(System.out);
        }
        System.out.println("-----------------------------------------");
        System.out.println("Generation Finished.");
    }

    public static void usageAndExit(int code) {
           System.err.println("Usage: java TableGen properties_file_name");
           System.exit(code);
    }

    public TableGenOracle(String filename) {

           System.out.println("");
           System.out.println("TableGen Database JavaBean Generator v1.6" );
           System.out.println("-----------------------------------------");
           System.out.println("Working Position     : "+System.getProperty("user.dir"));

           String propertiesFilename;
           if (filename == null) {
                propertiesFilename = "tablegen.properties";
           } else {
                propertiesFilename = filename;
           }
           System.out.println("Properties File Name : "+propertiesFilename);
           System.out.println();

           try {
              Properties props = new Properties();

              FileInputStream fis = new FileInputStream(propertiesFilename);
              props.load(fis);
              this.driver = props.getProperty("driver");
              this.url = props.getProperty("url");
              this.username = props.getProperty("username");
              this.password = props.getProperty("password");

              this.ensGenDir = props.getProperty("en_gen_dir");
              this.dbsGenDir = props.getProperty("db_gen_dir");

              this.enPackageName = props.getProperty("en_package_name");
              this.dbPackageName = props.getProperty("db_package_name");

              this.schema = props.getProperty("schema");

              String keysString = props.getProperty("keys");
              this.keys = true; // default value is true
              if ((keysString != null) && (keysString.toLowerCase().compareTo("no")==0))
                this.keys = false;

              String foreignKeysString = props.getProperty("foreign_keys");
              this.foreignKeys = true; // default value is true
              if ((foreignKeysString != null) && (foreignKeysString.toLowerCase().compareTo("no")==0))
                this.foreignKeys = false;

              String indexesString = props.getProperty("indexes");
              this.indexes = true; // default value is true
              if ((indexesString != null) && (indexesString.toLowerCase().compareTo("no")==0))
                this.indexes = false;

              String typesString = props.getProperty("types_are_strings");
              this.typesAreStrings = false; // default value is false
              if ((typesString != null) && (typesString.toLowerCase().compareTo("yes")==0))
                this.typesAreStrings = true;

			   String custWhereString = props.getProperty("cust_where");
              this.custWhere = false; // default value is false
              if ((custWhereString != null) && (custWhereString.toLowerCase().compareTo("yes")==0))
                this.custWhere = true;

			   String custSqlString = props.getProperty("cust_sql");
              this.custSql = false; // default value is false
              if ((custSqlString != null) && (custSqlString.toLowerCase().compareTo("yes")==0))
                this.custSql = true;

              this.enPrefix = props.getProperty("en_prefix");
              if (this.enPrefix == null) this.enPrefix="";

              this.dbPrefix = props.getProperty("db_prefix");
              if (this.dbPrefix == null) this.dbPrefix="";

              this.tableNamePattern = props.getProperty("table_name_patten");
              if (this.tableNamePattern == null) this.tableNamePattern="%";				  
				  
              parseTableNames(props.getProperty("table_list"));

              fis.close();

		      System.out.println("Using Config : ");
		      System.out.println("+-----------------+---------------------+");
              System.out.println("driver            : " + this.driver);
              System.out.println("url               : " + this.url);
              System.out.println("username          : " + this.username);
              System.out.println("password          : " + (this.password == null ? null : "********"));
              System.out.println("schema            : " + this.schema);
              System.out.println("table_list        : " + this.tablesList);
              System.out.println("keys              : " + this.keys);
              System.out.println("foreign_keys      : " + this.foreignKeys);
              System.out.println("indexes           : " + this.indexes);
              System.out.println("types_are_strings : " + this.typesAreStrings);
              System.out.println("cust_sql          : " + this.custSql);
              System.out.println("en_gen_dir        : " + this.ensGenDir);
              System.out.println("en_package_name   : " + this.enPackageName);
              System.out.println("en_prefix         : " + this.enPrefix);
              System.out.println("db_gen_dir        : " + this.dbsGenDir);
              System.out.println("db_package_name   : " + this.dbPackageName);
              System.out.println("db_prefix         : " + this.dbPrefix);
              System.out.println("table_name_patten : " + this.tableNamePattern);				  
		      System.out.println("+-----------------+---------------------+");
		      System.out.println();
  
			   if (this.custWhere) {
			   	custWhereData = new CustomWhere(props);
			   }
			   if (this.custSql) {
			   	custSqlData = new CustomSQL(props);
			   }
           } catch (IOException e) {
              e.printStackTrace(System.err);
              usageAndExit(-3);
           }
    }

    void parseTableNames(String names) {
        if (names == null || names.length() <= 0) return;

        tablesList = new HashSet();
		
        StringTokenizer st = new StringTokenizer(names,",");
		String name = null;
        while (st.hasMoreElements()) {
			name = st.nextToken();
			tablesList.add(name.toLowerCase());
        }
    }

    public void connect()
    throws SQLException, ClassNotFoundException
    {
        Class.forName(driver);
        connection = DriverManager.getConnection(url, username, password);
        metaData = connection.getMetaData();
        System.out.println("Database Version : " + metaData.getDatabaseProductVersion());
        System.out.println("Driver Name      : " + metaData.getDriverName());
        System.out.println("Driver Version   : " + metaData.getDriverMajorVersion() + "." + metaData.getDriverMinorVersion());
        System.out.println("-----------------------------------------");
    }

    public void getTableData()
    throws SQLException
    {
        String[] tableTypes = { "TABLE" };
        ResultSet tables = metaData.getTables(catalog, this.schema, this.tableNamePattern, tableTypes);
        tableDatas = new Vector();

			String tableName = "";
			System.out.println("");
			System.out.println("Classes being created for the following tables...");
			while (tables.next()) {
				tableName = tables.getString(3);
				TableData td = new TableData();
				td.tableName = tableName;
                                if (tablesList != null) {
                                   if (tablesList.contains(tableName.toLowerCase()))
                                       System.out.println(tableName);
                                } else {
                                   System.out.println(tableName);
                                }
				td.colData = getColumnData(td);
				td.keyData = getTableKeys(td);
				td.indexData = getTableIndexes(td);
				td.orderBy = getTableOrderBy(td);
				td.importedForeignKeyData = getTableImportedKeys(td);
				td.exportedForeignKeyData = getTableExportedKeys(td);
				tableDatas.addElement(td);
			}
			// 外键所指的表须在tableDatas中(同一schema、符合表名模式)，才能取得它的列；
			// 指向同一个表的外键只保留第一个。其余的外键略去。
			for (int i = 0; i < tableDatas.size(); i++) {
				Vector fks = ((TableData) tableDatas.get(i)).importedForeignKeyData;
				for (int j = fks.size() - 1; j >= 0; j--) {
					String pkTable = ((FKDefinition) fks.get(j)).PKtable;
					boolean keep = false;
					for (int k = 0; k < tableDatas.size(); k++)
						keep = keep || pkTable.equalsIgnoreCase(((TableData) tableDatas.get(k)).tableName);
					for (int k = 0; k < j; k++)
						keep = keep && !pkTable.equalsIgnoreCase(((FKDefinition) fks.get(k)).PKtable);
					if (!keep)
						fks.remove(j);
				}
			}
			System.out.println("-----------------------------------------");
			tables.close();
			System.out.println("");
    }

  public void dbCustSqlGenerateContainers()
         throws SQLException
  {
	 try {
		   if (custSql && custSqlData.getCustSQLs() != null) {
			   System.out.println("+---- Generating custom sql Class ----+");
			   System.out.println("Class:"+dbPackageName+"."+dbPrefix+"CustomSql");
			   System.out.println("To: "+dbsGenDir+File.separator+dbPrefix+"CustomSql.java\n");
			   Vector custs = custSqlData.getCustSQLs();
               currentOutput = new BufferedWriter(new FileWriter(dbsGenDir + File.separator + dbPrefix + "CustomSql.java"));
			   dbCustSqlWriteHeader();
			   for (int i=0; i<custs.size(); i++) {
			   	CustomSQL cust = (CustomSQL)custs.get(i);
			   	if ("query".equalsIgnoreCase(cust.type)) {
			   		dbCustSqlWriteQuery(cust);
			   	}else {
			   		dbCustSqlWriteUpdate(cust);
			   	}
			   }
			   out("}");
			   currentOutput.close();
			   System.out.println("+---- Finished ----+");
               System.out.println();
		   }
	 } catch (IOException e) {
		 e.printStackTrace(System.out);
	 }
  }

  public void enGenerateContainers()
  throws SQLException
  {
    try {
             System.out.println("+---- Generating entity Class ----+");
		     Enumeration e = tableDatas.elements();
             while ( e.hasMoreElements() ) {
                   TableData tableData = (TableData)e.nextElement();
				   if (tablesList != null) {
						if (!tablesList.contains(tableData.tableName.toLowerCase())) continue;
				   }

                   System.out.println("Table:"+tableData.tableName);
                   System.out.println("Class:"+enPackageName+"."+enPrefix+firstUp(tableData.tableName));
                   System.out.println("To: "+ensGenDir+File.separator+enPrefix+firstUp(tableData.tableName)+".java\n");
                   currentOutput = new BufferedWriter(new FileWriter(ensGenDir + File.separator + enPrefix + firstUp(tableData.tableName) + ".java"));

                   enWriteHeader(tableData);
                   enWriteVariable(tableData);
                   enWriteVariableFlag(tableData);
                   enWriteSetGetHas(tableData);

                   out("}");
                   currentOutput.close();
                 }
             System.out.println("+---- Finished ----+");
             System.out.println();
       } catch (IOException e) {
          e.printStackTrace(System.out);
       }
       System.out.println();
  }

  public void dbGenerateContainers()
  throws SQLException
  {
    try {
             System.out.println("+---- Generating database operation Class ----+");
		     Enumeration e = tableDatas.elements();
             while ( e.hasMoreElements() ) {
		           TableData tableData = (TableData)e.nextElement();
				   if (tablesList != null) {
						if (!tablesList.contains(tableData.tableName.toLowerCase())) continue;
				   }

                   System.out.println("Table:"+tableData.tableName);
                   System.out.println("Class:"+dbPackageName+"."+dbPrefix+firstUp(tableData.tableName));
                   System.out.println("To: "+dbsGenDir+File.separator+dbPrefix+firstUp(tableData.tableName)+".java\n");
                   currentOutput = new BufferedWriter(new FileWriter(dbsGenDir + File.separator + dbPrefix + firstUp(tableData.tableName) + ".java"));

                   dbWriteHeader(tableData);
                   dbWriteInsert(tableData);

                   if (keys) {
                         Vector keyData = tableData.keyData;
                         if (keyData.size() > 0) {
                               dbWriteDelete(tableData,false,keyData,"deleteByKey",false, null);
							   dbWriteUpdate(tableData,false,keyData,"updateByKey",false, null);
							   dbWriteFind(tableData,keyData,"findByKey");
                               dbWriteCount(tableData,false,keyData,false,"countByKey", null);
                               if (withStringType(keyData)) {
                               	   dbWriteDelete(tableData,false,keyData,"deleteLikeKey",true, null);
								   dbWriteUpdate(tableData,false,keyData,"updateLikeKey",true, null);
								   dbWriteFindAll(tableData,keyData,false,"findAllLikeKey",true,false, null);
								   dbWriteCount(tableData,false,keyData,true,"countLikeKey", null);
                               }
                         }
                    }

                    if (foreignKeys)    {
                        Enumeration fkEnum = tableData.importedForeignKeyData.elements();
                        while (fkEnum.hasMoreElements())
                        {
                            writeImportedMethods(tableData,(FKDefinition)(fkEnum.nextElement()));
                        }

                        Enumeration exportedEnum = tableData.exportedForeignKeyData.elements();
                        while (exportedEnum.hasMoreElements())
                        {
                            writeExportedMethods(tableData,(FKDefinition)(exportedEnum.nextElement()));
                        }
                    }

                    if ((indexes) && (tableData.getIndexData() != null))    {
                        Iterator iter = tableData.getIndexData().keySet().iterator();

                        while (iter.hasNext())  {
                            String indexName = (String) iter.next();
                            Vector index = (Vector) tableData.getIndexData().get(indexName);

                            if ((!keys) || (!sameColumn(index, tableData.keyData))) {

                               dbWriteDelete(tableData,false,index,"deleteByIndex"+ firstUp(indexName),false, null);
							   dbWriteUpdate(tableData,false,index,"updateByIndex"+ firstUp(indexName),false, null);
							   dbWriteFindAll(tableData,index,false,"findAllByIndex"+ firstUp(indexName),false,false, null);
						       dbWriteCount(tableData,false,index,false,"countByIndex"+ firstUp(indexName), null);

                               if (withStringType(index)) {
                               	   dbWriteDelete(tableData,false,index,"deleteLikeIndex"+ firstUp(indexName),true, null);
								   dbWriteUpdate(tableData,false,index,"updateLikeIndex"+ firstUp(indexName),true, null);
							       dbWriteFindAll(tableData,index,false,"findAllLikeIndex"+ firstUp(indexName),true,false, null);
                                   dbWriteCount(tableData,false,index,true,"countLikeIndex"+ firstUp(indexName), null);
                               }
                            }
                        }
                    }

                	if (custWhere) {
                		Vector custs = custWhereData.findAllByTableName(tableData.tableName);
                		if (custs != null) {
                			Enumeration ec = custs.elements();

                    		while (ec.hasMoreElements()) {
                    			CustomWhere cust = (CustomWhere)ec.nextElement();

                    			dbWriteFindAll(tableData,null,false,"findAll"+cust.name,false,false,cust);
								dbWriteUpdate(tableData,false,null,"update"+cust.name,false,cust);
							    dbWriteDelete(tableData,false,null,"delete"+cust.name,false,cust);
                                dbWriteCount(tableData,false,null,false,"count"+cust.name,cust);
                    		}
                    	}
                    }
                    dbWriteFindAll(tableData,null,true,"findAllWhere",true,false, null);
					dbWriteFindAll(tableData,null,false,"findAll",true,false, null);
					dbWriteFindAll(tableData,null,false,"findAllByEn",false,true, null);
                    dbWriteFindAll(tableData,null,false,"findAllLikeEn",true,true, null);

                    dbWriteCount(tableData,false,null,false,"count", null);
                    dbWriteCount(tableData,true,null,false,"countWhere", null);
                    dbWriteDelete(tableData,true,null,"deleteWhere",false, null);
                    dbWriteUpdate(tableData,true,null,"updateWhere",false, null);
                    dbWriteGetFromResultSet(tableData);
                    dbWriteGetAllFromResultSet(tableData);
                    dbWriteGetFromInput(tableData);
                    dbWriteGetAllFromInput(tableData);
                    dbWriteAddToXml(tableData);
                    dbWriteAddAllToXml(tableData);

                    out("}");
                    currentOutput.close();
                }
             System.out.println("+---- Finished ----+");
             System.out.println();
        } catch (IOException e) {
             e.printStackTrace(System.out);
        }
        System.out.println();
  }

	void dbCustSqlWriteHeader()
	throws IOException
	{
		 out("package "+dbPackageName+";");
		 out("/**");
		 out(" * Custom Sql db operator");
		 out(" * ");
		 out(" * WARNING! Automatically generated file!");
		 out(" * Do not edit!");
		 out(" * Code Generator by Example Labs");
		 out(" */");
		 out("");
		 out("import tmvc.common.ErrorException;");
		 out("import tmvc.common.RootDB;");
		 out("import tmvc.common.Transaction;");
		 out("import tmvc.common.QueryResult;");
		 out("");
		 out("public class "+dbPrefix+"CustomSql extends RootDB {");
         out("    public "+dbPrefix+"CustomSql(Transaction trans, String connId) {");
         out("        super(trans,connId);");
         out("    }");
	}

	void dbCustSqlWriteQuery(CustomSQL cust)
	throws IOException
	{
		Vector stmt = cust.statement;

		   out("    /**");
		   out("     * query "+cust.name);
		   out("     */");
		   out("    public QueryResult "+cust.name+"("+(cust.para==null?"":cust.para)+") throws ErrorException{");
		   out("        QueryResult qr;");
		   out("        StringBuffer query = new StringBuffer();");
		   for (int i=0; i<stmt.size(); i++) {
		   out("        query.append("+stmt.get(i)+");");
		   }
		   out("        qr = trans.doQuery(connId,query.toString(),page,rowsPerPage);");
		   out("        return qr;");
		   out("    }");
	}

	void dbCustSqlWriteUpdate(CustomSQL cust)
	throws IOException
	{
		Vector stmt = cust.statement;

		   out("    /**");
		   out("     * update "+cust.name);
		   out("     */");
		   out("    public int "+cust.name+"("+(cust.para==null?"":cust.para)+") throws ErrorException{");
		   out("        int res;");
		   out("        StringBuffer query = new StringBuffer();");
		   for (int i=0; i<stmt.size(); i++) {
		   out("        query.append("+stmt.get(i)+");");
		   }
		   out("        res = trans.doUpdate(connId,query.toString());");
		   out("        return res;");
		   out("    }");
	}

	void enWriteHeader(TableData tableData)
	throws IOException
	{
		 out("package "+enPackageName+";");
		 out("/**");
		 out(" * "+firstUp(tableData.tableName));
		 out(" * ");
		 out(" * WARNING! Automatically generated file!");
		 out(" * Do not edit!");
		 out(" * Code Generator by Example Labs");
		 out(" */");
		 out("");
		 out("import java.sql.Date;");
		 out("import java.sql.Time;");
		 out("import java.sql.Timestamp;");
         for (int i = 0;i < this.genericFiles.length;i ++) {
       	   out("import "+enPackageName+"."+this.genericFiles[i]+";");
         }
		 out("");
		 out("public class "+enPrefix+firstUp(tableData.tableName)+" {");
	}

	void enWriteVariable(TableData tableData)
	throws IOException
	{
		Enumeration colEnum = tableData.colData.elements();
		while (colEnum.hasMoreElements()) {
			ColumnData cd = (ColumnData)(colEnum.nextElement());
			out("    /**");
			out("     * "+cd);
			out("     */");
			out("    private "+cd.getJavaFieldType()+" "+cd.getJavaFieldName()+";");
			out("");
		}

		if (!foreignKeys) return;

		Enumeration e = tableData.importedForeignKeyData.elements();
		while (e.hasMoreElements()) {
			FKDefinition fk = (FKDefinition)e.nextElement();
			out("    /**");
			out("     * "+fk);
			out("     */");
			out("    private "+enPrefix+firstUp(fk.PKtable)+" _"+firstUp(fk.PKtable)+";");
			out("");
		}
	}

	void enWriteVariableFlag(TableData tableData)
	throws IOException
	{
		Enumeration colEnum = tableData.colData.elements();
		while (colEnum.hasMoreElements()) {
			ColumnData cd = (ColumnData)(colEnum.nextElement());
			out("    /**");
			out("     * "+cd+" modify flag");
			out("     */");
			out("    private boolean "+cd.getJavaFieldChangeFlagName()+";");
			out("");
		}
	}

	void enWriteSetGetHas(TableData tableData)
	throws IOException
	{
		Enumeration colEnum = tableData.colData.elements();
		while (colEnum.hasMoreElements()) {
			ColumnData cd = (ColumnData)(colEnum.nextElement());
			String javaFieldName = cd.getJavaFieldName();
			out("    /**");
			out("     * Sets the value for "+javaFieldName);
			out("     */");
			out("    public void "+cd.getJavaSetMethodName()+"("+cd.getJavaFieldType()+" "+javaFieldName+") {");
			out("        this."+javaFieldName+" = "+javaFieldName+";");
			out("        this."+cd.getJavaFieldChangeFlagName()+" = true;");
			out("    }");
			out("");

			out("    /**");
			out("     * Gets the value for "+javaFieldName);
			out("     */");
			out("    public "+cd.getJavaFieldType()+" "+cd.getJavaGetMethodName()+"() {");
			out("        return "+javaFieldName+";");
			out("    }");
			out("");

			out("    /**");
			out("     * has the value for "+javaFieldName+" changed?");
			out("     */");
			out("    public boolean "+cd.getJavaHasChangeMethodName()+"() {");
			out("        return "+cd.getJavaFieldChangeFlagName()+";");
			out("    }");
			out("");
		}

		if (!foreignKeys) return;

		Enumeration e = tableData.importedForeignKeyData.elements();
		while (e.hasMoreElements()) {
			FKDefinition fk = (FKDefinition)e.nextElement();
			String firstUpPKTable = firstUp(fk.PKtable);
			out("    /**");
			out("     * Sets the value for _"+firstUpPKTable);
			out("     */");
			out("    public void set"+enPrefix+firstUpPKTable+"("+enPrefix+firstUpPKTable+" _"+firstUpPKTable+") {");
			out("        this._"+firstUpPKTable+" = _"+firstUpPKTable+";");
			out("    }");
			out("");

			out("    /**");
			out("     * Gets the value for _"+firstUpPKTable);
			out("     */");
			out("    public "+enPrefix+firstUpPKTable+" get"+enPrefix+firstUpPKTable+"() {");
			out("        return _"+firstUpPKTable+";");
			out("    }");
			out("");
		}
	}

	void dbWriteHeader(TableData tableData)
	throws IOException
	{
		 out("package "+dbPackageName+";");
		 out("/**");
		 out(" * "+firstUp(tableData.tableName));
		 out(" * ");
		 out(" * WARNING! Automatically generated file!");
		 out(" * Do not edit!");
		 out(" * Code Generator by A.B.Sample");
		 out(" */");
		 out("");

		 out("import java.sql.Date;");
		 out("import java.sql.Time;");
		 out("import java.sql.Timestamp;");
		 out("import java.util.Vector;");
		 out("");
		 out("import tmvc.common.ErrorException;");
		 out("import tmvc.common.RootDB;");
		 out("import tmvc.common.Transaction;");
		 out("import tmvc.common.QueryResult;");
		 out("import tmvc.common.QueryResultRow;");
		 out("import tmvc.common.XMLWrap;");
		 out("");
		 out("import "+enPackageName+"."+enPrefix+firstUp(tableData.tableName)+";");

		 if (foreignKeys) {
		 	Enumeration e = tableData.importedForeignKeyData.elements();
			while (e.hasMoreElements()) {
				FKDefinition fk = (FKDefinition)e.nextElement();
				out("import "+enPackageName+"."+enPrefix+firstUp(fk.PKtable)+";");
			}
		 }

         for (int i = 0;i < this.genericFiles.length;i ++) {
       	   out("import "+dbPackageName+"."+this.genericFiles[i]+";");
         }

		 out("");
		 out("public class "+dbPrefix+firstUp(tableData.tableName)+" extends RootDB{");
		 out("");

		 out("    public "+dbPrefix+firstUp(tableData.tableName)+"(Transaction trans, String connId) {");
         out("        super(trans,connId);");
         if (tableData.orderBy != null) {
	         out("        orderBy = \""+tableData.orderBy+"\";");
         }
         out("    }");
	}

	void dbWriteInsert(TableData tableData)
	throws IOException
	{
		 ColumnData cd = null;
		 StringBuffer columns = new StringBuffer("( ");
		 StringBuffer values = new StringBuffer("");

		 out("    /**");
         out("     * Inserts the current object values into the database.");
         out("     */");
         out("    public int insert "+"("+this.enPrefix+firstUp(tableData.tableName)+" en) throws ErrorException {");
         out("        int res = -1;");
 		 out("        StringBuffer query = new StringBuffer();");
 		 out("");

 		 Enumeration e = tableData.colData.elements();
 		 while ( e.hasMoreElements() ) {
         	cd = (ColumnData)(e.nextElement());
            values.append("        query.append("+sqlQuote("en."+cd.getJavaGetMethodName()+"()", cd.getJavaFieldType())+");");
         	columns.append(cd.getName());

         	if (e.hasMoreElements()) {
	            values.append("\n        query.append(\",\");\n");
	            columns.append(",");
		    } else {
	            values.append("\n        query.append(\")\");\n");
	            columns.append(" )");
            }
         }

		 out("        query.append(\"insert into "+tableData.tableName+" "+columns+" values ( \");");
         out(values.toString());
         out("        res = trans.doUpdate(connId,query.toString());");
         out("        return res;");
         out("    }");
         out("");
	}

	void dbWriteInsertAll(TableData tableData)
	throws IOException
	{
		 ColumnData cd = null;
		 StringBuffer columns = new StringBuffer("( ");
		 StringBuffer values = new StringBuffer("");

		 out("    /**");
         out("     * Inserts the current object values into the database.");
         out("     */");
         out("    public int insertAll(Vector ens) throws ErrorException {");
         out("        int res = -1;");
         out("        "+this.enPrefix+firstUp(tableData.tableName)+" en;");
         out("        int count = ens.size();");
 		 out("        StringBuffer query");
 		 out("");

		 out("        String common = \"insert into "+tableData.tableName+" "+columns+" values \";");

 		 Enumeration e = tableData.colData.elements();
 		 while ( e.hasMoreElements() ) {
         	cd = (ColumnData)(e.nextElement());
            values.append("            query = new StringBuffer();");
            values.append("            query.append(common);");
            values.append("            query.append(\" ( \");\n");
            values.append("            query.append("+sqlQuote("en."+cd.getJavaGetMethodName()+"()", cd.getJavaFieldType())+");");
         	columns.append(cd.getName());

         	if (e.hasMoreElements()) {
	            values.append("\n            query.append(\",\");\n");
	            columns.append(",");
		    } else {
	            values.append("\n            query.append(\" )\");\n");
	            columns.append(" )");
            }
         }
 		 out("        for (int i = 0; i < count; i ++) {");
 		 out("            en = ("+this.enPrefix+firstUp(tableData.tableName)+")ens.get(i);");
         out(values.toString());
         out("            if ( i < count - 1 ) {");
         out("                query.append(\",\");");
         out("            }");
 		 out("        }");
         out("        res = trans.doUpdate(connId,query.toString());");
         out("        return res;");
         out("    }");
         out("");
	}

	void dbWriteDelete(TableData tableData,boolean runTimeWhere, Vector params, String methodName,boolean bLike, CustomWhere cw)
	throws IOException
	{
		out("    /**");
		out("     * Deletes from the database for table \""+tableData.tableName+"\"");
        out("     */");
        if (runTimeWhere) {
			out("    public int "+methodName+"(String where) throws ErrorException {");
		} else {
			if (cw == null) {
				out(createMethodLine(methodName,params,"int",false,tableData.tableName));
			}else {
				out("    public int "+methodName+"("+(cw.para==null?"":cw.para)+") throws ErrorException {");
			}
		}

        out("        int res=-1;");
        out("");
        out("        StringBuffer query = new StringBuffer();");
        out("        query.append(\"delete from "+tableData.tableName+"\");");

		if (runTimeWhere) {
			out("        query.append(\" where \");");
			out("        query.append(where);");
		} else {
			if (cw == null) {
        		out(createWhereClause(params,bLike,false,2,false,null));
			}else {
				Vector stmt = cw.statement;
				if (stmt.size() > 0) {
					out("        query.append(\" where \");");
					for (int i=0; i<stmt.size(); i++) {
					out("        query.append("+stmt.get(i)+");");
					}
				}
			}
		}

        out("        res = trans.doUpdate(connId,query.toString());");
        out("        return res;");
        out("    }");
		out("");
	}

	void dbWriteUpdate(TableData tableData,boolean runTimeWhere, Vector params, String methodName, boolean bLike, CustomWhere cw)
	throws IOException
	{
		Vector changeVector = tableData.colData;
		if (bLike) {
			changeVector = subColumn(changeVector,tableData.keyData);
			// get from indexunique
            Iterator it = tableData.getIndexUnique().iterator();
            while (it.hasNext())  {
				String uniqueIndexName = (String) it.next();
            	Vector oneUniqueIndex = (Vector) tableData.getIndexData().get(uniqueIndexName);
				changeVector = subColumn(changeVector,oneUniqueIndex);
			}
			if (changeVector.size() == 0) return;
		}

		out("    /**");
		out("     * Updates the current object values into the database.");
        out("     */");
        if (runTimeWhere) {
        	String enPara = this.enPrefix+firstUp(tableData.tableName)+" en";
			out("    public int "+methodName+"(String where,"+enPara+") throws ErrorException {");
		} else {
			if (cw != null) {
        		String enPara = this.enPrefix+firstUp(tableData.tableName)+" en";
				out("    public int "+methodName+"("+(cw.para==null?enPara:(cw.para+","+enPara))+") throws ErrorException {");
			} else {
				out(createMethodLine(methodName,params,"int",true,tableData.tableName));
			}
		}

        out("        int res = -1;");
        out("        StringBuffer query = new StringBuffer();");
        out("        boolean bChanged = false;");
        out("        query.append(\"update "+tableData.tableName+" set \");");
        String change = createWhetherChangeWhereClause(changeVector, false, 2, false, null, ",");
        out(change);

		if (runTimeWhere) {
			out("        query.append(\" where \");");
			out("        query.append(where);");
		} else {
			if (cw == null) {
	            String where = createWhereClause(params,bLike,false,2,false,null);
	            out(where);
			}else {
				Vector stmt = cw.statement;
				if (stmt.size() > 0) {
					out("        query.append(\" where \");");
					for (int i=0; i<stmt.size(); i++) {
					out("        query.append("+stmt.get(i)+");");
					}
				}
			}
		}

        out("        res = trans.doUpdate(connId,query.toString());");
        out("        return res;");
        out("    }");
		out("");
	}

	void dbWriteFindAll(TableData tableData,Vector params, boolean runTimeWhere, String methodName, boolean bLike, boolean byEn, CustomWhere cw)
	throws IOException
	{
        String query = "select "+buildSelect(tableData,false)+" from "+tableData.tableName;
		String queryFk = "";
        String join = "";
        String frns = "";

		out("    /**");
		out("     * Retrieve from the database for table \""+firstUp(tableData.tableName)+"\"");
		out("     */");
		if (cw != null) {
			out("    public Vector "+ methodName +"("+(cw.para==null?"":cw.para)+") throws ErrorException {");
		} else if (byEn) {
			out("    public Vector "+ methodName +"("+ this.enPrefix+firstUp(tableData.tableName)+" en) throws ErrorException {");
		} else if (runTimeWhere) {
			out("    public Vector "+ methodName +"(String where) throws ErrorException {");
		} else {
			out(createMethodLine(methodName,params,"Vector",false,tableData.tableName));
		}

		if (foreignKeys && tableData.importedForeignKeyData != null) {

			Enumeration e = tableData.importedForeignKeyData.elements();
			while (e.hasMoreElements()) {
				FKDefinition fk = (FKDefinition)e.nextElement();
                frns = frns + "," + fk.PKtable;
				join = join + fk.buildJoin();
		     	if (e.hasMoreElements()) {
		     		join = join + " and ";
		     	}
			}

			queryFk = "select "+buildSelect(tableData,true)+" from "+tableData.tableName;
		}

		out("        Vector retRows = new Vector();");
		out("");
	    out("        StringBuffer query = new StringBuffer();");

		if (cw != null) {
		 	Vector stmt = cw.statement;
			if (foreignKeys && frns.length() > 0) {
				out("        if(loadForeignDetail) {");
				out("            query.append(\""+queryFk+frns+" where "+join+"\");");
				if (stmt.size() > 0) {
			   		out("            query.append(\" and (\");");
					for (int i=0; i<stmt.size(); i++) {
		   			out("            query.append("+stmt.get(i)+");");
		   			}
			   		out("            query.append(\")\");");
				}
				out("        } else {");
				out("            query.append(\""+query+"\");");
				if (stmt.size() > 0) {
			   		out("            query.append(\" where \");");
					for (int i=0; i<stmt.size(); i++) {
		   			out("            query.append("+stmt.get(i)+");");
		   			}
				}
				out("        }");
			} else {
				out("        query.append(\""+query+"\");");
				if (stmt.size() > 0) {
			   		out("        query.append(\" where \");");
					for (int i=0; i<stmt.size(); i++) {
		   			out("        query.append("+stmt.get(i)+");");
		   			}
				}
			}
			if (cw.orderby == null) {
				out("        if(orderBy != null) {");
				out("            query.append(orderBy);");
				out("        }");
			} else {
				out("        query.append(\" order by "+cw.orderby+"\");");
			}
		} else if (byEn) {
			out("        boolean bChanged = false;");
            String change = createWhetherChangeWhereClause(tableData.colData, bLike, 2, false,tableData.tableName," and ");

			if (foreignKeys && frns.length() > 0) {
				out("        if(loadForeignDetail) {");

            	change = createWhetherChangeWhereClause(tableData.colData, bLike, 3, true, tableData.tableName, " and ");
            	out(change);

				out("            if(bChanged) {");
				out("                query.insert(0,\""+queryFk+frns+" where "+join+" and \");");
				out("            } else {");
				out("                query.append(\""+queryFk+frns+" where "+join+"\");");
				out("            }");
				out("        } else {");
            	change = createWhetherChangeWhereClause(tableData.colData, bLike, 3, false, tableData.tableName," and ");
            	out(change);
				out("            if(bChanged) {");
				out("                query.insert(0,\""+query+" where \");");
				out("            } else {");
				out("                query.append(\""+query+"\");");
				out("            }");
				out("        }");
			} else {
            	change = createWhetherChangeWhereClause(tableData.colData, bLike, 2, false, tableData.tableName, " and ");
            	out(change);
				out("        if(bChanged) {");
				out("            query.insert(0,\""+query+" where \");");
				out("        } else {");
				out("            query.append(\""+query+"\");");
				out("        }");
			}

			out("        if(orderBy != null) {");
			out("            query.append(orderBy);");
			out("        }");
		} else if (runTimeWhere) {
			if (foreignKeys && frns.length() > 0) {
				out("        if(loadForeignDetail) {");
				out("            query.append(\""+queryFk+frns+" where "+join+"\");");
				out("            query.append(buildWhere(where,orderBy));");
				out("        } else {");
				out("            query.append(\""+query+ " where " +"\");");
				out("            query.append(where);");
				out("            if(orderBy != null) {");
				out("                query.append(orderBy);");
				out("            }");
				out("        }");
			} else {
				out("        query.append(\""+query+ " where " +"\");");
				out("        query.append(where);");
				out("        if(orderBy != null) {");
				out("            query.append(orderBy);");
				out("        }");
			}

		} else {
			if (foreignKeys && frns.length() > 0) {
				out("        if(loadForeignDetail) {");
				out("            query.append(\""+queryFk+frns+"\");");
				String where = createWhereClause(params,bLike,false,3,true,tableData.tableName);
				if (where.length()>0) {
					out(where);
					join = " and "+join;
				} else {
					join = " where "+join;
				}
				out("            query.append(\""+join+"\");");
				out("        } else {");
				out("            query.append(\""+query+"\");");
				where = createWhereClause(params,bLike,false,3,false,null);
				out(where);
				out("        }");
			} else {
				out("        query.append(\""+query+"\");");
				String where = createWhereClause(params,bLike,false,2,false,null);
				out(where);
			}
			out("        if(orderBy != null) {");
			out("            query.append(orderBy);");
			out("        }");
		}

	    out("        QueryResult qr = trans.doQuery(connId,query.toString(),page,rowsPerPage);");
		out("        retRows = getAllFromResultSet(qr);");
	    out("        return retRows;");
	    out("    }");
		out("");
	}

	void dbWriteFind(TableData tableData,Vector params, String methodName)
	throws IOException
	{
        String query = "select "+buildSelect(tableData,false)+" from "+tableData.tableName;
        String join = "";
        String frns = "";

		if (foreignKeys) {
			Enumeration e = tableData.importedForeignKeyData.elements();
			while (e.hasMoreElements()) {
				FKDefinition fk = (FKDefinition)e.nextElement();
                frns = frns + "," + fk.PKtable;
				join = join + fk.buildJoin();
		     	if (e.hasMoreElements()) {
		     		join = join + " and ";
		     	}
			}
		}

		out("    /**");
		out("     * Retrieve from the database for table \""+tableData.tableName+"\"");
        out("    */");
		out(createMethodLine(methodName,params,this.enPrefix+firstUp(tableData.tableName),false,tableData.tableName));
		out("        "+this.enPrefix+firstUp(tableData.tableName)+" res = null;");
		out("");
        out("        StringBuffer query;");

		if (foreignKeys && frns.length() > 0) {
            String queryFk = "select "+buildSelect(tableData,true)+" from "+tableData.tableName;
	        out("        if(loadForeignDetail) {");
            out("            query = new StringBuffer(\""+queryFk+frns+"\");");
            String where = createWhereClause(params,false,false,3,true,tableData.tableName);
            out(where);

            out("            query.append(\" and "+join+"\");");
	        out("        } else {");
            out("            query = new StringBuffer(\""+query+"\");");
            where = createWhereClause(params,false,false,3,false,null);
            out(where);
			out("        }");
	    } else {
            out("        query = new StringBuffer(\""+query+"\");");
            String where = createWhereClause(params,false,false,2,false,null);
            out(where);
	    }

	    out("");
		out("        QueryResult qr = trans.doQuery(connId,query.toString());");
		out("        if (qr.size() == 1) {");
	    out("            QueryResultRow r = qr.get(0);");
	    out("            res = getFromResultSet(r);");
		out("        }");
	    out("        return res;");
	    out("    }");
		out("");
	}

	void dbWriteCount(TableData tableData,boolean runTimeWhere,Vector params, boolean withLike, String methodName, CustomWhere cw)
	throws IOException
	{
		out("    /**");
        out("     * Counts the number of entries for this table in the database.");
        out("     */");
        if (runTimeWhere) {
			out("    public int "+methodName+"(String where) throws ErrorException {");
		} else {
			if (cw == null) {
				out(createMethodLine(methodName,params,"int",false,tableData.tableName));
			}else {
				out("    public int "+methodName+"("+(cw.para==null?"":cw.para)+") throws ErrorException {");
			}
		}

        out("        int count = -1;");
        out("        StringBuffer query = new StringBuffer();");
        out("        query.append(\"select count(1) as num from "+tableData.tableName+"\");");

		if (runTimeWhere) {
			out("        query.append(\" where \");");
			out("        query.append(where);");
		} else {
			if (cw == null) {
        		out(createWhereClause(params,withLike,false,2,false,null));
			}else {
				Vector stmt = cw.statement;
				if (stmt.size() > 0) {
					out("        query.append(\" where \");");
					for (int i=0; i<stmt.size(); i++) {
					out("        query.append("+stmt.get(i)+");");
					}
				}
			}
		}

        out("        QueryResult qr = trans.doQuery(connId,query.toString());");
        out("        if (qr.size() == 1) {");
        out("            count = qr.get(0).getInteger(\"num\").intValue();");
        out("        }");
        out("        return count;");
        out("    }");
		out("");
	}

	void dbWriteGetFromResultSet(TableData tableData)
	throws IOException
	{
		 out("    /**");
         out("      * Updates the object from a retrieved ResultSet.");
         out("      */");
         out("    public "+this.enPrefix+firstUp(tableData.tableName)+" getFromResultSet (QueryResultRow r) throws ErrorException {");
         out("        "+this.enPrefix+firstUp(tableData.tableName)+" en = new "+enPrefix+firstUp(tableData.tableName)+"();");

         Vector gets = buildGetsFromDB(tableData.tableName,tableData.colData,"en.");

		 out("");
		 Enumeration e = gets.elements();
	     while ( e.hasMoreElements() ) {
		     	 out("        "+e.nextElement());
	     }
	     out("");

	     if (foreignKeys && (tableData.importedForeignKeyData.size()>0)) {
	     	out("        if(loadForeignDetail) {");

	    	Enumeration fkEnum = tableData.importedForeignKeyData.elements();
	    	while (fkEnum.hasMoreElements()) {
	    		FKDefinition fk = (FKDefinition)(fkEnum.nextElement());
	    		String pkTable = fk.PKtable;
	    		String firstUpPk = firstUp(pkTable);

		    	TableData td = null;
		    	Enumeration tableEnum = tableDatas.elements();
		    	while (tableEnum.hasMoreElements()) {
					td = (TableData)(tableEnum.nextElement());
					if (pkTable.equalsIgnoreCase(td.tableName)) {
						break;
					}
				}

				out("");
	     		out("            "+this.enPrefix+firstUpPk+" __"+firstUpPk+" = new "+this.enPrefix+firstUpPk+"();");
	     		gets = buildGetsFromDB(pkTable,td.colData,"__"+firstUpPk+".");

			     Enumeration getEnum = gets.elements();
			     while ( getEnum.hasMoreElements() ) {
			     	   out("            "+getEnum.nextElement());
			     }
			     out("            en.set"+this.enPrefix+firstUpPk+"("+"__"+firstUpPk+");");
			 }

	     	out("        }");
	     }

	     out("        return en;");
	     out("    }");
	     out("");
	}

	void dbWriteGetAllFromResultSet(TableData tableData)
	throws IOException
	{
		 out("    /**");
         out("      * Updates all object from a retrieved ResultSet.");
         out("      */");
         out("    public Vector getAllFromResultSet(QueryResult qr) throws ErrorException {");
		 out("        Vector res = new Vector();");
		 out("        for(int i = 0; i < qr.size(); i ++) {");
		 out("            res.addElement(getFromResultSet(qr.get(i)));");
		 out("        }");
		 out("        return res;");
	     out("    }");
	}

	void dbWriteGetFromInput(TableData tableData)
	throws IOException
	{
		 out("    /**");
         out("      * Updates the object from a retrieved XmlWrap.");
         out("      */");
         out("    public "+enPrefix+firstUp(tableData.tableName)+" getFromInput (XMLWrap xml) throws ErrorException {");
         out("        Object otmp;");
         out("        String stmp;");
         out("        "+this.enPrefix+firstUp(tableData.tableName)+" en = new "+enPrefix+firstUp(tableData.tableName)+"();");
         out("");

 		 Enumeration colEnum = tableData.colData.elements();
		 while (colEnum.hasMoreElements()) {
			 ColumnData cd = (ColumnData)(colEnum.nextElement());
			 String col = cd.getName().toUpperCase();

			 out("        otmp = xml.getInputObject("+"\""+col+"\");");

			 Vector gets = buildGetFromXML(cd,"en.","otmp","stmp");

		     Enumeration getEnum = gets.elements();
		     while (getEnum.hasMoreElements()) {
		       out("        "+getEnum.nextElement());
		     }
			 out("");
		 }

         out("        return en;");
	     out("    }");
	     out("");

	}

	void dbWriteGetAllFromInput(TableData tableData)
	throws IOException
	{
		 out("    /**");
         out("      * Updates the object from a retrieved XmlWrap.");
         out("      */");
         out("    public Vector getAllFromInput(XMLWrap xml) throws ErrorException {");
         out("        Vector res = new Vector();");
         out("        String stmp;");
         out("        "+this.enPrefix+firstUp(tableData.tableName)+" en;");

 		 Enumeration colEnum = tableData.colData.elements();
		 while (colEnum.hasMoreElements()) {
			 ColumnData cd = (ColumnData)(colEnum.nextElement());
			 String col = cd.getName().toUpperCase();

			 out("        Object[] o"+firstUp(col)+";");
		 }
		 out("        int count = 0;");
         out("");

  		 Enumeration colEnum2 = tableData.colData.elements();
		 while (colEnum2.hasMoreElements()) {
			 ColumnData cd = (ColumnData)(colEnum2.nextElement());
			 String col = cd.getName().toUpperCase();

			 out("        o"+firstUp(col)+" = xml.getInputObjects("+"\""+col+"\");");
			 out("        if (count == 0 && o"+firstUp(col)+".length > 0) {");
			 out("            count = o"+firstUp(col)+".length;");
			 out("        }");
		}

		out("        for (int i = 0; i < count; i ++) {");
        out("            en = new "+this.enPrefix+firstUp(tableData.tableName)+"();");
		out("");

   		Enumeration colEnum3 = tableData.colData.elements();
		while (colEnum3.hasMoreElements()) {
			ColumnData cd = (ColumnData)(colEnum3.nextElement());
			String col = cd.getName().toUpperCase();

			out("            if (o"+firstUp(col)+".length == count) {");

			Vector gets = buildGetFromXML(cd,"en.","o"+firstUp(col)+"[i]","stmp");

			   Enumeration getEnum = gets.elements();
			   while (getEnum.hasMoreElements()) {
			   	   out("                "+getEnum.nextElement());
			   }
			   out("            }");
			   out("");
		}
		out("            res.addElement(en);");
		out("        }");
        out("        return res;");
	    out("    }");
	    out("");

	}

	void dbWriteAddToXml(TableData tableData)
	throws IOException
	{
		String rowName = tableData.tableName.toUpperCase();

		out("    /**");
        out("      * Store the object to a XmlWrap.");
        out("      */");
        out("    public int setToXml(XMLWrap xml,"+this.enPrefix+firstUp(tableData.tableName)+" en) throws ErrorException {");
        out("        int row = xml.addRow("+"\""+rowName+"\");");

 		Enumeration e = tableData.colData.elements();
        while (e.hasMoreElements()) {
           ColumnData cd = (ColumnData)(e.nextElement());
           String col = cd.name;

           out("        xml.setItemValue(\""+rowName+"\",row,"+"\""+col.toUpperCase()+"\",en."+cd.getJavaGetMethodName()+"());");
        }

        out("        return row;");
        out("    }");
	}

	void dbWriteAddAllToXml(TableData tableData)
	throws IOException
	{
		String rowName = tableData.tableName.toUpperCase();

		out("    /**");
        out("      * Store the object to a XmlWrap.");
        out("      */");
        out("    public void setAllToXml(XMLWrap xml,Vector ens) throws ErrorException {");
        out("        int row;");
        out("        "+this.enPrefix+firstUp(tableData.tableName)+" en;");
        out("        int count = ens.size();");
        out("        for (int i = 0; i < count; i ++) {");
        out("            en = ("+this.enPrefix+firstUp(tableData.tableName)+")ens.get(i);");
        out("            row = xml.addRow("+"\""+rowName+"\");");

 		Enumeration e = tableData.colData.elements();
        while (e.hasMoreElements()) {
           ColumnData cd = (ColumnData)(e.nextElement());
           String col = cd.name;

           out("            xml.setItemValue(\""+rowName+"\",row,"+"\""+col.toUpperCase()+"\",en."+cd.getJavaGetMethodName()+"());");
        }

        out("        }");
        out("    }");
	}

    public String createWhetherChangeWhereClause(Vector params, boolean withLike, // like
    										     int indent,
												 boolean useFk,String tableName,  // withFk
												 String separator)
    {
        String where="";
        String sIndent="\n";

        for (int i=0; i<indent; i++) {
            sIndent = sIndent + "    ";
        }

        Enumeration e = params.elements();
        while ( e.hasMoreElements() ) {
          ColumnData cd = (ColumnData)(e.nextElement());
          String colType=cd.getJavaFieldType();

          where = where + sIndent+ "if("+"en." + cd.getJavaHasChangeMethodName()+"()) {";

          where = where + sIndent + "    if(bChanged){";
          where = where + sIndent + "        query.append(\""+separator+"\");";
          where = where + sIndent + "    }";
          where = where + sIndent + "    query.append(\"" ;

          if (useFk) {
           	where = where + tableName + ".";
          }

          if ( (withLike) &&
          	  ("String".equals(colType) ) ) {
          	where = where + cd.getName() + " like \");";
          } else {
          	where = where + cd.getName() + "=\");";
          }

          where = where + sIndent + "    query.append("+ sqlQuote("en."+cd.getJavaGetMethodName()+"()",cd.getJavaFieldType()) +");";
          where = where + sIndent + "    bChanged = true;";
          where = where + sIndent + "}";
        }
        return where ;
    }

    public String createWhereClause(Vector params, boolean withLike, boolean useEn, int indent, boolean useFk, String tableName) {
        String where = "";
        String sIndent = "";

        for (int i=0; i<indent; i++) {
          sIndent = sIndent + "    ";
        }

        if (params != null) {
            where = "\n" + sIndent + "query.append(\" where \");";

            String colType="";
            boolean first = true;

            Enumeration e = params.elements();

            while ( e.hasMoreElements() ) {

              ColumnData cd = (ColumnData)(e.nextElement());
              colType=cd.getJavaFieldType();

              where = where + "\n" + sIndent + "query.append(\"";
              if (first) {
                  first = false;
              } else {
                  where = where + " and ";
              }
			  if (useFk) {
	              where = where + tableName + ".";
              }
              where = where + cd.getName();

              if ( (withLike) &&
              	  (colType.equals("String") ) ) {
              	where = where + " like \");";
              } else {
              	where = where + "=\");";
              }

              where = where + "\n" + sIndent + "query.append(";
			  if (useEn) {
              where = where + sqlQuote("en."+cd.getJavaGetMethodName()+"()",colType) +");";
			  } else {
				  where = where + sqlQuote(cd.getJavaFieldName(),colType) + ");";
			  }
            }

            return where;

        } else {
            return where;
        }
    }

    public String createMethodLine(String methodName,Vector params, String returnType, boolean useEn, String tableName) {
        String paramString= "    public "+returnType+" " + methodName + "(" ;

        String keyType="";

        if (params != null) {
            Enumeration e = params.elements();
            while ( e.hasMoreElements() ) {

              ColumnData key = (ColumnData)(e.nextElement());
              keyType=key.getJavaFieldType();

              paramString = paramString + keyType+ " " + key.getJavaFieldName();
              if ( e.hasMoreElements() ) {
                paramString = paramString + ", ";
              }
            }
			if (useEn) {
				 paramString = paramString + "," + this.enPrefix+firstUp(tableName)+" en";
			}
        } else {
			if (useEn) {
				 paramString = paramString + this.enPrefix+firstUp(tableName)+" en";
			}
		}

        paramString = paramString + ") throws ErrorException {";

        return paramString;
    }


    public Vector getColumnData(TableData tableData) throws SQLException {
        Vector colData = new Vector();
		String tableName = tableData.tableName;

        ResultSet rs = metaData.getColumns(catalog, this.schema, tableName, "%");

        while (rs.next()) {
            String colName = rs.getString(4);

            ColumnData cd;

            if (this.typesAreStrings) {
                String colStringType = rs.getString(5);
                int colSize = 1;
                String typeName = rs.getString(6);

                colSize = rs.getInt(7);

                cd = null;

                try {
                    cd = new ColumnData(colName, Integer.parseInt(colStringType),
                                    typeName, colSize, colSize,
                                    rs.getString(12));

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace(System.err);
                }
            } else {
                int colType = rs.getInt(5);
                String typeName = rs.getString(6);
                int colSize = rs.getInt(7);
                int decimalDigits = rs.getInt(9);

                cd = new ColumnData(colName, colType, typeName, colSize,
                                    decimalDigits,
                                    rs.getString(12));
            }

            colData.addElement(cd);
        }

        rs.close();

		tableData.colData = colData;

  		return colData;
    }

	public Vector getTableKeys(TableData tableData) {
		Vector keyData = new Vector();

		try {
			String key = null;
			ResultSet r = metaData.getPrimaryKeys(catalog, schema, tableData.tableName);

			while (r.next()) {
				key = r.getString(4);
				Enumeration colEnum = tableData.colData.elements();
				while (colEnum.hasMoreElements()) {
					ColumnData cd = ((ColumnData) (colEnum.nextElement()));

					if (cd.getName().equalsIgnoreCase(key)) {
						keyData.addElement(cd);
						break;
					}
				}
			}

			r.close();
		} catch (SQLException e) {
			System.err.println("Error whilst getting keys for "+ tableData.tableName);
			System.err.println(e);
		}

		tableData.keyData = keyData;
		return keyData;
    }


	protected Vector getTableExportedKeys(TableData tableData) throws SQLException {
		Vector fkTmp = new Vector();

        fkTmp.removeAllElements();

		short oldSequence = 0;
		short sequence = 1;
		String sFKTable = null;
		String sFKName = null;
		String sFKColumn = null;
		String sPKTable = null;
		String sPKColumn = null;

		ResultSet r = metaData.getExportedKeys(catalog, schema, tableData.tableName);
		FKDefinition f;

		boolean bMore = r.next();
		while (bMore) {
			sFKName = r.getString(12);
			sFKTable = r.getString(7);
			sPKTable = r.getString(3);

			sequence = r.getShort(9);
			oldSequence = 0;

			f = new FKDefinition(sPKTable,sFKTable,sFKName);

			while (bMore && sequence > oldSequence) {
				sFKColumn = r.getString(8);
				sPKColumn = r.getString(4);

				f.addField(sFKColumn,sPKColumn);

				oldSequence = sequence;

				bMore = r.next();
				if (bMore)
					sequence = r.getShort(9);
			}
			fkTmp.addElement(f);
		}

		r.close();

		tableData.exportedForeignKeyData = fkTmp;
        return fkTmp;
    }


	protected Vector getTableImportedKeys(TableData tableData) throws SQLException {
		Vector fkTmp = new Vector();

        fkTmp.removeAllElements();

		short oldSequence = 0;
		short sequence = 1;
		String sFKTable = null;
		String sFKName = null;
		String sFKColumn = null;
		String sPKTable = null;
		String sPKColumn = null;

		ResultSet r = metaData.getImportedKeys(catalog, schema, tableData.tableName);
		FKDefinition f;

		boolean bMore = r.next();
		while (bMore) {
			sFKName = r.getString(12);
			sFKTable = r.getString(7);
			sPKTable = r.getString(3);

			sequence = r.getShort(9);
			oldSequence = 0;

			f = new FKDefinition(sPKTable,sFKTable,sFKName);

			while (bMore && sequence > oldSequence) {
				sFKColumn = r.getString(8);
				sPKColumn = r.getString(4);

				f.addField(sFKColumn,sPKColumn);

				oldSequence = sequence;

				bMore = r.next();
				if (bMore)
					sequence = r.getShort(9);
			}
			fkTmp.addElement(f);
		}

		r.close();

		tableData.importedForeignKeyData = fkTmp;
        return fkTmp;
    }

	protected void writeExportedMethods(TableData tableData,FKDefinition def)
		throws IOException {
			//no exported methods in this generator...
	}


	protected void writeImportedMethods(TableData tableData,FKDefinition def)
		throws IOException {
	}

	public HashMap getTableIndexes(TableData tableData) throws SQLException {
		String index = null;
		short indexType = 0;

		ResultSet r = metaData.getIndexInfo(catalog, schema, tableData.tableName, false, false);

		while(r.next()) {
			indexType = r.getShort(7);

			index = r.getString(9);
            String indexName = r.getString(6);

			if(indexType != DatabaseMetaData.tableIndexStatistic) {
				Enumeration colEnum = tableData.colData.elements();
				while(colEnum.hasMoreElements()) {
					ColumnData cd = ((ColumnData)(colEnum.nextElement()));

					if(cd.getName().equalsIgnoreCase(index)) {
						tableData.addIndex(indexName, cd, false);
					}
				}
			}
		}
		r.close();
		return tableData.getIndexData();
	}

	public String getTableOrderBy(TableData tableData) {
		String orderBy = "";
		Enumeration e2 = tableData.keyData.elements();
		while (e2.hasMoreElements()) {
			ColumnData cd = ((ColumnData) (e2.nextElement()));
			orderBy = orderBy+tableData.tableName+"."+cd.getName();
	    	if (e2.hasMoreElements()) {
	     		orderBy = orderBy + ",";
	     	}
	    }

	    if (orderBy.length() > 0) {
	     	return " order by "+orderBy;
		} else {
			return null;
		}
	}

    public void out(String text) throws IOException {
        currentOutput.write(text + "\n");
    }

    String sqlQuote(String name, String type) {
        String item=name;

		if ( type.compareTo("String") == 0 )  {
			item = "formatString("+name+")";
		}
		else if ( type.compareTo("Date") ==0 ) {
			item = "\"'\"+"+name+"+\"'\"";
		}
		else if ( type.compareTo("Timestamp") ==0 )  {
			item = "\"'\"+"+name+"+\"'\"";
		}
		else if ( type.compareTo("Time") ==0 )  {
			item = "\"'\"+"+name+"+\"'\"";
		}
		else if ( type.compareTo("long") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("int") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("short") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("float") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("double") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("byte") ==0 ) {
			item = name;
		}
		else if ( type.compareTo("byte[]") ==0 ) {
			item = "formatBytes("+name+")";
		}
		else if ( type.compareTo("char") ==0 ) {
			item = "\"'\"+"+name+"+\"'\"";
		}
		else {
			System.out.println("Warning! Unknown type : " + type + " in sqlQuote");
		}

        return item;
    }

    String firstUp(String word) {
		String res = null;
		String tmp = word.toLowerCase();

         int pos;

         while ( (pos = tmp.indexOf("_")) >= 0 ) {
         	// 开头或连续的下划线(pos为0)不产生字符
         	if (pos > 0 && res == null) {
         		res = tmp.substring(0,1).toUpperCase()+tmp.substring(1,pos);
         	}
         	else if (pos > 0) {
         		res = res+tmp.substring(0,1).toUpperCase()+tmp.substring(1,pos);
         	}
            tmp = tmp.substring(pos+1);
         }

         if (res == null) {
         	res = tmp.substring(0,1).toUpperCase()+tmp.substring(1,tmp.length());
         }
         else {
         	if (tmp != null && tmp.length() > 0) {
         		res = res + tmp.substring(0,1).toUpperCase()+tmp.substring(1,tmp.length());
         	}
         }
		 return res;
	}


	Vector buildGetsFromDB(String tableName, Vector colDataTmp, String enVar) {
	    String col = null;
	    ColumnData cd = null;
	    String colType = null;
	    Vector gets = new Vector();
	    String get = null;

	    Enumeration e = colDataTmp.elements();
	    while (e.hasMoreElements()) {

	   	  cd = (ColumnData)(e.nextElement());
	   	  col = cd.getName();

	   	  colType = cd.getJavaFieldType();

		  if ( colType.compareTo("String") == 0 ) {
	  		get = enVar+cd.getJavaSetMethodName()+"(r.getString(\""+col+"\"));";
	   	  }
		  else if ( colType.compareTo("byte") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getByte(\""+col+"\"));";
		  }
		  else if ( colType.compareTo("long") ==0 )  {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getLong(\""+col+"\") == null ? 0 : r.getLong(\""+col+"\").longValue());";
	   	  }
		  else if ( colType.compareTo("int") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getInteger(\""+col+"\") == null ? 0 : r.getInteger(\""+col+"\").intValue());";
		  }
		  else if ( colType.compareTo("short") ==0 )  {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getShort(\""+col+"\") == null ? 0 : r.getShort(\""+col+"\").shortValue());";
	   	  }
		  else if ( colType.compareTo("float") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getFloat(\""+col+"\") == null ? 0 : r.getFloat(\""+col+"\").floatValue());";
		  }
		  else if ( colType.compareTo("double") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getDouble(\""+col+"\") == null ? 0 : r.getDouble(\""+col+"\").doubleValue());";
	   	  }
		  else if ( colType.compareTo("Date") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getDate(\""+col+"\"));";
		  }
		  else if ( colType.compareTo("Timestamp") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getTimestamp(\""+col+"\"));";
	   	  }
		  else if ( colType.compareTo("Time") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"(r.getTime(\""+col+"\"));";
		  }
		  else if ( colType.compareTo("char") ==0 ) {
	   		get = enVar+cd.getJavaSetMethodName()+"((r.getString(\""+col+"\") == null || r.getString(\""+col+"\").length() == 0) ? 0 : r.getString(\""+col+"\").charAt(0));";
	   	  }
		  else if ( colType.compareTo("byte[]") ==0 )  {
              get = enVar+cd.getJavaSetMethodName()+"(r.getBytes(\""+col+"\"));";
	   	  }
		  else {
		  	System.out.println("Warning! Unknown type : " + colType + " in writeGetFromResultSet");
		  }

	   	  gets.addElement(get);
	    }

		return gets;
	}

	Vector buildGetFromXML(ColumnData cd,String enVar,String objVar, String tmpVar) {
	    String colType = null;
	    Vector gets = new Vector();

		colType = cd.getJavaFieldType();

		if ( colType.compareTo("String") == 0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
  		    gets.add(enVar+cd.getJavaSetMethodName()+"("+tmpVar+");");
		}
		else if ( colType.compareTo("byte") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseByte("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("long") ==0 )  {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseLong("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("int") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseInt("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("short") ==0 )  {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseShort("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("float") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseFloat("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("double") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseDouble("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("Date") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseDate("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("Timestamp") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseTimestamp("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("Time") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseTime("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("char") ==0 ) {
	  		gets.add(tmpVar+" = (String)"+objVar+";");
	  		gets.add("if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("    "+enVar+cd.getJavaSetMethodName()+"(parseChar("+tmpVar+"));");
            gets.add("}");
		}
		else if ( colType.compareTo("byte[]") ==0 )  {
            gets.add("if ("+objVar+" instanceof tmvc.common.util.FileHolder ) {");
            gets.add("    if ("+objVar+" != null) {");
            gets.add("        "+enVar+cd.getJavaSetMethodName()+"(((tmvc.common.util.FileHolder)"+objVar+").getBytes());");
            gets.add("    }");
            gets.add("} else {");
	  		gets.add("    "+tmpVar+" = (String)"+objVar+";");
	  		gets.add("    if ("+tmpVar+" != null && "+tmpVar+".length() > 0) {");
            gets.add("        "+enVar+cd.getJavaSetMethodName()+"(parseBytes("+tmpVar+"));");
            gets.add("    }");
            gets.add("}");
		}
		else {
		  	System.out.println("Warning! Unknown type : " + colType + " in writeGetFromResultSet");
		}

	    return gets;
	}

	String buildSelect(TableData tableData,boolean useFk) {
		StringBuffer res = new StringBuffer();

		if (useFk) {
			Enumeration e = tableData.colData.elements();
		    while (e.hasMoreElements()) {
	        	ColumnData cd = (ColumnData)(e.nextElement());
	        	res.append(tableData.tableName);
	        	res.append(".");
	        	res.append(cd.getName());

	         	if (e.hasMoreElements()) {
		            res.append(",");
			    }
		     }

			Enumeration e1 = tableData.importedForeignKeyData.elements();
			while (e1.hasMoreElements()) {
				FKDefinition fk = (FKDefinition)e1.nextElement();
				String pkTable = fk.PKtable;

			    TableData td = null;
			    Enumeration e2 = tableDatas.elements();
			    while (e2.hasMoreElements()) {
					td = (TableData)(e2.nextElement());
					if (pkTable.equalsIgnoreCase(td.tableName)) {
						break;
					}
				}

			    Enumeration e3 = td.colData.elements();
		    	while (e3.hasMoreElements()) {
		        	ColumnData cd = (ColumnData)(e3.nextElement());
		        	res.append(",");
		        	res.append(pkTable);
		        	res.append(".");
		        	res.append(cd.getName());
		     	}
			}
		} else {
			 Enumeration e = tableData.colData.elements();
		     while (e.hasMoreElements()) {
	        	ColumnData cd = (ColumnData)(e.nextElement());
	        	res.append(cd.getName());

	         	if (e.hasMoreElements()) {
		            res.append(",");
			    }
		     }
		}
		return res.toString();
	}

	boolean sameColumn(Vector va, Vector vb) {
		if(va.size() != vb.size()) {
			return false;
		}

        for (int i = va.size()-1; i >= 0; i --) {
			ColumnData cda = (ColumnData) va.get(i);
			boolean same = false;

        	for (int j = vb.size()-1; j >= 0; j --) {
				ColumnData cdb = (ColumnData) vb.get(j);

				if(cda.getName().equalsIgnoreCase(cdb.getName())) {
					same = true;
					break;
				}
			}

			if (!same) {
				return false;
			}
		}
		return true;
	}

	boolean withStringType(Vector params) {
        Enumeration e = params.elements();
        while (e.hasMoreElements()) {
			ColumnData cd = (ColumnData) e.nextElement();
			if ("String".equals(cd.getJavaFieldType())) {
				return true;
			}
		}
		return false;
	}

	// returns the columns of vbig whose names do not appear in vsml
	Vector subColumn(Vector vbig,Vector vsml) {
        Vector res = new Vector();
        Enumeration ebig = vbig.elements();
        while (ebig.hasMoreElements()) {
			ColumnData cdbig = (ColumnData) ebig.nextElement();
			boolean same = false;

			Enumeration esml = vsml.elements();
        	while (esml.hasMoreElements()) {
				ColumnData cdsml = (ColumnData) esml.nextElement();
				if(cdbig.getName().equals(cdsml.getName())) {
					same = true;
					break;
				}
			}

			if (!same) {
				res.add(cdbig);
			}
		}
		return res;
	}

 	public boolean importGenericFiles() {
 		boolean status = false;
 		try {
 			BufferedReader br = null;
 			BufferedWriter bw = null;
 			String line = null;
 			for (int i = 0;i < this.genericFiles.length;i ++) {
				br = new BufferedReader(new FileReader("dbgeneric"+File.separator+this.genericFiles[i]+".java"));
				bw = new BufferedWriter(new FileWriter(this.ensGenDir+File.separator+this.genericFiles[i]+".java"));
				bw.write("package "+this.enPackageName+";\n");
				// the source's first line is replaced by the package line above
				line = br.readLine();
				while (line != null) {
					line = br.readLine();
					if (line != null) {
						bw.write(line+"\n");
					}
				}
				br.close();
				bw.close();
			}
			status = true;
 		} catch (IOException ie) {
 			ie.printStackTrace(System.err);
 		}
 		return status;
  	}
}
