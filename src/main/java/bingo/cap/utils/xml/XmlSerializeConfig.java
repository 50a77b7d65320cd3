/*
 * Holds the ordered list of bean mappings that XmlSerializer turns into one XStream setup, whether
 * they were read from annotations or from config XML.
 */
package bingo.cap.utils.xml;

import java.util.ArrayList;
import java.util.List;

class XmlSerializeConfig {

	protected List<XmlSerializeBean> beans = new ArrayList<XmlSerializeBean>();

	public List<XmlSerializeBean> getBeans() {
		return beans;
	}

	public void setBeans(List<XmlSerializeBean> beans) {
		this.beans = beans;
	}

	public XmlSerializeConfig addBean(XmlSerializeBean bean) {
		beans.add(bean);
		return this;
	}
}
