/*
 * Builds, posts and cancels status-bar notifications for pushed messages (BaseAd and its
 * PushMessage subtype). dispatchNotification is the main entry: it prepares assets and then either
 * downloads a sound and broadcasts the message, or downloads an image and passes the message to
 * showNotification. showNotification builds the Notification, through a template renderer or
 * through buildNotification, and posts it under an id from computeIdHash. Ids posted by the
 * template path are kept in the shared pendingIds queue, so cancelQueued can clear them and the
 * oldest can be cancelled once a configured limit is passed. Extra keys, actions and resource
 * names come by index from the strings table, which the static initializer fills once.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.Adler32;

/**
 * 推送消息管理类
 */
public final class NotificationHelper
{
	/**
	 * Decoded text constants; each index is fixed by its use sites below, so reordering the
	 * encoded array shifts every key, action and resource name.
	 */
	private static final String[] strings;

	/**
	 * Thread-safe FIFO of boxed notification ids posted by the template path in showNotification;
	 * cancelQueued drains it, and showNotification trims it from the head when it grows past the
	 * configured limit.
	 */
	private static Queue pendingIds;

	static
	{
		String[] encoded = new String[]
		{ "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// One slot per encoded entry, so strings[i] always corresponds to encoded[i].
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);

		// A concurrent queue, because posting may run on a worker thread started by
		// postNotification while other callers cancel.
		pendingIds = new ConcurrentLinkedQueue();
	}

	// XOR with a key that repeats every 5 characters
	private static String decode(String s)
	{
		// Works on a copy of the characters; XOR is its own inverse, so running the same key cycle
		// twice returns the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key is chosen by i % 5, so the sixth character (i = 5) uses the case-0 key
			// again.
			switch (i % 5)
			{
			case 0:
				key = 36;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Maps the message's icon slot to a drawable. Slots 0 to 3 pick fixed platform drawables. Slot
	 * -1 reads an id reflectively from the app's resource class and falls back to star_big_on when
	 * the id is missing or not positive. Any other value keeps the ic_menu_share default.
	 */
	private static int getSmallIconRes(int slot)
	{
		int resId = android.R.drawable.ic_menu_share;
		final String className = strings[19];
		final String fieldName = strings[18];
		switch (slot)
		{
		case 1:
			resId = android.R.drawable.ic_menu_share;
			break;
		case 0:
			resId = android.R.drawable.sym_action_email;
			break;
		case 2:
			resId = android.R.drawable.star_big_on;
			break;
		case 3:
			resId = android.R.drawable.ic_menu_gallery;
			break;
		case -1:
			HashMap consMap = NotificationHelper.readConstantsByName(className, new String[]
			{ fieldName });
			resId = 0;
			try
			{
				// If the field was not found, get returns null and unboxing throws; the catch
				// leaves resId at 0, so the fallback below applies.
				resId = (Integer) consMap.get(fieldName);
			}
			catch (Exception e)
			{
				Logger.warn();
			}

			if (resId <= 0)
				resId = android.R.drawable.star_big_on;
			break;
		default:
			break;
		}

		return resId;
	}

	/**
	 * Derives a non-negative notification id from a token: the Adler-32 of the token's bytes
	 * (platform default charset) plus 13889152 times eventId. A null or empty token yields 0.
	 * Callers use eventId 0 and 1, giving two ids per token, as cancelByTag shows.
	 */
	public static int computeIdHash(String token,int eventId)
	{
		if (TextUtils.isEmpty(token))
		{
			Logger.debug();

			return 0;
		}
		Adler32 adl32 = new Adler32();
		adl32.update(token.getBytes());

		// Adler32 yields a long up to 2^32-1, so the int cast can come out negative; abs folds it
		// back to positive.
		int value = (int) adl32.getValue();
		if (value < 0)
			value = Math.abs(value);

		// Example: eventId 1 with an Adler value of 1000 gives 13890152. A sum that overflows
		// wraps negative and is folded by abs below.
		int hash = 13889152 * eventId + value;

		if (hash < 0)
			hash = Math.abs(hash);

		return hash;
	}

	/**
	 * Builds a legacy Notification for msg and returns null when an image is given but cannot be
	 * shown. The icon is the app's own launcher icon when checkIcon is set and the package lookup
	 * succeeds; otherwise getSmallIconRes picks it. The click intent is wrapped as a broadcast or
	 * an activity PendingIntent depending on sound.
	 */
	public static Notification buildNotification(Context context, int intentId, Intent intent, BaseAd msg, boolean checkIcon, boolean sound)
	{
		int iconId = -1;

		if (checkIcon)
		{
			Logger.debug();
			try
			{
				// The icon stays at -1 only if this lookup fails, which triggers the slot fallback
				// below; an app icon of 0 is kept.
				iconId = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_GIDS).applicationInfo.icon;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Logger.error();
			}
		}

		if (iconId < 0)
			iconId = getSmallIconRes(msg.iconSlot);

		Notification notification = new Notification();

		notification.when = System.currentTimeMillis();
		notification.icon = iconId;
		notification.tickerText = msg.notificationText;
		notification.flags = toNotificationFlags(msg.notificationStyle);

		// 设置声音和震动
		switch (msg.alertMode)
		{
		// Alert modes: 1 gives sound, 2 gives vibrate, 0 gives all defaults, and any other value
		// gives lights only.
		case 1:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case 2:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 0:
			notification.defaults = Notification.DEFAULT_ALL;
			break;
		default:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		}

		if (msg.required)
		{
			// 3 is DEFAULT_SOUND | DEFAULT_VIBRATE (1 | 2). It overrides alertMode for required
			// messages, and the time-window check can then silence them completely.
			notification.defaults = 3; // sound and vibrate by default
			if (PushHelper.isInTimeWindow(context))
				notification.defaults = 0; // in case of time window, suppress
			// sound and vibrate
		}

		PendingIntent contentIntent = null;
		// sound is true only for the local-URL case in showNotification, where the click is
		// delivered as a broadcast; otherwise it starts an activity. intentId as request code,
		// with FLAG_UPDATE_CURRENT, keeps each message's PendingIntent separate and refreshed.
		if (sound)
			contentIntent = PendingIntent.getBroadcast(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		else
			contentIntent = PendingIntent.getActivity(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// With an image path, the notification uses a custom layout whose ImageView shows the
		// decoded bitmap. Both ids are read from the app's resource class, and any missing piece
		// aborts with null instead of falling back to the text form.
		if (!StringUtils.isEmpty(msg.imagePath))
		{
			try
			{
				Bitmap bitmap = BitmapFactory.decodeFile(msg.imagePath);
				if (bitmap == null)
				{
					Logger.info();
					return null;
				}
				final String fieldId = strings[14];
				final String idDesc = strings[16];
				final String fieldLayout = strings[15];
				final String layoutDesc = strings[17];

				HashMap idMap = NotificationHelper.readConstantsByName(idDesc, new String[]
				{ fieldId });
				HashMap layoutMap = NotificationHelper.readConstantsByName(layoutDesc, new String[]
				{ fieldLayout });

				Integer imageId = (Integer) idMap.get(fieldId);
				Integer layoutId = (Integer) layoutMap.get(fieldLayout);

				if (imageId == null || layoutId == null || imageId <= 0 || layoutId <= 0)
				{
					Logger.info();
					return null;
				}

				RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutId);

				contentView.setImageViewBitmap(imageId, bitmap);

				notification.contentView = contentView;
				notification.contentIntent = contentIntent;
			}
			catch (Exception e)
			{
				Logger.exception();
				return null;
			}
		}
		else
		{
			// The text-only path sets title, text and click intent in one call.
			notification.setLatestEventInfo(context, msg.notificationTitle, msg.notificationText, contentIntent);
		}
		return notification;
	}

	/**
	 * Reflectively reads static int fields from the first nested class of the app's resource class
	 * (package name plus strings[35]) whose name contains parent. It returns a map from each field
	 * name to its value. Empty arguments throw NullPointerException. A reflection failure is
	 * logged and leaves a partial or empty map, so callers must handle missing keys.
	 */
	public static HashMap readConstantsByName(String parent, String[] idName)
	{
		if (StringUtils.isEmpty(parent) || idName == null || idName.length == 0)
			throw new NullPointerException(strings[36]);

		String childName = null;
		HashMap resMap = new HashMap();

		try
		{
			Class<?> cls = null;
			Class<?>[] classes = Class.forName(AppInfo.appContext.getPackageName() + strings[35]).getDeclaredClasses();

			for (int i = 0, len = classes.length; i < len; i++)
			{
				cls = classes[i];
				childName = cls.getName();

				if (childName.contains(parent))
				{
					for (String item : idName)
						resMap.put(item, cls.getDeclaredField(item).getInt(item));

					break;
				}
			}
		}
		catch (Exception e)
		{
			Logger.exception();
		}
		return resMap;
	}

	public static void cancelQueued(Context context)
	{
		Integer intentId;
		// Polls until the queue is empty, cancelling each id in posting order.
		while ((intentId = (Integer) pendingIds.poll()) != null)
			cancelById(context, intentId.intValue());
	}

	public static void cancelById(Context context, int intentId)
	{
		new StringBuilder(strings[13]).append(intentId).toString();
		Logger.debug();
		// A null context falls back to the application context.
		if (context == null)
			context = AppInfo.appContext;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[11]);
		notificationManager.cancel(intentId);
	}

	/**
	 * Cancels both ids derived from the tag, for eventId 0 and 1.
	 */
	public static void cancelByTag(Context context, String tag)
	{
		new StringBuilder(strings[33]).append(tag).toString();
		Logger.debug();
		if (context == null)
			context = AppInfo.appContext;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[11]);
		notificationManager.cancel(computeIdHash(tag,0));
		notificationManager.cancel(computeIdHash(tag,1));
	}

	/**
	 * Cancels only the eventId-0 id for the key, the same id showNotification computes from a
	 * slotId.
	 */
	public static void cancelByKey(Context context, String key,int contentId)
	{
		new StringBuilder(strings[12]).append(key).toString();
		Logger.debug();
		if (context == null)
			context = AppInfo.appContext;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[11]);
		notificationManager.cancel(computeIdHash(key,0));
	}

	/**
	 * Broadcasts the details of a posted notification: tag extras, the id when it is nonzero, the
	 * template name, and, for active PushMessages, the local path and the joined asset paths. Only
	 * receivers holding permission catalog + strings[4] and matching category catalog receive it.
	 */
	private static void sendNotificationBroadcast(Context context, Map tags, int intentId, String template, String catalog, BaseAd msg)
	{
		Logger.debug(strings[3], strings[2]);
		Intent intent = new Intent(strings[9]);

		putExtras(intent, tags, intentId);

		if (!StringUtils.isEmpty(template))
			intent.putExtra(strings[6], template);

		if (msg.getActive() && msg instanceof PushMessage)
		{
			PushMessage push = (PushMessage) msg;

			String strippedPrefix = strings[7];
			// Mutates push.localPath in place, so the stripped path stays on the message.
			// replaceFirst treats the prefix as a regular expression.
			if (push.localPath.startsWith(strippedPrefix))
				push.localPath = push.localPath.replaceFirst(strippedPrefix, "");

			intent.putExtra(strings[8], push.localPath);

			if (push.assetPaths != null && push.assetPaths.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				String pathPrefix = PathResolver.getPathPrefix(context, msg.slotId);
				for (String path : (ArrayList<String>) push.assetPaths)
				{

					String assetPath = path;
					// Entries starting with strings[10] are replaced by the text read from that
					// path.
					if (path.startsWith(strings[10]))
					{
						assetPath = FileSaver.readText(path);
					}
					// The first entry is appended without a separator.
					if (StringUtils.isEmpty(sb.toString()))
					{
						sb.append(pathPrefix).append(assetPath);
					}
					else
					{
						sb.append("").append(pathPrefix).append(assetPath);
					}
				}
				intent.putExtra(strings[5], sb.toString());
			}
		}

		intent.addCategory(catalog);
		context.sendBroadcast(intent, catalog + strings[4]);
	}

	/**
	 * On the PushService.threadId thread, the message goes to a NotifyTask on a new thread; on any
	 * other thread, it is dispatched synchronously.
	 */
	public static void postNotification(Context context, BaseAd msg)
	{
		if (Thread.currentThread().getId() == PushService.threadId)
		{
			Logger.trace();
			new Thread(new NotifyTask(context, msg)).start();
		}
		else
		{
			NotificationHelper.dispatchNotification(context, msg);
		}
	}

	public static void showNotification(Context context, BaseAd msg, boolean checkIcon, boolean displayBitmap)
	{
		Logger.verbose();
		// Id from slotId with eventId 0, the same id cancelByKey(slotId) computes.
		int intentId = computeIdHash(msg.slotId,0);
		// Required and sticky messages take the template path, which posts only for PushMessage.
		// All others go through buildNotification.
		if (msg.required && msg.sticky)
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[11]);
			if (msg instanceof PushMessage)
			{
				String content = msg.notificationText;
				String notificationTitle = msg.notificationTitle;
				String title = msg.description;
				String clsName = msg.creativeId;

				if (StringUtils.isEmpty(clsName))
					clsName = context.getPackageName();

				Map<String, String> defTagsMap = new HashMap<String, String>();
				defTagsMap.put(strings[32], content);
				if (!TextUtils.isEmpty(notificationTitle))
					defTagsMap.put(strings[25], notificationTitle);
				if (!StringUtils.isEmpty(title))
					defTagsMap.put(strings[30], title);

				// With empty content, only the broadcast is sent, with id 0, so putExtras omits
				// the id extra.
				if (StringUtils.isEmpty(content))
				{
					sendNotificationBroadcast(context, defTagsMap, 0, "", clsName, msg);
					return;
				}

				TemplateRenderer renderer = NotificationTemplates.getTemplate(msg.templateId);
				String category = renderer.getName();
				Notification notification = renderer.render(content, defTagsMap);
				if (notification == null || StringUtils.isEmpty(content))
				{
					Logger.info(strings[3], strings[29]);
					return;
				}

				// 非激活类型的消息点击后发送广播，否则启动一个activity
				PendingIntent contentIntent = null;
				// Inactive messages fire a broadcast on click. When PushReceiver is declared, a
				// UUID-suffixed action makes each intent distinct, because the request code is
				// always 0. Otherwise an implicit action with category clsName is used.
				if (!msg.getActive())
				{
					Intent intent = null;
					if (PushHelper.isReceiverDeclared(context, PushReceiver.class.getCanonicalName()))
					{
						StringBuilder stringBuilder = new StringBuilder(strings[27]);
						intent = new Intent(stringBuilder.append(UUID.randomUUID().toString()).toString());
						intent.setClass(context, PushReceiver.class);
					}
					else
					{
						Logger.trace();
						intent = new Intent(strings[24]);
						intent.addCategory(clsName);
					}

					putExtras(intent, defTagsMap, intentId);
					intent.putExtra(strings[32], content);
					intent.putExtra(strings[28], clsName);
					if (!StringUtils.isEmpty(category))
						intent.putExtra(strings[6], category);
					contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
				}
				else
				{
					Intent dialogShowIntent = PushHelper.createMessageIntent(context, msg, false);
					contentIntent = PendingIntent.getActivity(context, intentId, dialogShowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				notification.contentIntent = contentIntent;

				// Non-system templates take the message's flags, and sound plus vibrate when the
				// template set no defaults.
				if (!NotificationTemplates.isSystemTemplate(msg.templateId))
				{
					notification.flags = toNotificationFlags(msg.notificationStyle);
					if (notification.defaults == 0)
						notification.defaults = 3;
				}
				// Applied after the other default settings, so the time window always silences the
				// template path.
				if (PushHelper.isInTimeWindow(context))
					notification.defaults = 0; // in case of time window,
				// suppress sound and vibrate

				notificationManager.notify(intentId, notification);
				// Each id is queued once; a re-posted id keeps its original place.
				if (!pendingIds.contains(intentId))
					pendingIds.offer(intentId);

				// drop the oldest notification once the queue exceeds the configured limit
				if (pendingIds.size() > ConfigReader.getInt(context, strings[22],Integer.MAX_VALUE))
				{
					// With the config default of Integer.MAX_VALUE, nothing is trimmed. Otherwise
					// at most one head id is removed per post. Example: with a limit of 3, a
					// fourth id makes the size 4 > 3, so the oldest id is polled and cancelled.
					try
					{
						Integer oldId = (Integer) pendingIds.poll();
						if (oldId != 0)
							notificationManager.cancel(oldId);
					}
					catch (Exception e)
					{
						Logger.warn();
					}
				}

				// Event 1018 is reported before the broadcast describing the posted notification.
				ResponseParser.reportEvent(msg.slotId, 1018, context);
				sendNotificationBroadcast(context, defTagsMap, intentId, category, clsName, msg);
			}
		}
		else
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(strings[11]);
			Notification notification = null;
			// With local URLs, the click becomes a broadcast carrying the whole message under
			// strings[0].
			if (msg.localUrls != null && msg.localUrls.size() > 0)
			{
				Intent intent = new Intent();
				intent.putExtra(strings[0], msg);
				intent.setAction(strings[23]);
				intent.addCategory(strings[31]);
				notification = buildNotification(context, intentId, intent, msg, checkIcon, true);
			}
			else
			{
				Intent dialogShowIntent = PushHelper.createMessageIntent(context, msg, displayBitmap);
				notification = buildNotification(context, intentId, dialogShowIntent, msg, checkIcon, false);
			}

			if (msg instanceof PushMessage)
			{
				((PushMessage) msg).title.length();
			}

			// A null from buildNotification (an unusable image) posts nothing.
			if (notification == null)
			{
				Logger.info();
				return;
			}

			// With an icon URL and no launcher icon, posting is left to NotificationUpdater after
			// the asynchronous download; event 1018 is reported here only on the immediate path.
			if (!checkIcon && !TextUtils.isEmpty(msg.iconUrl))
			{
				NotificationUpdater updater = new NotificationUpdater(context.getMainLooper(), notification, notificationManager);
				String dir = context.getFilesDir().getAbsolutePath() + strings[26];
				HttpFetcher.fetchAsync(msg.iconUrl, dir, new DownloadCallback(updater, intentId, msg));
			}
			else
			{
				ResponseParser.reportEvent(msg.slotId, 1018, context);
				notificationManager.notify(intentId, notification);
			}
		}
	}

	/**
	 * Copies every tag as a string extra. The id extra is added only when nonzero, so 0 means no
	 * id.
	 */
	private static void putExtras(Intent intent, Map tags, int force)
	{
		for (Object key : tags.keySet())
			intent.putExtra((String) key, (String) tags.get(key));

		if (force != 0)
			intent.putExtra(strings[34], force);
		return;
	}

	/**
	 * Maps the display style to one flag: 0 gives lights, 1 gives auto-cancel, 2 gives no-clear,
	 * and any other value gives lights. Callers assign the result, replacing earlier flags.
	 */
	private static int toNotificationFlags(int showType)
	{
		int flag = Notification.FLAG_SHOW_LIGHTS;

		switch (showType)
		{
		case 0:
			flag = Notification.FLAG_SHOW_LIGHTS;
			break;
		case 1:
			flag = Notification.FLAG_AUTO_CANCEL;
			break;
		case 2:
			flag = Notification.FLAG_NO_CLEAR;
			break;
		default:
			break;
		}

		return flag;
	}

	/**
	 * Prepares assets only when raw JSON is present and assetsFetched is unset; a failed
	 * preparation stops dispatch. A non-negative limit downloads the sound and broadcasts the
	 * message with action strings[1]. A negative limit downloads the image and then shows the
	 * notification without checking the launcher icon.
	 */
	public static void dispatchNotification(Context context, BaseAd msg)
	{
		BaseAd checked = msg;
		if (!StringUtils.isEmpty(msg.rawJson) && !msg.assetsFetched)
		{
			BaseAd prepared = BaseAd.prepareAssets(context, msg);
			if (prepared == null)
			{
				Logger.warn();
				checked = null;
			}
			else
			{
				prepared.assetsFetched = true;
			}
		}

		if (checked == null)
			return;

		if (msg.limit >= 0)
		{
			if (NotificationHelper.downloadSound(context, msg) == null)
				return;

			Intent showIntent = new Intent();

			showIntent.setAction(strings[1]);
			showIntent.putExtra(strings[0], msg);
			context.sendBroadcast(showIntent);
		}
		else
		{
			if (NotificationHelper.downloadImage(context, msg) == null)
				return;

			NotificationHelper.showNotification(context, msg, false, false);
		}
		return;
	}

	/**
	 * Downloads and saves the image when imageUrl is set and imageFetched is not. On success it
	 * records imagePath and imageFetched, so later calls skip the download. Returns null on any
	 * fetch, save or parsing failure, and msg otherwise.
	 */
	private static BaseAd downloadImage(Context context, BaseAd msg)
	{
		if (!StringUtils.isEmpty(msg.imageUrl) && !msg.imageFetched)
		{
			// extra用于存储下载的图片路径
			Logger.trace();
			byte[] data = HttpFetcher.fetchBytes(msg.imageUrl, 5, 5000L, 4);
			if (data == null)
			{
				new StringBuilder(strings[20]).append(msg.imageUrl).toString();
				Logger.info();
				return null;
			}
			else
			{
				try
				{
					int index = msg.imageUrl.lastIndexOf("");
					String filename = msg.imageUrl.substring(index + 1);

					String storagePath = PathResolver.getStoragePath(context, msg.slotId);
					String filePath = storagePath + filename;

					if (!FileSaver.saveBytes(filePath, data, context))
					{
						Logger.warn();
						return null;
					}
					else
					{
						// showNotification later passes imagePath to buildNotification, which
						// decodes it into the custom layout.
						msg.imagePath = filePath;
						msg.imageFetched = true;
						new StringBuilder(strings[21]).append(filePath).toString();
						Logger.verbose();
					}
				}
				catch (Exception e)
				{
					Logger.error();
					return null;
				}
			}
		}
		return msg;
	}

	/**
	 * Same flow as downloadImage for soundUrl, but with no fetched flag, so every call with a
	 * sound URL downloads again. On success soundPath holds the saved file.
	 */
	private static BaseAd downloadSound(Context context, BaseAd msg)
	{
		if (!StringUtils.isEmpty(msg.soundUrl))
		{
			Logger.trace();
			byte[] data = HttpFetcher.fetchBytes(msg.soundUrl, 5, 5000L, 4);
			if (data == null)
			{
				new StringBuilder(strings[37]).append(msg.soundPath).toString();
				Logger.info();
				return null;
			}
			else
			{
				try
				{
					int index = msg.soundUrl.lastIndexOf("");
					String filename = msg.soundUrl.substring(index + 1);

					String storagePath = PathResolver.getStoragePath(context, msg.slotId);
					String filePath = storagePath + filename;

					if (!FileSaver.saveBytes(filePath, data, context))
					{
						Logger.warn();
						return null;
					}
					else
					{
						msg.soundPath = filePath;
						new StringBuilder(strings[21]).append(filePath).toString();
						Logger.verbose();
					}
				}
				catch (Exception e)
				{
					Logger.error();
					return null;
				}
			}
		}
		return msg;
	}
}
