/*
 * Holds one message with its severity and a date string. The text and type can be replaced later,
 * while the date is fixed at construction.
 */
package com.minemex.ipemotion.utils;

public class MessageDetail
{
	private String message;
	private String date;

	public MessageDetail(String message, MessageType msgType, String Date)
	{
		this.message = message;
		this.MESSAGE_TYPE = msgType;
		this.date = Date;
	}

	public String getMessage()
	{
		return message;
	}

	public String getDateTime()
	{
		return date;
	}

	public void setMessage(String message)
	{
		this.message = message; 
	}

	public MessageType getMessageType()
	{
		return MESSAGE_TYPE;
	}

	public void setMessageType(MessageType msgType)
	{
		this.MESSAGE_TYPE = msgType;
	}

	private MessageType MESSAGE_TYPE;

	/**
	 * Severity levels, in the order info, warning, error.
	 */
	public enum MessageType
	{
		MESSAGE_INFO, MESSAGE_WARNING, MESSAGE_ERROR
	}
}
