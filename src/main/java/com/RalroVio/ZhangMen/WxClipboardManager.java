/*
 * Copies plain text to the system clipboard and reads back the text of the clip's first item, both
 * through the ClipboardManager system service taken from the given Context.
 */
package com.RalroVio.ZhangMen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Text on the system clipboard, for WxAndroidLibs.
 */
public class WxClipboardManager {
	
	public static void CopyTextToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" only names the clip; setting a primary clip replaces whatever the
		// clipboard held before.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
	
	/**
	 * Returns null when the clipboard holds no text.
	 */
	public static String GetTextFromClipboard(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		CharSequence text = clip.getItemAt(0).getText();
		return text == null ? null : text.toString();
	}
}
