/*
 * Handles the broadcast carrying a custom notification. It checks the action, parses the
 * notification content as JSON into the inner Msg type, and acts on its type field. Type 1 shows
 * the text as a toast. Type 2 copies rank, gift count, gold and today's income into the stored
 * UserInfo, saves it, and pushes a refresh through LoginManager. Parse and update failures are
 * logged and do not prevent the final log line.
 */
package com.pelromex.business.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import uikit.common.util.log.LogUtil;

public class CustomNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = CustomNotificationReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is this app's package name plus a fixed suffix, and any other action
        // is ignored.
        String className = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (className.equals(intent.getAction())) {
            // The notification object is read as a Serializable extra under the SDK's broadcast
            // key.
            CustomNotification message = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

            try {
                Gson gson = new Gson();
                com.google.gson.JsonParser parser = new JsonParser();
                // The content is parsed into a JsonElement first and then bound to Msg by Gson,
                // which matches JSON keys to the field names id, type and content.
                JsonElement el = parser.parse(message.getContent());
                Msg msg = gson.fromJson(el, Msg.class);
                // Types other than 1 and 2 fall through the switch and only reach the log line. A
                // body without a type field gives 0, which also falls through.
                switch (msg.getType()) {
                    case 1:
                        Toast.makeText(context, msg.getContent().getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // The stored user info is changed in place, saved, and then passed to
                        // reFreshUserInfo, so the saved copy and the refresh carry the same
                        // values.
                        UserInfo info = LoginManager.getInstance().getUserInfo(context);
                        info.userRank = msg.getContent().getURank();
                        info.flowers = msg.getContent().getUGiftNum();
                        info.userIntegral = msg.getContent().getUGold();
                        info.todayIncome = msg.getContent().getIncomeToday();
                        LoginManager.getInstance().saveUserInfo(context, info);
                        LoginManager.getInstance().reFreshUserInfo(info);
                        break;
                }

            } catch (Exception e) {
                // Any exception from parsing or from the type handlers, such as malformed JSON or
                // a missing content object, is only logged, so onReceive returns normally.
                LogUtil.e("demo", e.getMessage());
            }

            LogUtil.e(TAG, "receive custom notification: " + message.getContent()
                    + " from :" + message.getSessionId() + "/" + message.getSessionType());
        }

    }

    /**
     * Gson target for the notification body. A field absent from the JSON keeps its Java default
     * of 0 or null.
     */
    class Msg {
        private int id;
        private int type;
        private ContentEntity content;

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(ContentEntity content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public ContentEntity getContent() {
            return content;
        }

        /**
         * Payload fields: msg is the toast text for type 1, and the four numbers are copied into
         * UserInfo for type 2. Gson matches them by field name, so the JSON keys must be msg,
         * incomeToday, uGiftNum, uRank and uGold.
         */
        public class ContentEntity {
            private String msg;
            private int incomeToday;
            private int uGiftNum;
            private int uRank;
            private int uGold;

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setIncomeToday(int incomeToday) {
                this.incomeToday = incomeToday;
            }

            public void setUGiftNum(int uGiftNum) {
                this.uGiftNum = uGiftNum;
            }

            public void setURank(int uRank) {
                this.uRank = uRank;
            }

            public void setUGold(int uGold) {
                this.uGold = uGold;

            }

            public int getIncomeToday() {
                return incomeToday;
            }

            public int getUGiftNum() {
                return uGiftNum;
            }

            public int getURank() {
                return uRank;
            }

            public int getUGold() {
                return uGold;
            }
        }
    }

}
