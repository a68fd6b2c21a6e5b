package com.gardenia.androidabk.abkAdapter;

/**
 * This class handles HTTP requests to the ABK and returns or can be called back with the 
 * server response. One can specify the URL, this instance is linked to and configure the 
 * server access up front of the execution. Make sure you define a Callback that 
 * will receive the filled instance of this class to work with the returning data.
 */
class AbkRequest implements Cloneable {
	
	public static enum HttpMethod {
		GET,
		POST,
		PUT,
		DELETE,
		HEAD
	}
	
	private static final String URL_PREFIX = "http://";
	private Callback callback;
	
	private boolean longPolling = false;
	/**
	 * -1 means no SessionId query parameter.
	 */
	private int sessionId = -1;
	
	private byte[] requestBody;
	private byte[] response;
	private String url;
	private HttpMethod httpMethod;
	private Device device;
	
	/**
	 * The URL is built by the device. The single-argument constructor takes host and path as
	 * given.
	 */
	public AbkRequest (final Device _device, final String _url) {
		device = _device;
		this.setUrlWithDevice(device, _url);
		this.httpMethod = HttpMethod.GET;
		requestBody = new byte[]{};
	}
	
	public AbkRequest (final String _url) {
		this.url = _url;
		this.httpMethod = HttpMethod.GET;
		requestBody = new byte[]{};
	}
	
	public void setSessionId (int _sessionId) {
		this.sessionId = _sessionId;
	}
	
	public AbkRequest setLongPolling (boolean longPolling) {
		this.longPolling = longPolling;
		return this;
	}
	
	public boolean usingLongPolling () {
		return longPolling;
	}
	
	public String getStringResponse () {
		// Returns null before any response. Bytes are decoded with the platform default charset.
		return response != null ? new String(response, 0, response.length) : null;
	}
	
	public byte[] getResponse() {
		return response;
	}
	
	public byte[] getBody() {
		// GET always sends an empty body, whatever body was set.
		return this.httpMethod == HttpMethod.GET ? new byte[] {} : this.requestBody;
	}
	
	public String getUrl() {
		return URL_PREFIX + this.url + (this.sessionId == -1 ? "" : "?SessionId=" + this.sessionId);
	}
	
	/**
	 * Returns a copy of this request holding its current response, to be posted to another
	 * thread; a long-polling worker sets the next response on this instance meanwhile.
	 */
	public AbkRequest copy() {
		try {
			return (AbkRequest) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	public AbkRequest setResponse(final byte[] resp) {
		this.response = resp;
		return this;
	}
	
	public AbkRequest setStringBody (final String body) {
		// Encodes with the platform default charset.
		this.requestBody = body.getBytes();
		return this;
	}
	
	public AbkRequest setBody (final byte[] body) {
		this.requestBody = body;
		return this;
	}
	
	public AbkRequest setHttpMethod (final HttpMethod mthd) {
		httpMethod = mthd;
		return this;
	}
	
	public HttpMethod getHttpMethod() {
		return this.httpMethod;
	}
	
	public AbkRequest setCallback (final Callback call) {
		callback = call;
		return this;
	}
	
	public AbkRequest call () {
		// The callback is optional; without one the response is simply dropped.
		if(callback != null) {
			callback.call(this);
		}
		return this;
	}
	
	private void setUrlWithDevice (final Device device, final String url) {
		this.url = device.createUrl(url);
	}
	
	public Device getDevice () {
		return this.device;
	}
	
}
