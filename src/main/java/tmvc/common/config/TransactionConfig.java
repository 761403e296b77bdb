/*
 * Builds a transaction setup from a JDOM document whose root must be 'transaction': it loads the
 * class named in 'classname' and turns each 'database' element under 'databases' into a Database
 * entry keyed by its id. The constructor checks each required element as it goes and throws
 * FatalException naming the missing item, so a freshly constructed object holds a loaded class and
 * at least one database entry. The setters let callers replace either value afterwards.
 */
package tmvc.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import tmvc.common.FatalException;

public class TransactionConfig {
    /**
     * Class loaded from the 'classname' text; it is only loaded here, never instantiated.
     */
    private Class transactionClass;
    /**
     * Maps each database id string to its Database settings; the constructor fills it in document
     * order.
     */
    private Map databaseInfos = new HashMap();

    public TransactionConfig(Document doc) throws FatalException {
        if (doc == null)
            throw new FatalException("事务配置XML非法！传递null值", null);
        Element eroot = doc.getRootElement();
        if (eroot == null || !"transaction".equals(eroot.getName()))
            throw new FatalException("事务配置XML非法！根元素必须是'transaction'！", null);

        // getChild returns only the first matching child, so any extra 'classname' elements are
        // ignored.
        Element eclass = eroot.getChild("classname");
        if (eclass == null)
            throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                     new String[]{"transaction", "classname"});
        try {
            // getTextNormalize trims and collapses inner whitespace, so a class name padded with
            // spaces or split across lines still resolves; Class.forName also runs the class's
            // static initialisers.
            transactionClass = Class.forName(eclass.getTextNormalize());
        }
        catch (ClassNotFoundException e) {
            throw new FatalException("事务配置项'classname'非法！Java类路径中未找到类'{0}'",
                                     new String[]{eclass.getTextNormalize()});
        }

        Element edbs = eroot.getChild("databases");
        if (edbs == null)
            throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                     new String[]{"transaction", "databases"});
        // Only 'database' elements directly under 'databases' count, and an empty list is rejected
        // just like a missing element.
        List listDbs = edbs.getChildren("database");
        if (listDbs == null || listDbs.size() == 0)
            throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                     new String[]{"databases", "database"});
        for (int i = 0; i < listDbs.size(); i++) {
            Element edb = (Element) listDbs.get(i);
            // Each of the seven child elements must be present, though their text may be empty;
            // the first missing one aborts the whole load.
            Element eid = edb.getChild("id");
            if (eid == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "id"});
            Element edesc = edb.getChild("description");
            if (edesc == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "description"});
            Element edriver = edb.getChild("driver");
            if (edriver == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "driver"});
            Element eurl = edb.getChild("url");
            if (eurl == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "url"});
            Element euser = edb.getChild("user");
            if (euser == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "user"});
            Element epass = edb.getChild("password");
            if (epass == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "password"});
            Element eauto = edb.getChild("autocommit");
            if (eauto == null)
                throw new FatalException("事务配置XML非法！项'{0}'中未配置'{1}'子项！",
                                         new String[]{"database", "autocommit"});

            Database dbconf = new Database();
            dbconf.setId(eid.getTextNormalize());
            dbconf.setDescription(edesc.getTextNormalize());
            dbconf.setDriver(edriver.getTextNormalize());
            dbconf.setUrl(eurl.getTextNormalize());
            dbconf.setUser(euser.getTextNormalize());
            dbconf.setPassword(epass.getTextNormalize());
            // Only the exact normalised text 'false' turns autocommit off: ' false ' normalises to
            // 'false' and disables it, while 'FALSE', 'no' or an empty element all give true.
            dbconf.setAutocommit(!"false".equals(eauto.getTextNormalize()));

            // A later 'database' element with an id already seen replaces the earlier entry.
            databaseInfos.put(dbconf.getId(), dbconf);
        }
    }

    public Class getTransactionClass() {
        return transactionClass;
    }

    public void setTransactionClass(Class className) {
        this.transactionClass = className;
    }

    public Map getDatabaseInfos() {
        // Returns the field itself, so changes the caller makes to the map affect this config.
        return databaseInfos;
    }

    /**
     * Replaces the whole map; the new map is stored without any of the constructor's checks.
     */
    public void setDatabaseInfos(Map databases) {
        this.databaseInfos = databases;
    }

}
