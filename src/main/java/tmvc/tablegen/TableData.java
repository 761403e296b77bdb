/*
 * Holds the structure read for one table: its columns, primary-key columns, foreign keys in both
 * directions, a default sort column and its indexes. addIndex builds the index data one column per
 * call, into a map from index name to a Vector of column records and a set of unique index names.
 */
package tmvc.tablegen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * 存放表结构信息的类
 */
public class TableData {

	String tableName;

	/**
	 * ColumnData
	 */
	Vector colData;

	/**
	 * 主键数据。为便于处理，这里直接利用对应的ColumnData存放。可多列。
	 */
	Vector keyData;

	/**
	 * 输入外键数据。就是本表关联的其他表。
	 */
	Vector importedForeignKeyData;

	/**
	 * 输出外键数据。就是别的表关联的本表。
	 */
	Vector exportedForeignKeyData;

	/**
	 * 默认的按这个字段排序
	 */
	String orderBy;

	/**
	 * 索引的数据。索引名对应该索引的ColumnData列表。
	 */
	HashMap indexData;

	/**
	 * Unique索引的索引名集合。
	 */
	HashSet indexUnique;

	void addIndex(String indexName, ColumnData colData, boolean isUnique) {
		// The index map and the unique-name set are created together on the first call, so both
		// stay null until addIndex has run once.
		if (indexData == null) {
			indexData = new HashMap();
			indexUnique = new HashSet();
		}

		Vector oneIndex;
		if (indexData.containsKey(indexName)) {
			oneIndex = (Vector) indexData.get(indexName);
		} else {
			oneIndex = new Vector();
			indexData.put(indexName, oneIndex);
		}
		// Columns are appended in call order, so a multi-column index keeps its column order.
		oneIndex.add(colData);
		if (isUnique) {
			if (!indexUnique.contains(indexName)) {
				indexUnique.add(indexName);
			}
		}
	}


	/**
	 * Needs at least one earlier addIndex call, because that call creates indexUnique.
	 */
	boolean isUniqueIndex(String indexName) {
		return indexUnique.contains(indexName);
	}


	HashMap getIndexData() {
		return indexData;
	}


	HashSet getIndexUnique() {
		return indexUnique;
	}
}
