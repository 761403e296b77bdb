/*
 * Settings holder for the table generator, with package-private fields and no methods: database
 * connection details, the catalog and schema to read, package names, prefixes and the output
 * directory for generated classes, switches for keys, foreign keys, indexes and string-only types,
 * optional custom WHERE and SQL definitions, and the set of tables to generate.
 */
package tmvc.tablegen.config;

import java.util.HashSet;

import tmvc.tablegen.CustomSQL;
import tmvc.tablegen.CustomWhere;

/**
 * Every field starts unset (null or false), so code in this package fills them in directly before
 * use.
 */
public class TGConfig {
    //=========================数据库的联接信息===================
    /**
     * Driver位置
     */
    String driver;

    /**
     * 联接url
     */
    String url;

    /**
     * 联接的用户名和密码
     */
    String username;
    String password;

    /**
     * 要读取的数据库名。为空则表示取所有数据库名。
     */
    String catalog;

    /**
     * 要读取的数据库模式。为空则表示取所有数据模式。
     */
    String schema;

    /**
     * 生成Entity类的包名字
     */
    String enPackageName;

    /**
     * 生成Bo类的包名字。
     */
    String dbPackageName;

    /**
     * 产生Entity类文件的目录
     */
    String genDir;

    /**
     * 生成Entity类的前缀
     */
    String enPrefix;

    /**
     * 生成Bo类的前缀
     */
    String dbPrefix;

    /**
     * 是否生成主键数据。
     */
    boolean keys;

    /**
     * 是否生成外键数据。
     */
    boolean foreignKeys;

    /**
     * 是否生成索引数据。
     */
    boolean indexes;

    /**
     * 是否所有类别，都强制要求为String来处理。
     */
    boolean typesAreStrings;

    /**
     * 指示是否使用自定义的Where条件
     */
    boolean custWhere;

    /**
     * 指示是否使用自定义的SQL语句。
     */
    boolean custSql;

    /**
     * 自定义条件的定义。
     */
    CustomWhere custWhereData;

    /**
     * 自定义的SQL语句的定义。
     */
    CustomSQL custSqlData;

    /**
     * 要生成那些表的列表
     */
    HashSet tablesList;

}
