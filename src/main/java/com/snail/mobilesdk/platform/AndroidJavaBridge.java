/*
 * Maps each argument of a call from Java to a one-character type code and passes the method name,
 * the code string and the arguments together to a native method. A single instance, built on first
 * use through a holder class, owns the table of type codes that its private constructor fills in.
 * invoke builds the code string with getArgumentSignature and hands it straight to nativeInvoke,
 * so the native side can decode each argument by its position.
 */
package com.snail.mobilesdk.platform;

import java.util.HashMap;

/**
 * Unity与Android之间通过jni通信的桥接类，为native层附带参数的类型签名
 */
public class AndroidJavaBridge {

    /**
     * The JVM initializes this nested class only when getInstance first reads it, so the bridge is
     * built lazily and only once, without explicit locking.
     */
    private static class SingletonHolder {
        private static AndroidJavaBridge instance = new AndroidJavaBridge();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AndroidJavaBridge getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 对应boolean,byte,char,short,int,long,float,double八种基础类型的包装类、它们的一维数组以及String
     */
    private HashMap<Class<?>, Character> _foundationTypeMap = null;

    /**
     * Boxed scalars get lowercase codes and one-dimensional arrays get uppercase ones. Boxed and
     * primitive arrays of the same type share a code, so Integer[] and int[] both give 'I'.
     */
    private AndroidJavaBridge() {
        this._foundationTypeMap = new HashMap<Class<?>, Character>();

        this._foundationTypeMap.put(Boolean.class, 'z');
        this._foundationTypeMap.put(Byte.class, 'b');
        this._foundationTypeMap.put(Character.class, 'c');
        this._foundationTypeMap.put(Short.class, 's');
        this._foundationTypeMap.put(Integer.class, 'i');
        this._foundationTypeMap.put(Long.class, 'j');
        this._foundationTypeMap.put(Float.class, 'f');
        this._foundationTypeMap.put(Double.class, 'd');
        this._foundationTypeMap.put(Boolean[].class, 'Z');
        this._foundationTypeMap.put(Byte[].class, 'B');
        this._foundationTypeMap.put(Character[].class, 'C');
        this._foundationTypeMap.put(Short[].class, 'S');
        this._foundationTypeMap.put(Integer[].class, 'I');
        this._foundationTypeMap.put(Long[].class, 'J');
        this._foundationTypeMap.put(Float[].class, 'F');
        this._foundationTypeMap.put(Double[].class, 'D');

        this._foundationTypeMap.put(boolean[].class, 'Z');
        this._foundationTypeMap.put(byte[].class, 'B');
        this._foundationTypeMap.put(char[].class, 'C');
        this._foundationTypeMap.put(short[].class, 'S');
        this._foundationTypeMap.put(int[].class, 'I');
        this._foundationTypeMap.put(long[].class, 'J');
        this._foundationTypeMap.put(float[].class, 'F');
        this._foundationTypeMap.put(double[].class, 'D');

        this._foundationTypeMap.put(String.class, 'T');
    }

    /**
     * 为native层传递一个类型签名数组
     *
     * @param args
     * @return
     */
    private String getArgumentSignature(Object... args) {
        // Builds one character per argument, so the result is as long as args. For example, (5,
        // "a", null, new int[2], new Object[1]) gives "iTNIL", and a call with no arguments gives
        // "".
        String signature = "";
        for (Object object : args) {
            char sign = 'l';
            if (object != null) {// 大写字母为数组,小写字母为对象类型
                // The lookup uses the exact runtime class. An array type missing from the table
                // falls through to 'L', and any other object keeps the default 'l'.
                if (this._foundationTypeMap.containsKey(object.getClass())) {
                    sign = this._foundationTypeMap.get(object.getClass()).charValue();
                } else if (object.getClass().isArray()) {
                    sign = 'L';
                }
            } else {
                sign = 'N';// 参数为null
            }
            signature += sign;
        }
        return signature;
    }

    /**
     * @param methodName 一般为类名.方法名
     * @param args       参数
     */
    public void invoke(String methodName, Object... args) {
        this.nativeInvoke(methodName, this.getArgumentSignature(args), args);
    }

    /**
     * @param methodName 一般为类名.方法名
     * @param signature  参数类型签名,L对应其他数组,l对应其他对象,N对应null
     * @param args
     */
    public native void nativeInvoke(String methodName, String signature, Object... args);
}
