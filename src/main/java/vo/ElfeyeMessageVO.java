/*
 * Holds cmd, uid, event_type, elfeyeName and pushTime as public fields, and debug() logs all of
 * them on one line.
 */
package vo;

import android.util.Log;

public class ElfeyeMessageVO {
	public String cmd;
	public String uid;
	public int event_type;
	public String elfeyeName;
	public long pushTime;
	 
	/**
	 * 调试函数
	 */
	public void debug()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[cmd]: "+this.cmd+", ");
		sb.append("[uid]: "+this.uid+", ");
		sb.append("[event_type]: "+this.event_type+", ");
		sb.append("[elfeyeName]: "+this.elfeyeName+", ");
		sb.append("[pushTime]: "+this.pushTime+", ");
		// Logged at error level under the tag "ElfeyeMessageVO".
		Log.e("ElfeyeMessageVO", "#: " + sb.toString());

	}
}
