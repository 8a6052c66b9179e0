/*
 * Sends the job's message text by SMS to each number of a comma separated list, trimming spaces
 * and skipping empty entries, so "123, ,456" sends to 123 and 456.
 */
package org.welsalor.ttw.job;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.JobInfo;

/**
 * Sends the message content to each of the comma separated phone numbers.
 */
public class MessageJob extends BaseJob {

    @Override
    protected void run(Context ctx, JobInfo job, long triggerId) {
        sendSms(ctx, job.phoneNumber, job.messageContent);
    }

    public static void sendSms(Context ctx, String phones, String content) {
        SmsManager sms = SmsManager.getDefault();
        for (String phone : phones.split(",")) {
            if (TextUtils.isEmpty(phone.trim())) {
                continue;
            }
            try {
                // 70 characters always fit one message, even in UCS-2 (Chinese).
                if (content.length() <= 70) {
                    sms.sendTextMessage(phone.trim(), null, content, null, null);
                } else {
                    // Longer texts are split by divideMessage and sent as one multipart message.
                    sms.sendMultipartTextMessage(phone.trim(), null, sms.divideMessage(content), null, null);
                }
            } catch (RuntimeException e) {
                // A refused send is logged, and the loop goes on with the next number.
                Utils.debug(MessageJob.class, "sms to " + phone + " refused: " + e);
            }
        }
    }
}
