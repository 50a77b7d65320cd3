/*
 * Maps objects to and from XML through XStream, driven by a list of bean mappings. The mappings
 * come either from annotations, found by walking a class and the classes its fields and child
 * collections refer to, or from a separate config XML read by a fixed config serializer.
 * createSerializerFromConfig then turns them into aliases, attributes, implicit collections and
 * converters on a fresh XStream. Every call builds its own config and XStream, so nothing is
 * cached between calls.
 */
package bingo.cap.utils.xml;

import bingo.cap.utils.ClassUtils;
import bingo.cap.utils.StringUtils;
import bingo.cap.utils.xml.anotations.Alias;
import bingo.cap.utils.xml.anotations.AsAttribute;
import bingo.cap.utils.xml.anotations.AsChildElement;
import bingo.cap.utils.xml.anotations.AsText;
import bingo.cap.utils.xml.anotations.Ignore;
import bingo.cap.utils.xml.anotations.UseConverter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class XmlSerializer {
	private static final Log log=LogFactory.getLog(XmlSerializer.class);
	
	public static final String DEFAULT_XML_ENCODING="UTF-8";
	
	/**
	 * Reads config XML shaped as a serialize root holding bean elements. Each bean has alias,
	 * class and converter attributes, plus property children whose name, alias, useAttribute and
	 * implicitCollection are attributes. dumpSerializeConfig writes the same shape.
	 */
	private static final XStream configSerializer;
	static{
		configSerializer = new XStream(new PureJavaReflectionProvider());

		configSerializer.alias("serialize", XmlSerializeConfig.class);
		configSerializer.addImplicitCollection(XmlSerializeConfig.class, "beans");

		configSerializer.alias("bean", XmlSerializeBean.class);
		configSerializer.useAttributeFor(XmlSerializeBean.class, "alias");
		configSerializer.aliasAttribute(XmlSerializeBean.class, "clazz", "class");
		configSerializer.useAttributeFor(XmlSerializeBean.class,"converter");
		configSerializer.addImplicitCollection(XmlSerializeBean.class, "properties");
		configSerializer.alias("property", XmlSerializeProperty.class);

		configSerializer.useAttributeFor(XmlSerializeProperty.class, "name");
		configSerializer.useAttributeFor(XmlSerializeProperty.class, "alias");
		configSerializer.useAttributeFor(XmlSerializeProperty.class, "useAttribute");
		configSerializer.useAttributeFor(XmlSerializeProperty.class, "implicitCollection");
	}
	
	/**
	 * objectXml and configXml are locations, either a file path or a classpath resource name, not
	 * XML text. The reader is closed in finally, and a failure to close it is ignored.
	 */
	static Object fromXml(String objectXml,String configXml) {
		InputStreamReader reader = null;
		try {

			XmlSerializeConfig config = loadConfigFromXml(configXml);
			reader = createReaderFromXml(objectXml);
			return createSerializerFromConfig(config).fromXML(reader);

		} catch (IOException io) {
			throw new RuntimeException(io);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
	@SuppressWarnings("unchecked")
	public static <T> T fromXml(Class<T> clazz,String objectXml,String configXml) {
		// clazz only supplies the return type for the unchecked cast.
		return (T)fromXml(objectXml,configXml);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T fromXml(Class<T> clazz,String objectXml) {
		InputStreamReader reader = null;
		try {

			// The mappings come from the annotations of clazz, so nested types are found only
			// through its fields.
			XmlSerializeConfig config = loadConfigFromAnotation(clazz);
			reader = createReaderFromXml(objectXml);
			return (T)createSerializerFromConfig(config).fromXML(reader);

		} catch (IOException io) {
			throw new RuntimeException(io);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static String toXmlString(Object object) throws IOException{
		return toXmlString(object,DEFAULT_XML_ENCODING);
	}
	
	public static String toXmlString(Object object,String encoding){
		XmlSerializeConfig config=loadConfigFromAnotation(object.getClass());
		ByteArrayOutputStream stream=new ByteArrayOutputStream(1024);
		try {
			// Bytes are written and read back with the same encoding, so the returned string is
			// decoded the same way it was encoded.
			createSerializerFromConfig(config).toXML(object, new OutputStreamWriter(stream, encoding));
			return stream.toString(encoding);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void dumpSerializeConfig(Class<?> clazz) {
		XmlSerializeConfig config=loadConfigFromAnotation(clazz);
		// Prints the annotation-derived mappings to standard output in the same XML form that
		// loadConfigFromXml reads.
		configSerializer.toXML(config, System.out);
	}

	private static XmlSerializeConfig loadConfigFromAnotation(Class<?> clazz) {
		try {
			return (XmlSerializeConfig) loadConfigFromAnotation(clazz, null);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException( e);
		}
	}

	private static Object loadConfigFromAnotation(Class<?> clazz, XmlSerializeConfig config) throws ClassNotFoundException {

		// Only the outermost call creates the config and adds its own bean. Nested calls return
		// their bean and the caller adds it, so the root bean always comes first.
		final boolean isRoot = config == null;
		if (isRoot)
			config = new XmlSerializeConfig();

		// The default alias is the simple class name in lower case, which for RowSet would be
		// rowset, but its Alias annotation gives ROWSET.
		String alias = clazz.getSimpleName().toLowerCase();
		if (clazz.isAnnotationPresent(Alias.class)) {
			alias = clazz.getAnnotation(Alias.class).value();
		}

		XmlSerializeBean bean = new XmlSerializeBean();
		bean.setAlias(alias);
		bean.setClazz(clazz);
		if (clazz.isAnnotationPresent(UseConverter.class)) {
			UseConverter c = clazz.getAnnotation(UseConverter.class);
			bean.setConverter(c.converter());
		}
		if (isRoot)
			config.addBean(bean);

		List<Field> fields = ClassUtils.getDeclaredFields(clazz);
		for (Field field : fields) {
			// Static, final and Ignore-marked fields get no property at all, so no alias,
			// attribute or converter is ever set for them.
			if (field.isAnnotationPresent(Ignore.class) 
					|| Modifier.isStatic(field.getModifiers())
					|| Modifier.isFinal(field.getModifiers())) {
				if (log.isDebugEnabled())
					log.debug("ignore property : " + field.getName());
				continue;
			}
			
			XmlSerializeProperty property = new XmlSerializeProperty();
			property.setName(field.getName());
			property.setAlias(field.isAnnotationPresent(Alias.class) ? 
					field.getAnnotation(Alias.class).value() : null);
			Class<?> fieldType = field.getType();
			// A field converter wins over every other rule. Primitives and strings become
			// attributes or the bean's text, collections may add an element type, and any other
			// type is scanned recursively as its own bean.
			if (field.isAnnotationPresent(UseConverter.class)) {
				UseConverter con = field.getAnnotation(UseConverter.class);
				property.setConverter(con.converter());
			} else if (ClassUtils.isPrimitiveTypeOrString(fieldType)) {
				if (field.isAnnotationPresent(AsAttribute.class)) {
					property.setUseAttribute(true);
				} else if (field.isAnnotationPresent(AsText.class)) {
					// The text converter takes over the whole class and holds this same bean.
					// Because of that, it also writes the attribute properties found in this scan,
					// including those added after this field.
					TextConverter text = new TextConverter(clazz, field.getName());
					text.setBean(bean);
					bean.setConverterInstance(text);
				}
			} else if (ClassUtils.isAssignable(fieldType, Collection.class)) {
				if (field.isAnnotationPresent(AsChildElement.class)) {
					AsChildElement child = field.getAnnotation(AsChildElement.class);
					if (child.implicitCollection()) {
						property.setImplicitCollection(true);
					}
					// When componentType is left at Object, nothing is known about the elements,
					// so no mapping is added for them.
					if (child.componentType() != Object.class) {
						config.addBean((XmlSerializeBean) loadConfigFromAnotation(child.componentType(), config));
					}
				}

			} else {
				config.addBean((XmlSerializeBean) loadConfigFromAnotation(field.getType(), config));
			}
			bean.addProperty(property);
		}
		// The root call returns the whole config and nested calls return a single bean; the
		// private wrapper and the callers cast accordingly.
		return isRoot ? config : bean;
	}
	@SuppressWarnings("unchecked")
	static XStream createSerializerFromConfig(XmlSerializeConfig config) throws IOException {

		// The replacer writes a dollar sign in a name as _- and leaves underscores as they are, so
		// names containing underscores appear unchanged.
		XStream serializer = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_"))) {
			@Override
			public void useAttributeFor(Class definedIn, String fieldName) {
				Field f = ClassUtils.getDeclaredField(definedIn, fieldName);
				if (f.getDeclaringClass() == definedIn)
					super.useAttributeFor(definedIn, fieldName);
				else
					super.useAttributeFor(f.getDeclaringClass(), fieldName);
			}
		};

		for (XmlSerializeBean bean : config.getBeans()) {

			Class<?> clazz = bean.getClazz();
			if (StringUtils.isNotEmpty(bean.getAlias()))
				serializer.alias(bean.getAlias(), clazz);
			// A converter class named on the bean takes precedence over a converter instance. The
			// class needs a public no-argument constructor.
			if (bean.getConverter() != null) {
				try {
					serializer.registerConverter(bean.getConverter().newInstance());
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			} else if (bean.getConverterInstance() != null) {

				serializer.registerConverter(bean.getConverterInstance());
			}

			for (XmlSerializeProperty prop : bean.getProperties()) {
				// Implicit collections get no converter, attribute or alias handling; for other
				// properties, the settings below can combine.
				if (prop.getImplicitCollection()) {
					serializer.addImplicitCollection(bean.getClazz(), prop.getName());
				} else {

					if (prop.getConverter() != null) {
						try {
							serializer.registerLocalConverter(bean.getClazz(), prop.getName(), createConverter(serializer, prop));
						} catch (Exception e) {
							throw new RuntimeException(e.getMessage(), e);
						}
					}
					if (prop.getUseAttribute())
						serializer.useAttributeFor(bean.getClazz(), prop.getName());
					if (StringUtils.isNotEmpty(prop.getAlias()))
						serializer.aliasField(prop.getAlias(), bean.getClazz(), prop.getName());
				}
			}
		}
		return serializer;
	}

	protected static Converter createConverter(XStream serializer, XmlSerializeProperty prop) throws InstantiationException, IllegalAccessException {
		if (prop.getConverter() == MapConverter.class) {
			// MapConverter needs the serializer's mapper, so it cannot be created through a
			// no-argument constructor like the other converter classes.
			return new MapConverter(serializer.getMapper());
		} else {
			return prop.getConverter().newInstance();
		}
	}

	static XmlSerializeConfig loadConfigFromXml(String configXml) throws IOException {
		InputStreamReader reader = null;
		try {
			reader = createReaderFromXml(configXml);
			return (XmlSerializeConfig) configSerializer.fromXML(reader);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	static InputStreamReader createReaderFromXml(String xmlFile) throws IOException {

		// A path that exists on disk wins over a classpath resource of the same name. Both are
		// read as UTF-8, whatever encoding RowSet uses.
		File file = new File(xmlFile);
		if (file.exists()) {
			return new InputStreamReader(new FileInputStream(file), DEFAULT_XML_ENCODING);
		} else {
			InputStream stream = ClassUtils.getResourceAsStream(xmlFile);
			if (stream == null)
				throw new FileNotFoundException("resource " + xmlFile + " not found in classpaths");

			return new InputStreamReader(stream, DEFAULT_XML_ENCODING);
		}
	}

}
