package jet.server.api.custom.security;

/**
 * API回调，用于Jet系统本身认证模块与外部认证系统集成
 *
 */
public interface AuthenticationProvider {

    /**
     * 用户修改密码。
     *
     * @param userName        被修改密码用户名。
     * @param oldPassword     旧密码。
     * @param newPassword     新密码。
     * @param confirmPassword 确认密码。
     * @param extraInformation 特殊信息。
     * @return 返回修改密码结果。
     */
    String changePassword(String userName, String oldPassword, String newPassword, String confirmPassword, String extraInformation);

    /**
     * 检查用户是否为管理员用户。
     *
     * @param userName 待检查的用户名。
     * @param password 密码。
     * @return true如果检查用户为管理员用户, 否则false。
     */
    boolean isAdminUser(String userName, String password);

    /**
     * 验证输入用户是否有效。
     *
     * @param userName 待验证的用户名。
     * @param password 密码。
     * @param logname  登录名。
     * @return true如果验证成功, 否则false。
     */
    boolean isValidUser(String userName, String password, String logname);
}
