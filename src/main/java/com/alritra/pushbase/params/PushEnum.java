/*
 * Lists the supported push channels, each pairing the type string sent in reports and events with
 * the base URL to which ReportPushToken appends its token report path.
 */
package com.alritra.pushbase.params;

public enum PushEnum {
    FIREBASE("firebasepush", "https://push-gateway.example"),
    UPUSH("upush", "https://sdk-global.example"),
    HUAWEIPUSH("huaweipush", "https://sdk-global.example"),
    VIVOPUSH("vivopush", "https://sdk-global.example"),
    DEFAULT("default", "");

    private final String type;//枚举类型（渠道类型）
    private final String tokenUrl;//全局token上传url

    PushEnum(String type, String tokenUrl) {
        this.type = type;
        this.tokenUrl = tokenUrl;
    }

    public String getType() {
        return type;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }
}
