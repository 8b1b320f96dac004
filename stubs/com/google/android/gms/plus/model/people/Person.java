/*
 * Stand-in for Google Play services (not served by any registry): the signed-in Google+ person,
 * read from the device account (see Plus). Each getter answers the account's user data
 * (AccountManager.getUserData) of the key named beside it, null where it has none; the id and the
 * display name fall back to the account's name.
 * getId "id", getDisplayName "name", getGender "gender", getLanguage "language",
 * getImage().getUrl() "image".
 */
package com.google.android.gms.plus.model.people;

import android.accounts.Account;
import android.accounts.AccountManager;

public class Person {

    public static class Image {

        private final String mUrl;

        Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final AccountManager mAccountManager;
    private final Account mAccount;

    public Person(AccountManager accountManager, Account account) {
        mAccountManager = accountManager;
        mAccount = account;
    }

    public String getId() {
        String id = mAccountManager.getUserData(mAccount, "id");
        return id != null ? id : mAccount.name;
    }

    public String getDisplayName() {
        String name = mAccountManager.getUserData(mAccount, "name");
        return name != null ? name : mAccount.name;
    }

    public String getGender() {
        return mAccountManager.getUserData(mAccount, "gender");
    }

    public String getLanguage() {
        return mAccountManager.getUserData(mAccount, "language");
    }

    public Image getImage() {
        return new Image(mAccountManager.getUserData(mAccount, "image"));
    }
}
