/*
 * Remembers recent datagram sequence numbers per sender address and port in a singly linked list,
 * newest first, and keeps unlinked entries in a free pool for reuse. put records an entry, setAck
 * attaches a reply packet and refreshes the entry's time, get finds an entry no older than 20
 * seconds, and removeExpired drops older entries. All four are synchronized, and the pool helpers
 * run only inside them.
 */
package com.soltetra.peerlink;

import java.net.DatagramPacket;
import java.net.InetAddress;

class PackCache {
	private Cache mHeader;
	private Cache mPool;

	static class Cache {
		DatagramPacket ack;
		InetAddress addr;
		int port;
		int sn;
		long time;
		byte[] data;
		Cache next;
	}

	private void recycle(Cache cache) {
		cache.ack = null;
		cache.addr = null;
		cache.data = null;
		cache.next = mPool;
		mPool = cache;
	}

	private Cache obtain() {
		if (mPool == null) {
			return new Cache();
		}
		Cache cache = mPool;
		mPool = cache.next;
		cache.next = null;
		return cache;
	}

	synchronized void removeExpired(long afterTime) {
		Cache before = null;
		for (Cache with = mHeader; with != null;) {
			Cache after = with.next;
			if (with.time < afterTime) {
				if (before == null) {
					mHeader = after;
				} else {
					before.next = after;
				}
				recycle(with);
			} else {
				before = with;
			}
			with = after;
		}
	}

	/**
	 * Prepends without checking for an existing key, so duplicates can exist, and setAck and get
	 * then match the newest one first.
	 */
	synchronized void put(long time, int sn, DatagramPacket pack) {
		Cache cache = obtain();
		cache.time = time;
		cache.sn = sn;
		cache.addr = pack.getAddress();
		cache.port = pack.getPort();
		cache.next = mHeader;
		mHeader = cache;
	}

	synchronized void setAck(long time, int sn, DatagramPacket pack) {
		int port = pack.getPort();
		InetAddress addr = pack.getAddress();
		for (Cache cache = mHeader; cache != null;) {
			Cache next = cache.next;
			if (cache.sn == sn &&
					cache.port == port &&
					cache.addr.equals(addr)) {
				cache.time = time;
				cache.ack = pack;
				break;
			}
			cache = next;
		}
	}

	synchronized Cache get(long afterTime, int sn, DatagramPacket pack) {
		Cache target = null;
		int port = pack.getPort();
		InetAddress addr = pack.getAddress();
		// With afterTime 30000, an entry timed 10000 is not newer than 10000, so it is unlinked
		// and recycled and get returns null. The search stops at the first key match either way.
		for (Cache cache = mHeader, before = null; cache != null;) {
			Cache next = cache.next;
			if (cache.sn == sn &&
					cache.port == port &&
					cache.addr.equals(addr)) {
				// 只有20秒内的缓存有效,过期的移除
				if (cache.time > afterTime - 20000L) {
					target = cache;
				} else {
					if (before == null) {
						mHeader = next;
					} else {
						before.next = next;
					}
					recycle(cache);
				}
				break;
			} else {
				before = cache;
			}
			cache = next;
		}
		return target;
	}
}
