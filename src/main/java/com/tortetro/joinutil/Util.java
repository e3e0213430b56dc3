/*
 * Reflection helpers that look up a public method by name and exact parameter types and invoke it.
 * Reflection failures are printed and null is returned instead. callAnyMethod is the path the SDK
 * wrapper uses: it resolves the class by name and calls the method on a new instance.
 */
package com.tortetro.joinutil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Util {
	/*方法的调用*/
	public static  Object invokeMethed(Object object,String methodname,Object ptype,Object param){
		
		// The object must be non-null, because its runtime class is read before the try block.
		Class<?> c = object.getClass();
		try {
			Method method = c.getMethod(methodname, (Class<?>[]) ptype);
			Object result = method.invoke(object, (Object[]) param);
			return result;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		//调用失败
		return null; 
	}
	/*调用任意类的方法*/
	public static Object callAnyMethod(String className,String Func,Object pType,Object[] params) {
		
		try {
			Class<?> c = Class.forName(className);
			Method method;
			if(pType != null){
				method = c.getMethod(Func, (Class<?>[])pType);
			}else{
				method = c.getMethod(Func, (Class<?>[])pType);
			}
			
			Object result;
			if(params != null){
				// A fresh instance is built for every call, so the target class needs an
				// accessible no-arg constructor and keeps no instance state between calls.
				result = method.invoke(c.newInstance(),params);
			}else{
				result = method.invoke(c.newInstance(),params);
			}
			return result;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		//调用失败
		return null; 
	}
}
