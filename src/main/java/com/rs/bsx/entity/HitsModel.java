/*
 * Gson target holding a single hit count read from a server reply.
 */
package com.rs.bsx.entity;

public class HitsModel {
	private int hits;

	public int getHits() { return hits; }
}
