/*
 * Plain holder of configuration values. Its domain is the channel KeywordService falls back to
 * when its own domain is null or empty.
 */
package cn.melneria.censor.client.util;

public class BaseConfig {
	private String domain;

	private String memCacheName4csrData;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMemCacheName4csrData() {
		return memCacheName4csrData;
	}

	public void setMemCacheName4csrData(String memCacheName4csrData) {
		this.memCacheName4csrData = memCacheName4csrData;
	}

}
