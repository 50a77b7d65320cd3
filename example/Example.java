/*
 * Writes an annotated Book to XML text with XmlSerializer, saves that text as UTF-8 in a temporary
 * file, reads a Book back from the file's path and prints its fields, then prints two rows built
 * as ordered maps as ROWSET XML through RowSet.
 */
import bingo.cap.oracle.xml.RowSet;
import bingo.cap.utils.xml.XmlSerializer;
import bingo.cap.utils.xml.anotations.Alias;
import bingo.cap.utils.xml.anotations.AsAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Example {

	@Alias("book")
	public static class Book {
		@AsAttribute
		private String isbn;
		private String title;
	}

	public static void main(String[] args) throws Exception {
		Book book = new Book();
		book.isbn = "42";
		book.title = "Tea & Trees";
		String xml = XmlSerializer.toXmlString(book);
		System.out.println(xml);

		File file = File.createTempFile("book", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		Book read = XmlSerializer.fromXml(Book.class, file.getPath());
		System.out.println("read back: " + read.isbn + ", " + read.title);

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 2; i++) {
			// LinkedHashMap keeps insertion order, so each row's columns keep the order they were
			// put in.
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("EMP_NO", i);
			row.put("ENAME", "name " + i);
			rows.add(row);
		}
		System.out.println(new RowSet(rows).asXML());
	}
}
