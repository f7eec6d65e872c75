/*
 * Sends HTTP requests with Apache HttpClient: a GET, a URL-encoded form POST, and two multipart
 * POSTs that upload a JPEG. Before upload the JPEG goes through ImageUtils: the EXIF rotation is
 * read, the image is downscaled, then rotated and compressed. Each method builds its own
 * DefaultHttpClient and adds Basic authorization when a credential is given. The raw HttpResponse
 * is returned for the caller to read, for example with convertInputStreamToString. No state is
 * shared between calls.
 */
package it.ixvatro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetUtil {

	// Conver an Http Stream to String
	public static String convertInputStreamToString(InputStream is,
			String encoding) throws Exception {

		// readLine drops line terminators and lines are appended with no separator, so "a\nb"
		// becomes "ab". The reader is closed only when reading succeeds, and errors are printed
		// and rethrown.
		BufferedReader rd = new BufferedReader(
				new InputStreamReader(is, encoding), 4096);

		String line;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			rd.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return sb.toString();
	}

	// Extract Http Response of url using Get method
	public static HttpResponse retrieveStreamNew2(String url, String base64Login)
			throws Exception {

		Log.d(NetUtil.class.getSimpleName(), url);

		// A new client on each call, so cookies and connections do not carry over between
		// requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpRequest = new HttpGet(url);

		httpRequest.setHeader("User-Agent",
				"CiaoTrip - Android"); // add user agent info to the HTTP
										// request message
		httpRequest.addHeader("Accept-Language", FUtils.getLanguage());
		// A null credential sends no Authorization header. Otherwise the value follows "Basic "
		// unchanged, so it must already be Base64 encoded.
		if (base64Login != null) {
			httpRequest.addHeader("Authorization", "Basic " + base64Login);
		}

		try {
			return httpClient.execute(httpRequest);
		} catch (Exception e) {
			// Abort releases the request's connection before the exception is rethrown; on success
			// the response entity is left for the caller to read.
			httpRequest.abort();
			Log.d(NetUtil.class.getSimpleName(), "Http GET request error - URL =>"
					+ url);
			throw e;
		}
	}

	// Extract Http Response of url using Post method
	public static HttpResponse postDataNew(String url,
			List<NameValuePair> nameValuePairs, String base64Login)
			throws Exception {
		Log.d(NetUtil.class.getSimpleName(), url);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPostRequest = new HttpPost(url);

		if (base64Login != null) {
			httpPostRequest
					.addHeader("Authorization", "Basic " + base64Login);
		}

		// Pairs are URL-encoded as UTF-8. Unlike the GET, this adds no User-Agent or
		// Accept-Language header and does not abort on failure.
		httpPostRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
				"UTF-8"));

		return httpClient.execute(httpPostRequest);
	}

	// Extract Http Response of url using Post method
	public static HttpResponse postDataWithImageNew(TempDeal deal,
			String serviceUrl, String base64Login, Context myContext)
			throws Exception {
		Log.d(NetUtil.class.getSimpleName(), serviceUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPostRequest = new HttpPost(serviceUrl);

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// BROWSER_COMPATIBLE writes only the part headers browsers send, and the charset sets how
		// those headers, such as the file name, are encoded.
		builder.setCharset(Charset.forName("UTF-8"));

		try {

			if (base64Login != null) {
				httpPostRequest.addHeader("Authorization", "Basic "
						+ base64Login);
			}

			Uri imageUri = Uri.parse(deal.getImagePath());

			int orientation = ImageUtils.getImageOrientation(myContext,
					imageUri);

			// The dimension resource is converted to pixels for the current screen density and
			// becomes the longest side.
			int imageSize = myContext.getResources().getDimensionPixelSize(
					R.dimen.add_product_image_upload_size);

			Bitmap bitmap = ImageUtils.resizeBitmap(imageUri, imageSize);

			// Scaling comes before rotating so the matrix works on the small bitmap; a 90 or 270
			// turn swaps width and height, and the longer side stays at imageSize. An undecodable
			// file leaves bitmap null, and its next use throws, taking the catch path.
			if (orientation > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// JPEG quality 90, and the whole encoded image is held in memory before the part is
			// built.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
					bos);

			byte[] bmpData = bos.toByteArray();

			Log.d(NetUtil.class.getSimpleName(), "Image size = "
					+ bmpData.length + " byte");

			ContentBody cb = new InputStreamBody(new ByteArrayInputStream(
					bmpData), "product.jpg");

			// The server receives the image in form field "file" with file name "product.jpg".
			builder.addPart("file", cb);
			httpPostRequest.setEntity(builder.build());

			return httpClient.execute(httpPostRequest);
		} catch (Exception e) {
			httpPostRequest.abort();
			Log.d(NetUtil.class.getSimpleName(), "Http POST request error - URL =>"
					+ serviceUrl);
			throw e;
		}
	}

	// Extract Http Response of url using Post method
	public static HttpResponse userUploadPhoto(String serviceUrl,
			Uri imageUri, String base64Login, Context myContext)
			throws Exception {

		Log.d(NetUtil.class.getSimpleName(), serviceUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPostRequest = new HttpPost(serviceUrl);

		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder
				.create();
		multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			if (base64Login != null) {
				httpPostRequest.addHeader("Authorization", "Basic "
						+ base64Login);
			}

			// With no image, an empty part under the same field and file name is still sent, so
			// the request always carries photo_file.
			if (imageUri != null) {

				int orientation = ImageUtils.getImageOrientation(myContext,
						imageUri);

				int imageSize = myContext.getResources().getDimensionPixelSize(
						R.dimen.user_profile_image_upload_size);

				Bitmap bitmap = ImageUtils.resizeBitmap(imageUri, imageSize);

				if (orientation > 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				// Quality 100 here, against 90 for product images.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				byte[] bmpData = bos.toByteArray();

				Log.d(NetUtil.class.getSimpleName(), "Image size = "
						+ bmpData.length + " byte");

				ContentBody cb = new InputStreamBody(new ByteArrayInputStream(
						bmpData), "userPicture.jpg");
				multipartEntity.addPart("photo_file", cb);
			} else {
				byte[] zeroByteArray = new byte[0];
				ContentBody cb = new InputStreamBody(new ByteArrayInputStream(
						zeroByteArray), "userPicture.jpg");
				multipartEntity.addPart("photo_file", cb);
			}

			final HttpEntity yourEntity = multipartEntity.build();

			// Delegates every HttpEntity call to the built multipart entity; only writeTo adds a
			// wrapper around the connection's stream.
			final class ProgressiveEntity implements HttpEntity {
				@Override
				public void consumeContent() throws IOException {
					yourEntity.consumeContent();
				}

				@Override
				public InputStream getContent() throws IOException,
						IllegalStateException {
					return yourEntity.getContent();
				}

				@Override
				public Header getContentEncoding() {
					return yourEntity.getContentEncoding();
				}

				@Override
				public long getContentLength() {
					return yourEntity.getContentLength();
				}

				@Override
				public Header getContentType() {
					return yourEntity.getContentType();
				}

				@Override
				public boolean isChunked() {
					return yourEntity.isChunked();
				}

				@Override
				public boolean isRepeatable() {
					return yourEntity.isRepeatable();
				}

				@Override
				public boolean isStreaming() {
					return yourEntity.isStreaming();
				}

				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					// Overriding every write method matters: FilterOutputStream's own
					// write(byte[], int, int) writes one byte at a time, so these pass whole
					// arrays to the wrapped stream.
					class ProxyOutputStream extends FilterOutputStream {

						public ProxyOutputStream(OutputStream proxy) {
							super(proxy);
						}

						public void write(int idx) throws IOException {
							out.write(idx);
						}

						public void write(byte[] bts) throws IOException {
							out.write(bts);
						}

						/**
						 * The third argument is a byte count passed straight to the wrapped
						 * stream, not an end index.
						 */
						public void write(byte[] bts, int st, int end)
								throws IOException {
							out.write(bts, st, end);
						}

						public void flush() throws IOException {
							out.flush();
						}

						public void close() throws IOException {
							out.close();
						}
					}

					final class ProgressiveOutputStream extends ProxyOutputStream {
						public ProgressiveOutputStream(OutputStream proxy) {
							super(proxy);
						}

						/**
						 * Forwards unchanged, so the bytes sent are the same as writing the
						 * multipart entity directly.
						 */
						public void write(byte[] bts, int st, int end)
								throws IOException {
							out.write(bts, st, end);
						}
					}

					yourEntity.writeTo(new ProgressiveOutputStream(outstream));

				}
			}
			;
			ProgressiveEntity myEntity = new ProgressiveEntity();
			httpPostRequest.setEntity(myEntity);

			return httpClient.execute(httpPostRequest);
		} catch (Exception e) {
			httpPostRequest.abort();
			Log.d(NetUtil.class.getSimpleName(), "Http POST request error - URL =>"
					+ serviceUrl);
			throw e;
		}
	}
}
