/*
 * Downloads map pictures over HTTP on a pool of three threads and passes the results to Observers.
 * fetch and preload wrap their arguments in a Request and submit a worker only when no equal
 * Request is already in mActiveRequestsMap. The worker chooses its path by type. The store-backed
 * type reads FetchImageFromSqlite first and on a miss downloads the picture and stores it. The
 * preload type only fills the store. Any other type downloads directly. Observers receive
 * ImageData on success, the request Uri when a request gives up, and one LDPreloadNotify when
 * preloading empties the map.
 */
package com.qualelin.downloadpic;

import android.net.Uri;

import com.qualelin.entity.LDPreloadNotify;
import com.qualelin.storage.FetchImageFromSqlite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class RemoteResourceDownloader extends Observable {

	private byte[] lock = new byte[] {};
	/**
	 * Requests in flight, keyed by Request equality, which compares only the hash codes of the
	 * hash strings. Each worker removes its own entry when it finishes, and the entry stays while
	 * a request is being retried.
	 */
	private ConcurrentHashMap<Request, Future<Request>> mActiveRequestsMap = new ConcurrentHashMap<Request, Future<Request>>();
	private HttpClient mHttpClient;
	/**
	 * Cleared on every submission and set by the first preload worker that finds the map empty, so
	 * one LDPreloadNotify goes out each time the map drains.
	 */
	private boolean mPreloadNotified;

	private ExecutorService mExecutor;

	public RemoteResourceDownloader(NullDiskCache mCache) {
		mHttpClient = createHttpClient();
		// Three workers share mHttpClient, which is why createHttpClient builds it on a
		// thread-safe connection manager.
		mExecutor = Executors.newFixedThreadPool(3);

	}

	/**
	 * Observable delivers only when its changed flag is set, so setting it here makes every call
	 * reach the observers. Observers run on the calling worker thread, and synchronized keeps the
	 * three workers from interleaving flag and delivery.
	 */
	@Override
	public synchronized void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

	/**
	 * 下载地图图片资源
	 * 
	 * @param uri
	 *            图片下载地址
	 * @param hash
	 *            唯一hash值
	 * @param stationId
	 *            设备ID
	 * @param cameraId
	 *            镜头ID
	 * @param row
	 *            图片所在的行号
	 * @param column
	 *            图片所在的列号
	 * @param cityCode
	 *            城市编码
	 * @param type
	 *            普通视频图片类型下载为0；离线视频图片类型为1；城市预览图类型为2
	 * @param mCacheUri
	 *            城市预览图参数
	 * 
	 * @return
	 */
	public Future<Request> fetch(Uri uri, String hash, String stationId,
			int cameraId, int row, int column, String cityCode, int type,
			Uri mCacheUri) {
		final Request request = new Request(uri, hash, stationId, cameraId,
				row, column, cityCode, type, mCacheUri);
		Future<Request> future = null;
		// containsKey and submit run under one lock, so two callers asking for the same hash
		// cannot both submit. A duplicate gets null back, not the Future already running.
		synchronized (mActiveRequestsMap) {
			Callable<Request> fetcher = newRequestCall(request);
			if (!mActiveRequestsMap.containsKey(request)) {
				future = mExecutor.submit(fetcher);
				mPreloadNotified = false;
				mActiveRequestsMap.putIfAbsent(request, future);
			}
		}
		return future;
	}
	
	/**
	 * 城市预览图预加载图片
	 * 
	 * @param uri
	 *            图片下载地址
	 * @param hash
	 *            唯一hash值
	 * @param stationId
	 *            设备ID
	 * @param cameraId
	 *            镜头ID
	 * @param row
	 *            图片所在的行号
	 * @param column
	 *            图片所在的列号
	 * @param cityCode
	 *            城市编码
	 * @param type
	 *            普通视频图片类型下载为0；离线视频图片类型为1；城市预览图类型为2
	 * @param mCacheUri
	 *            城市预览图参数
	 * @param preloadIndex
	 *            预加载城市索引
	 * @return
	 */
	public Future<Request> preload(Uri uri, String hash, String stationId,
			int cameraId, int row, int column, String cityCode, int type,
			Uri mCacheUri, int preloadIndex) {
		final Request request = new Request(uri, hash, stationId, cameraId,
				row, column, cityCode, type, mCacheUri, preloadIndex);
		Future<Request> future = null;
		// Uses the same duplicate rule as fetch. The preload index travels in the Request to the
		// final LDPreloadNotify.
		synchronized (mActiveRequestsMap) {
			Callable<Request> fetcher = newRequestCall(request);
			if (!mActiveRequestsMap.containsKey(request)) {
				future = mExecutor.submit(fetcher);
				mPreloadNotified = false;
				mActiveRequestsMap.putIfAbsent(request, future);
			}
		}
		return future;
	}

	/**
	 * 终止所有任务
	 */
	public void cancelAllTask() {
		// Cancels with interrupt and drops the entries, so the same pictures can be asked for
		// again (a request cancelled before it ran would never remove itself).
		if (mActiveRequestsMap.size() > 0) {
			for (Iterator iter = mActiveRequestsMap.entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry<Request, Future<Request>> entry = (Map.Entry<Request, Future<Request>>) iter
						.next();
				Future<Request> value = (Future<Request>) entry.getValue();
				value.cancel(true);
				iter.remove();
			}
			return;
		}
	}

	public void shutdown() {
		// Interrupts running workers and drops queued ones. mExecutor is null afterwards, so fetch
		// and preload need a new instance once this has run.
		mExecutor.shutdownNow();
		mExecutor = null;
	}

	private Callable<Request> newRequestCall(final Request request) {
		return new Callable<Request>() {
			@Override
			public Request call() throws IOException {
				// Store-backed type: a stored picture goes straight to observers with no network
				// call.
				if (request.mType == RemoteResourceManager.FETCH_TYPE_CACHE) {
					FetchImageFromSqlite fetchImageFromSqlite = new FetchImageFromSqlite();
					// Looked up by the mCacheUri string and the city code, the same pair used when
					// writing below.
					byte[] b = fetchImageFromSqlite.getOffLineImage(request.mCacheUri.toString(), request.mCityCode);
					if(b!=null){
						ImageData imageData = new ImageData();
						imageData.setB(b);
						imageData.setUrl(request.uri.toString());
						imageData.setStationId(request.mStationId);
						imageData.setCameraIndex(request.mCameraIndex);
						imageData.setRow(request.mRow);
						imageData.setColumn(request.mColumn);
						imageData.setCityCode(request.mCityCode);
						notifyObservers(imageData);
						mActiveRequestsMap.remove(request);
					}else{
						// On a miss, the worker downloads the picture, then writes the bytes under
						// mCacheUri so that the next request for it is served from the store.
						InputStream is = null;
						try {
							
							HttpGet httpGet = new HttpGet(request.uri.toString());
							httpGet.addHeader("Accept-Encoding", "gzip");
							HttpResponse response = mHttpClient.execute(httpGet);
							HttpEntity entity = response.getEntity();
							is = getUngzippedContent(entity);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int ch;
							int count = 0;
							while ((ch = is.read(buf)) != -1) {
								baos.write(buf, 0, ch);
								count += ch;
							}
              
							is.close();
							// The whole body is read and the stream closed before the status
							// check. A non-2xx answer therefore throws into the catch below, with
							// nothing stored or sent.
							requireSuccess(response);
							b = baos.toByteArray();
							ImageData imageData = new ImageData();
							imageData.setB(b);
							imageData.setUrl(request.uri.toString());
							imageData.setStationId(request.mStationId);
							imageData.setCameraIndex(request.mCameraIndex);
							imageData.setRow(request.mRow);
							imageData.setColumn(request.mColumn);
							imageData.setCityCode(request.mCityCode);
							baos.flush();
							baos.close();
							fetchImageFromSqlite.writeOfflineImage(
									request.mCacheUri.toString(), b,
									request.mCityCode);
							notifyObservers(imageData);
							mActiveRequestsMap.remove(request);
						} catch (Exception e) {
							// A request with row -1 is resubmitted as the same Request object. It
							// stays in the map, so duplicates remain blocked. fetchNum goes from 0
							// to 1 to 2 over two retries, so a third failure removes the request.
							// That makes three attempts in all, and this path never sends a
							// failure notice.
							if(request.mRow==-1){
								synchronized (mActiveRequestsMap) {
									if(request.fetchNum<2){
										request.fetchNum++;
										Callable<Request> fetcher = newRequestCall(request);
										mExecutor.submit(fetcher);
									}else{
										mActiveRequestsMap.remove(request);
									}
								}
								
							}else{
								mActiveRequestsMap.remove(request);
								// Any other row gives up at once and sends the failed Uri, so
								// observers can tell failure apart from ImageData.
								notifyObservers(request.uri);
							}
							e.printStackTrace();
						}finally{
							if (is != null) {
								// Closes the stream when an exception left it open.
								is.close();
							}
						}
					}
				} 
				else if(request.mType==RemoteResourceManager.FETCH_TYPE_PRELOAD){
					// Type 2 only fills the store and sends no ImageData; a stored hit is written
					// back unchanged. Once the active map is empty, observers get one LDPreloadNotify.
					FetchImageFromSqlite fetchImageFromSqlite = new FetchImageFromSqlite();
					byte[] b = fetchImageFromSqlite.getOffLineImage(request.mCacheUri.toString(), request.mCityCode);
					if(b!=null){
						fetchImageFromSqlite.writeOfflineImage(
								request.mCacheUri.toString(), b,
								request.mCityCode);
						mActiveRequestsMap.remove(request);
					}else{
						InputStream is = null;
						try {
							HttpGet httpGet = new HttpGet(request.uri.toString());
							httpGet.addHeader("Accept-Encoding", "gzip");
							HttpResponse response = mHttpClient.execute(httpGet);
							HttpEntity entity = response.getEntity();
							is = getUngzippedContent(entity);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int ch;
							int count = 0;
							while ((ch = is.read(buf)) != -1) {
								baos.write(buf, 0, ch);
								count += ch;
							}
              
							is.close();
							requireSuccess(response);
							b = baos.toByteArray();
							baos.flush();
							baos.close();
							fetchImageFromSqlite.writeOfflineImage(
									request.mCacheUri.toString(), b,
									request.mCityCode);
							mActiveRequestsMap.remove(request);
						} catch (Exception e) {
							if(request.mRow==-1){
								synchronized (mActiveRequestsMap) {
									if(request.fetchNum<2){
										request.fetchNum++;
										Callable<Request> fetcher = newRequestCall(request);
										mExecutor.submit(fetcher);
									}else{
										mActiveRequestsMap.remove(request);
									}
								}
								
							}else{
								mActiveRequestsMap.remove(request);
								notifyObservers(request.uri);
							}
							e.printStackTrace();
						}finally{
							if (is != null) {
								is.close();
							}
						}
					}
					// The emptiness test and the flag update share the map lock, so when several
					// workers finish together only one sees drained as true. Retrying and fetch
					// entries also keep the map non-empty. The notice is sent outside the lock and
					// carries the index of the request that finished last.
					boolean drained;
					synchronized (mActiveRequestsMap) {
						drained = mActiveRequestsMap.size()==0 && !mPreloadNotified;
						if (drained) {
							mPreloadNotified = true;
						}
					}
					if(drained){
						LDPreloadNotify preloadNotify = new LDPreloadNotify();
						preloadNotify.setIndex(request.mPreloadIndex);
						notifyObservers(preloadNotify);
					}
				}
				else{
					// Any other type downloads only; nothing is read from or written to the store.
					InputStream is = null;
					try {

						HttpGet httpGet = new HttpGet(request.uri.toString());
						httpGet.addHeader("Accept-Encoding", "gzip");
						HttpResponse response = mHttpClient.execute(httpGet);
						HttpEntity entity = response.getEntity();
						is = getUngzippedContent(entity);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int ch;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							baos.write(buf, 0, ch);
							count += ch;
						}

						is.close();
						requireSuccess(response);
						byte[] b = baos.toByteArray();
						ImageData imageData = new ImageData();
						imageData.setB(b);
						imageData.setUrl(request.uri.toString());
						imageData.setStationId(request.mStationId);
						imageData.setCameraIndex(request.mCameraIndex);
						imageData.setRow(request.mRow);
						imageData.setColumn(request.mColumn);
						imageData.setCityCode(request.mCityCode);
						baos.flush();
						baos.close();

						notifyObservers(imageData);
						mActiveRequestsMap.remove(request);
					} catch (Exception e) {
						if (request.mRow == -1) {
							synchronized (mActiveRequestsMap) {
								if (request.fetchNum < 2) {
									request.fetchNum++;
									Callable<Request> fetcher = newRequestCall(request);
									mExecutor.submit(fetcher);
								} else {
									mActiveRequestsMap.remove(request);
								}
							}

						} else {
							mActiveRequestsMap.remove(request);
							notifyObservers(request.uri);
						}
						e.printStackTrace();
					} finally {
						if (is != null) {
							is.close();
						}
					}
				}
				return request;
			}
		};
	}

	/** Throws for any answer whose status is not 2xx, so its body is not taken for an image. */
	private static void requireSuccess(HttpResponse response) throws IOException {
		// Integer division groups statuses by hundreds: 204 / 100 is 2 and passes, while 304 / 100
		// is 3 and throws.
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			throw new IOException("Unexpected HTTP status " + response.getStatusLine().getStatusCode());
		}
	}

	public static InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
		// Returns the raw stream when there is no body or no Content-Encoding value.
		InputStream responseStream = entity.getContent();
		if (responseStream == null)
			return responseStream;
		Header header = entity.getContentEncoding();
		if (header == null)
			return responseStream;
		String contentEncoding = header.getValue();
		if (contentEncoding == null)
			return responseStream;
		// Matches any encoding value that contains gzip. GZIPInputStream reads the gzip header in
		// its constructor, so a bad header throws here and the raw stream is closed before the
		// exception is rethrown.
		if (contentEncoding.contains("gzip")) {
			try {
				responseStream = new GZIPInputStream(responseStream);
			} catch (IOException e) {
				responseStream.close();
				throw e;
			}
		}
		return responseStream;
	}

	/**
	 * 初始化httpclient
	 * 
	 * @return
	 */
	public DefaultHttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// Connecting and each socket read time out after 10 s. Only the http scheme on port 80 is
		// registered, so this client cannot fetch https addresses.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		final SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				supportedSchemes);

		return new DefaultHttpClient(ccm, params);
	}

	private class Request {
		/** 请求地址 */
		Uri uri;

		/** hash */
		String hash;

		/**
		 * Retry counter used only for row -1 requests; it is read and raised under the map lock.
		 */
		int fetchNum;
		/** 普通视频图片类型下载为0；离线视频图片类型为1；城市预览图类型为2*/
		int mType;

		/** stationId 摄像机id */
		String mStationId;
		/** camera index */
		int mCameraIndex;
		/** row行 */
		int mRow;
		/** column列 */
		int mColumn;
		/** cityCode 所属城市编码 */
		String mCityCode;
		/** 离线图片在本地库中的键 */
		Uri mCacheUri;
		/** 预加载城市的索引号*/
		int mPreloadIndex = -1;
		

		public Request(Uri uri, String hash) {
			this.uri = uri;
			this.hash = hash;
		}

		public Request(Uri uri, String hash, String stationId, int cameraIndex,
				int row, int column, String cityCode,int type,Uri cacheUri) {
			this.uri = uri;
			this.hash = hash;
			this.mStationId = stationId;
			this.mCameraIndex = cameraIndex;
			this.mRow = row;
			this.mColumn = column;
			this.mCityCode = cityCode;
			this.mType = type;
			this.mCacheUri = cacheUri;
		}
		
		public Request(Uri uri, String hash, String stationId, int cameraIndex,
				int row, int column, String cityCode,int type,Uri cacheUri, int preloadIndex) {
			this.uri = uri;
			this.hash = hash;
			this.mStationId = stationId;
			this.mCameraIndex = cameraIndex;
			this.mRow = row;
			this.mColumn = column;
			this.mCityCode = cityCode;
			this.mType = type;
			this.mCacheUri = cacheUri;
			this.mPreloadIndex = preloadIndex;
		}

		@Override
		public int hashCode() {
			// Equality and hashing rest only on the hash string, so two Requests with the same
			// hash count as one picture whatever their uri, type or position. equals compares the
			// hash codes of any object, so distinct strings that share a hash code also match.
			return hash.hashCode();
		}

		@Override
		public boolean equals(Object object) {
			return object != null && hashCode() == object.hashCode();
		}
	}
}
