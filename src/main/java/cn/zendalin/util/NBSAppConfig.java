package cn.zendalin.util;

/**
 * NBS 的设置.
 */
public class NBSAppConfig {
    /**
     * APPKEY 是应用在 NBS 中的唯一标识. 必须配置.
     */
    public static final String APPKEY = "YOUR_NBS_APP_KEY";
}
