/*
 * Parses a ${...} reference into an optional prefix operator and a property name, then reads that
 * property from a record through reflection and converts it, applying the operator.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.ObjectReflector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlistMacro {
	
	private static final String OP_NOT		= "!";
	private static final String OP_MINUS	= "-";
	
	public PlistOperator operator = PlistOperator.NONE;
	public String property = null;
	
	public PlistMacro(String param) {
		String property = null;
		// The group needs at least one character, so substring(0,1) below always has input;
		// without a match the property field stays null and the operator NONE.
		String reg = "\\$\\{(.+)\\}";
		Pattern pat = Pattern.compile(reg);
		Matcher m = pat.matcher(param);
		if(m.find()) {
			property = m.group(1);
		}
		if(property != null) {
			// Example: "${!enabled}" gives NOT and "enabled"; "${-offset}" gives MINUS and
			// "offset".
			String op = property.substring(0,1);
			if(op.equals(OP_NOT)) {
				this.operator = PlistOperator.NOT;
				this.property = property.substring(1);
			} else if(op.equals(OP_MINUS)) {
				this.operator = PlistOperator.MINUS;
				this.property = property.substring(1);
			} else {
				this.operator = PlistOperator.NONE;
				this.property = property;
			}
		}
	}
	
	public float parseFloat(Object record) {
		Object value = parseObject(record);
		float f = ObjectConvertor.floatValue(value);
		// Only MINUS changes numbers; a NOT operator is ignored here, as MINUS is in parseBoolean.
		if(this.operator == PlistOperator.MINUS) {
			f = -f;
		}
		return f;
	}
	
	public int parseInt(Object record) {
		Object value = parseObject(record);
		int i = ObjectConvertor.intValue(value);
		if(this.operator == PlistOperator.MINUS) {
			i = -i;
		}
		return i;
	}
	
	public boolean parseBoolean(Object record) {
		Object value = parseObject(record);
		boolean b = ObjectConvertor.booleanValue(value);
		if(this.operator == PlistOperator.NOT) {
			b = !b;
		}
		return b;
	}
	
	public Object parseObject(Object record) {
		Object value = ObjectReflector.get(record, this.property);
		return value;
	}

}
