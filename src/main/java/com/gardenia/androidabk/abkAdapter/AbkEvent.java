package com.gardenia.androidabk.abkAdapter;

import android.text.format.Time;

import org.json.JSONObject;

/**
 * This class represents an ABK Event.
 */
public class AbkEvent {
	private int sender;
	private String timeStr;
	private boolean priv;
	private String eventType;
	private String stringParam;
	private int param1;
	private int param2;
	
	public AbkEvent (final JSONObject def) {
		Time time = new Time();
		time.setToNow();
		// The time is stored already wrapped in double quotes, so toString can splice it in as a
		// JSON string value. It is local time in RFC 3339 form.
		this.timeStr = "\"" + time.format3339(false) + "\"";
		this.priv = def.optBoolean("Private");
		// The optX getters fall back to an empty string, 0 or false when a key is missing, so a
		// sparse definition never throws.
		this.eventType = def.optString("EventType");
		this.stringParam = def.optString("StringParam");
		this.param1 = def.optInt("Param1");
		this.param2 = def.optInt("Param2");
	}
	
	public AbkEvent (final JSONObject def, final Time time) {
		this.timeStr = "\"" + time.format3339(false) + "\"";
		this.priv = def.optBoolean("Private");
		this.eventType = def.optString("EventType");
		this.stringParam = def.optString("StringParam");
		this.param1 = def.optInt("Param1");
		this.param2 = def.optInt("Param2");
	}
	
	/**
	 * Creates an AbkEvent instance.
	 * @param _private Set true if the sender should not receive its event again. False, so he does.
	 * @param _time Time when the event happened.
	 * @param _eventType EventType, see ABK specs for more.
	 * @param _stringParam Same as above regarding StringParam
	 * @param _param1 Same as above regarding Param1
	 * @param _param2 Same as above regarding Param2
	 */
	public AbkEvent (final boolean _private, final Time _time, 
		final String _eventType, final String _stringParam, final int _param1, final int _param2) {
		this.priv = _private;
		this.timeStr = "\"" + _time.format3339(false) + "\"";
		this.eventType = _eventType;
		this.stringParam = _stringParam;
		this.param1 = _param1;
		this.param2 = _param2;
	}
	
	@Override
	public String toString () {
		// Sender stays 0 until setSender is called. EventType and StringParam are emitted
		// as quoted JSON strings.
		return "{\"Sender\":" + this.sender + ", \"Private\":" + this.priv + ", \"Time\":" + this.timeStr + ", \"EventType\":" + JSONObject.quote(this.eventType)
			+ ", \"StringParam\":" + JSONObject.quote(this.stringParam) + ", \"Param1\":" + this.param1 + ", \"Param2\":" + this.param2 + "}";
	}
	
	void setSender (final int senderId) {
		this.sender = senderId;
	}
}
