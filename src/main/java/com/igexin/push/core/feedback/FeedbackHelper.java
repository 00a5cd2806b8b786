/*
 * Handles a feedback intent, but only when two string extras match this app's package name and
 * CoreState.sourceToken. On a match it writes CoreState.localToken into the intent and passes the
 * intent to PushIntentHandler. It then builds a PushTaskBean from further extras and reports a
 * message action through FeedbackImpl. The singleton accessor and the static handler share no
 * state.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushIntentHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHelper {

    private static final String EMPTY_STRING = "";
    private static FeedbackHelper instance;

    /**
     * Creates the single instance on the first call. The second null check inside the lock stops
     * two threads that both passed the first check from each building one.
     */
    public static FeedbackHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackHelper.class) {
                if (instance == null) {
                    instance = new FeedbackHelper();
                }
            }
        }
        return instance;
    }

    public static void handleFeedback(Intent intent) {
        String packageName = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String token = intent.getStringExtra(XorStringDecoder.decode("").intern());
        // Both extras must be present and equal the running app's package name and the core's
        // source token. Otherwise the intent is ignored: nothing is forwarded and no feedback is
        // sent.
        if (packageName != null && token != null
                && packageName.equals(CoreState.context.getPackageName())
                && token.equals(CoreState.sourceToken)) {

            String oldToken = XorStringDecoder.decode("").intern();
            // The local token is added before the intent is forwarded, so PushIntentHandler
            // receives it.
            intent.putExtra(oldToken, CoreState.localToken);

            PushIntentHandler.getInstance().handleIntent(intent);

            PushTaskBean bean = new PushTaskBean();
            bean.setAppid(intent.getStringExtra(XorStringDecoder.decode("").intern()));
            bean.setMessageId(intent.getStringExtra(XorStringDecoder.decode("").intern()));
            bean.setTaskId(intent.getStringExtra(XorStringDecoder.decode("").intern()));
            bean.setId(intent.getStringExtra(XorStringDecoder.decode("").intern()));
            String coreData = XorStringDecoder.decode("").intern();
            // The coreData key is kept for the payload chosen below.
            intent.getStringExtra(coreData);
            String coreMessage = XorStringDecoder.decode("").intern();
            intent.getStringExtra(coreMessage);
            try {
                // The action id is the parsed extra plus 30010; for example, "5" gives 30015. A
                // missing or non-numeric extra throws NumberFormatException, which is caught
                // below, so no feedback is sent even though the intent was already forwarded.
                int actionid = Integer.parseInt(intent.getStringExtra(XorStringDecoder.decode("").intern())) + 30010;
                bean.setCurrentActionid(actionid);
                // The boolean extra picks the suffix. It is the coreData extra when true, and the
                // coreMessage extra when false or absent.
                String core = (intent.getBooleanExtra(XorStringDecoder.decode("").intern(), false)
                        ? new StringBuilder(XorStringDecoder.decode("").intern()).append(intent.getStringExtra(coreData))
                        : new StringBuilder(XorStringDecoder.decode("").intern()).append(intent.getStringExtra(coreMessage))).toString();
                // The same action id goes both into the bean and, as a string, into the call.
                FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionid), core);
            } catch (Exception e) {
            }

        }
    }

}
