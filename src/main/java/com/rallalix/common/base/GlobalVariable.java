/*
 * Holds global flags: a static first-launch flag, and an isNoftfy flag on a singleton created by
 * the first getInstance call.
 */
package com.rallalix.common.base;

/**
 * 用来存放通用的变量
 */
public class GlobalVariable {

	public static boolean sIsFirstIn = false;
	private static GlobalVariable instance; // 唯一实例
	public boolean isNoftfy = false;


	/**
	 * 获取唯一实例
	 */
	public static GlobalVariable getInstance() {
		if (instance == null) {
			instance = new GlobalVariable();
		}
		return instance;
	}

}
