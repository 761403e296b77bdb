/*
 * Describes one foreign key as two Vectors of column names filled together by addField, so index i
 * of fkColumns pairs with index i of pkColumns. buildJoin turns these pairs into a join condition.
 */
package tmvc.tablegen;

import java.util.Vector;

/**
 * 一个外键：外键表的列对应主键表的列。可多列。
 */
public class FKDefinition {

	String PKtable;

	String FKtable;

	String FKname;

	Vector fkColumns = new Vector();

	Vector pkColumns = new Vector();

	public FKDefinition(String pkTable, String fkTable, String fkName) {
		this.PKtable = pkTable;
		this.FKtable = fkTable;
		this.FKname = fkName;
	}

	public void addField(String fkColumn, String pkColumn) {
		fkColumns.addElement(fkColumn);
		pkColumns.addElement(pkColumn);
	}

	/**
	 * 关联条件，如FKTABLE.FKCOL=PKTABLE.PKCOL，多列时以" and "连接
	 */
	public String buildJoin() {
		StringBuffer res = new StringBuffer();
		// With no columns added the result is empty. For example, EMP.DEPT_ID paired with DEPT.ID
		// gives EMP.DEPT_ID=DEPT.ID.
		for (int i = 0; i < fkColumns.size(); i++) {
			if (i > 0)
				res.append(" and ");
			res.append(FKtable).append(".").append(fkColumns.get(i)).append("=").append(PKtable).append(".")
					.append(pkColumns.get(i));
		}
		return res.toString();
	}

	public String toString() {
		return new StringBuffer("Foreign key ").append(FKname).append(" : ").append(buildJoin()).toString();
	}
}
