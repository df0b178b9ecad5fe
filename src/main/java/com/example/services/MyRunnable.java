/*
 * Runnable that carries one value, given at construction, for run() to read through getValue.
 */
package com.example.services;

/**
 * 携带一个值的Runnable
 */
public abstract class MyRunnable implements Runnable {

	private Object value;

	public MyRunnable(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
