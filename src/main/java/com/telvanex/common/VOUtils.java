package com.telvanex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code VOUtils} provides some utilities
 */
public final class VOUtils
{

//	==================================================================================================================

/** SDK_INT is the working API level. A device reporting API 23 with an "N" codename is counted as API 24 */
	public static final int SDK_INT = Build.VERSION.SDK_INT == 23 && Build.VERSION.CODENAME.charAt(0) == 'N'
			? 24
			: Build.VERSION.SDK_INT;


	/** HTTP PUT method **/
	public static final String HTTP_PUT = "PUT";

	/** HTTP POST method **/
	public static final String HTTP_POST = "POST";

	/** HTTP GET method **/
	public static final String HTTP_GET = "GET";

//	==================================================================================================================

	private static String readAll(final Reader rd) throws IOException
	{
		final StringBuilder sb= new StringBuilder();
		int cp;

		// read() returns UTF-16 units, so surrogate pairs are copied unit by unit and stay intact.
		while ((cp= rd.read()) != -1)
			sb.append((char)cp);

		return sb.toString();
	}


	protected final static char[] HEX_DIGITS= "0123456789ABCDEF".toCharArray();

//	==================================================================================================================

	/**
	 * convert byte[] to ASCII string representation of bytes values in hexadecimal
	 *
	 * @param bytes the byte[] to convert
	 * @return the ASCII string representation
	 */
	public static String bytesToHex(final byte[] bytes)
	{
		// Null input gives null output rather than an empty string.
		if (bytes != null)
		{
			final char[] hexChars= new char[bytes.length * 2];

			for (int j= 0; j < bytes.length; j++)
			{
				// Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "FF"
				// rather than indexing out of range.
				final int v= bytes[j]&0xFF;
				// The high nibble comes first. Example: {0x0F, 0xA0} gives "0FA0". Output length
				// is always twice the input length.
				hexChars[j * 2]= HEX_DIGITS[v >>> 4];
				hexChars[j * 2 + 1]= HEX_DIGITS[v & 0xF];
			}

			return new String(hexChars);
		}
		else
		{
			return null;
		}
	}

//	==================================================================================================================


	/**
	 * Convert a length expressed in milliseconds to a String in the format hh:MM:ss with 0 padding e.g. 01:09:07.
	 * The hours part is left out when it is zero, e.g. 09:07.
	 *
	 * @param length The length in ms.
	 * @return The converted length in the format [hh:]MM:ss with 0 padding.
	 */
	public static String convertTimeToText(final int length)
	{
		final Integer MINUTEINSECONDS= 60;
		final Integer HOURINSECONDS= MINUTEINSECONDS * 60;

		// Sub-second remainders are truncated. Example: 3,727,000 ms is 3727 s, giving 1 hour,
		// remainder 127 s, 2 minutes and 7 s, so "01:02:07". 427,000 ms gives "07:07".
		final int	lengthInHour= length / 1000 / HOURINSECONDS;
		final int	lengthInHourRemainder= length / 1000 % HOURINSECONDS;
		final int	lengthInMinute= lengthInHourRemainder / MINUTEINSECONDS;
		final int	lengthInSecond= lengthInHourRemainder % MINUTEINSECONDS;

		// Hours are padded to two digits only. At 100 hours or more, all digits are printed.
		return	     (lengthInHour > 0 ? (lengthInHour < 10 ? "0" : "") + String.valueOf(lengthInHour) + ":" : "")
				   + (lengthInMinute < 10 ? "0" : "") + String.valueOf(lengthInMinute)
				   + ":"
				   + (lengthInSecond < 10 ? "0" : "") + String.valueOf(lengthInSecond);
	}

//	==================================================================================================================

	/**
	 * Calculate bounding Rect for MediaCodec
	 *
	 * @param scaleMode The requested scale mode: 0 fits, 2 crops, any other value stretches.
	 * @param originalWidth Original width of the frame to show.
	 * @param originalHeight Original height of the frame to show.
	 * @param pixelWidthHeightRatio Ratio of the width to the height of the original frame.
	 * @param targetBoundsWidth Width of the viewport in which the frame will be shown.
	 * @param targetBoundsHeight Height of the viewport in which the frame will be shown.
	 * @return Rectangle to show surfaceView, or null if any size is not positive.
	 */
	public static Rect getMediaCodecSurfacePosition(final int scaleMode, final int originalWidth, final int originalHeight, final float pixelWidthHeightRatio, final int targetBoundsWidth, final int targetBoundsHeight)
	{
		// if we do not have a valid originalWidth/Height return null
		if (originalWidth <= 0 || originalHeight <= 0 || pixelWidthHeightRatio <= 0 || targetBoundsWidth <= 0 || targetBoundsHeight <= 0)
			return null;

		final Rect surfacePos= new Rect();
		int currentWidth, currentHeight;

		// retrieve width and height of the originalWidth frame
		currentWidth= (int)(originalWidth * pixelWidthHeightRatio);
		currentHeight= originalHeight;

		//single surface related code : this is used in order to ensure the proper retrieval of the surface coordinate  :
		switch (scaleMode)
		{

			case 0:
				// fit: keep the view ratio, leaving margins on the side with room to spare
				if (targetBoundsWidth * currentHeight > currentWidth * targetBoundsHeight)
				{
					surfacePos.top= 0;
					surfacePos.bottom= targetBoundsHeight;
					surfacePos.left= (targetBoundsWidth - currentWidth * targetBoundsHeight / currentHeight) / 2;
					surfacePos.right= targetBoundsWidth - surfacePos.left;
				}
				else
				{
					surfacePos.top= (targetBoundsHeight - targetBoundsWidth * currentHeight / currentWidth) / 2;
					surfacePos.bottom= targetBoundsHeight - surfacePos.top;
					surfacePos.left= 0;
					surfacePos.right= targetBoundsWidth;
				}

				break;

			case 2:
				// crop: keep the view ratio, overflowing the viewport on the longer side
				if (currentWidth * targetBoundsHeight > targetBoundsWidth * currentHeight)
				{
					surfacePos.top= 0;
					surfacePos.bottom= targetBoundsHeight;
					// The product is computed in double, so large sizes do not overflow int before
					// the division.
					surfacePos.left= ((int)(targetBoundsWidth - (double)targetBoundsHeight * currentWidth / currentHeight)) / 2;
					surfacePos.right= targetBoundsWidth - surfacePos.left;
				}
				else
				{
					surfacePos.top= ((int)(targetBoundsHeight - (double)targetBoundsWidth * currentHeight / currentWidth)) / 2;
					surfacePos.bottom= targetBoundsHeight - surfacePos.top;
					surfacePos.left= 0;
					surfacePos.right= targetBoundsWidth;
				}
				break;

			// Any mode other than 0 or 2 fills the whole viewport and ignores the aspect ratio.
			default:
				surfacePos.top= 0;
				surfacePos.bottom= targetBoundsHeight;
				surfacePos.left= 0;
				surfacePos.right= targetBoundsWidth;
				break;
		}

		return surfacePos;
	}

//	==================================================================================================================

	/**
	 * get a SHA256 hash of str (utf8 encoded)
	 *
	 * @param str the String from which we want to extract the SHA256 hash from
	 * @return the SHA-256 hash (length 256 bits) of the string as byte array
	 */
	public static byte[] getSHA256Hash(final String str)
	{
		MessageDigest msgDigest= null;

		try
		{
			msgDigest= MessageDigest.getInstance("SHA-256");
		}
		catch (final NoSuchAlgorithmException e)
		{
		}

		// reset clears any earlier input before the digest, so the result depends only on str.
		msgDigest.reset();

		try
		{
			// A fixed UTF-8 encoding keeps the hash the same across device default charsets.
			return msgDigest.digest(str.getBytes("UTF-8"));
		}
		catch (final UnsupportedEncodingException e)
		{
			return null;
		}
	}

//	==================================================================================================================

	/**
	 * Read and returns a Bitmap from the given URL
	 *
	 * @param url the full url
	 * @return the Bitmap or null in case of errors
	 */
	public static Bitmap readBitmapFromUrl(final String url) throws IOException
	{
		// A failure to open the stream propagates as an IOException. Only a decode failure returns
		// null.
		final InputStream is= new URL(url).openStream();

		try
		{
			return BitmapFactory.decodeStream(is);
		}
		catch (final Exception e)
		{
			return null;
		}
		finally
		{
			// The stream is closed on every path, including when decoding throws.
			is.close();
		}
	}

//	==================================================================================================================

	/**
	 * Read and returns a JSONObject from the given URL
	 *
	 * @param url the full url
	 * @return the JSON object or null in case of errors
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject readJsonFromUrl(final String url) throws IOException, JSONException
	{
		final InputStream is= new URL(url).openStream();

		try
		{
			// The body is decoded as UTF-8 whatever the server declares.
			final BufferedReader rd= new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			final String jsonText= readAll(rd);

			return new JSONObject(jsonText);
		}
		catch (final Exception e)
		{
			// Parse and read failures are swallowed here and return null, so the declared
			// JSONException never escapes from this block.
			return null;
		}
		finally
		{
			is.close();
		}
	}

//	==================================================================================================================

	/**
	 * Holder that contain HTTP response from an HTTP request
	 */
	public static class HttpResponse
	{
		/**
		 * Holds 1 for a write or send failure, otherwise the HTTP status code.
		 */
		public int statusCode;
		public Map<String, List<String>> headers;
		/**
		 * Stays null unless the status is 2xx. Error bodies are never read.
		 */
		public byte[] body;
	}

	/**
	 * Send an HTTP request and get the response. <em>Warning :</em> Method has a fixed 30s timeout.
	 *
	 * @param url url to connect to
	 * @param method the HTTP method, e.g. "GET", "POST" or "PUT"
	 * @param postBody optional body, sent only if "POST" or "PUT" was selected
	 * @param requestHeaders optional headers must be added to the request. Warning, must already be urlEncoded.
	 * @param closeConnection specify if we keep the connection alive or to close it. "true" to close the connection immediately after a request, "false" to keep it alive.
	 * @return the full HTTP response (or null if the connection failed)
	 * @warning the response content must fit in memory as we use toByteArray() internally
	 */
	public static HttpResponse sendHTTPRequest(final String url, final String method, final byte[] postBody, final Map<String, String> requestHeaders, final boolean closeConnection)
	{
		final HttpResponse httpResponse= new HttpResponse();
		URL connectUrl= null;
		HttpURLConnection conn= null;

		// convert to URL object
		try
		{
			connectUrl= new URL(url);
		}
		catch (final MalformedURLException e)
		{
			return null;
		}

		try
		{
			conn= (HttpURLConnection)connectUrl.openConnection();
			// Both connect and read are capped at 30 s. A timeout makes the method return null.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);

			// if requested, set the Http header "connection" to "close" rather than "keep-alive".
			if (true == closeConnection)
				conn.setRequestProperty("Connection", "close");
			if (requestHeaders != null)
			{
				// Caller headers are applied after the Connection header, so a caller's own
				// "Connection" value replaces it.
				for (final String h : requestHeaders.keySet())
					conn.setRequestProperty(h, requestHeaders.get(h));
			}
			conn.setRequestMethod(method);
			// The method must be set before the output stream is requested. The body is sent only
			// for POST and PUT; for other methods it is ignored.
			if (HTTP_POST.equals(method) || HTTP_PUT.equals(method))
			{
				conn.setDoOutput(true);
				// set the body if any (POST,PUT only)
				if (postBody != null)
				{
					// The fixed length must be set before getOutputStream is called. It streams
					// the body without buffering it and sends a Content-Length.
					conn.setFixedLengthStreamingMode(postBody.length);
					final OutputStream out= new BufferedOutputStream(conn.getOutputStream());

					out.write(postBody);
					out.flush();
					out.close();
				}
			}
			else
			{
				conn.setDoInput(true);
			}
			// send the HTTP request
			httpResponse.statusCode= conn.getResponseCode();
			httpResponse.headers= conn.getHeaderFields();
			if ((httpResponse.statusCode >= 200) && (httpResponse.statusCode < 300))
			{
				httpResponse.body= toByteArray(conn.getInputStream());
			}

		}
		catch (final SocketTimeoutException e)
		{
			// timeout, return null
			return null;
		}
		catch (final IOException e)
		{
			// a write error is reported as a response with status code 1
			if ((null != e.getMessage()) && ((e.getMessage().contains("Write error:") || (e.getMessage().contains("sendto failed")))))
			{
				httpResponse.statusCode= 1;
			}
			else
			{
				// another type of IOException occured, so return null
				return null;
			}
		}
		finally
		{
			if (conn != null)
			{
				// This runs on every exit, including the early null returns, so the connection is
				// always released.
				conn.disconnect();
			}
		}

		return httpResponse;
	}

//	==================================================================================================================

	/**
	 * read all bytes from the given {@link InputStream} into a byte[]
	 *
	 * @param in the input stream to read from
	 * @return the byte[] from the input stream
	 * @throws IOException
	 */
	public static byte[] toByteArray(final InputStream in) throws IOException
	{
		final byte[] buf= new byte[4096];
		final ByteArrayOutputStream out= new ByteArrayOutputStream();
		int readLen;

		// The loop reads until end of stream and keeps the whole body in memory. The caller keeps
		// ownership of the stream, which is not closed here.
		while ((readLen= in.read(buf)) != -1)
		{
			out.write(buf, 0, readLen);
		}

		return out.toByteArray();
	}

//	==================================================================================================================


}
