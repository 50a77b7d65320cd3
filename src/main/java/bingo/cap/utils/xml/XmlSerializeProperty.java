/*
 * Holds one field's mapping: its name, an optional alias, whether it is written as an attribute or
 * as an implicit collection, and an optional converter class.
 */
package bingo.cap.utils.xml;

import com.thoughtworks.xstream.converters.Converter;

class XmlSerializeProperty {

	private String name;

	private String alias;

	/**
	 * Both flags stay false unless they are set.
	 */
	private boolean useAttribute;

	private boolean implicitCollection;

	private Class<? extends Converter> converter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the alias given, else the field's name
	 */
	public String getAlias() {
		// Example: name key with alias id gives id; with the alias unset it gives key.
		return alias != null ? alias : name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean getUseAttribute() {
		return useAttribute;
	}

	public void setUseAttribute(boolean useAttribute) {
		this.useAttribute = useAttribute;
	}

	public boolean getImplicitCollection() {
		return implicitCollection;
	}

	public void setImplicitCollection(boolean implicitCollection) {
		this.implicitCollection = implicitCollection;
	}

	public Class<? extends Converter> getConverter() {
		return converter;
	}

	public void setConverter(Class<? extends Converter> converter) {
		this.converter = converter;
	}
}
