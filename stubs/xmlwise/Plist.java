/*
 * Stand-in for the xmlwise library's Plist.load (not served as a jar), built on dd-plist.
 * It reads a plist file whose root is a dict and gives plain Java objects: dict ->
 * HashMap<String,Object>, array -> ArrayList, anything else as dd-plist's toJavaObject gives it
 * (string -> String, integer -> Integer or Long, real -> Double, ...). It does not write plists.
 */
package xmlwise;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a plist through dd-plist, so binary and ASCII plists load here too, where xmlwise's own
 * Plist.load reads only XML plists.
 */
public final class Plist {
	private Plist() {
	}

	/**
	 * Reads the plist at filename. IOException passes through; a file that dd-plist cannot parse
	 * is an XmlParseException.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> load(String filename) throws XmlParseException, IOException {
		NSObject root;
		try {
			root = PropertyListParser.parse(new File(filename));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlParseException("Cannot parse " + filename, e);
		}
		return (Map<String, Object>) convert(root);
	}

	// Arrays become ArrayList, not Object[] as dd-plist's toJavaObject would give.
	private static Object convert(NSObject o) {
		if (o instanceof NSDictionary) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet()) {
				map.put(e.getKey(), convert(e.getValue()));
			}
			return map;
		}
		if (o instanceof NSArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (NSObject item : ((NSArray) o).getArray()) {
				list.add(convert(item));
			}
			return list;
		}
		return o.toJavaObject();
	}
}
