/*
 * Part of the stand-in for the game's servers (see README): the accounts, in memory.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Accounts {
    private final List<Account> mAccounts = new ArrayList<>();

    public synchronized Account create(String username, String mobile) {
        Account account = new Account(1000 + mAccounts.size() + 1, UUID.randomUUID().toString(), username, mobile);
        account.token = UUID.randomUUID().toString().replace("-", "");
        mAccounts.add(account);
        return account;
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(mAccounts);
    }

    public synchronized Account byUniqueId(String uniqueId) {
        for (Account a : mAccounts) if (a.uniqueId.equals(uniqueId)) return a;
        return null;
    }

    public synchronized Account byUsername(String username) {
        for (Account a : mAccounts) if (a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    public synchronized Account byMobile(String mobile) {
        for (Account a : mAccounts) if (a.mobile != null && a.mobile.equals(mobile)) return a;
        return null;
    }

    public synchronized Account byEmail(String email) {
        for (Account a : mAccounts) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    public synchronized Account byToken(String token) {
        for (Account a : mAccounts) if (a.token.equals(token)) return a;
        return null;
    }
}
