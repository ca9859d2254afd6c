/*
 * Part of the server stand-in (see Server): the accounts every service shares. A user is made at
 * first login (by phone or a third-party id) and holds the profile fields the app's requests set
 * and read, under the keys the app's own protocol uses for them.
 */
package host.server;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Users {

    public static final class User {
        public final long uid;
        public volatile String phone;
        /** Profile fields by the app's keys (nickname, avatar, gender, birthday, school...). */
        public final Map<String, String> info = new ConcurrentHashMap<>();
        /** The uids this user follows. */
        public final java.util.Set<Long> following = ConcurrentHashMap.newKeySet();

        User(long uid) {
            this.uid = uid;
        }
    }

    private static final AtomicLong nextUid = new AtomicLong(100001);
    private static final Map<Long, User> byUid = new ConcurrentHashMap<>();
    private static final Map<String, User> byAccount = new ConcurrentHashMap<>();

    private Users() {
    }

    /** The user signed in under this account (a phone number or a third-party id), made on first use. */
    public static User forAccount(String account) {
        return byAccount.computeIfAbsent(account, a -> {
            User user = new User(nextUid.getAndIncrement());
            byUid.put(user.uid, user);
            return user;
        });
    }

    /** The user with this uid, or null. */
    public static User get(long uid) {
        return byUid.get(uid);
    }

    public static Collection<User> all() {
        return byUid.values();
    }

    /** The user signed in under this account, or null (nothing is made). */
    public static User find(String account) {
        return byAccount.get(account);
    }

    /** The user signs in under one more account too (a phone bound to a third-party account, a WeChat account bound in settings). */
    public static void alias(String account, User user) {
        byAccount.put(account, user);
    }

    /** Whether the user signs in under an account of this kind (its prefix, e.g. "21:" for WeChat). */
    public static boolean holds(User user, String prefix) {
        return byAccount.entrySet().stream().anyMatch(e -> e.getValue() == user && e.getKey().startsWith(prefix));
    }

    /** The uids this user follows (none for a uid no one signed in under); the feeds and relations read it. */
    public static java.util.Set<Long> followedBy(long uid) {
        User user = byUid.get(uid);
        return user == null ? java.util.Set.of() : user.following;
    }
}
