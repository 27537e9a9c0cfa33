/*
 * Downloads an ad's file into local storage, retries until the file is complete and its checksum
 * matches, and reports the outcome to a DownloadListener. The constructor runs the whole job on
 * the calling thread. It queues a TimeoutHandler message on the main looper, then calls download
 * again and again, turning each numeric result into a pause, an immediate retry or a final
 * onFailed report. download writes the expected total size for each URL into the caller's Bundle,
 * so a later attempt can append to a partial file with a ranged request instead of starting over.
 * The public error flag links the two: download stops mid-stream once it is true, and the
 * constructor sets it in its success and failure branches.
 */
package app.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.service.DownloadService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class DownloadTask {
	/**
	 * Created once per task on the main looper. Every exit below that reports a result clears all
	 * of its pending messages.
	 */
	TimeoutHandler handler = null;

	/**
	 * Maps a URL to the total byte count recorded when a fresh transfer began. A positive entry
	 * sends download down the resume path. The entry is removed once the file verifies or the
	 * server's sizes stop matching. This is the caller's Bundle, so the entries outlive this task.
	 */
	private Bundle savedState;

	/**
	 * Checked before each chunk is written in download. When it turns true, the transfer in
	 * progress ends with a DownloadException.
	 */
	public boolean error = false;

	/**
	 * Progress counters, updated after each chunk of up to 1024 bytes. On a resumed transfer
	 * downloadedSize includes the bytes already on disk, so it runs from the earlier file length
	 * up to totalSize.
	 */
	long downloadedSize = 0;
	long totalSize = 0;

	public DownloadTask(Context context, BaseAd ad, Bundle savedState,
			DownloadListener downloadListener, int timeout) {
		Logger.verbose();
		error = false;
		this.savedState = savedState;

		// Counts results of 2, the immediate retries after a bad file was deleted. Once it reaches
		// 3, the next pass fails with onFailed(2).
		int countError = 0;
		handler = new TimeoutHandler(this, context.getMainLooper(),
				downloadListener);
		handler.sendEmptyMessageDelayed(0, 2000);
		int result;
		// The loop runs only while the static ready flag is true. Each pass stops on error, gives
		// up when attemptsLeft is exactly 0, or calls download once.
		while (ready) {
			if (error) {
				break;
			}
			if (ad.attemptsLeft == 0) {
				Logger.warn();
				if(downloadListener != null){
					error = true;
					DownloadService.pendingDownloads.remove(ad);
					handler.removeCallbacksAndMessages(null);
					downloadListener.onFailed(2);
				}
				return;
			}
			if (countError < 3) {

				result = download(context, downloadListener, ad);
				// The count drops after the call, so a value download has just set through
				// estimateAttempts already loses one here. For example, a fresh 3 MB file sets 11
				// and the next check sees 10.
				ad.attemptsLeft--;
				// -1 (an I/O failure) and 0 (a server or size problem) both wait 3 seconds before
				// the next attempt. An interrupt only cuts the wait short.
				if (result == -1) {
					new StringBuilder(strings[23]).append(ad.attemptsLeft).toString();
					Logger.debug();
					try {
						Thread.sleep(3000);

					} catch (InterruptedException e) {

					}
				} else if (result == 0) {
					new StringBuilder(strings[21]).append(ad.attemptsLeft).toString();
					Logger.debug();
					try {
						Thread.sleep(3000);

					} catch (InterruptedException e) {

					}
				} else if (result == 1) {
					// download has already called onDownloaded, so all that is left is to cancel
					// the pending message and set error.
					Logger.debug();
					handler.removeCallbacksAndMessages(null);
					error = true;
					return;
				} else if (result == 2) {
					new StringBuilder(strings[22]).append(ad.attemptsLeft).toString();
					Logger.debug();
					// 2 retries without sleeping, but the attempt is still counted in
					// attemptsLeft.
					countError++;
				} else if (result == -3) {
					// -3 means the server answered 404. It is the only result reported as
					// onFailed(3).
					error = true;
					DownloadService.pendingDownloads.remove(ad);
					handler.removeCallbacksAndMessages(null);
					downloadListener.onFailed(3);
					return;
				} else {
					// Every other result, which in practice is -2, ends the task with onFailed(2).
					Logger.debug();
					error = true;
					DownloadService.pendingDownloads.remove(ad);
					handler.removeCallbacksAndMessages(null);
					downloadListener.onFailed(2);
					return;
				}
			} else {
				Logger.warn();
				if(downloadListener != null){
					error = true;
					DownloadService.pendingDownloads.remove(ad);
					handler.removeCallbacksAndMessages(null);
					downloadListener.onFailed(2);
				}
				return;
			}
		}
		// Reached when ready is false, or error was already true at the top of a pass. Both cases
		// report onFailed(1), which isTerminal does not count as terminal.
		Logger.info();
		handler.removeCallbacksAndMessages(null);
		error = true;

		downloadListener.onFailed(1);

	}

	/**
	 * Allows 10 attempts per 10 MiB block, at least 10 and at most 50, then adds 10 percent. For
	 * example: 3 MB gives gap 0, so 10 and then 11; 25 MiB gives gap 2, so 20 and then 22; 80 MiB
	 * gives gap 8, capped to 50, then 55.
	 */
	private static int estimateAttempts(long fileSize) {
		final long tenM = 10 * 1024 * 1024;
		long gap = fileSize / tenM;
		if (gap < 1) {
			gap = 10l;
		} else {
			if (gap > 5) {
				gap = 50l;
			} else {
				gap *= 10l;
			}
		}
		return (int) (gap * 1.1);// multiply by 1.1 as buffer
	}

	// returns 1 when done, 0 or -1 to retry after a pause, 2 to retry at once,
	// -3 when the resource is missing and -2 on other failures
	private int download(Context context, DownloadListener downloadListener, BaseAd ad) {

		// Each call takes one of three paths: check a leftover file, resume a partial file, or
		// start a fresh transfer.
		String url = ad.getUrl();
		String checksum = ad.getChecksum();
		String destinationPath = "";
		String fileName = "";
		// The ad type picks the directory and file name. An ad that is none of the three types
		// leaves both empty, and the call fails with -2 below.
		if (ad.isInline()) {
			destinationPath = PathResolver.getInlineDir(context);
			fileName = ad.slotId + strings[11];
		} else if(ad.isInterstitial()){
			destinationPath = PathResolver.getInterstitialDir(context);
			fileName = ad.slotId;
		}else if(ad.getActive()) {
			destinationPath = PathResolver.getSlotDir(context, ad.slotId);
			fileName = ad.slotId + FileSaver.getExtension(ad.getUrl());
		}
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destinationPath)
				|| TextUtils.isEmpty(fileName)) {
			new StringBuilder(strings[8]).append(url).append(strings[3])
					.append(destinationPath).append(strings[5]).append(fileName).toString();
			Logger.error();
			return -2;
		}
		new StringBuilder(strings[13]).append(url).append(strings[2])
				.append(destinationPath).append(strings[14]).append(fileName).toString();
		Logger.info();

		File downloadDirectory = new File(destinationPath);
		if (!downloadDirectory.isDirectory()) {
			downloadDirectory.mkdirs();
		}

		// This is -1 when the URL has no saved entry. Only the positive value written by the fresh
		// path selects the resume branch.
		long totalFileSize = savedState.getLong(url, -1);
		File destinationFile = new File(destinationPath, fileName);
		if (totalFileSize <= 0) {
			// a file left from an earlier download is checked against the remote size
			if (destinationFile.exists() && destinationFile.length() > 0) {
				if (destinationFile.length() > 0) {
					// Asks for the whole file with no range header, only to learn its length. The
					// body is never read, and the client is shut down in finally.
					HttpGet getMethod = createRequest(url, -1);
					DefaultHttpClient httpclient = createClient();
					try {
						long contentLength = getContentLength(httpclient.execute(getMethod));
						// A leftover counts as done only when its length equals the server's and
						// the checksum matches. It is reported with true, where a real transfer
						// reports false.
						if (destinationFile.length() == contentLength
								&& FileVerifier.verify(checksum, destinationFile)) {
							Logger.debug();
							if (downloadListener != null) {
								downloadListener.onDownloaded(destinationFile
										.getAbsolutePath(), true);
							}
							return 1;
						}
						new StringBuilder(strings[6]).append(destinationFile.length())
								.append(strings[9]).append(contentLength).toString();
						Logger.info();
						// A mismatched leftover is deleted and 2 asks for a retry at once. Nothing
						// is saved for the URL, so that retry takes the fresh path.
						if (!destinationFile.delete()) {
							Logger.error();
							return -2;
						}
						return 2;
					} catch (ClientProtocolException cpe) {
						// ClientProtocolException extends IOException, so catching it first makes
						// it a -2 failure rather than the -1 pause-and-retry.
						Logger.exception();
						return -2;
					} catch (IOException ioe) {
						Logger.ioError();
						return -1;
					} catch (DownloadException e) {
						Logger.downloadError();
						return -2;
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				}
				Logger.error();
				return -2;
			}
		} else {
			Logger.info();
			long existingFileSize = 0;
			if (destinationFile.exists()) {
				Logger.verbose();
				existingFileSize = destinationFile.length();
			} else {
				Logger.verbose();
				try {
					// When a size is saved but no file exists, the transfer resumes from byte 0
					// into a new empty file.
					destinationFile.createNewFile();
				} catch (IOException e) {
					Logger.exception();
					return -2;
				}
			}
			new StringBuilder(strings[10]).append(existingFileSize).toString();
			Logger.info();

			// -1 means no estimate has been made yet, for example in a task that starts with a
			// size already saved. The estimate then uses the saved total.
			if (ad.attemptsLeft == -1) {
				Logger.debug();
				ad.attemptsLeft = estimateAttempts(totalFileSize);
			}
			// The range starts at the current file length. For example, with 400 bytes on disk the
			// request asks for data from byte 400.
			HttpGet getMethod = createRequest(url, existingFileSize);

			InputStream is = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			HttpEntity entity = null;

			DefaultHttpClient httpclient = createClient();

			try {
				HttpResponse response = httpclient.execute(getMethod);

				if (response != null) {
					
						int code = response.getStatusLine().getStatusCode();
						// Both 200 and 206 get through here. The size check below catches a server
						// that ignores the range.
						if (code != HttpStatus.SC_OK
								&& code != HttpStatus.SC_PARTIAL_CONTENT) {
							// The saved start lies beyond what the server has. The code forgets
							// the saved size and the file, so after the pause the next call starts
							// fresh.
							if (code == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
								Logger.error();
								savedState.remove(url);
								if (!destinationFile.delete()) {
									Logger.error();
								}
								return 0;
							}
							if (code == HttpStatus.SC_NOT_FOUND) {
								new StringBuilder(strings[12]).append(url).toString();
								Logger.debug();
								return -3;
							}
							new StringBuilder(strings[7]).append(code).toString();
							Logger.warn();
							return -2;
						}

						entity = response.getEntity();

						if (entity.isStreaming()) {
							long contentLength = getContentLength(response);

							// Example: total 1000 with 400 bytes on disk needs the server to send
							// 600. A 200 reply carrying all 1000 bytes gives 1400, so the partial
							// state is dropped and 0 is returned.
							if (contentLength + existingFileSize != totalFileSize) {
								Logger.error();
								savedState.remove(url);

								if (!destinationFile.delete()) {
									Logger.error();
								}
								return 0;
							}

							is = entity.getContent();
							if (is != null) {
								bis = new BufferedInputStream(is);

								// Opened in append mode, so the new bytes follow the ones already
								// on disk.
								fos = new FileOutputStream(destinationFile,
										true);
								bos = new BufferedOutputStream(fos);

								byte[] data = new byte[1024];

								int readCount = 0;

								// If error becomes true, the DownloadException is caught below and
								// returns -2. The partial file and its saved size stay in place
								// for a later resume.
								while ((readCount = bis.read(data)) != -1) {
									if (error) {
										Logger.warn();
										throw new DownloadException(strings[4]);
									}

									bos.write(data, 0, readCount);
									existingFileSize += readCount;

									downloadedSize = existingFileSize;
									totalSize = totalFileSize;
								}
								bos.flush();
								Logger.debug();
								// On success the saved entry is cleared before the listener hears
								// of it. On a size or checksum mismatch the file is deleted but
								// the saved size is kept, so the retry resumes from byte 0.
								if (destinationFile != null
										&& destinationFile.length() == totalFileSize) {
									if (FileVerifier.verify(checksum, destinationFile)) {
										savedState.remove(url);

										if (downloadListener != null) {
											downloadListener.onDownloaded(destinationFile
													.getAbsolutePath(),
													false);
										}
										return 1;
									} else {
										Logger.warn();

										if (!destinationFile.delete()) {
											Logger.error();
											return -2;
										} else {
											return 2;
										}

									}
								} else {
									Logger.warn();
									if (!destinationFile.delete()) {
										Logger.error();
										return -2;
									} else {
										return 2;
									}

								}
							} else {
								Logger.warn();
								return 0;
							}
						} else {
							Logger.error();
							return -2;
						}

				} else {
					Logger.warn();
					return 0;
				}
			} catch (NumberFormatException nfe) {
				// Thrown by getContentLength when the length header is not a number.
				Logger.exception();

				return -2;
			} catch (ClientProtocolException cpe) {
				Logger.exception();
				return -2;
			} catch (IllegalStateException ise) {
				Logger.exception();
				return -2;
			} catch (FileNotFoundException fnfe) {
				Logger.exception();
				return -2;
			} catch (IOException ioe) {
				// Plain I/O failures, including the 30-second timeouts set in createClient, become
				// -1. The partial file and saved size are kept for the next attempt.
				Logger.ioError();

				return -1;
			} catch (DownloadException e) {
				Logger.downloadError();
				return -2;
			} finally {
				closeAll(is, bis, fos, bos, entity);
			}
		}

		Logger.verbose();

		// Reached when nothing is saved for the URL and no non-empty leftover file exists. The
		// request carries no range header.
		HttpGet getMethod = createRequest(url, -1);

		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		HttpEntity entity = null;

		DefaultHttpClient httpclient = createClient();

		try {
			HttpResponse response = httpclient.execute(getMethod);

			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					entity = response.getEntity();

					if (entity.isStreaming()) {

						long contentLength = getContentLength(response);

						// Saved before any byte is written, so if this transfer is cut off, the
						// next call resumes instead of starting over.
						savedState.putLong(url, contentLength);

						// Replaces any earlier count with one sized to this file. For example, 25
						// MiB gives 22.
						ad.attemptsLeft = estimateAttempts(contentLength);

						is = entity.getContent();

						if (is != null) {
							bis = new BufferedInputStream(is);

							// The file is recreated empty, so the bytes written start at offset 0.
							destinationFile.delete();
							destinationFile.createNewFile();

							fos = new FileOutputStream(destinationFile);
							bos = new BufferedOutputStream(fos);

							byte[] data = new byte[1024];

							int readCount = 0;
							long count = 0;

							while ((readCount = bis.read(data)) != -1) {
								if (error) {
									Logger.warn();
									throw new DownloadException(strings[4]);
								}
								bos.write(data, 0, readCount);
								count += readCount;

								downloadedSize = count;
								totalSize = contentLength;
							}
							bos.flush();
							// As in the resume path, a mismatch deletes the file but keeps the
							// saved size.
							if (destinationFile != null
									&& destinationFile.length() == contentLength) {
								if (FileVerifier.verify(checksum, destinationFile)) {
									savedState.remove(url);

									if (downloadListener != null) {
										downloadListener.onDownloaded(destinationFile
												.getAbsolutePath(), false);
									}
									return 1;
								} else {
									Logger.warn();

									if (!destinationFile.delete()) {
										Logger.error();
										return -2;
									} else {
										return 2;
									}
								}
							} else {
								Logger.warn();
								if (!destinationFile.delete()) {
									Logger.error();
									return -2;
								} else {
									return 2;
								}
							}
						} else {
							Logger.warn();
							return 0;
						}
					} else {
						Logger.error();
						return -2;
					}
				} else {
					// Any status other than 200 or 404 fails with -2, including 206.
					if (code == HttpStatus.SC_NOT_FOUND) {
						new StringBuilder(strings[12]).append(url).toString();
						Logger.debug();
						return -3;
					}
					new StringBuilder(strings[7]).append(code).toString();
					Logger.warn();
					return -2;
				}
			} else {
				Logger.warn();
				return 0;
			}

		} catch (NumberFormatException nfe) {
			Logger.exception();
			return -2;
		} catch (ClientProtocolException cpe) {
			Logger.exception();
			return -2;
		} catch (IllegalStateException ise) {
			Logger.exception();
			return -2;
		} catch (FileNotFoundException fnfe) {
			Logger.exception();
			return -2;
		} catch (IOException e) {
			Logger.ioError();
			return -1;
		} catch (DownloadException e) {
			Logger.downloadError();
			return -2;
		} finally {
			closeAll(is, bis, fos, bos, entity);
		}
	}

	/**
	 * Reads the first header named by the table. A missing header counts as 0. A value of zero or
	 * less throws DownloadException, so no download ever accepts an empty file. A value that is
	 * not a number throws NumberFormatException from Long.valueOf.
	 */
	private static long getContentLength(HttpResponse response) throws DownloadException {
		Header contentLengthHeader = response
				.getFirstHeader(strings[1]);

		long size = contentLengthHeader == null ? 0 : Long.valueOf(contentLengthHeader.getValue());
		if (size > 0) {
			return size;
		}
		 throw new DownloadException(strings[0]);
	}

	// a negative start leaves out the range header
	private static HttpGet createRequest(String url, long rangeStart) {
		// Every request carries two fixed headers. A rangeStart of 0 still adds the range header,
		// as when resuming into an empty file.
		HttpGet getMethod = new HttpGet(url);

		getMethod.addHeader(strings[17], strings[20]);

		getMethod.addHeader(strings[19], strings[15]);

		if (rangeStart >= 0) {
			getMethod.addHeader(strings[18], strings[16] + rangeStart + "");
		}
		return getMethod;
	}

	private static DefaultHttpClient createClient() {
		// Each call builds a new HTTP/1.1 client with TCP no-delay and 30-second connect and read
		// timeouts.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, strings[24]);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams
				.setConnectionTimeout(
						httpParams,
						30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return new DefaultHttpClient(httpParams);

	}

	private static void closeAll(InputStream isServer,
			BufferedInputStream bisServer, FileOutputStream fosFile,
			BufferedOutputStream bosFile, HttpEntity entity) {
		// The buffered output is closed before its FileOutputStream so that any bytes still
		// buffered reach the file first. Each close has its own try, so one failure does not skip
		// the rest. consumeContent releases the entity last.
		if (bosFile != null) {
			try {
				bosFile.close();
			} catch (IOException e) {
			}
		}
		if (fosFile != null) {
			try {
				fosFile.close();
			} catch (IOException e) {

			}
		}
		if (bisServer != null) {
			try {
				bisServer.close();
			} catch (IOException e) {

			}
		}
		if (isServer != null) {
			try {
				isServer.close();
			} catch (IOException e) {

			}
		}

		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {

			}
		}

	}

	/**
	 * True for the failure codes 2 and 3 that the constructor passes to onFailed. It is false for
	 * 1, which is sent when the loop ends without a result.
	 */
	public static boolean isTerminal(int code) {
		return 2 == code || 3 == code;
	}

	/**
	 * Twenty-five entries filled by the static block. They supply header names and values, the
	 * inline file suffix, exception messages and log text.
	 */
	private static final String[] strings;
	/**
	 * Left false until the static block has filled strings. The constructor's retry loop runs only
	 * while it is true.
	 */
	public static boolean ready;
	// decodes the string table
	static {
		// Fills indices 0 through 24 in order. i starts at -1, whose default case stores index 0
		// and moves on to i = 0. Each case n stores index n + 1, and case 23 stores index 24,
		// publishes the array and sets ready.
		String[] strArray = new String[25];
		int index = 0;
		String str = "";
		int i = -1;
		while (true) {
			char[] charArray = str.toCharArray();
			int length = charArray.length;
			int j = 0;
			while (j < length) {
				char c = charArray[j];
				int k;
				// Every pass first XORs each char of str with a key that repeats every five
				// positions. For example, the chars at positions 0, 5, 10 and so on use 64.
				switch (j % 5) {
				case 0:
					k = 64;
					break;
				case 1:
					k = 4;
					break;
				case 2:
					k = 15;
					break;
				case 3:
					k = 62;
					break;
				default:
					k = 56;
					break;
				}
				charArray[j] = (char) (c ^ k);
				j++;
			}
			str = new String(charArray).intern();
			switch (i) {
			case 0:
				strArray[index] = str;
				index = 2;
				str = "";
				i = 1;
				continue;
			case 1:
				strArray[index] = str;
				index = 3;
				str = "";
				i = 2;
				continue;
			case 2:
				strArray[index] = str;
				index = 4;
				str = "";
				i = 3;
				continue;
			case 3:
				strArray[index] = str;
				index = 5;
				str = "";
				i = 4;
				continue;
			case 4:
				strArray[index] = str;
				index = 6;
				str = "";
				i = 5;
				continue;
			case 5:
				strArray[index] = str;
				index = 7;
				str = "";
				i = 6;
				continue;
			case 6:
				strArray[index] = str;
				index = 8;
				str = "";
				i = 7;
				continue;
			case 7:
				strArray[index] = str;
				index = 9;
				str = "";
				i = 8;
				continue;
			case 8:
				strArray[index] = str;
				index = 10;
				str = "";
				i = 9;
				continue;
			case 9:
				strArray[index] = str;
				index = 11;
				str = "";
				i = 10;
				continue;
			case 10:
				strArray[index] = str;
				index = 12;
				str = "";
				i = 11;
				continue;
			case 11:
				strArray[index] = str;
				index = 13;
				str = "";
				i = 12;
				continue;
			case 12:
				strArray[index] = str;
				index = 14;
				str = "";
				i = 13;
				continue;
			case 13:
				strArray[index] = str;
				index = 15;
				str = "";
				i = 14;
				continue;
			case 14:
				strArray[index] = str;
				index = 16;
				str = "";
				i = 15;
				continue;
			case 15:
				strArray[index] = str;
				index = 17;
				str = "";
				i = 16;
				continue;
			case 16:
				strArray[index] = str;
				index = 18;
				str = "";
				i = 17;
				continue;
			case 17:
				strArray[index] = str;
				index = 19;
				str = "";
				i = 18;
				continue;
			case 18:
				strArray[index] = str;
				index = 20;
				str = "";
				i = 19;
				continue;
			case 19:
				strArray[index] = str;
				index = 21;
				str = "";
				i = 20;
				continue;
			case 20:
				strArray[index] = str;
				index = 22;
				str = "";
				i = 21;
				continue;
			case 21:
				strArray[index] = str;
				index = 23;
				str = "";
				i = 22;
				continue;
			case 22:
				strArray[index] = str;
				index = 24;
				str = "";
				i = 23;
				continue;
			case 23:
				strArray[index] = str;
				strings = strArray;
				ready = true;
				break;
			default:
				strArray[index] = str;
				index = 1;
				str = "";
				i = 0;
				continue;
			}
			break;
		}
	}

}
