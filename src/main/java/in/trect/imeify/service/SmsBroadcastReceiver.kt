/*
 * Receives SMS Retriever broadcasts and reports to the injected Listener either a four-digit PIN
 * taken from the message or a timeout; a listener injected after a broadcast arrives misses that
 * broadcast.
 */
package `in`.trect.imeify.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

class SmsBroadcastReceiver: BroadcastReceiver() {

    /**
     * Null until injected; every callback uses a safe call, so results that arrive while this is
     * null are dropped.
     */
    private var listener: Listener? = null

    interface Listener {

        fun onSMSReceived(pin: String)

        fun onTimeOut()
    }

    fun injectListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("Receiver", "-------------Here-----------------")
        // Broadcasts with any other action are ignored.
        if(SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status


            // Status codes other than SUCCESS and TIMEOUT produce no callback.
            when(status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // The PIN is the first run of four digits in the message
                    val numberMatcher = Pattern.compile("\\d{4}").matcher(message)
                    // With no four-digit run nothing fires; for "Code 123456" the reported PIN is
                    // "1234".
                    if(numberMatcher.find()) {
                        listener?.onSMSReceived(numberMatcher.group(0))
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener?.onTimeOut()
                }
            }
        }
    }
}
