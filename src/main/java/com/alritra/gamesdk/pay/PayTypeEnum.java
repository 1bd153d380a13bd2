/*
 * Lists the payment channels and maps a channel string onto one of them.
 */
package com.alritra.gamesdk.pay;

import android.text.TextUtils;

public enum PayTypeEnum {
    // 支付宝
    alipay,
    // 借记卡
    CAT_DEBIT_CARD,
    // 信用卡
    CAT_CREDIT_CARD,
    // 话费卡充值
    CAT_PHONECHARGE_CARD,
    yisdkpay,
    // 微信
    weixin,
    // 骏网
    CAT_JUNNET_CARD,
    // 360
    qihoopay,
    alritraCard,
    // smspay
    smspay,
    // 默认
    DEFAULT;

    /**
     * Matching is exact and case-sensitive. Most constants match their own name, but qihoopay is
     * matched only by "360pay" and alritraCard only by "alritra.card", strings that could not be
     * enum constant names. Anything else, such as "WEIXIN" or "qihoopay", yields DEFAULT. Null or
     * empty input throws NullPointerException instead of returning DEFAULT.
     */
    public static PayTypeEnum fromString(String type) {
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("type can not be empty! type:[" + type + "]");
        }

        if (type.equals(alipay.name())) {
            return alipay;
        } else if (type.equals(CAT_DEBIT_CARD.name())) {
            return CAT_DEBIT_CARD;
        } else if (type.equals(CAT_CREDIT_CARD.name())) {
            return CAT_CREDIT_CARD;
        } else if (type.equals(CAT_PHONECHARGE_CARD.name())) {
            return CAT_PHONECHARGE_CARD;
        } else if (type.equals(yisdkpay.name())) {
            return yisdkpay;
        } else if (type.equals(weixin.name())) {
            return PayTypeEnum.weixin;
        } else if (type.equals(CAT_JUNNET_CARD.name())) {
            return CAT_JUNNET_CARD;
        } else if (type.equals("360pay")) {
            return PayTypeEnum.qihoopay;
        } else if (type.equals("alritra.card")) {
            return PayTypeEnum.alritraCard;
        } else if (type.equals(smspay.name())) {
            return PayTypeEnum.smspay;
        } else {
            return DEFAULT;
        }
    }
}
