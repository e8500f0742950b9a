/*
 * A LinkedList-backed FIFO queue whose overridden single-item methods and batch pull/push methods
 * all lock on oprateLocker. Producers and consumers can move items one at a time or in groups this
 * way. Inherited methods not overridden here, such as add or size, do not take that lock.
 */
package com.pelromex.base.datacollect;

import java.util.ArrayList;
import java.util.LinkedList;

public class MyQueue<T> extends LinkedList<T> {

	
	private static final long serialVersionUID = -2335489422329519874L;
	
	public byte [] oprateLocker = new byte[0];

	@Override
	public boolean offer(T v) {
		synchronized(oprateLocker){
			return super.offer(v);
		}
	}

	public T peek() {
		synchronized(oprateLocker){
			return super.peek();
		}
	}

	public T element() {
		synchronized(oprateLocker){
			return super.element();
		}
	}

	public T poll() {
		synchronized(oprateLocker){
			return super.poll();
		}
	}

	public T remove() {
		synchronized(oprateLocker){
			return super.remove();
		}
	}

	@Override
	public void addFirst(T object) {
		synchronized(oprateLocker){
			super.addFirst(object);
		}
	}
	
	@Override
	public boolean isEmpty() {
		synchronized(oprateLocker){
			return super.isEmpty();
		}
	}
	
	@Override
	public String toString() {
		synchronized(oprateLocker){
			return super.toString();
		}
	}
	
	/**
	 * Removes up to count items from the head under one lock. A count of 0 or less returns an
	 * empty list. It stops early once poll yields null, so count 5 on a 3-item queue returns those
	 * 3.
	 */
	public ArrayList<T> pullItems(int count){
		synchronized(oprateLocker){

			ArrayList<T> res = new ArrayList<T>();
			for(int i=0;i<count;i++){
				T o = super.poll();
				if(o==null)
					break;
				res.add(o);
			}
			return res;
			
		}
	}

	/**
	 * Appends the non-null items in list order under one lock. A null list changes nothing.
	 */
	public void pushItems(ArrayList<T> items){
		synchronized(oprateLocker){
			if(items!=null){
				for(int i=0;i<items.size();i++){
					T o = items.get(i);
					if(o!=null){
						super.offer(o);
					}
				}
			}
		}
	}

}
