package common;

/**
 * 程序配置
 */
public class AppConfig {
}
