/*
 * Groups plain public field holders for three kinds of share: a mini program, a link and a
 * picture; strings start null and ints start at 0 until the caller fills them in.
 */
package com.alritra.gamesdk.event.data;

public class WeixinShareData {
    public static class MiniData {
        public String appId;
        public String url;
        public String title;
        public String des;
        public String picResPath;
        public String miniPath;
        public int miniProgramType;
    }

    public static class UrlData {
        public String url;
        public String title;
        public String des;
        public int picRes;
        public String picResPath;
        public int type;
    }

    public static class PicData {
        public int type;
        public String title;
        public String des;
        public String path;
    }
}
