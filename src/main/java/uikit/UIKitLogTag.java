package uikit;

/**
 * UIKit对外抛出的LOG TAG
 */
public class UIKitLogTag {
    /**
     * Each tag's value equals its constant name, so logs can be filtered on it.
     */
    public static final String CONTACT = "CONTACT"; // uikit contact
    public static final String USER_CACHE = "USER_CACHE"; // uikit user
    public static final String FRIEND_CACHE = "FRIEND_CACHE"; // uikit friend
    public static final String TEAM_CACHE = "TEAM_CACHE"; // uikit team
}
