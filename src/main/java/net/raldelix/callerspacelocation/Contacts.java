package net.raldelix.callerspacelocation;

import android.graphics.Bitmap;

/** One row of the recent calls or contacts list. */
public class Contacts {
	/**
	 * Date is in milliseconds and Duration in seconds, as RecentCallsAdapter formats them; Type
	 * holds a CallLog.Calls type.
	 */
	String Name, Phone;
	int Type;
	long Duration, Date;
	Bitmap Avatar;

	public void SetName(String name) { Name = name; }
	public String GetName() { return Name; }
	public void SetPhone(String phone) { Phone = phone; }
	public String GetPhone() { return Phone; }
	public void SetType(int type) { Type = type; }
	public int GetType() { return Type; }
	public void SetDuration(long duration) { Duration = duration; }
	public long GetDuration() { return Duration; }
	public void SetDate(long date) { Date = date; }
	public long GetDate() { return Date; }
	public void SetAvatar(Bitmap avatar) { Avatar = avatar; }
	public Bitmap GetAvatar() { return Avatar; }
}
