/*
 * Background task that, when the push service is enabled, uploads statistics chosen by its report
 * type: alert status, cached messages, push status, or all three together. Each upload fills a
 * template from the strings table with the app key, registration id and collected data, encodes it
 * and sends it as a packet; a non-zero send result is logged as a warning. Each part also sends an
 * extra payload when hasExtras() is true. The strings table is built once in the static block, and
 * finish() runs at the end of every run, whatever the outcome.
 */
package app.push;

import android.content.Context;

import cn.jpush.android.service.PushService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 按上报类型组装统计信息并上传。
 */
public final class PushReportTask extends ReportTask {
    
	/**
	 * Service whose registerId is included in every uploaded payload.
	 */
	final PushService pushService;

	public PushReportTask(PushService service, Context context, String reportType, boolean extras, boolean device) {
		super(context, reportType, extras, device);
		this.pushService = service;
	}


    @Override
    public final void run() {

    	try {
    		//推送服务未启用时忽略。
    		if (! PushService.isPushEnabled()) {
    			return; 
    		}
    		    		    		
    		// The report type is compared with entries 12 to 15 of the strings table; a type that
    		// matches none of them sends nothing.
    		if(reportType.equals(strings[12])){
    			
    			reportAlertStatus();
    			
    		} else if (reportType.equals(strings[15])) {
    				    			
    			uploadCachedMessages();

    		} else if (reportType.equals(strings[14])) {
    				    			
    			reportPushStatus();

    		} else if (reportType.equals(strings[13])) {

    			//合并统计上传
    			reportAlertStatus();
    			// The three uploads run in sequence with no isolation from each other, so an
    			// exception in one skips the ones after it and ends in the catch block.
    			uploadCachedMessages();
    			reportPushStatus();
    		}

		} catch (final Exception e) {
			Logger.error();
		} finally {
			// Runs even after the early return above when push is disabled, and after any caught
			// exception.
			finish();
		}

    }

	private void reportPushStatus() {

		/*
		 * 上传推送状态。
		 */
		final String pushStatus = getPushStatus();
		// A null or empty status means there is nothing to report, so no packet is sent.
		if (pushStatus != null && !"".equals(pushStatus)) {

			// A null encoding result skips the send without a warning.
			final byte[] mid = HttpRequests.encodePayload(String.format(strings[1],
					PushService.getAppKey(), pushService.registerId,
					pushStatus));
			if (mid != null) {
				final int result = ResponseParser.sendPacket(5, mid);
				if (result != 0) {
					new StringBuilder(strings[3]).append(
							result).toString();
					Logger.warn();
				}
			}
		}

		// The extra payload is independent of the main one: it is sent even when the main status
		// was empty.
		if (hasExtras()) {
			final String pushStatusExtra = getPushStatusExtra();
			if (pushStatusExtra != null && !"".equals(pushStatusExtra)) {
				final byte[] mid = HttpRequests.encodePayload(String.format(strings[2],
						PushService.getAppKey(), pushService.registerId,
						pushStatusExtra));

				if (mid != null) {
					final int result = ResponseParser.sendPacket(5, mid);
					if (result != 0) {
						new StringBuilder(strings[0])
								.append(result).toString();
						Logger.warn();
					}
				}
			}
		}
	}
    
    /**
     * Same two-step pattern as reportPushStatus, using the alert templates at indexes 9 and 11 of
     * the strings table.
     */
    private void reportAlertStatus(){

		String statistics = getAlertStatus();
		if (statistics != null && !"".equals(statistics)) {
			
			byte[] data = HttpRequests.encodePayload(String.format(strings[9],
					PushService.getAppKey(), pushService.registerId, statistics));
			if (data != null) {
				int result = ResponseParser.sendPacket(5, data);
				if (result != 0) {
					new StringBuilder(strings[8]).append(
							result).toString();
					Logger.warn();
				}
			}
		}

		if (hasExtras()) {
			String alertStatusExtra = getAlertStatusExtra();
			if (alertStatusExtra != null && !"".equals(alertStatusExtra)) {
				byte[] mid = HttpRequests.encodePayload(String.format(strings[11],
						PushService.getAppKey(), pushService.registerId, alertStatusExtra));

				if (mid != null) {
					int result = ResponseParser.sendPacket(5, mid);
					if (result != 0) {
						new StringBuilder(strings[10])
								.append(result).toString();
						Logger.warn();
					}
				}
			}
		}
	}


	/**
	 * Sends the cached messages in batches, then the optional extra payload. Every batch carries
	 * the total message count n and its own batch index pi, starting at 0.
	 */
	private void uploadCachedMessages() {
		JSONArray uploadArray = getCachedMessages();	
		
		/*
		 * 分批上传缓存的数据，单批超过2000字符或到最后一条时发送。
		 */
		if (uploadArray != null && uploadArray.length() > 0) {
			int n = uploadArray.length();

			JSONArray upload = new JSONArray();
			int pi = 0;
			for (int i = 0; i < n; i++) {
				try {				
					// A malformed entry throws JSONException and is skipped, but the size check
					// below still runs for that index, so the last index flushes whatever the
					// batch holds.
					upload.put(uploadArray.getJSONObject(i));
				} catch (JSONException e) {}

				String uploadStatusString = upload.toString();
				// The check runs after appending, so a batch is sent once it passes 2000
				// characters and can exceed that limit by one entry's size. Example: with n = 3
				// and small entries, nothing is sent at i = 0 or i = 1, and one batch with all
				// three entries is sent at i = 2 with pi = 0.
				if (uploadStatusString.length() > 2000 || i == n - 1) {
					byte[] mid = HttpRequests.encodePayload( String.format(strings[6],
							n, pi, PushService.getAppKey(),
							pushService.registerId, uploadStatusString) );
					if (mid != null) {
						int result = ResponseParser.sendPacket(5, mid);
						if (result != 0) {					
							new StringBuilder(strings[5]).append(
									result).toString();
							Logger.warn();
						}
					}

					// Advance the batch index and start an empty batch for the next send.
					pi++;
					upload = new JSONArray();		

				}
			}
		}

		
		if (hasExtras()) {
			String cachedMessagesExtra = getCachedMessagesExtra();
			if (cachedMessagesExtra != null && !"".equals(cachedMessagesExtra)) {
				byte[] mid = HttpRequests.encodePayload(String.format(strings[4],
						PushService.getAppKey(), pushService.registerId,
						cachedMessagesExtra));
				if (mid != null) {
					int result = ResponseParser.sendPacket(5,
							mid);
					if (result != 0) {						
						new StringBuilder(strings[7]).append(
								result).toString();
						Logger.warn();
					}
				}
			}
		}
	}

	/**
	 * Table of format templates and report type values, filled once by the static block below and
	 * indexed by the methods above.
	 */
	private static final String[] strings;
    static {
        // Fills all 16 slots in order. Each pass XORs every character of the current part with one
        // of five key characters chosen by the character's index modulo 5, interns the result and
        // stores it at slot count, then sets count, part and offset for the next pass.
        String[] decoded = new String[16];
        int count = 0;
        String part = "";
        int offset = -1;
        while (true) {
            char[] chars = part.toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                char currentChar = chars[i];
                char character;
                switch (i % 5) {
                    case 0:
                        character = 104;
                        break;

                    case 1:
                        character = 110;
                        break;

                    case 2:
                        character = 42;
                        break;

                    case 3:
                        character = 105;
                        break;

                    default:
                        character = 49;
                        break;
                }
                
                chars[i] = ((char) (currentChar ^ character));
                
                i += 1;
                
            }
            
            String string = new String(chars).intern();
            
            // offset drives the sequence: starting from -1, the default case fills slot 0, cases 0
            // to 13 fill slots 1 to 14, and case 14 fills slot 15 and leaves the loop.
            switch (offset) {
                case 0: {
                    decoded[count] = string;
                    count = 2;
                    part = "";
                    offset = 1;
                    continue;
                }
                case 1: {
                    decoded[count] = string;
                    count = 3;
                    part = "";
                    offset = 2;
                    continue;
                }
                case 2: {
                    decoded[count] = string;
                    count = 4;
                    part = "";
                    offset = 3;
                    continue;
                }
                case 3: {
                    decoded[count] = string;
                    count = 5;
                    part = "";
                    offset = 4;
                    continue;
                }
                case 4: {
                    decoded[count] = string;
                    count = 6;
                    part = "";
                    offset = 5;
                    continue;
                }
                case 5: {
                    decoded[count] = string;
                    count = 7;
                    part = "";
                    offset = 6;
                    continue;
                }
                case 6: {
                    decoded[count] = string;
                    count = 8;
                    part = "";
                    offset = 7;
                    continue;
                }
                case 7: {
                    decoded[count] = string;
                    count = 9;
                    part = "";
                    offset = 8;
                    continue;
                }
                case 8: {
                    decoded[count] = string;
                    count = 10;
                    part = "";
                    offset = 9;
                    continue;
                }
                case 9: {
                    decoded[count] = string;
                    count = 11;
                    part = "";
                    offset = 10;
                    continue;
                }
                case 10: {
                    decoded[count] = string;
                    count = 12;
                    part = "";
                    offset = 11;
                    continue;
                }
                case 11: {
                    decoded[count] = string;
                    count = 13;
                    part = "";
                    offset = 12;
                    continue;
                }
                case 12: {
                    decoded[count] = string;
                    count = 14;
                    part = "";
                    offset = 13;
                    continue;
                }
                case 13: {
                    decoded[count] = string;
                    count = 15;
                    part = "";
                    offset = 14;
                    continue;
                }
                case 14: {
                    decoded[count] = string;
                    break;
                }
                default: {
                    decoded[count] = string;
                    count = 1;
                    part = "";
                    offset = 0;
                    continue;
                }
            }
            // Reached only from case 14, ending the loop once the last slot is filled.
            break;
        }
        strings = decoded;
    }
}
