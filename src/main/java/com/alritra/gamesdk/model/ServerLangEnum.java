package com.alritra.gamesdk.model;

/**
 * Each constant carries the language code string sent to the server, not its name(). For example
 * RU sends "ru_RU" and AR sends just "ar".
 */
public enum ServerLangEnum {
    ZH_CN("zh_CN"),
    ZH_TW("zh_TW"),
    EN_US("en_US"),
    RU("ru_RU"),
    JA_JP("ja_JP"),
    // 韩文
    KO_KR("ko_KR"),
    // 阿拉伯语
    AR("ar"),
    // 越南语
    VI_VN("vi_VN"),
    // 菲律宾
    TL_PH("tl_PH"),
    // 荷兰
    NL_NL("nl_NL"),
    // 法语
    FR_FR("fr_FR"),
    // 德语
    DE_DE("de_DE"),
    // 意大利语
    IT_IT("it_IT"),
    // 葡萄牙
    PT_PT("pt_PT"),
    // 西班牙
    ES_ES("es_ES"),
    // 孟加拉
    BN_BD("bn_BD"),
    // 克罗地亚
    HR_HR("hr_HR"),
    // 捷克
    CS_CZ("cs_CZ"),
    // 丹麦
    DA_DK("da_DK"),
    // 希腊
    EL_GR("el_GR"),
    // 印度
    HI_IN("hi_IN"),
    // 匈牙利
    HU_HU("hu_HU"),
    // 印度尼西亚语
    IN_ID("in_ID"),
    // 马来西亚
    MS_MY("ms_MY"),
    // 伊朗
    FA_IR("fa_IR"),
    // 波兰
    PL_PL("pl_PL"),
    // 罗马尼亚
    RO_RO("ro_RO"),
    // 塞尔维亚
    SR_RS("sr_RS"),
    // 瑞典
    SV_SE("sv_SE"),
    // 泰国
    TH_TH("th_TH"),
    // 土耳其
    TR_TR("tr_TR"),
    // 芬兰
    FI_FI("fi_FI"),
    // 南非
    AF_ZA("af_ZA"),
    // 柬埔寨
    KM_KH("km_KH");

    private String value;

    ServerLangEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are shared for the whole process, so setValue changes the code every user of
     * that constant sees.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
