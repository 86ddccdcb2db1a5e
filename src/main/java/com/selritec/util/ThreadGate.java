/*
 * One-shot wait and release on this object's monitor; callers must hold that monitor. After
 * release, waitEnabled is false, so later waitFor calls return at once.
 */
package com.selritec.util;

/**
 * 线程等待控制类,用于暂停线程的运行。
 * 工作原理:在需要等待的地方调用gate.waitFor();在其他地方调用gate.release()
 * 可以恢复线程的运行。类似于信号量的作用。
 */
public final class ThreadGate {
	/**
	 * 正在等待?
	 */
	public boolean waitEnabled = true;
	
	/**
	 * 正在唤醒?
	 */
	public boolean notifyEnabled = true;
	
	/**
	 * 进行等待。
	 * @param ms 等待时间。为0时永远等待。
	 */
	public void waitFor(int ms) {
		if(waitEnabled) {
			try {
				if(ms == 0) {
					this.wait();
				} else {
					this.wait(ms);
				}
			} catch(InterruptedException ex) {
				//ignore
			}
		}
	}
	
	/**
	 * 唤醒等待线程。
	 */
	public void release() {
		this.notify();
		this.waitEnabled = false;
	}
}
