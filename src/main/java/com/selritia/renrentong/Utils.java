/*
 * Static helpers for HTTP requests, images, dialogs and reflection-based JSON mapping. A parameter
 * map becomes a URL-encoded entity, or a multipart entity when a top-level value is a File or
 * File[]. newRequestQueue joins a Volley queue to an HTTP client, and each POST takes its body
 * from a request that implements HttpEntityInterface. The image helpers build a memory-only cache
 * and look for image files on disk in three places. getFieldMap turns an object into a map.
 * newObject and newArray build objects from JSON and recurse into each other for nested objects
 * and arrays.
 */
package com.selritia.renrentong;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;
import com.selritia.renrentong.constant.Config;
import com.selritia.renrentong.constant.RenamePolicy;
import com.selritia.renrentong.request.HttpEntityInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {
	
	/**
	 * An array value gives one pair per non-null element under the same key, and any other value
	 * gives one pair from toString. Null values and null elements are skipped. Example: {"id":
	 * ["1","2"], "q": null} yields id=1 and id=2.
	 */
	public static List<NameValuePair> convertParams(Map<String, Object> map) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value != null) {
				Object[] values = value.getClass().isArray()
					? (Object[])value
					: new Object[] { value };
				for (Object v : values) {
					if (v != null) {
						params.add(new BasicNameValuePair(key, v.toString()));
					}
				}
			}
		}
		return params;
	}
	
	/**
	 * Flattens the map the same way as convertParams, but a File element becomes a binary part and
	 * anything else a UTF-8 text/plain part, so one key can repeat across parts.
	 */
	public static HttpEntity newMultipartEntity(Map<String, Object> map) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value != null) {
				Object[] values = value.getClass().isArray()
					? (Object[])value
					: new Object[] { value };
				for (Object v : values) {
					if (v != null) {
						if (v instanceof File) {
							builder.addBinaryBody(key, (File)v);
						} else {
							builder.addTextBody(key, v.toString(), ContentType.create("text/plain", "UTF-8"));
						}
					}
				}
			}
		}
		return builder.build();
	}
	
	public static HttpEntity newHttpEntity(Map<String, Object> map) {
		try {
			boolean containsFile = false;
			for (Object value : map.values()) {
				// Only the values themselves are checked, so a File held inside an Object[] leaves
				// containsFile false.
				if (value instanceof File || value instanceof File[]) {
					containsFile = true;
					break;
				}
			}
			return containsFile
				? newMultipartEntity(map)
				: new UrlEncodedFormEntity(convertParams(map), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every JVM, so this only rethrows the checked exception
			// as unchecked.
			throw new RuntimeException(e);
		}
	}
	
	public static RequestQueue newRequestQueue(Context context) {
		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
		requestConfigBuilder.setConnectTimeout(Config.httpConnectionTimeout);
		// The client waits up to 15000 ms to lease a pooled connection.
		requestConfigBuilder.setConnectionRequestTimeout(15000);

		HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
		httpClientBuilder.setDefaultRequestConfig(requestConfigBuilder.build());
		httpClientBuilder.setMaxConnPerRoute(5);
		// With 5 per route and 5 in total, at most five sockets are open at once, whatever the
		// thread pool size.
		httpClientBuilder.setMaxConnTotal(5);
		// The false argument means a request that has already been sent is not retried.
		httpClientBuilder.setRetryHandler(new DefaultHttpRequestRetryHandler(Config.httpExceptionRetries, false));
		httpClientBuilder.useSystemProperties();
		
		final HttpClient httpClient = httpClientBuilder.build();

		HttpStack httpStack = new HttpStack() {

			@Override
			public HttpResponse performRequest(Request<?> request, Map<String, String> map) throws IOException,
					AuthFailureError {
				HttpUriRequest httpRequest = null;
				// Only GET and POST build a request. For POST the cast requires the request to
				// implement HttpEntityInterface, which supplies the body.
				switch (request.getMethod()) {
					case Request.Method.GET:
						httpRequest = new HttpGet(request.getUrl());
						break;
					case Request.Method.POST:
						HttpPost httpPost = new HttpPost(request.getUrl());
						httpPost.setEntity(((HttpEntityInterface)request).getHttpEntity());
						httpRequest = httpPost;
						break;
				}
				
				Map<String, String> headers = new HashMap<String, String>();
				headers.putAll(request.getHeaders());
				// The map's headers are added last, so where a name appears in both, the map's
				// value wins.
				headers.putAll(map);
				for (Map.Entry<String, String> header : headers.entrySet()) {
					httpRequest.setHeader(header.getKey(), header.getValue());
				}
				
				// The read timeout comes from each request's own Volley timeout.
				HttpConnectionParams.setSoTimeout(httpRequest.getParams(), request.getTimeoutMs());
				return httpClient.execute(httpRequest);
			}
		};

		// Responses are cached under the app cache directory in "volley", and
		// Config.threadPoolSize sets the number of network dispatchers.
		RequestQueue requestQueue = new RequestQueue(
			new DiskBasedCache(
				new File(context.getCacheDir(), "volley"),
				Config.volleyCacheSize),
			new BasicNetwork(httpStack),
			Config.threadPoolSize);
		// The queue is returned already started.
		requestQueue.start();
		return requestQueue;
	}

	/**
	 * Builds a memory-only cache: the disk cache is off, and NonreusableImageCache never hands
	 * back bitmaps for reuse.
	 */
	public static ImageCache newImageCache(Context context) {
		ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(context, "images");
		imageCacheParams.setMemCacheSizePercent(Config.imageMemCacheSizePercent);
		imageCacheParams.compressFormat = Config.imageCompressFormat;
		imageCacheParams.compressQuality = Config.cachedImageCompressQuality;
		imageCacheParams.diskCacheEnabled = false;
		return new NonreusableImageCache(imageCacheParams);
	}

	public static ImageLoader newImageLoader(Context context, int width, int height, ImageCache imageCache) {
		ImageLoader imageLoader = new ImageLoader(context, width, height);
		imageLoader.setImageMemCache(imageCache);
		return imageLoader;
	}
	
	/**
	 * The message goes through the plain setMessage and never enters the key map, so dismiss still
	 * closes the dialog until keyed messages are added.
	 */
	public static ProgressDialog newProgressDialog(
		Context context, String title, String message, boolean cancelable, boolean canceledOnTouchOutside) {
		ProgressDialog dialog = new MultiProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}
	
	public static int convertPixels(int dp) {
		// Example: 10 dp at a density of 1.5 gives 15 pixels.
		return Math.round(dp * Application_.getInstance().getDisplayMetrics().density);
	}
	
	/**
	 * Shrinks width and height to fit within the maximums while keeping the aspect ratio, and
	 * never enlarges. Comparing width*maxHeight with height*maxWidth compares the two aspect
	 * ratios without dividing. Example: 400x200 into 200x200 gives 80000 > 40000 and width 400 >
	 * 200, so height = round(40000/400) = 100 and width = 200.
	 */
	public static void setImageLayoutParams(
		ViewGroup.LayoutParams layoutParams, int width, int height, int maxWidth, int maxHeight) {
		float widthMaxHeight = width * maxHeight;
		float heightMaxWidth = height * maxWidth;
		if (widthMaxHeight > heightMaxWidth) {
			if (width > maxWidth) {
				height = Math.round(heightMaxWidth / width);
				width = maxWidth;
			}
		} else {
			if (height > maxHeight) {
				width = Math.round(widthMaxHeight / height);
				height = maxHeight;
			}
		}
		layoutParams.width = width;
		layoutParams.height = height;
	}
	
	/**
	 * The file name is the hashed key, a dot and ImageFetcher's private DISK_CACHE_INDEX, which is
	 * read by reflection. Any reflection failure is rethrown unchecked.
	 */
	public static File getCachedImageFile(Context context, String fileName) {
		try {
			Field field = ImageFetcher.class.getDeclaredField("DISK_CACHE_INDEX");
			field.setAccessible(true);
			int index = field.getInt(null);
			File cacheDir = ImageCache.getDiskCacheDir(context, "images");
			return new File(cacheDir, String.format("%s.%d", ImageCache.hashKeyForDisk(fileName), index));
		} catch (IllegalAccessException | NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same "images" directory, but the bare hashed name with no index suffix.
	 */
	public static File getViewingImageFile(Context context, String name) {
		File cacheDir = ImageCache.getDiskCacheDir(context, "images");
		return new File(cacheDir, ImageCache.hashKeyForDisk(name));
	}
	
	/**
	 * Tries the path as given, then the cached-image file, then the viewing file. It returns the
	 * first one that is a regular file, or null if none is.
	 */
	public static File searchImageFile(Context context, String path) {
		File imageFile = new File(path);
		if (!imageFile.isFile()) {
			final File cachedImage = getCachedImageFile(context, path);
			if (cachedImage.isFile()) {
				imageFile = cachedImage;
			} else {
				final File viewingImage = getViewingImageFile(context, path);
				if (viewingImage.isFile()) {
					imageFile = viewingImage;
				} else {
					imageFile = null;
				}
			}
		}
		return imageFile;
	}
	
	/**
	 * Reads only the fields declared on cls itself, including static ones, and not inherited
	 * fields. Exclusion matches the original field name, before renaming. With a null policy the
	 * names are kept as they are.
	 */
	public static <T> Map<String, Object> getFieldMap(Class<T> cls, T obj, RenamePolicy renamePolicy, String... excludeFields) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Field f : cls.getDeclaredFields()) {
				f.setAccessible(true);
				String name = f.getName();
				Object value = f.get(obj);
				if (!ArrayUtils.contains(excludeFields, name)) {
					if (renamePolicy != null) {
						name = renamePolicy.rename(name);
					}
					map.put(name, value);
				}
			}
			return map;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T newObject(Class<T> cls, JSONObject json, RenamePolicy renamePolicy, String... excludeFields) {
		try {
			T obj = cls.newInstance();
			try {
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String name = it.next();
					if (!ArrayUtils.contains(excludeFields, name)) {
						String fieldName = renamePolicy != null
							? renamePolicy.rename(name)
							: name;
						// look the field up through the class hierarchy
						Field f = null;
						// Walks up from cls to just below Object, and the most-derived class
						// declaring the name wins.
						for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
							try {
								f = c.getDeclaredField(fieldName);
								break;
							} catch (NoSuchFieldException e) {
								continue;
							}
						}
						if (f != null) {
							f.setAccessible(true);
							Class<?> fieldClass = f.getType();
							Object childJson = json.get(name);
							if (JSONObject.NULL.equals(childJson)) {
								f.set(obj, null);
							} else if (childJson instanceof JSONObject) {
								// The recursion passes the same policy and exclusions, so nested
								// objects follow the same naming rules.
								f.set(obj, newObject(fieldClass, (JSONObject)childJson, renamePolicy, excludeFields));
							} else if (childJson instanceof JSONArray) {
								// The field must be an array type, because its component type sets
								// the element class.
								f.set(obj, newArray(
									fieldClass.getComponentType(), (JSONArray)childJson, renamePolicy, excludeFields));
							} else {
								// Wrapper-typed fields are parsed from the value's string form,
								// e.g. JSON 5 into a Long field becomes Long.valueOf("5"). Other
								// scalars are assigned as the JSON parser returned them.
								if (ClassUtils.isPrimitiveWrapper(fieldClass)) {
									f.set(obj, MethodUtils.invokeStaticMethod(
										fieldClass, "valueOf", childJson.toString()));
								} else {
									f.set(obj, childJson);
								}
							}
						}
					}
				}
			} catch (IllegalAccessException e) {
				// Checked reflection and JSON failures are all rethrown as unchecked exceptions.
				throw new RuntimeException(e);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
			return obj;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] newArray(Class<T> cls, JSONArray json, RenamePolicy renamePolicy, String... excludeFields) {
		// The array is sized to the JSON length with cls as its element type. A nested array
		// element needs cls to be an array type itself.
		T[] array = (T[])Array.newInstance(cls, json.length());
		try {
			for (int i = 0; i < array.length; i++) {
				Object childJson = json.get(i);
				if (JSONObject.NULL.equals(childJson)) {
					array[i] = null;
				} else if (childJson instanceof JSONObject) {
					array[i] = newObject(cls, (JSONObject)childJson, renamePolicy, excludeFields);
				} else if (childJson instanceof JSONArray) {
					array[i] = (T)newArray(cls.getComponentType(), (JSONArray)childJson, renamePolicy, excludeFields);
				} else {
					if (ClassUtils.isPrimitiveWrapper(cls)) {
						array[i] = (T)MethodUtils.invokeStaticMethod(cls, "valueOf", childJson.toString());
					} else {
						array[i] = (T)childJson;
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return array;
	}
}
