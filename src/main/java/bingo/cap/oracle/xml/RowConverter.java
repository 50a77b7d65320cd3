/*
 * Writes a Row as XML for XStream: the row's index becomes a num attribute, and each non-null map
 * entry becomes a child element named by its key. Dates are written as year-month-day text, so the
 * time of day is dropped. canConvert accepts only the Row class itself.
 */
package bingo.cap.oracle.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RowConverter implements Converter {

	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

	public boolean canConvert(Class type) {
		return type.equals(Row.class);
	}

	@SuppressWarnings("unchecked")
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Row r=(Row)source;
		writer.addAttribute("num", String.valueOf(r.getIndex()));
		
		Map<String,Object> result=r.getResult();
		// Elements follow the map's own key order, so rows that RowSet read from a ResultSet keep
		// their column order.
		for(String key:result.keySet()){
			Object value=result.get(key);
			if(value!=null){
				if(value instanceof Date){
					value=sdf.format((Date)value);
				}
				
				writer.startNode(key);
				writer.setValue(String.valueOf(value));
				writer.endNode();
			}
		}
	}

	
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return null;
	}
}
