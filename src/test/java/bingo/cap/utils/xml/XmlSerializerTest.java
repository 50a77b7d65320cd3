/*
 * Checks XmlSerializer on annotated test classes: writing a Person graph to one exact string,
 * reading it back from a file, from a classpath resource and with a separate serialize config in
 * place of the annotations, and reading with a config dumped from the annotations. Person takes
 * its name attribute from Named, renames fields with @Alias, puts notes straight under the root as
 * an implicit collection, and writes tags through XStream's MapConverter.
 */
package bingo.cap.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bingo.cap.utils.xml.anotations.Alias;
import bingo.cap.utils.xml.anotations.AsAttribute;
import bingo.cap.utils.xml.anotations.AsChildElement;
import bingo.cap.utils.xml.anotations.AsText;
import bingo.cap.utils.xml.anotations.UseConverter;

import com.thoughtworks.xstream.converters.collections.MapConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XmlSerializerTest {

	public static class Named {
		@AsAttribute
		private String name = "Ann";
	}

	@Alias("person")
	public static class Person extends Named {
		/**
		 * The alias renames the attribute, so age comes out as years="30".
		 */
		@AsAttribute
		@Alias("years")
		private int age = 30;
		@Alias("home")
		private Address address = new Address();
		/**
		 * Implicit, so each Note is a note element directly under person, with no notes wrapper.
		 */
		@AsChildElement(implicitCollection = true, componentType = Note.class)
		private List<Note> notes = new ArrayList<Note>();
		/**
		 * Written as entry elements that hold the key and the value as string elements, as
		 * PERSON_XML shows.
		 */
		@UseConverter(converter = MapConverter.class)
		private Map<String, String> tags = new HashMap<String, String>();
	}

	public static class Address {
		@AsAttribute
		private String city = "Paris";
	}

	@Alias("note")
	public static class Note {
		@AsAttribute
		private String lang;
		@AsAttribute
		@Alias("by")
		private String author;
		@AsText
		private String text;

		public Note() {
		}

		Note(String lang, String author, String text) {
			this.lang = lang;
			this.author = author;
			this.text = text;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(String lang) {
			this.lang = lang;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	@Alias("memo")
	public static class Memo {
		@AsText
		private String text = "no getter";
	}

	/**
	 * Has no annotations, so its mapping comes only from the config given to fromXml.
	 */
	public static class Entry {
		private String key;
	}

	static final String PERSON_XML = "<person name=\"Ann\" years=\"30\">\n"
			+ "  <home city=\"Paris\"/>\n"
			+ "  <note lang=\"en\" by=\"Bo\">good</note>\n"
			+ "  <tags>\n"
			+ "    <entry>\n"
			+ "      <string>k</string>\n"
			+ "      <string>v</string>\n"
			+ "    </entry>\n"
			+ "  </tags>\n"
			+ "</person>";

	private static Person person() {
		Person p = new Person();
		p.notes.add(new Note("en", "Bo", "good"));
		p.tags.put("k", "v");
		return p;
	}

	/**
	 * Writes UTF-8 to a temporary file removed at JVM exit, so tests can hand its path to fromXml.
	 */
	private static File save(String xml) throws Exception {
		File file = File.createTempFile("xml", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void toXmlStringFollowsTheAnnotations() throws Exception {
		assertEquals(PERSON_XML, XmlSerializer.toXmlString(person()));
		// A null author attribute is left out, and asking for GBK still returns the same
		// characters in the String.
		assertEquals("<note lang=\"zh\">你好</note>", XmlSerializer.toXmlString(new Note("zh", null, "你好"), "GBK"));
		// A null @AsText value gives an open and a close tag, not a self-closing one.
		assertEquals("<note lang=\"zh\"></note>", XmlSerializer.toXmlString(new Note("zh", null, null)));
	}

	@Test(expected = RuntimeException.class)
	public void toXmlStringOfAnUnreadableTextThrows() throws Exception {
		XmlSerializer.toXmlString(new Memo());
	}

	@Test
	public void fromXmlReadsAFileOrAClasspathResource() throws Exception {
		Person p = XmlSerializer.fromXml(Person.class, save(PERSON_XML).getPath());
		// Reading the file and writing again must give back exactly the same text.
		assertEquals(PERSON_XML, XmlSerializer.toXmlString(p));

		// note.xml is expected to load from the test classpath as a resource.
		Note note = XmlSerializer.fromXml(Note.class, "note.xml");
		assertEquals("zh", note.getLang());
		assertEquals("Li", note.getAuthor());
		assertEquals("你好", note.getText());
	}

	@Test
	public void fromXmlOfAMissingNameThrows() {
		try {
			XmlSerializer.fromXml(Note.class, "no/such.xml");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void fromXmlWithAConfigInPlaceOfTheAnnotations() throws Exception {
		// The config names the element item and maps the field key to an attribute id.
		String config = "<serialize><bean alias=\"item\" class=\"" + Entry.class.getName() + "\">"
				+ "<property name=\"key\" alias=\"id\" useAttribute=\"true\"/></bean></serialize>";
		Entry entry = XmlSerializer.fromXml(Entry.class, save("<item id=\"a1\"/>").getPath(), save(config).getPath());
		assertEquals("a1", entry.key);
	}

	@Test
	public void dumpedConfigReadsTheObjectBack() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// dumpSerializeConfig prints to System.out, so output is captured as UTF-8 and the old
		// stream is restored in finally.
		System.setOut(new PrintStream(dump, true, "UTF-8"));
		try {
			XmlSerializer.dumpSerializeConfig(Person.class);
		} finally {
			System.setOut(out);
		}
		// the config format has no @AsText: the text of a note would be lost
		Person p = person();
		p.notes.clear();
		String xml = XmlSerializer.toXmlString(p);
		p = XmlSerializer.fromXml(Person.class, save(xml).getPath(), save(dump.toString("UTF-8")).getPath());
		assertEquals(xml, XmlSerializer.toXmlString(p));
	}
}
