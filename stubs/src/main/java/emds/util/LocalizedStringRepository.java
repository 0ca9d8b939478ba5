// Stand-in for the host's class of this name: the texts of LocalizedStrings.properties on the classpath.
package emds.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocalizedStringRepository {

  private static final Properties texts = load("/LocalizedStrings.properties");

  public static String get(String key) {
    return texts.getProperty(key);
  }

  static Properties load(String resource) {
    Properties properties = new Properties();
    try (InputStream in = LocalizedStringRepository.class.getResourceAsStream(resource)) {
      properties.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + resource, e);
    }
    return properties;
  }
}
