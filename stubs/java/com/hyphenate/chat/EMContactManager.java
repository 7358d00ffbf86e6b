// Stand-in for the chat SDK's com.hyphenate.chat.EMContactManager: the signed-in account's black list,
// kept by EMHub. Messages from a black-listed user are refused.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    EMContactManager() {
    }

    public List<String> getBlackListUsernames() {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return new ArrayList<>();
        }
        return EMHub.blackList(me);
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        return EMHub.blackList(signedIn());
    }

    /** both is kept for the API's sake: a listed user can't reach this account either way. */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        EMHub.setBlocked(signedIn(), username, true);
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        EMHub.setBlocked(signedIn(), username, false);
    }

    private static String signedIn() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return me;
    }
}
