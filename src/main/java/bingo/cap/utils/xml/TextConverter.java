/*
 * Serializes a bean as a single element whose text comes from one named property, with other
 * properties written as attributes when the bean mapping marks them so. XmlSerializer builds it
 * for a field marked AsText, and setBean must be called afterwards; otherwise only the text is
 * handled. Values are read and set through BeanUtils, so the properties need public getters and
 * setters.
 */
package bingo.cap.utils.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TextConverter implements Converter {

	private static final Log log = LogFactory.getLog(TextConverter.class);

	private Class<?> targetClass;

	private String textFieldName;

	private XmlSerializeBean bean;

	void setBean(XmlSerializeBean bean) {
		this.bean = bean;
	}

	public TextConverter(Class<?> targetClass, String textFieldName) {
		super();
		this.targetClass = targetClass;
		this.textFieldName = textFieldName;
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		try {
			if (bean != null) {
				for (XmlSerializeProperty prop : bean.getProperties()) {
					Object propertyValue = BeanUtils.getProperty(source, prop.getName());
					if (propertyValue != null) {
						if (prop.getUseAttribute())
							writer.addAttribute(prop.getAlias(), propertyValue.toString());
					}
				}
			}
			String text = BeanUtils.getProperty(source, textFieldName);
			// A null text is written as an empty element rather than causing a failure.
			writer.setValue(text == null ? "" : text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		try {
			// Fills the object XStream already holds for this node when there is one. Otherwise it
			// creates a new instance, which needs a no-argument constructor.
			Object targetBean = context.currentObject() == null ? targetClass.newInstance() : context.currentObject();
			if (bean != null) {
				for (XmlSerializeProperty prop : bean.getProperties()) {
					if (prop.getUseAttribute()) {
						if (log.isDebugEnabled())
							log.debug(prop.getAlias() + " = " + reader.getAttribute(prop.getAlias()));
						// A missing attribute is passed on as null.
						BeanUtils.setProperty(targetBean, prop.getName(), reader.getAttribute(prop.getAlias()));
					}
				}
			}
			BeanUtils.setProperty(targetBean, textFieldName, reader.getValue());
			return targetBean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean canConvert(Class type) {
		// Matches the exact class only, so subclasses fall back to other converters.
		if (targetClass == type)
			return true;
		return false;
	}

}
