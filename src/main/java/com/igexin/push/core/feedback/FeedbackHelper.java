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
        String packageName = intent.getStringExtra(XorStringDecoder._se_v1("").intern());
        String token = intent.getStringExtra(XorStringDecoder._se_v1("").intern());
        if (packageName != null && token != null
                && packageName.equals(CoreState.context.getPackageName())
                && token.equals(CoreState.sourceToken)) {

            String oldToken = XorStringDecoder._se_v1("").intern();
            intent.putExtra(oldToken, CoreState.localToken);

            PushIntentHandler.getInstance().handleIntent(intent);

            PushTaskBean bean = new PushTaskBean();
            bean.setAppid(intent.getStringExtra(XorStringDecoder._se_v1("").intern()));
            bean.setMessageId(intent.getStringExtra(XorStringDecoder._se_v1("").intern()));
            bean.setTaskId(intent.getStringExtra(XorStringDecoder._se_v1("").intern()));
            bean.setId(intent.getStringExtra(XorStringDecoder._se_v1("").intern()));
            String coreData = XorStringDecoder._se_v1("").intern();
            intent.getStringExtra(coreData);
            String coreMessage = XorStringDecoder._se_v1("").intern();
            intent.getStringExtra(coreMessage);
            try {
                int actionid = Integer.parseInt(intent.getStringExtra(XorStringDecoder._se_v1("").intern())) + 30010;
                bean.setCurrentActionid(actionid);
                String core = (intent.getBooleanExtra(XorStringDecoder._se_v1("").intern(), false)
                        ? new StringBuilder(XorStringDecoder._se_v1("").intern()).append(intent.getStringExtra(coreData))
                        : new StringBuilder(XorStringDecoder._se_v1("").intern()).append(intent.getStringExtra(coreMessage))).toString();
                FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionid), core);
            } catch (Exception e) {
            }

        }
    }

}
