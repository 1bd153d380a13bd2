package com.umeng.message.push;

public final class R {
	private R() {
	}
	
	public static final class color {
		private color() {
		}
		public static final int upush_notification_title_color = 0x7f0500a2;
		public static final int upush_notification_content_color = 0x7f0500a1;
	}
	
	public static final class id {
		private id() {
		}
		public static final int upush_notification_banner = 0x7f08015e;
		public static final int upush_notification_content_layout = 0x7f080160;
		public static final int upush_notification_content = 0x7f08015f;
		public static final int upush_notification_title = 0x7f080165;
		public static final int upush_notification_shade_iv = 0x7f080163;
		public static final int upush_notification_large_iv = 0x7f080162;
		public static final int upush_notification_date = 0x7f080161;
		public static final int upush_notification_small_icon = 0x7f080164;
		public static final int upush_notification_app_name = 0x7f08015d;
		public static final int upush_notification_top_layout = 0x7f080166;
	}
	
	public static final class layout {
		private layout() {
		}
		public static final int upush_notification_banner_layout = 0x7f0a0078;
		public static final int upush_notification_shade_layout = 0x7f0a0079;
	}
	
	public static final class string {
		private string() {
		}
		public static final int app_name = 0x7f0d003d;
	}
	
}
