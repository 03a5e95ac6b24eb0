package com.tordaren.online.cache;

import com.tordaren.online.site.util.PropertiesUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.FailureMode;
import net.spy.memcached.MemcachedClient;
import net.spy.memcached.MemcachedNode;
import net.spy.memcached.transcoders.SerializingTranscoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static access to the memcached servers named by memcached.servers (host:port, space or comma
 * separated) in the site properties. Values are Java-serialized. Keys may be any text (query keys
 * hold whole statements): each is stored under "tordaren:" + the SHA-256 hex of its UTF-8 bytes,
 * which memcached accepts. No call throws: with a server down, slow or an entry unreadable, a
 * read is a miss (null) and a write is dropped.
 */
public class MemcachedCacheManager {

	private static Log log = LogFactory.getLog(MemcachedCacheManager.class);

	/** milliseconds an operation may take before it counts as failed */
	private static final long OP_TIMEOUT = 500;

	/** memcached reads an expiry over 30 days as a Unix time */
	private static final int MAX_RELATIVE_EXPIRY = 60 * 60 * 24 * 30;

	private static MemcachedClient client;

	/** deserializes with this class's loader, the one that sees the cached beans */
	private static final SerializingTranscoder TRANSCODER = new SerializingTranscoder() {
		protected Object deserialize(byte[] in) {
			try {
				ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(in)) {
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						try {
							return Class.forName(desc.getName(), false, MemcachedCacheManager.class.getClassLoader());
						} catch (ClassNotFoundException e) {
							return super.resolveClass(desc);
						}
					}
				};
				try {
					return is.readObject();
				} finally {
					is.close();
				}
			} catch (Exception e) {
				log.warn("Unreadable cache entry: " + e);
				return null;
			}
		}
	};

	private static synchronized MemcachedClient getClient() {
		if (client == null) {
			String servers = PropertiesUtil.getProperties().getProperty("memcached.servers", "127.0.0.1:11211");
			try {
				client = new MemcachedClient(new ConnectionFactoryBuilder()
						.setOpTimeout(OP_TIMEOUT)
						.setFailureMode(FailureMode.Cancel) // a down server fails at once, not after a timeout
						.setTimeoutExceptionThreshold(5) // a hung server: reconnect after 5 timeouts in a row
						.setMaxReconnectDelay(5)
						.setDaemon(true)
						.setTranscoder(TRANSCODER)
						.build(), AddrUtil.getAddresses(servers.trim()));
				// connecting is asynchronous: give it a moment so the first writes are not dropped
				long end = System.currentTimeMillis() + OP_TIMEOUT;
				while (!connected(client) && System.currentTimeMillis() < end) {
					Thread.sleep(20);
				}
			} catch (Exception e) {
				log.error("No memcached client for " + servers + ": " + e);
			}
		}
		return client;
	}

	private static boolean connected(MemcachedClient c) {
		for (MemcachedNode node : c.getNodeLocator().getAll()) {
			if (!node.isActive()) {
				return false;
			}
		}
		return true;
	}

	/** a valid memcached key (no spaces or control characters, under 250 bytes) per text key */
	private static String toKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder("tordaren:");
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the cached value, or null on a miss or when the cache cannot be read
	 */
	public static Object getImplementation(String key) {
		try {
			MemcachedClient c = getClient();
			return c == null ? null : c.get(toKey(key));
		} catch (Exception e) {
			log.debug("Cache read failed for " + key + ": " + e);
			return null;
		}
	}

	/** stores the value without expiry */
	public static void putImplementation(String key, Object value) {
		putImplementation(key, value, 0);
	}

	/** stores the value for mins minutes (0: no expiry) */
	public static void putImplementation(String key, Object value, int mins) {
		try {
			MemcachedClient c = getClient();
			if (c != null) {
				c.set(toKey(key), expiry(mins), value).get(OP_TIMEOUT, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			log.debug("Cache write failed for " + key + ": " + e);
		}
	}

	/** stores the value without expiry if the key holds none */
	public static void addImplementation(String key, Object value) {
		try {
			MemcachedClient c = getClient();
			if (c != null) {
				c.add(toKey(key), 0, value).get(OP_TIMEOUT, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			log.debug("Cache add failed for " + key + ": " + e);
		}
	}

	public static void removeImplementation(String key) {
		try {
			MemcachedClient c = getClient();
			if (c != null) {
				c.delete(toKey(key)).get(OP_TIMEOUT, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			log.debug("Cache remove failed for " + key + ": " + e);
		}
	}

	/** memcached's expiry for mins minutes: seconds, or a Unix time beyond 30 days */
	private static int expiry(int mins) {
		int secs = mins * 60;
		return secs <= MAX_RELATIVE_EXPIRY ? secs : (int) (System.currentTimeMillis() / 1000) + secs;
	}
}
