/*
 * Checks the ROWSET text RowSet builds from lists of maps and from a JDBC ResultSet on an
 * in-memory H2 database, and that changing the encoding leaves the text unchanged. The expected
 * strings show rows numbered from zero in a num attribute, two-space indentation, null columns
 * left out, markup characters escaped, date and timestamp values cut to the day, and an empty
 * input written as a self-closing ROWSET.
 */
package bingo.cap.oracle.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RowSetTest {

	private static List<Map<String, Object>> rows(Object... keysAndValues) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each key and value pair makes one row with an extra NOTE column set to null, which the
		// expected XML never shows.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
			row.put("NOTE", null);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void mapsAsRowsetXml() {
		List<Map<String, Object>> rows = rows("EMP_NO", 7, "HIRED", new GregorianCalendar(2024, Calendar.MARCH, 5).getTime());
		rows.get(0).put("ENAME", "A&B <c>");
		assertEquals("<ROWSET>\n"
				+ "  <ROW num=\"0\">\n"
				+ "    <EMP_NO>7</EMP_NO>\n"
				+ "    <ENAME>A&amp;B &lt;c&gt;</ENAME>\n"
				+ "  </ROW>\n"
				+ "  <ROW num=\"1\">\n"
				+ "    <HIRED>2024-03-05</HIRED>\n"
				+ "  </ROW>\n"
				+ "</ROWSET>", new RowSet(rows).asXML());
		assertEquals("<ROWSET/>", new RowSet(rows()).asXML());
	}

	@Test
	public void resultSetAsRowsetXml() throws Exception {
		// The in-memory database lives only while this connection is open, so each run starts
		// without the table.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:rowset");
		try {
			Statement st = conn.createStatement();
			st.execute("create table emp(id int, born date, seen timestamp, cv clob, boss int)");
			st.execute("insert into emp values (1, date '1990-01-02', timestamp '2020-03-04 05:06:07', 'long text', null)");
			st.execute("insert into emp values (2, null, null, null, 1)");
			assertEquals("<ROWSET>\n"
					+ "  <ROW num=\"0\">\n"
					+ "    <ID>1</ID>\n"
					+ "    <BORN>1990-01-02</BORN>\n"
					+ "    <SEEN>2020-03-04</SEEN>\n"
					+ "    <CV>long text</CV>\n"
					+ "  </ROW>\n"
					+ "  <ROW num=\"1\">\n"
					+ "    <ID>2</ID>\n"
					+ "    <BOSS>1</BOSS>\n"
					+ "  </ROW>\n"
					+ "</ROWSET>", new RowSet(st.executeQuery("select * from emp order by id")).asXML());
			assertEquals("<ROWSET/>", new RowSet(st.executeQuery("select * from emp where id > 2")).asXML());
		} finally {
			conn.close();
		}
		try {
			// A null ResultSet must fail straight away with exactly this message.
			new RowSet((ResultSet) null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("ResultSet is null", e.getMessage());
		}
	}

	@Test
	public void otherEncodingGivesTheSameText() {
		List<Map<String, Object>> rows = rows("ENAME", "张三");
		String utf8 = new RowSet(rows).asXML();
		// The encoding is static and shared, so it is put back in finally to keep the other tests
		// on UTF-8.
		RowSet.setEncoding("GBK");
		try {
			assertEquals(utf8, new RowSet(rows).asXML());
		} finally {
			RowSet.setEncoding("UTF-8");
		}
		assertEquals("<ROWSET>\n  <ROW num=\"0\">\n    <ENAME>张三</ENAME>\n  </ROW>\n</ROWSET>", utf8);
	}
}
