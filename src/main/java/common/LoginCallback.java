package common;

/**
 * 登录状态查询的结果：LoginActivity.LOGIN_SUCCESS、LOGIN_FAILURE 或 LOGIN_ERROR
 */
public interface LoginCallback {
	void onResult(int result);
}
