/*
 * Static HTTP helpers: a GET that reads a text body, a form POST that reports its result to a
 * callback, two ways to save a URL's body to a file, and parsing a file name out of a URL.
 * fetchServerTime builds on httpGet and parses the text it returns as a long. httpGet and
 * downloadFile use java.net connections, while postForm and fetchToFile use the Apache HttpClient.
 * Most failures are caught inside and show up as 0, false, null, an empty builder or a callback or
 * listener message.
 */
package com.elmeRen.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;

public final class HttpUtils {
	
	/**
	 * 从服务器端取当前时间
	 * 
	 * @return 服务器返回的时间值, 失败时返回0
	 */
	public static long fetchServerTime() {
		// Stays 0 when the request fails or the body is not a number.
		long serverTime = 0;
		try {
			StringBuilder result = httpGet("http://www.server.example/api/time.php");
			if (result != null) {
				// A failed GET yields an empty body, which makes parseLong throw; the catch then
				// keeps the 0 result.
				serverTime = Long.parseLong(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverTime;
	}

	/**
	 * HTTP GET请求
	 */
	public static StringBuilder httpGet(String httpUri) {
		// Returned on every path, so callers get an empty builder instead of null when the status
		// isn't 200 or an exception is caught.
		StringBuilder result = new StringBuilder();
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			URL url = new URL(httpUri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Waits up to 15 s to connect and up to 60 s between reads.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestProperty("Accept", "application/json");
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Only status 200 reads the body; any other code is printed and the result stays
			// empty.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				is = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Lines are joined without their line breaks, so a multi-line body becomes one
				// string.
				String read = br.readLine();
				while (read != null) {
					result.append(read);
					read = br.readLine();
				}
			} else {
				System.out.println("ResponseCode is an error code:" + responseCode);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader and stream are closed before the connection is disconnected, and a failed
			// close is only printed.
			try {
				if (br != null) {
					br.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Compresses the bytes into the zlib format written by DeflaterOutputStream. The close in
	 * finally finishes the stream and writes its trailer into baos, which is why baos is read only
	 * after it; on an error, the partial output is returned.
	 */
	private static byte[] deflate(byte[] buffdata) {
		DeflaterOutputStream deflate = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			deflate = new DeflaterOutputStream(baos);
			deflate.write(buffdata);
			deflate.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (deflate != null) {
				try {
					deflate.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos.toByteArray();
	}

	public static void postForm(String url, HashMap<String, String> params, ResultCallback resultCallBack, boolean treatReqstDataEnable) {
		// Sends params as a UTF-8 form. When treatReqstDataEnable is true, the encoded form bytes
		// are deflated and sent as a raw stream entity of the compressed length instead. Status
		// 200 passes 1 and the body to resultCallBack; any other status or exception passes 0 and
		// a message, and a null callback is allowed.
		List httpParams = new ArrayList(params.size());
		int statusCode = -1;
		ByteArrayInputStream bis = null;
		try {
			HttpEntityEnclosingRequestBase request = new HttpPost(url);
			Set<Entry<String, String>> set = params.entrySet();
			Iterator<Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String val = entry.getValue();
				httpParams.add(new BasicNameValuePair(key, val));
			}
			org.apache.http.client.entity.UrlEncodedFormEntity formEntity = new org.apache.http.client.entity.UrlEncodedFormEntity(httpParams, "UTF-8");
			InputStream is = null;
			if (treatReqstDataEnable) {
				is = formEntity.getContent();
				// The buffer is sized by available() and filled by one read before it is deflated.
				byte[] bs = new byte[is.available()];
				is.read(bs);
				byte[] compressedbufdata = deflate(bs);
				bis = new ByteArrayInputStream(compressedbufdata);
				final InputStreamEntity body = new InputStreamEntity(bis, compressedbufdata.length);
				request.setEntity(body);
			} else {
				request.setEntity(formEntity);
			}
			// A new client is created for every call.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String res = org.apache.http.util.EntityUtils.toString(response.getEntity(), "utf-8");
				if (resultCallBack != null) {
					resultCallBack.onResult(1, res);
				}
			} else {
				if (resultCallBack != null) {
					// The message carries the status, e.g. "post failed, httpStatusCode=500".
					resultCallBack.onResult(0, "post failed, httpStatusCode=" + statusCode);
				}
			}
		} catch (Exception e) {
			if (resultCallBack != null) {
				resultCallBack.onResult(0, e.toString());
			}
		}
		// Sits outside the try, so the compressed stream is closed whether the request succeeded
		// or failed.
		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpParams.clear();
	}

	// 附加参数到url
	private static HttpGet appendQuery(String url, Map<String, String> params, String enc) {
		// Uses '?' before the first parameter unless the url already has one, then '&': url a?x=1
		// with k mapped to "v w" gives a?x=1&k=v+w. Null values become empty strings, an
		// unsupported encoding keeps the key and '=' with no value, and null params leave the url
		// unchanged.
		StringBuffer buf = new StringBuffer(url);
		if (params != null) {
			String paramSplit = (url.indexOf('?') == -1) ? "?" : "&";
			for (String key : params.keySet()) {
				buf.append(paramSplit);
				buf.append(key);
				buf.append("=");
				try {
					String val = params.get(key);
					if (val == null) {
						val = "";
					}
					String value = URLEncoder.encode(val, enc);
					buf.append(value);
				} catch (UnsupportedEncodingException e) {
					// ignore
				}
				paramSplit = "&";
			}
		}
		return new HttpGet(buf.toString());
	}

	/**
	 * 
	 * 从url中获取文件到to文件.
	 * 
	 * @param to
	 *            结果写入的位置
	 * @param url
	 *            URL
	 * @return 是否获取成功
	 * @throws IOException
	 *             请求时的异常
	 */
	public static boolean fetchToFile(File to, String url) throws IOException {
		// Loads the whole body into memory and then writes it to the file, creating parent
		// directories first. Returns true only if the status is 200, the write and close both
		// succeed, and the client shuts down cleanly.
		String toFile = to.getAbsolutePath();
		boolean result = false;
		DefaultHttpClient httpclient = null;
		BufferedOutputStream os = null;
		StringBuffer buf = null;
		try {
			httpclient = new DefaultHttpClient();
			// With null params the url is used as given.
			HttpGet rutil = appendQuery(url, null, null);
			HttpResponse response = httpclient.execute(rutil);
			int httpStatusCode = response.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpURLConnection.HTTP_OK) {
				byte[] bs = org.apache.http.util.EntityUtils.toByteArray(response.getEntity());
				boolean written = false;
				try {
					// Parent directories are created first so FileOutputStream can create the
					// file.
					if (!to.getParentFile().exists()) {
						to.getParentFile().mkdirs();
					}
					os = new BufferedOutputStream(new FileOutputStream(toFile));
					os.write(bs);
					written = true;
				} catch (Exception e) {
					// 写入失败时结果为false
				} finally {
					// After a failed write the stream is closed here and result stays false; after
					// a successful write it is closed below, where a failed close also leaves
					// false.
					if (!written && os != null) {
						try {
							os.close();
						} catch (Exception e) {
						}
					}
				}
				if (written) {
					try {
						os.close();
						result = true;
					} catch (Exception e) {
					}
				}
			} else {
				buf = new StringBuffer();
				buf.append("httpStatus:");
				buf.append(response.getStatusLine().getStatusCode());
				buf.append(response.getStatusLine().getReasonPhrase());
				buf.append(", Header: ");
				for (org.apache.http.Header h : response.getAllHeaders()) {
					buf.append(h.getName());
					buf.append(":");
					buf.append(h.getValue());
				}
			}
		} finally {
			// 关闭连接, 关闭失败时结果为false
			try {
				// Shuts down the client's connection manager; if that throws, even a fully written
				// file is reported as false.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e1) {
				result = false;
			}
		}
		return result;
	}

	/*
	 * 下载url到file, downloadListener：下载监听, 可以传null值
	 */
	public static boolean downloadFile(final String url, final File file, final DownloadListener2 downloadListener) {
		// Streams the body to the file in chunks, reports each chunk to the listener, and returns
		// true after onComplete. A bad url, an unopenable file or an I/O error calls onError and
		// returns false, and the listener may be null.
		URL durl;
		try {
			durl = new URL(url);
		} catch (MalformedURLException e) {
			if (downloadListener != null) {
				downloadListener.onError(e.toString());
			}
			return false;
		}
		URLConnection connection;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			connection = durl.openConnection();

			// This is -1 when the server sends no length, and it is passed to onProgress
			// unchanged.
			int total = connection.getContentLength();
			is = connection.getInputStream();
			File diskDir = file.getParentFile();
			// 路径不存在, 则创建路径
			if (!diskDir.exists()) {
				diskDir.mkdirs();
			}
			fos = new FileOutputStream(file);
			// Reads at most 1204 bytes per call.
			byte[] buffer = new byte[1024 + 180];
			int len = -1;
			int currrentPosition = 0;
			while ((len = is.read(buffer)) != -1) {
				// Running byte count: reads of 1204, 1204 and 500 report 1204, 2408 and 2908.
				currrentPosition += len;
				if (downloadListener != null) {
					// Progress is reported before the chunk is written to the file.
					downloadListener.onProgress(currrentPosition, total);
				}
				fos.write(buffer, 0, len);
			}
			// Closed before onComplete, so the bytes are written out by the time the listener sees
			// the file.
			fos.close();
			if (downloadListener != null) {
				downloadListener.onComplete(file);
			}
			return true;

		} catch (FileNotFoundException e) {
			if (downloadListener != null) {
				downloadListener.onError(e.toString());
			}
			return false;
		} catch (IOException e) {
			if (downloadListener != null) {
				downloadListener.onError(e.toString());
			}
			return false;
		} finally {
			// Both streams are closed again here on every path, and a failed close is only
			// printed.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 下载监听
	public interface DownloadListener2 {
		void onProgress(int currrentPosition, int total);

		/**
		 * Called once after the file is closed, with the same File that was passed to
		 * downloadFile.
		 */
		void onComplete(File file);

		/**
		 * Receives the exception's toString text.
		 */
		void onError(String erroMsg);

	}

	/**
	 * 结果回调
	 * 
	 */
	public interface ResultCallback {
		/**
		 * 回调方法
		 * 
		 * @param status
		 *            1表示成功, 0表示失败
		 * @param result
		 *            响应内容或错误信息
		 */
		void onResult(int status, String result);
	}
	

	/**
	 * 根据URL解析出文件名
	 */
	public static String fileNameFromUrl(String urlString) {
		// Returns the text after the last '/' of the path, ignoring any query: path /a/b.zip with
		// query x=1 gives b.zip. A path ending in '/' gives an empty string, and a malformed url
		// gives null.
		try {
			URL url = new URL(urlString);
			String path = url.getPath();

			return path.substring(path.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
