/*
 * A note with its id, class id, text content and a time held as a string.
 */
package com.example.model.netschoolVo;

/**
 * 笔记
 */
public class NoteVo {
	public int Id;
	public int Classid;
	public String Content;
	public String Time;
}
