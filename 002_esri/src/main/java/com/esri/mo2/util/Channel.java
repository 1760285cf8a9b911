package com.esri.mo2.util;

import java.util.LinkedList;

/**
 * Channel objects serve as communication channels between 2 thread: a producer
 * and a consumer. The combination of put() and next() methods guarantees wake
 * up and mutual exclusion synchronization as follows: producer is free to call
 * put method any time, put is synchronized such that each put uses mutual
 * exclusion and calls next automatically wake the consumer thread. The
 * consumer calls next only when the wake up is legimate. Multiple consumer
 * threads are supported. All method in this class are multi-thread safe.
 *
 *
 * Usage: @Example <code> public class ChannelTest extends Thread {
 * Channel chanel; public ChannelTest(Channel c) { chanel = c; start(); } public
 * void run() { while (chanel.hasNext()) { String msg = (String)
 * chanel.next(); if (msg == null) { break; } System.out.println("Next:" + msg
 * + "\n"); } } public static void main(String[] args) { Channel chanel = new
 * Channel(); new ChannelTest(chanel); for (int i = 0; i < 10; i++) {
 * chanel.put("message #" + i); } chanel.close(); } } </code>
 *
 *
 */

public class Channel {
	
	private LinkedList queue;
	private boolean open = true;
	
	public Channel() {
		queue = new LinkedList();
	}
	
	/**
	 * any threads blocked waiting for a message will wake up and this channel
	 * becomes useless.
	 */
	public final synchronized void close() {
		open = false;
		notifyAll();
	}
	
	/**
	 * this method blocks reading, waiting for data, until data is available or
	 * the channel is closed.
	 * @returns true if there is more data or false on channel closed
	 */
	 
	public final synchronized boolean hasNext() {	
		// The loop is needed because wait() can return without a put or close. Only a nonempty
		// queue or a closed channel ends the wait.
		for (;;) {
			if ((! open) || (! queue.isEmpty())) {
				break;
			}
			try {
				wait();
			}
			catch (InterruptedException ie) {
				// An interrupt is ignored and waiting resumes, unless Resource.haltFlag is
				// nonzero.
				if (Resource.haltFlag != 0) {
					break;
				}
			}
		}
		
		// Messages queued before close are still reported, so a consumer drains the queue before
		// it sees false.
		return ! queue.isEmpty();
	}
	
	/**
	 * removes and returns the next message; does not block, so hasNext()
	 * should be called first.
	 * @returns next message in the channel
	 */
	 
	public final synchronized Object next() {
		// Returns null on an empty queue, for instance when another consumer took the message
		// after hasNext(); put() never queues null, so null is unambiguous.
		return queue.isEmpty() ? null : queue.removeFirst();
	}
	
	/**
	 * insert message for reader; null messages are ignored
	 * @param o message content
	 */ 
	public final synchronized void put(Object o) {
		// notify wakes one waiting consumer per message, while close() uses notifyAll so every
		// waiter sees the closed state.
		if (o != null) {
			queue.addLast(o);
			notify();
		}
	}
	
}
