/*
 * Carries an integer event code, -1 unless given, plus an optional string payload for RxBus
 * listeners.
 */
package com.lordavio.game.overseas.utils;

public class EventMessage {
	int code=-1;
	private String data;
	
	public EventMessage() {
	}
	
	public EventMessage(int code) {
		this.code=code;
	}
	
	public int getCode() {
		return code;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getData() {
		return data;
	}
	
}
