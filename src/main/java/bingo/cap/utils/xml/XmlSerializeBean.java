/*
 * Holds how one class maps to XML: its element alias, the class, an optional converter class,
 * per-field property settings and a converter object made at run time. It mirrors the bean element
 * of the serialize config in XmlSerializerTest, which gives alias and class as attributes with
 * property elements nested inside.
 */
package bingo.cap.utils.xml;

import com.thoughtworks.xstream.converters.Converter;

import java.util.ArrayList;
import java.util.List;

class XmlSerializeBean {

	private String alias;

	private Class<?> clazz;

	private Class<? extends Converter> converter;

	private List<XmlSerializeProperty> properties = new ArrayList<XmlSerializeProperty>();

	// made from the annotations, not part of the serialize config
	private transient Converter converterInstance;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Class<? extends Converter> getConverter() {
		return converter;
	}

	public void setConverter(Class<? extends Converter> converter) {
		this.converter = converter;
	}

	public List<XmlSerializeProperty> getProperties() {
		return properties;
	}

	/**
	 * Returns this so that additions can be chained.
	 */
	public XmlSerializeBean addProperty(XmlSerializeProperty property) {
		properties.add(property);
		return this;
	}

	public Converter getConverterInstance() {
		return converterInstance;
	}

	public void setConverterInstance(Converter converterInstance) {
		this.converterInstance = converterInstance;
	}
}
