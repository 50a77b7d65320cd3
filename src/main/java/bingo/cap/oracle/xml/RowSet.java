/*
 * Holds query results as an indexed list of Row objects and renders them as XML under a ROWSET
 * root. Rows come either from a list of maps or from reading a JDBC ResultSet to its end, with
 * each record turned into a map keyed by upper-cased column names. asXML then hands the whole
 * object to XmlSerializer, using the shared static encoding.
 */
package bingo.cap.oracle.xml;

import bingo.cap.utils.xml.XmlSerializer;
import bingo.cap.utils.xml.anotations.Alias;
import bingo.cap.utils.xml.anotations.AsChildElement;
import bingo.cap.utils.xml.anotations.Ignore;

import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Alias("ROWSET")
public class RowSet {

	@AsChildElement(implicitCollection=true,componentType=Row.class)
	private List<Row> rows= new ArrayList<Row>();


	/**
	 * Because it is static and marked Ignore, the annotation scan skips it and it never appears in
	 * the XML. Changing it affects every RowSet.
	 */
	@Ignore
	private static String encoding="UTF-8";
	
	public static String getEncoding() {
		return encoding;
	}
	public static void setEncoding(String encoding) {
		RowSet.encoding = encoding;
	}
	
	  	@SuppressWarnings("unchecked")
	  	public RowSet(List<Map<String,Object>> rowset) {
		super();
		int index = 0;
		for(Map<String,Object> row:rowset){
			Row r = new Row();
			// Indexes start at 0 and follow list order, so a list of two maps gives rows 0 and 1.
			r.setIndex(index++);
			r.setResult(row);
			this.rows.add(r);
		}
	}

	public RowSet(ResultSet rs) {
		super();
  		int index = 0;
  		if (rs==null)
  			throw new IllegalArgumentException("ResultSet is null");
  		
  		try {
			ResultSetMetaData metaData = rs.getMetaData();
			
			// Consumes the cursor to its end; the ResultSet is not closed here.
			while (rs.next()) {
				Row r = new Row();
				r.setIndex(index++);
				r.setResult(readRecordIntoMap(rs, metaData));
				this.rows.add(r);
				
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
  	public RowSet() {
		super();
	}
  	

  	protected Map<String, Object> readRecordIntoMap(ResultSet result, ResultSetMetaData metaData) throws SQLException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		int n = metaData.getColumnCount();
		for (int i = 1; i <= n; i++) {
			Object resultObject = result.getObject(i);
			// 处理Date和Clob类型的数据
			if (resultObject != null) {
				if (resultObject instanceof Date || resultObject instanceof Timestamp || resultObject.getClass().getName().equals("oracle.sql.TIMESTAMP")) {
					// java.util.Date is spelled out because java.sql.Date is imported. The value
					// is rebuilt from getTimestamp, so the time of day is kept even for a plain
					// SQL date or a driver-specific timestamp class that is matched by name.
					resultObject = new java.util.Date(result.getTimestamp(i).getTime());
				} else if (resultObject instanceof java.sql.Clob) {
					java.sql.Clob clob = (Clob)resultObject;
					try {
						resultObject = clob.getSubString(1, (int) clob.length());
					} catch (SQLException e) {
						throw new RuntimeException("读取SQL的Clob字段时发生错误", e);
					}
				}
			}

			// If two columns share a name, the later value replaces the earlier one but keeps the
			// first one's position.
			map.put(metaData.getColumnName(i).toUpperCase(), resultObject);
		}
		return map;
	}

	/**
	 * @return the rows
	 */
	public List<Row> getRows() {
		return rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	public String asXML() {
		// An empty list skips the serializer and returns a bare root element.
		if (rows.isEmpty())
			return "<ROWSET/>";
		return XmlSerializer.toXmlString(this, encoding);
	}

}
