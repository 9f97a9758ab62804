/*
 * Reads and writes named properties on arbitrary objects by reflection, and treats RecordMap
 * instances as plain key-value maps. For other objects, get looks for a public no-argument getX
 * method or a public field X. set looks for a one-argument setX method whose parameter fits the
 * value, or falls back to a public field, converting the value for int, boolean, float, double and
 * String targets. Successful lookups are cached in two static maps keyed by runtime class plus
 * key. Reflective failures are printed or logged and reported as null, false or a returned
 * exception object rather than thrown.
 */
package cn._273.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class ObjectReflector {
    /**
     * Resolved read accessor: the method is tried first, and the field is read when the method is
     * null or its call yields null.
     */
    private static class Getter {
        public Method method;
        public Field field;
    }

    /**
     * Write accessor. paramType decides whether the incoming value is converted before the method
     * or field receives it; OBJECT means the value is passed through unchanged.
     */
    private static class Setter extends Getter {
        public ObjectType paramType;
    }

    /**
     * Keys are the runtime class's toString plus "." plus the property key, e.g. "class
     * a.b.User.name". Entries are added only after a successful lookup and are never removed.
     */
    private static HashMap<String, Setter> mSetterMap = new HashMap<String, Setter>();
    private static HashMap<String, Getter> mGetterMap = new HashMap<String, Getter>();

    /**
     * Returns the property value, or null when no accessor is found or the access fails; a missing
     * key on a RecordMap also gives null. The object must be non-null, since its class is read.
     */
    public static Object get(Object object, String key) {
        Object ret = null;

        if (object instanceof RecordMap) {
            ret = ((RecordMap)object).get(key);
        }
        else {
            String mapKey = object.getClass().toString() + "." + key;
            Getter getter = mGetterMap.get(mapKey);
            if (getter != null) {
                ret = invokeGetter(object, getter);
            }
            else {
                // Lookup failures are not cached, so an unknown key is searched again, and logged
                // again, on each call.
                getter = getGetter(object, key);
                if (getter != null) {
                    mGetterMap.put(mapKey, getter);

                    ret = invokeGetter(object, getter);
                }
            }
        }

        return ret;
    }

    /**
     * Returns true when the value was stored. The setter cached for a class and key is the one
     * chosen for the first value passed, so later values of another type reuse that choice and are
     * converted to its paramType.
     */
    public static boolean set(Object object, String key, Object value) {
        boolean ret = false;

        if (object instanceof RecordMap) {
            ((RecordMap)object).put(key, value);

            ret = true;
        }
        else {
            String mapKey = object.getClass().toString() + "." + key;
            Setter setter = mSetterMap.get(mapKey);
            if (setter != null) {
                ret = invokeSetter(object, setter, value);
            }
            else {
                setter = getSetter(object, key, value);
                if (setter != null) {
                    mSetterMap.put(mapKey, setter);

                    ret = invokeSetter(object, setter, value);
                }
            }
        }

        return ret;
    }

    /**
     * Finds a public method by its exact parameter classes. It returns the method's result, or the
     * lookup or invocation exception as the return value instead of throwing it, so callers must
     * test the result with instanceof Exception.
     */
    public static Object invoke(Object object, String method, Class<?>[] paramClazzes, Object[] paramValues) {
        Method m = null;

        try {
            m = object.getClass().getMethod(method, paramClazzes);
        }
        catch (SecurityException e) {
            return e;
        }
        catch (NoSuchMethodException e) {
            return e;
        }

        return invoke(object, m, paramValues);
    }

    /**
     * Exceptions from the getter are printed and swallowed, which leaves null. A null from the
     * method also triggers the field read, but getGetter fills in only one of method or field.
     */
    private static Object invokeGetter(Object object, Getter getter) {
        Object ret = null;

        if (getter.method != null) {
            try {
                ret = getter.method.invoke(object);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (ret == null && getter.field != null) {
            Field field = getter.field;
            field.setAccessible(true);
            try {
                ret = field.get(object);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Builds a JavaBean-style name by upper-casing the first character with Locale.US, so key
     * "name" tries getName(). Class.getMethod and getField see only public members, inherited ones
     * included. An empty key makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private static Getter getGetter(Object object, String key) {
        Getter getter = null;
        String methodName = "get" + key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1);

        Method method = null;
        try {
            method = object.getClass().getMethod(methodName);
        }
        catch (SecurityException e) {
        }
        catch (NoSuchMethodException e) {
        }

        if (method != null) {
            getter = new Setter();
            getter.method = method;
        }
        else {
            Field aField = null;
            try {
                aField = object.getClass().getField(key);
            }
            catch (SecurityException e) {
            }
            catch (NoSuchFieldException e) {
            }

            if (aField != null) {
                int mf = aField.getModifiers();
                if ((mf & Modifier.PUBLIC) != 0) {
                    getter = new Setter();
                    getter.field = aField;
                }
            }

            if (getter == null) {
                Log.e("Failed to get field " + key + "!");
            }
        }

        return getter;
    }

    /**
     * With a method, the value is converted to the recorded paramType, and success means invoke
     * did not return an exception. With a field, the value is converted the same way and written
     * with access checks disabled. A null setter, or one with neither member, gives false.
     */
    public static boolean invokeSetter(Object object, Setter setter, Object value) {
        boolean ret = false;

        if (setter != null) {
            if (setter.method != null) {
                if (setter.paramType != ObjectType.OBJECT) {
                    value = convertValue(value, setter.paramType);
                }
                Object error = invoke(object, setter.method, value);
                ret = !(error instanceof Exception);
            }
            else if (setter.field != null) {
                Field field = setter.field;
                if (setter.paramType != ObjectType.OBJECT) {
                    value = convertValue(value, setter.paramType);
                }
                field.setAccessible(true);
                try {
                    field.set(object, value);
                    ret = true;
                }
                catch (IllegalArgumentException e) {
                    ret = false;
                }
                catch (IllegalAccessException e) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * A null value is matched as Object, so only a setter declared with an Object parameter
     * matches it directly. Otherwise the single primitive-style setter, if there is one, is used.
     */
    private static Setter getSetter(Object object, String key, Object value) {
        Class<?> valueClazz = null;
        if (value != null) {
            valueClazz = value.getClass();
        }
        else {
            valueClazz = Object.class;
        }

        Setter setter = getSetterOfMethod(object, key, valueClazz);

        if (setter == null) {
            setter = getSetterOfField(object, key, value);

            if (setter == null) {
                Log.e("Failed to set field " + key + "!");
            }
        }

        return setter;
    }

    /**
     * Only public fields, inherited ones included, are found. The field type's toString sets
     * paramType; for example, "int" gives INTEGER.
     */
    private static Setter getSetterOfField(Object object, String key, Object value) {
        Setter setter = null;
        Field field = null;

        try {
            field = object.getClass().getField(key);
        }
        catch (NoSuchFieldException e) {
        }

        if (field != null) {
            setter = new Setter();
            setter.field = field;
            setter.paramType = getParamType(field.getType().toString());
        }

        return setter;
    }

    /**
     * Scans all public methods named setX that take exactly one parameter. A class-typed parameter
     * that accepts the value's class is chosen at once, with no conversion. Parameters whose type
     * string has no space, such as primitives, are collected, and one is used only if it is the
     * sole candidate. Example: key "age", value "42" and only setAge(int): "int" is collected and
     * chosen, and paramType INTEGER sends "42" through ObjectConvertor.intValue.
     */
    private static Setter getSetterOfMethod(Object object, String key, Class<?> valueClazz) {
        Setter setter = null;
        String methodName = "set" + key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1);

        boolean canDirectInvoke = false;
        Method[] methods = object.getClass().getMethods();

        ArrayList<HashMap<String, Method>> methodList = new ArrayList<HashMap<String, Method>>();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Type[] paramTypes = method.getGenericParameterTypes();

                if (paramTypes.length == 1) {
                    String type = (paramTypes[0]).toString();

                    // Class types print as "class x.y.Z", primitives have no prefix
                    String[] infos = type.split(" ");
                    // Two parts, e.g. "class java.lang.String": the class is resolved so its
                    // assignability from the value's class can be tested.
                    if (infos.length == 2) {
                        type = infos[1];
                        Class<?> typeClazz = null;
                        try {
                            typeClazz = Class.forName(type);
                        }
                        catch (ClassNotFoundException e) {

                        }
                        // A class type that cannot be resolved or does not accept the value is
                        // dropped, not kept as a conversion candidate.
                        if (typeClazz != null && typeClazz.isAssignableFrom(valueClazz)) {
                            if (!canDirectInvoke) {
                                setter = new Setter();
                                setter.method = method;
                                setter.paramType = ObjectType.OBJECT;
                            }
                            canDirectInvoke = true;
                            break;
                        }
                    }
                    else {
                        HashMap<String, Method> map = new HashMap<String, Method>();
                        map.put(type, method);
                        methodList.add(map);
                    }
                }
            }
        }

        // Two or more primitive-style overloads, e.g. setX(int) and setX(float), are ambiguous, so
        // none is picked and the field fallback is tried instead.
        if (setter == null && methodList.size() == 1) {
            HashMap<String, Method> map = methodList.get(0);
            Iterator<Map.Entry<String, Method>> iterator = map.entrySet().iterator();
            Map.Entry<String, Method> entry = iterator.next();
            String type = entry.getKey();
            if (setter == null) {
                setter = new Setter();
            }
            setter.method = entry.getValue();
            setter.paramType = getParamType(type);
        }

        return setter;
    }

    /**
     * Wraps the single argument in its own array, so an argument that is itself an Object[] is
     * passed as one value instead of being spread into the parameter list.
     */
    private static Object invoke(Object object, Method method, Object param) {
        Object ret = null;

        Object[] values = new Object[1];
        values[0] = param;

        ret = invoke(object, method, values);

        return ret;
    }

    /**
     * A null object or method, or any reflective failure, comes back as an exception object in the
     * return value. An exception thrown inside the target method arrives wrapped in
     * InvocationTargetException.
     */
    private static Object invoke(Object object, Method method, Object[] params) {
        Object ret = null;
        if (object != null && method != null) {
            try {
                ret = method.invoke(object, params);
            }
            catch (IllegalArgumentException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (SecurityException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                ret = e;
                e.printStackTrace();
            }
        }
        else {
            ret = new IllegalArgumentException();
        }

        return ret;
    }

    /**
     * Only INTEGER, BOOLEAN, FLOAT, DOUBLE and STRING go through ObjectConvertor; UNKNOWN and
     * OBJECT return the value unchanged.
     */
    private static Object convertValue(Object value, ObjectType paramType) {
        Object ret = value;

        switch (paramType) {
            case INTEGER:
                ret = ObjectConvertor.intValue(value);
                break;

            case BOOLEAN:
                ret = ObjectConvertor.booleanValue(value);
                break;

            case FLOAT:
                ret = ObjectConvertor.floatValue(value);
                break;

            case DOUBLE:
                ret = ObjectConvertor.doubleValue(value);
                break;

            case STRING:
                ret = ObjectConvertor.stringValue(value);
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Any string starting with "class" other than String maps to OBJECT. Any other unmatched
     * string, such as "long" or "interface java.util.List", stays UNKNOWN.
     */
    private static ObjectType getParamType(String typeInfo) {
        ObjectType ret = ObjectType.UNKNOWN;

        if (typeInfo == null) {
            return ret;
        }

        if (typeInfo.equals("int")) {
            ret = ObjectType.INTEGER;
        }
        else if (typeInfo.equals("boolean")) {
            ret = ObjectType.BOOLEAN;
        }
        else if (typeInfo.equals("float")) {
            ret = ObjectType.FLOAT;
        }
        else if (typeInfo.equals("double")) {
            ret = ObjectType.DOUBLE;
        }
        else if (typeInfo.startsWith("class")) {
            if (typeInfo.equals("class java.lang.String")) {
                ret = ObjectType.STRING;
            }
            else {
                ret = ObjectType.OBJECT;
            }
        }

        return ret;
    }

}
