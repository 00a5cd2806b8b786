/*
 * Calls a named method on the class a ReflectionHelper loads, matching by name and by parameter
 * types that accept the requested types after primitives are boxed. The search tries public
 * methods, inherited ones included, then methods the class declares itself. A found Method is kept
 * in a static map, so later calls skip the search. invoke runs it on a target and invokeStatic
 * passes the loaded Class, and both return a ReflectResult instead of throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * Shared by every invoker, so invokers with the same class, name and parameter types reuse one
     * entry.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

    private final ReflectionHelper owner;

    private final String methodName;

    /**
     * Not final: invoke replaces it with the argument classes when the argument count differs.
     */
    private Class<?>[] paramTypes;

    MethodInvoker(ReflectionHelper owner, String methodName, Class<?>... paramTypes) {
        this.owner = owner;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    /**
     * A slot given as Placeholder.class matches any parameter type in paramsMatch.
     */
    private class Placeholder {

    }

    /**
     * 转换为对象类型
     */
    private Class<?> wrapPrimitive(Class<?> prim) {
        if (prim == null) {
            return null;
        }
        // Boxing lets an int parameter match a requested Integer class; other classes pass through
        // unchanged.
        if (prim.isPrimitive()) {
            if (boolean.class == prim) {
                return Boolean.class;
            } else if (int.class == prim) {
                return Integer.class;
            } else if (long.class == prim) {
                return Long.class;
            } else if (short.class == prim) {
                return Short.class;
            } else if (byte.class == prim) {
                return Byte.class;
            } else if (double.class == prim) {
                return Double.class;
            } else if (float.class == prim) {
                return Float.class;
            } else if (char.class == prim) {
                return Character.class;
            } else if (void.class == prim) {
                return Void.class;
            }
        }
        return prim;
    }

    /**
     * 查找 类中Method
     * 1、类中 方法名 与 参数类型（数量和顺序）都需要与匹配
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> clazz = owner.loadClass();
        //公有方法，包括父类
        Method[] methods = clazz.getMethods();
        // Public matches win over non-public declared ones, and the first match in array order is
        // taken, though reflection returns methods in no set order.
        for (Method method : methods) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }
        //本类声明的方法，包括非公有方法
        methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(XorStringDecoder.decode("").intern() + methodName
                + XorStringDecoder.decode("").intern() + Arrays.toString(paramTypes)
                + XorStringDecoder.decode("").intern() + clazz);
    }

    /**
     * @param method     待匹配 Method
     * @param searchName 方法名
     * @param arrayTypes 参数类型
     */
    private boolean matchesMethod(Method method, String searchName,
                                  Class<?>[] arrayTypes) {
        return method.getName().equals(searchName) && paramsMatch(method.getParameterTypes(), arrayTypes);
    }

    /**
     * 参数匹配，参数数量 和 类型
     *
     * @param parameterTypes 当前类中方法参数类型
     * @param arrayTypes     待反射调用方法 参数类型
     */
    private boolean paramsMatch(Class<?>[] parameterTypes,
                                Class<?>[] arrayTypes) {
        //参数数量不匹配 直接返回
        if (parameterTypes.length != arrayTypes.length) {
            return false;
        }

        //只要参数中 存在为 一个类型不匹配，即不匹配
        //check 参数类型
        for (int i = 0; i < arrayTypes.length; i++) {
            //Placeholder 类型的参数可匹配任意类型
            if (arrayTypes[i] != Placeholder.class) {
                // The method's parameter must accept the requested type: an Object parameter
                // matches String.class, but a String parameter does not match Object.class.
                if (!wrapPrimitive(parameterTypes[i]).isAssignableFrom(
                        wrapPrimitive(arrayTypes[i]))) {
                    return false;
                }
            }
        }
        return true;
    }

    private String cacheKey()
            throws ClassNotFoundException {
        // Parts are joined with no separator: class pkg.Foo, method run and types int and String
        // give pkg.Foorunintjava.lang.String.
        StringBuilder stringBuilder = new StringBuilder(owner.loadClass().getName());
        stringBuilder.append(methodName);
        for (Class<?> paramType : paramTypes) {
            stringBuilder.append(paramType.getName());
        }
        return stringBuilder.toString();
    }

    /**
     * 反射调用 方法
     *
     * @param target 目标对象
     * @param args   待传入参数
     */
    @SuppressWarnings("unchecked")
    public <T> ReflectResult<T> invoke(Object target, Object... args) {
        ReflectResult<T> result = new ReflectResult<T>();

        try {
            Method specificMethod;
            // Try the cache
            // 缓存 中查找,查找成功后 直接调用
            String key = cacheKey();
            specificMethod = methodCache.get(key);

            // findMethod throws before the put when nothing matches, so a failed search is never
            // cached.
            if (specificMethod == null) {
                //传入参数个数 相同 的值
                if (paramTypes.length == args.length) {
                    specificMethod = findMethod();
                } else {//根据传入参数 的class 查找
                    // The arguments' runtime classes replace the declared types; an Integer
                    // argument still matches an int parameter through wrapPrimitive. With no
                    // arguments the declared types stay.
                    if (args.length > 0) {
                        paramTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    specificMethod = findMethod();
                }
                // Insert into cache
                methodCache.put(key, specificMethod);
            }

            specificMethod.setAccessible(true);

            // 调用 方法 ，并返回值
            result.value = (T) specificMethod.invoke(target, args);
            result.success = true;
        } catch (Exception ex) {
            String msg = XorStringDecoder.decode("").intern() + ex.getMessage();
            DebugLogger.d(XorStringDecoder.decode("").intern(), msg);
        }
        return result;
    }

    /**
     * 反射调用 方法，以被反射的类作为目标对象
     */
    public <T> ReflectResult<T> invokeStatic(Object... arguments) {
        try {
            // Method.invoke ignores the target of a static method, so the Class object serves as
            // target.
            return invoke(owner.loadClass(), arguments);
        } catch (ClassNotFoundException e) {
        }
        // Reached only when the class fails to load; that exception is dropped.
        return new ReflectResult<T>();
    }

}
