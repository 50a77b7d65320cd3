/*
 * Holds one ROW of a row set, its index and its column-to-value map, and names RowConverter as the
 * XStream converter for writing it.
 */
package bingo.cap.oracle.xml;

import bingo.cap.utils.xml.anotations.Alias;
import bingo.cap.utils.xml.anotations.UseConverter;

import java.util.Map;

@Alias("ROW")
@UseConverter(converter = RowConverter.class)
public class Row {

	private int index;

	private Map<String, Object> result;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Map<String, Object> getResult() {
		return result;
	}

	public void setResult(Map<String, Object> result) {
		this.result = result;
	}
}
