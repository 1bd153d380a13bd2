/*
 * Holds the SDK configuration: project, client, game, app and cloud identifiers, the log switch,
 * the push channel and its channel parameters. The fields have no setters and are filled only by
 * the nested builder, which starts from prefixed default strings and DEFAULT push, lets callers
 * override each value, and copies them into a new PushParams on build. ReportPushToken reads the
 * identifiers from here, through SDKManager, for each token report.
 */
package com.alritra.pushbase.params;

import com.alritra.pushbase.util.LogUtils;

public class PushParams {
    private String projectId;
    private String clientId;
    private String gameId;
    private String appId;
    private String cloudId;
    private boolean isLogEnable;//是否打开debug模式log
    private PushEnum push;
    /**
     * Has no default in the builder, so it stays null unless withPushChannelParams is called;
     * toString leaves it out.
     */
    private PushChannelParams channelParams;

    public String getProjectId() {
        return projectId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isLogEnable() {
        return isLogEnable;
    }

    public PushEnum getPush() {
        return push;
    }

    public PushChannelParams getChannelParams() {
        return channelParams;
    }

    @Override
    public String toString() {
        return "PushParams{" +
                "projectId='" + projectId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", appId='" + appId + '\'' +
                ", cloudId='" + cloudId + '\'' +
                ", isLogEnable=" + isLogEnable +
                ", push=" + push +
                '}';
    }

    /**
     * Can be reused: build reads the current values each time, so later changes only affect later
     * builds.
     */
    public static class builder {
        /**
         * 各个字段默认值，并添加了一层"GROWSDK-PUSHSDK-DEFAULT-"可以和其他数据进行区分
         */
        private static final String defalutValuePre = "GROWSDK-PUSHSDK-DEFAULT-";

        /**
         * Each default is the shared prefix followed by the field name in capitals, so the project
         * default ends in PROJECTID.
         */
        private String projectId = defalutValuePre + "PROJECTID";
        private String clientId = defalutValuePre + "CLIENTID";
        private String gameId = defalutValuePre + "GAMEID";
        private String appId = defalutValuePre + "APPID";
        private String cloudId = defalutValuePre + "CLOUDID";
        private boolean isLogEnable = false;
        /**
         * Unless withPush is called, build yields DEFAULT, whose token URL is empty.
         */
        private PushEnum push = PushEnum.DEFAULT;
        private PushChannelParams channelParams;

        public builder() {
        }

        public builder withProject(String projectId) {
            // The null is only logged: it is still stored, replaces the default string and is
            // copied as null by build; the other with methods treat null the same way.
            if (null == projectId) {
                LogUtils.e("The value you set is null. Please check projectId ");
            }
            this.projectId = projectId;
            return this;
        }

        public builder withClientId(String clientId) {
            if (null == clientId) {
                LogUtils.e("The value you set is null. Please check clientId ");
            }
            this.clientId = clientId;
            return this;
        }

        public builder withGameId(String gameId) {
            if (null == gameId) {
                LogUtils.e("The value you set is null. Please check gameId ");
            }
            this.gameId = gameId;
            return this;
        }

        public builder withAppId(String appId) {
            if (null == appId) {
                LogUtils.e("The value you set is null. Please check appId ");
            }
            this.appId = appId;
            return this;
        }

        public builder withCloudId(String cloudId) {
            if (null == cloudId) {
                LogUtils.e("The value you set is null. Please check cloudId ");
            }
            this.cloudId = cloudId;
            return this;
        }

        public builder withLogEnable(boolean logEnable) {
            this.isLogEnable = logEnable;
            return this;
        }

        public builder withPush(PushEnum push) {
            if (null == push) {
                LogUtils.e("The value you set is null. Please check push ");
            }
            this.push = push;
            return this;
        }

        public builder withPushChannelParams(PushChannelParams channelParams) {
            if (null == channelParams) {
                LogUtils.e("The value you set is null. Please check push ");
            }
            this.channelParams = channelParams;
            return this;
        }

        /**
         * Each call returns a new PushParams holding the values at that moment; channelParams is
         * shared by reference, not copied.
         */
        public PushParams build() {
            PushParams pushParams = new PushParams();
            pushParams.projectId = projectId;
            pushParams.clientId = clientId;
            pushParams.gameId = gameId;
            pushParams.appId = appId;
            pushParams.cloudId = cloudId;
            pushParams.isLogEnable = isLogEnable;
            pushParams.push = push;
            pushParams.channelParams = channelParams;
            return pushParams;
        }
    }
}
