package cn.melneria.censor.client.cache;

import java.io.IOException;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;

/**
 * The memcached client of the censor data.
 */
public class CacheClient {
	private final MemcachedClient memcachedClient;

	/**
	 * @param servers the memcached servers, such as "localhost:11211", separated by spaces or commas
	 */
	public CacheClient(String servers) throws IOException {
		// Daemon IO threads let the JVM exit while this client is still open.
		this.memcachedClient = new MemcachedClient(new ConnectionFactoryBuilder().setDaemon(true).build(),
				AddrUtil.getAddresses(servers));
	}

	/**
	 * @return the stored value, null if there is none
	 */
	public Object get(String key) {
		return memcachedClient.get(key);
	}

	/**
	 * Stores the value with no expiry.
	 */
	public void set(String key, Object value) {
		memcachedClient.set(key, 0, value);
	}
}
