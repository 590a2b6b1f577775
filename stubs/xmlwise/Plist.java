/*
 * Stand-in for the xmlwise library's Plist.load (not served as a jar), built on dd-plist.
 * It reads a plist file whose root is a dict and gives plain Java objects:
 * dict -> HashMap<String,Object>, array -> ArrayList, string -> String,
 * integer -> Integer (Long if too large), real -> Double, true/false -> Boolean,
 * date -> Date, data -> byte[]. It does not write plists.
 */
package xmlwise;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Plist {
	private Plist() {
	}

	/**
	 * Reads the plist at filename. IOException passes through; anything else that keeps the file
	 * from being a plist with a dict at its root is an XmlParseException.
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
		if (!(root instanceof NSDictionary)) {
			throw new XmlParseException("The root of " + filename + " is not a dict");
		}
		return (Map<String, Object>) convert(root);
	}

	// Arrays become ArrayList, not Object[] as dd-plist's toJavaObject would give.
	private static Object convert(NSObject o) throws XmlParseException {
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
		if (o instanceof NSString) {
			return ((NSString) o).getContent();
		}
		if (o instanceof NSNumber) {
			NSNumber n = (NSNumber) o;
			if (n.isBoolean()) {
				return Boolean.valueOf(n.boolValue());
			}
			if (n.isInteger()) {
				long v = n.longValue();
				if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
					return Integer.valueOf((int) v);
				}
				return Long.valueOf(v);
			}
			return Double.valueOf(n.doubleValue());
		}
		if (o instanceof NSDate) {
			return ((NSDate) o).getDate();
		}
		if (o instanceof NSData) {
			return ((NSData) o).bytes();
		}
		throw new XmlParseException("Unsupported plist element: " + o.getClass().getSimpleName());
	}
}
