/*
 * Score for one lesson: the lesson title in name, a time string and an integer score, all reached
 * through getters and setters.
 */
package com.example.model.netschoolVo;

/**
 * 一节课的成绩
 */
public class ResultVo {
	private String name; // 课程标题
	private String time;
	private int score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * A whole-number score; no range is enforced here.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
