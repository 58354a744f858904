package com.zenlavia.packer.app;

/**
 * Status codes passed as status: zero means success, every other value names a failure.
 */
public interface UpdateCallback {
	/**
	 * 更新成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 升级包不存在
	 */
	public static final int SRC_FILE_NOT_FOUND = 1;
	/**
	 * 复制文件失败
	 */
	public static final int COPY_FILE_FAIL = 2;
	/**
	 * 签名无效
	 */
	public static final int SIGNATURES_INVALIDATE = 3;
	/**
	 * 校验签名失败
	 */
	public static final int VERIFY_SIGNATURES_FAIL = 4;
	
	public static final int PARSE_PACKAGEINFO_FAIL = 5;
	
	/**
	 * 版本号过低
	 */
	public static final int VERSION_TO_LOW = 6;
	
	/**
	 * 升级失败
	 */
	public static final int UPDATE_FAIL = 7;

	/**
	 * 回调
	 * 
	 * @param status
	 * @param versionCode
	 * @param error_msg
	 */
	void callback(int status, int versionCode, String error_msg);
}
