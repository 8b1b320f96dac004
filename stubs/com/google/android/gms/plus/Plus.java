/*
 * Stand-in for Google Play services (not served by any registry). Google+ answers from the
 * client's signed-in device account (see GoogleApiClient):
 * - AccountApi.getAccountName: the account's name, null when the client is not connected;
 * - PeopleApi.getCurrentPerson: a Person read from the account (see Person), null when the client
 *   is not connected.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    private Plus() {
    }

    public static final class AccountApi {

        private AccountApi() {
        }

        public static String getAccountName(GoogleApiClient client) {
            Account account = client.getAccount();
            return account != null ? account.name : null;
        }
    }

    public static final class PeopleApi {

        private PeopleApi() {
        }

        public static Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            return account != null ? new Person(AccountManager.get(client.getContext()), account) : null;
        }
    }
}
