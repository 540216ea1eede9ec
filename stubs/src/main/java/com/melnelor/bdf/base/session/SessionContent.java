// 替身：平台基础框架的 com.melnelor.bdf.base.session.SessionContent（不在任何仓库中）。
// 登录不在此重建：当前线程没有登录用户（null），除非测试自己调用 setLoginUser。
package com.melnelor.bdf.base.session;

/**
 * 会话内容（替身）
 *
 */
public class SessionContent {

    private static final ThreadLocal<LoginUser> LOGIN_USER = new ThreadLocal<LoginUser>();

    public static LoginUser getLoginUser() {
        return LOGIN_USER.get();
    }

    public static void setLoginUser(LoginUser user) {
        LOGIN_USER.set(user);
    }

    /**
     * 登录用户（替身）
     */
    public static class LoginUser {

        private final String userName;

        private final String loginName;

        public LoginUser(String userName, String loginName) {
            this.userName = userName;
            this.loginName = loginName;
        }

        public String getUserName() {
            return userName;
        }

        public String getLoginName() {
            return loginName;
        }
    }
}
