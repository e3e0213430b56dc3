/*
 * Static helpers send HTTP GET and form or multipart POST requests through the shared OkHttp
 * client from MobileSDK and report each outcome to an HttpCallbackListener. A nested AsyncTask
 * streams a download into a file and reports progress to an HttpDownloadListener. The asynchronous
 * methods enqueue their calls and mostly hand results to MobileSDK.handler. The postError variants
 * instead run a blocking call on a new thread and invoke the listener there, and
 * syncPostActionData blocks its caller until its worker thread ends. The action-data senders
 * delete attached files whose names contain ".zip" once the call has ended, whether it succeeded
 * or failed.
 */
package com.snail.mobilesdk.core.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpUtil {
	public static final String TAG = "HttpUtil";
	/**
	 * Used as the content type of every file part in the multipart bodies, whatever the file
	 * actually holds, including zip archives.
	 */
	private static final MediaType MEDIA_TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
	
	/**
	 * 下载文件
	 * @param dirName 存储目录
	 * @param prodName 存储文件名(xxxx.apk)
	 * */
	public static DownloadTask download(String url, String dirName, String prodName, HttpDownloadListener listener) {
		// Returns the running task so the caller can later call interrupt(). Returns null without
		// starting anything when the listener is null, which is only logged. It also returns null
		// when no SD card is mounted, and in that case onFailure runs at once on the caller's
		// thread. The target path is built later as dirName + "/" + prodName.
		LogUtil.i(TAG, "start download: " + url);
		if (listener != null) {
			if (CommonUtil.isMountedSDCard()) {
				DownloadTask task = new DownloadTask(listener);
				task.execute(url, dirName, prodName);
				return task;
			} else {
				listener.onFailure("SD card is not mounted", new RuntimeException("SD card is not mounted"));
			}
		} else {
			LogUtil.d(TAG, "download HttpDownloadListener is null");
		}
		return null;
	}
	
	/**
	 * Builds a multipart form with the text field extra=extra_str and a part named "file". A part
	 * named "file1" is added only when file1 is non-null and exists. Any exception while building,
	 * such as a null file, is logged and turns the result into null.
	 */
	private static RequestBody generateLogRequestWithFile(String extra, String extra_str, File file, File file1) {
		LogUtil.d(TAG, "method generateLogRequestWithFile key is: "+extra+" value is: " + extra_str);
		RequestBody form;
		try {
			if(file1 != null && file1.exists()){
				form = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart(extra, extra_str)
						.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file))
						.addFormDataPart("file1", file1.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file1))
						.build();
			}else{
				form = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart(extra, extra_str)
						.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file))
						.build();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
			form = null;
		}
		return form;
	}
	
	/**
	 * Builds a url-encoded form with the single field extra=extra_str, for sends that have no file
	 * attached.
	 */
	private static RequestBody generateLogRequestWithoutFile(String extra, String extra_str) {
		LogUtil.d(TAG, "method generateLogRequestWithoutFile key is: "+extra+" value is: " + extra_str);
		RequestBody requestBody;
        requestBody = new FormBody.Builder()
                								.add(extra, extra_str)
                								.build();
        return requestBody;
	}
	
	/**
	 * Turns a query string into form fields. For example, "a=1&b=&c" yields (a,"1"), (b,"") and
	 * (c,""). A null or empty body yields a form with no fields. FormBody.add percent-encodes
	 * names and values itself, so input that is already encoded is encoded a second time.
	 */
	private static RequestBody generateRequestBody(String body){
		FormBody.Builder builder = new FormBody.Builder();
        if(!TextUtils.isEmpty(body)){
        	String[] paramsKV = body.split("&");
    		for(String str : paramsKV){
    			// split drops trailing empty strings, so "b=" gives ["b"] and its value stays "".
    			// A pair with more than one "=", such as "x=1=2", gives three pieces and also
    			// keeps the value "".
    			String[] kv = str.split("=");
    			String k = "";
    			String v = "";
    			if(kv.length > 0){
    				k = kv[0];
    			}
    			// Only a clean key=value pair supplies a value. Both "=v" and "k" still add a
    			// field, the first with the key "" and the second with an empty value.
    			if(kv.length == 2){
    				v = kv[1];
    			}
    			builder.add(k, v);
    		}
        }
        RequestBody requestBody = builder.build();
        return requestBody;
	}
	
	/**
	 * get请求
	 * @param url 请求链接
	 * @param listener 请求回调
	 * */
	public static void get(String url, final HttpCallbackListener listener){
		// The url is not checked here, unlike in post. Without a listener nothing is sent.
		if(listener != null){
			Request request = new Request.Builder()
										.url(url)
										.build();
			MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {
				
				@Override
				public void onResponse(Call arg0, Response response)
						throws IOException {
					// The whole body is read into a string on OkHttp's callback thread, then
					// onSuccess is posted to MobileSDK.handler.
					if(response != null && response.isSuccessful()){
						final String result = response.body().string();
						response.body().close();
						MobileSDK.handler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					}else{
						// Unlike the success path, this failure branch calls onFailure directly on
						// OkHttp's callback thread, not through MobileSDK.handler.
						if(response == null){
							LogUtil.d(TAG, "onResponse result is: null");
							listener.onFailure("response is null", new Throwable(""));
						}else{
							LogUtil.d(TAG, "onResponse response code is " + response.code());
							response.body().close();
							listener.onFailure("response code is " + response.code(), new Throwable("response code is " + response.code()));
						}
					}
				}
				
				@Override
				public void onFailure(Call arg0, final IOException arg1) {
					LogUtil.e(TAG, arg1.getMessage(), arg1);
					MobileSDK.handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onFailure(arg1.getMessage(), arg1);
						}
					});
				}
			});
		}else{
			LogUtil.d(TAG, "get HttpCallbackListener is null");
		}
	}
	
	/**
	 * post请求
	 * @param url 请求url
	 * @param body 请求体
	 * @param listener 请求回调
	 * */
	public static void post(final String url, String body, final HttpCallbackListener listener){
		// An empty url or a null listener is only logged, and the listener is never called.
		if(!TextUtils.isEmpty(url)){
			if(listener != null){
				Request request = new Request.Builder()
											.url(url)
											.post(generateRequestBody(body))
											.build();
				MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {
					
					@Override
					public void onResponse(Call arg0, Response response)
							throws IOException {
						// Same success handling as get, but the result is also logged.
						if(response != null && response.isSuccessful()){
							final String result = response.body().string();
							LogUtil.d(TAG, "onResponse result is: " + result);
							response.body().close();
							MobileSDK.handler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onSuccess(result);
								}
							});
						}else{
							// This branch also covers non-2xx responses, not only a null one, and
							// it calls the listener on the main thread through MobileSDK.handler.
							if(response != null){
								response.body().close();
							}
							LogUtil.d(TAG, "onResponse result is: null");
							MobileSDK.handler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onFailure("response is null", new Throwable(""));
								}
							});
						}
					}
					
					@Override
					public void onFailure(Call arg0, final IOException arg1) {
						LogUtil.e(TAG, arg1.getMessage(), arg1);
						MobileSDK.handler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onFailure(arg1.getMessage(), arg1);
							}
						});
					}
				});
			}else{
				LogUtil.d(TAG, "post HttpCallbackListener is null");
			}
		}else{
			LogUtil.d(TAG, "post url is empty");
		}
	}
	
	/**
	 * Sends a multipart body when file exists and a plain one-field form otherwise. Results reach
	 * the listener through MobileSDK.handler.
	 */
	public static void postActionData(String url, final String extra, final String extra_str, final File file, final File file1,final HttpCallbackListener listener){
		if(!TextUtils.isEmpty(url)){
			if(listener != null){
				RequestBody requestBody;
				if(file != null && file.exists()){
					requestBody = generateLogRequestWithFile(extra, extra_str, file, file1);
				}else{
					requestBody = generateLogRequestWithoutFile(extra, extra_str);
				}
				Request request = new Request.Builder()
											.url(url)
											.post(requestBody)
											.build();
				MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {
					
					@Override
					public void onResponse(Call arg0, Response response)
							throws IOException {
						// The attached files are removed before the response is even checked, so
						// they are gone after success and after an error status alike. The match
						// is a substring match, so a name such as "a.zip.txt" is deleted too.
						if(file != null){
							if(file.getName().contains(".zip")){
								boolean delete_flag = file.delete();
								LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + delete_flag);
							}
						}
						
						if(file1 != null){
							if(file1.getName().contains(".zip")){
								boolean delete_flag = file1.delete();
								LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + delete_flag);
							}
						}
						
						// A non-2xx status and a null response both produce the same "response is
						// null" failure message.
						if(response != null && response.isSuccessful()){
							final String result = response.body().string();
							response.body().close();
							LogUtil.d(TAG, "------method postActionData onResponse------ result is:"+result);
							MobileSDK.handler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onSuccess(result);
								}
							});
						}else{
							if(response != null){
								response.body().close();
							}
							LogUtil.d(TAG, "onResponse result is: null");
							MobileSDK.handler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onFailure("response is null", new Throwable(""));
								}
							});
						}
					}
					
					@Override
					public void onFailure(Call arg0, final IOException arg1) {
						// The same cleanup repeats here, so the zip files are removed on a network
						// failure as well.
						if(file != null){
							if(file.getName().contains(".zip")){
								boolean delete_flag = file.delete();
								LogUtil.d(TAG, "------method postActionData onFailure------ zip file1 delete flag is:" + delete_flag);
							}
						}
						
						if(file1 != null){
							if(file1.getName().contains(".zip")){
								boolean delete_flag = file1.delete();
								LogUtil.d(TAG, "------method postActionData onFailure------ zip file2 delete flag is:" + delete_flag);
							}
						}
						LogUtil.e(TAG, arg1.getMessage(), arg1);
						MobileSDK.handler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onFailure(arg1.getMessage(), arg1);
							}
						});
					}
				});
			}else{
				LogUtil.d(TAG, "postActionData HttpCallbackListener is null");
			}
		}else{
			LogUtil.d(TAG, "postActionData url is empty");
		}
	}
	
	/**
	 * 在新线程中同步执行post请求
	 * @param url 请求url
	 * @param body 请求体
	 * */
	public static void postError(final String url, final String body, final HttpCallbackListener listener){
		// Runs a blocking execute on a new thread, and both listener callbacks run on that thread,
		// not through MobileSDK.handler. isSuccessful is not checked, so the body of any HTTP
		// status is passed to onSuccess.
		if(!TextUtils.isEmpty(url)){
			if(listener != null){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Request request = new Request.Builder()
								.url(url)
								.post(generateRequestBody(body))
								.build();
						try {
							Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
							final String result = response.body().string();
							response.body().close();
							LogUtil.d(TAG, "------method postError------ result is:"+result);
							// The listener is called on the worker thread, so a caller that
							// touches UI must switch threads itself.
							listener.onSuccess(result);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							listener.onFailure(e.getMessage(), e);
						}
					}
				}).start();
			}else{
				LogUtil.d(TAG, "postError HttpCallbackListener is null");
			}
		}else{
			LogUtil.d(TAG, "postError url is empty");
		}
	}
	
	/**
	 * Always builds a multipart body, without checking that file exists. Any exception from the
	 * request or the callbacks goes to onFailure on the worker thread.
	 */
	public static void postErrorWithFile(final String url, final String extra, final String extra_str, final File file, final File file1, final HttpCallbackListener listener){
		if(!TextUtils.isEmpty(url)){
			if(listener != null){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
						RequestBody requestBody = generateLogRequestWithFile(extra, extra_str, file, file1);
						Request request = new Request.Builder()
								.url(url)
								.post(requestBody)
								.build();
							Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
							if(response != null){
								final String result = response.body().string();
								response.body().close();
								LogUtil.d(TAG, "------method postErrorWithFile------ result is:"+result);
								
								// Only file1 is deleted here, with no ".zip" name check, and only
								// after a response has been read. The first file is left in place.
								if(file1 != null){
									boolean delete_flag = file1.delete();
									LogUtil.d(TAG, "------method postErrorWithFile onResponse------ zip file2 delete flag is:" + delete_flag);
								}
								// As in postError, a non-2xx response still reaches onSuccess
								// together with its body text.
								listener.onSuccess(result);
							}
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							listener.onFailure(e.getMessage(), e);
						}
					}
				}).start();
			}else{
				LogUtil.d(TAG, "postErrorWithFile HttpCallbackListener is null");
			}
		}else{
			LogUtil.d(TAG, "postErrorWithFile url is empty");
		}
	}
	
	/**
	 * Success here depends only on the status code, and the response body is discarded. The url is
	 * not checked before the request is built.
	 */
	public static void postForAdsCollection(final String url, String data, final HttpCallbackListener listener){
		if(listener != null){
			Request request = new Request.Builder()
										.url(url)
										.post(generateRequestBody(data))
										.build();
			MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {
				
				@Override
				public void onResponse(Call arg0, Response response)
						throws IOException {
					// A null response is reported directly on OkHttp's callback thread, without
					// going through MobileSDK.handler.
					if(response == null){
						LogUtil.d(TAG, "onResponse result is: null");
						listener.onFailure("response is null", new Throwable(""));
					}else{
						// The code is read before the body is closed because the Runnable runs
						// later on MobileSDK.handler.
						final int responseCode = response.code();
						response.body().close();
						MobileSDK.handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Status 200 and status 405 both count as a successful send, so
								// 405 yields onSuccess("send successful"). Any other code, such as
								// 500, yields onFailure("send failed").
								if(responseCode == 200 || responseCode == 405){
									listener.onSuccess("send successful");
								}else{
									listener.onFailure("send failed", new Exception("send failed"));
								}
							}
						});
					}
				}
				
				@Override
				public void onFailure(Call arg0, final IOException arg1) {
					LogUtil.e(TAG, arg1.getMessage(), arg1);
					MobileSDK.handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onFailure(arg1.getMessage(), arg1);
						}
					});
				}
			});
		}else{
			LogUtil.d(TAG, "postForAdsCollection HttpCallbackListener is null");
		}
	}
	
	/**
	 * Blocks the calling thread until httpThread finishes because of join. The listener is called
	 * from httpThread, and exceptions thrown inside it are logged and passed to onFailure.
	 */
	public static void syncPostActionData(final String url, final String extra, final String extra_str, final File file, final File file1,final HttpCallbackListener listener){
		// The outer catch handles exceptions thrown while building the request and an
		// InterruptedException from join, and passes them to onFailure on the caller's thread.
		try {
			if(TextUtils.isEmpty(url)){
				LogUtil.d(TAG, "postActionData url is empty");
			}else{
				
				if(listener == null){
					LogUtil.d(TAG, "syncPostActionData HttpCallbackListener is null");
				}else{
					
					final RequestBody requestBody;
					// The body is built on the caller's thread before the worker starts, choosing
					// multipart or a plain form exactly as postActionData does.
					if(file != null && file.exists()){
						requestBody = generateLogRequestWithFile(extra, extra_str, file, file1);
					}else{
						requestBody = generateLogRequestWithoutFile(extra, extra_str);
					}
					final Request request = new Request.Builder()
							.url(url)
							.post(requestBody)
							.build();
					// start a httpThread to send http request 
					Thread httpThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The blocking execute runs on httpThread. The zip files below are
								// deleted only after a response arrives, so an exception from
								// execute leaves them on disk.
								Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
								LogUtil.d(TAG, "======= response code is " + response.code());
								if(file != null){
									if(file.getName().contains(".zip")){
										boolean delete_flag = file.delete();
										LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + delete_flag);
									}
								}
								
								if(file1 != null){
									if(file1.getName().contains(".zip")){
										boolean delete_flag = file1.delete();
										LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + delete_flag);
									}
								}
								if(response != null && response.isSuccessful()){
									String result = response.body().string();
									response.body().close();
									LogUtil.d(TAG, "------method postActionData onResponse------ result is:"+result);
									listener.onSuccess(result);
								}else{
									if(response != null){
										response.body().close();
									}
									LogUtil.d(TAG, "onResponse result is: null");
									listener.onFailure("------method postActionData response is null", new Throwable(""));
								}
								
							} catch (Exception e) {
								LogUtil.e(TAG, e.getMessage(), e);
								listener.onFailure(e.getMessage(), e);
							}	
						}
					});
					httpThread.start();
					LogUtil.d(TAG, "======= httpThread start");
					// join makes the method return only after the listener has already been
					// called. The calling thread stays blocked for the whole network round trip.
					httpThread.join();
					LogUtil.d(TAG, "======= httpThread finish");
				}		
			}
		} catch (Exception e) {
			LogUtil.d(TAG, e.getMessage(), e);
			listener.onFailure(e.getMessage(), e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the download in doInBackground and hands progress and the final result to the listener
	 * through onProgressUpdate and onPostExecute.
	 */
	static public class DownloadTask extends AsyncTask<String, Integer, String>{
		
		HttpDownloadListener listener;
		/**
		 * Bytes read per chunk, which is 2 KiB. Progress is published once for each chunk read.
		 */
		int bufferSize = 2 * 1024;
		/**
		 * Set by interrupt() and checked once for each chunk in the read loop.
		 */
		boolean interrupt = false;
		/**
		 * Holds the exception caught in doInBackground. onPostExecute uses it to tell an exception
		 * apart from an interrupt or a failed response.
		 */
		Exception error;
		
		public DownloadTask(HttpDownloadListener listener){
			this.listener = listener;
		}
		
		/**
		 * 根据url.xx和自定义名称生成文件名称
		 * */
		private static String getFileName(String url, String customName){
			String fileName = null;
			if(!TextUtils.isEmpty(url)){
				int login = url.lastIndexOf("/");
				int point = url.lastIndexOf(".");
				if(login != -1 && point != -1){
					StringBuilder sb = new StringBuilder();
					sb.append(url.substring(login + 1, point))
					.append("-").append(customName)
					.append(url.substring(point));
					fileName = sb.toString();
				}
			}
			return fileName;
		}
		
		/**
		 * 获取下载文件全路经
		 * */
		private static String getFullPath(String customDir, String url, String customName){
			StringBuilder sbPath = new StringBuilder();
			sbPath.append(Environment.getExternalStorageDirectory().getPath()).append("/")
			.append(customDir).append("/")
			.append(getFileName(url, customName));
			String fullPath = sbPath.toString();
			return fullPath.replace("//", "/");
		}
		
		@Override
		protected String doInBackground(String... params) {
			BufferedSink sink = null;
			BufferedSource source = null;
			try {
				// Reads the parameters in the order download passes them: url, directory, then
				// file name.
				String url = params[0];
				String dir = params[1];
				String fileName = params[2];
				Request request = new Request.Builder()
										.url(url)
										.build();
				Response response = MobileSDK.getOkHttpClient().newCall(request).execute();
				if(response != null && response.isSuccessful()){
					// The directory is used as given and is not created here. Any existing file at
					// that path is deleted first so the download starts from empty.
					File file = new File(dir+"/"+fileName);
					if(file.exists()){
						file.delete();
					}
					
					sink = Okio.buffer(Okio.sink(file));
					source = response.body().source();
					// 文件总大小和已经传输的大小，用来计算下载进度
					long total = 0, curSize = 0;
					total = response.body().contentLength();
					
					byte b[] = new byte[bufferSize];
					int len;
					while((len = source.read(b)) != -1){
						// 判断是否中断下载
						if(interrupt){
							file.delete();
							response.body().close();
							return null;
						}
						sink.write(b, 0, len);
						// Flushing each chunk keeps the file on disk in step with curSize.
						sink.flush();
						curSize += len;
						// 计算完成百分比
						int percent = total > 0 ? (int)((curSize + 0L) * 1d / ((total + 0L) * 1d) * 100) : 0;
						// 调用主线程（onProgressUpdate）
						publishProgress(percent);
						LogUtil.d(TAG, "download percent is "+percent);
					}
					response.body().close();
					return file.getPath();
				}else{
					// A non-2xx response returns null without setting error, so it is reported the
					// same way as a user interrupt.
					if(response != null){
						response.body().close();
					}
					return null;
				}
			} catch (Exception e) {
				error = e;
				LogUtil.e(TAG, e.getMessage(), e);
				return null;
			}finally{
				// Both streams are closed on every exit, including the interrupt return and the
				// exception path.
				try {
					if(sink != null){
						sink.close();
					}
					if(source != null){
						source.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null result means failure. An exception caught in doInBackground gives its own
			// message, while an interrupt or an unsuccessful response gives the generic message.
			// Otherwise onCompleted receives the written file's path.
			if(result == null){
				if(listener != null){
					if(error == null){
						listener.onFailure("Interrupted by user or server response failed.", new RuntimeException("Interrupted by user or server response failed."));
					}else{
						listener.onFailure(error.getMessage(), error);
					}
				}
			}else{
				if(listener != null){
					listener.onCompleted(result);
				}
			}
		}
		
		/**
		 * 用户中断下载
		 * */
		public void interrupt(){
			// Takes effect only at the next chunk boundary, so a read that is blocked is not cut
			// short.
			interrupt = true;
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) {
			// 回调进度到主线程
			int percent = values[0];
			if(listener != null){
				listener.onProgress(percent);
			}
		}
	}
	
	/**
	 * onProgress fires once per 2 KiB chunk, so the same percent can repeat. onCompleted receives
	 * the path returned by doInBackground.
	 */
	public interface HttpDownloadListener{
		/**
		 * 下载回调，进度为百分比
		 * */
		public void onProgress(int percent);
		/**
		 * 下载完成，参数为文件存储所在路经
		 * */
		public void onCompleted(String apkName);
		/**
		 * 下载错误回调
		 * @param error 错误信息
		 * @param e 错误异常
		 * */
		public void onFailure(String error, Throwable e);
	}
	
	/**
	 * Which thread runs these callbacks depends on the sending method: MobileSDK.handler for most
	 * enqueued calls, the worker thread for postError, postErrorWithFile and syncPostActionData.
	 */
	public interface HttpCallbackListener{
		/**
		 * 完成回调
		 * @param result 服务器返回结果
		 * */
		public void onSuccess(String result);
		/**
		 * 请求错误回调
		 * @param error 错误信息
		 * @param e 错误异常
		 * */
		public void onFailure(String error, Throwable e);
	}
}
