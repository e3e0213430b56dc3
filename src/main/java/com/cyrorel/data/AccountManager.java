/*
 * Keeps the saved account list and the current account in static fields and writes both to
 * storage, encrypted with AccountAes. initAccountManager must run first. It builds the
 * configuration, reconciles the list held by BillingConfiguration with the copy in AccountFile,
 * loads the list and the current account, and rewrites old numeric type codes. After that, each
 * setter rebuilds or edits the list, marks an account as current, and calls saveAll, which writes
 * the same encrypted text to both stores.
 */
package com.cyrorel.data;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.util.BillingConfiguration;

public class AccountManager {
    /**
     * Size cap for the list; a list that reaches it has its last non-random record dropped.
     */
    private static final int SAVE_MAX = Integer.MAX_VALUE;
    /**
     * All three stay null until initAccountManager runs, and the other methods use them without
     * checks.
     */
    private static BillingConfiguration configuration;
    private static AccountList accountList;
    private static Account currentAccount;

    public static void clearCurrentAccount() {
        currentAccount = null;
        configuration.setCurrentAccount("");
    }

    /**
     * Clears the current account, then makes the record with this aid current again if the list
     * holds one, saving it through setCurrentAccount.
     */
    public static void clearCurrentAccount(String accountAid) {
        currentAccount = null;
        configuration.setCurrentAccount("");
        Account account = accountList.getAccount(accountAid);
        if (account != null) {
            setCurrentAccount(account);
        }
    }

    /**
     * 获取账号列表，包括随机账号和绑定账号
     *
     * @return 账号列表，即AccountList
     */
    public static AccountList getAccountList() {
        return accountList;
    }

    /**
     * 获取当前账号
     *
     * @return 当前账号数据
     */
    public static Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * 获取已存在的随机账号，如果不存在随机账号，则返回null
     *
     * @return 随机账号
     */
    public static Account getRandomAccount() {
        for (Account item : getAccountList().getAll()) {
            if (item.getType().equals(Account.TYPE_RANDOM)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 初始化AccountManager，保存或读取账号信息
     *
     * @param context 上下文context
     */
    public static void initAccountManager(Context context) {
        configuration = new BillingConfiguration(context);
        AccountFile accountFile = new AccountFile();
        String cacheAccounts = configuration.getAccount();
        String fileAccounts = accountFile.getAccount();
        // When both stores hold data, the file wins and overwrites the configuration. When only
        // one holds data, it is copied to the other. Example: configuration empty and file holding
        // X leads to the configuration being set to X, and X is loaded.
        if (!TextUtils.isEmpty(cacheAccounts)) {
            if (TextUtils.isEmpty(fileAccounts)) {
                accountFile.setAccount(cacheAccounts);
            } else {
                if (!TextUtils.isEmpty(fileAccounts)) {
                    configuration.setAccount(fileAccounts);
                }
                cacheAccounts = fileAccounts;
            }
        } else {
            if (!TextUtils.isEmpty(fileAccounts)) {
                configuration.setAccount(fileAccounts);
            }
            cacheAccounts = fileAccounts;
        }

        accountList = new AccountList();
        // Decrypt or parse failures are swallowed, leaving the empty list.
        try {
            if (!TextUtils.isEmpty(cacheAccounts)) {
                accountList = new AccountList(AccountAes.decrypt(cacheAccounts));
            }
        } catch (Exception e) {

        }


        try {
            String accountStr = configuration.getCurrentAccount();
            if (!TextUtils.isEmpty(accountStr)) {
                Account account = new Account(AccountAes.decrypt(accountStr));
                Account historyAccount = accountList.getAccount(account.getAid());
                if (historyAccount != null) {
                    // If the stored current account was saved as random and its aid now maps to a
                    // common record in the list, that list record becomes current and is saved.
                    // Otherwise the decrypted copy is used as is, even when the list does not hold
                    // it.
                    if (account.getType().equals(Account.TYPE_RANDOM) && historyAccount.getType().equals(Account.TYPE_COMMON)) {
                        setCurrentAccount(historyAccount);
                    } else {
                        currentAccount = account;

                    }
                } else {
                    currentAccount = account;
                }
            }
        } catch (Exception e) {

        }
        // Numeric type codes are rewritten only in memory; they reach storage when a later save
        // writes the list.
        for (Account item : accountList.getAll()) {
            update(item);
        }
        if (currentAccount != null) {
            update(currentAccount);
        }
    }

    /**
     * 清除本地保存的某个帐号信息，该帐号本地记录将会被清除
     *
     * @param clearAccount 清除的帐号
     */
    public static void removeAccount(Account clearAccount) {
        // Matches by account name ignoring case, not by aid, so every record with that name is
        // dropped.
        AccountList list = getAccountList();
        AccountList newList = new AccountList();
        for (Account item : list.getAll()) {
            if (!item.getAccount().equalsIgnoreCase(clearAccount.getAccount())) {
                newList.add(item);
            }
        }
        accountList = newList;
        saveAll(newList);
    }

    /**
     * 清除本地保存的所有帐号，该帐号本地记录将会被清除
     */
    public static void removeAllAccount() {
        try {
            clearCurrentAccount();
            accountList = new AccountList();
            configuration.setAccount("");
            AccountFile file = new AccountFile();
            file.setAccount("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存输入的账号列表，编码加密后分别保存至本地AccountFile，Preferences
     *
     * @param accountList 要保存的账号列表
     */
    private static void saveAll(AccountList accountList) {
        // Both stores receive the same encrypted text, which keeps initAccountManager's
        // reconciliation consistent.
        String accountStr = AccountAes.encrypt(accountList.toString());
        configuration.setAccount(accountStr);
        AccountFile file = new AccountFile();
        file.setAccount(accountStr);
    }

    /**
     * 保存输入的账号数据，数据加密后至AccountFile，Preferences并记为当前账号
     *
     * @param account 传入的原始数据
     */
    public static void setAccount(Account account) {
        // Replaces any record with the same account name, ignoring case, and puts the new one
        // first. An empty type is taken from the replaced record, or set to common when the name
        // is new. Example: saving "Bob" with type "" while the list holds "bob" as type.google
        // gives type.google.
        AccountList list = getAccountList();
        AccountList newList = new AccountList();
        Account oldAccount = null;
        for (Account item : list.getAll()) {
            if (!item.getAccount().equalsIgnoreCase(account.getAccount())) {
                newList.add(item);
            } else {
                oldAccount = item;
            }
        }
        if (account.getType().length() == 0) {
            if (oldAccount == null) {
                account.setType("type.common");
            } else {
                account.setType(oldAccount.getType());
            }
        }
        setCurrentAccount(account);
        newList.addFirst(account);
        // Scans from the end, so the last non-random record is the one removed.
        if (newList.length() >= SAVE_MAX) {
            for (int i = newList.length() - 1; i >= 0; i--) {
                Account item = newList.getAll().get(i);
                if (!item.getType().equals(Account.TYPE_RANDOM)) {
                    newList.remove(item);
                    break;
                }
            }
        }
        accountList = newList;
        saveAll(newList);
    }

    /**
     * 保存绑定账号和当前账号数据，换绑过程，保存至AccountFile，Preferences
     *
     * @param account 传入的原始数据
     */
    public static void setBindAccount(Account account) {
        // Forces the type to common and replaces whatever sits at index 0 with this account. It
        // edits the existing list in place instead of building a new one.
        account.setType(Account.TYPE_COMMON);
        setCurrentAccount(account);
        AccountList list = getAccountList();
        list.removeFirst();
        list.addFirst(account);
        accountList = list;
        saveAll(list);
    }

    /**
     * 保存当前帐号数据至Preferences
     *
     * @param currentAccount 当前帐号数据
     */
    public static void setCurrentAccount(Account currentAccount) {
        // Stores the record encrypted so that initAccountManager can restore it as current.
        AccountManager.currentAccount = currentAccount;
        String accountStr = AccountAes.encrypt(currentAccount.toString());
        configuration.setCurrentAccount(accountStr);
    }

    /**
     * 记录随机账号，需要去除之前的随机账号
     *
     * @param newAccount 要记录的新的随机账号
     */
    public static void setRandomAccount(Account newAccount) {
        // Keeps at most one random record: every existing random entry is dropped before the new
        // one is put first.
        newAccount.setType(Account.TYPE_RANDOM);
        setCurrentAccount(newAccount);
        AccountList list = getAccountList();
        AccountList newItem = new AccountList();
        for (Account item : list.getAll()) {
            if (!item.getType().equals(Account.TYPE_RANDOM)) {
                newItem.add(item);
            }
        }
        newItem.addFirst(newAccount);
        if (newItem.length() >= SAVE_MAX) {
            for (int i = newItem.length() - 1; i >= 0; i--) {
                Account item = newItem.getAll().get(i);
                if (!item.getType().equals(Account.TYPE_RANDOM)) {
                    newItem.remove(item);
                    break;
                }
            }
        }
        accountList = newItem;
        saveAll(newItem);
    }

    // 将旧版本的数字类型代码转换为类型字符串
    private static void update(Account account) {
        // Mapping: 0 becomes common, 1 random, 2 facebook, 11 google and 12 amazon. Any other type
        // is left unchanged, so running this twice is harmless.
        if (!account.getType().equals("0")) {
            if (!account.getType().equals("1")) {
                if (!account.getType().equals("2")) {
                    if (!account.getType().equals("11")) {
                        if (account.getType().equals("12")) {
                            account.setType(Account.TYPE_AMAZON);
                        }
                    } else {
                        account.setType(Account.TYPE_GOOGLE);
                    }
                } else {
                    account.setType(Account.TYPE_FACEBOOK);
                }
            } else {
                account.setType(Account.TYPE_RANDOM);
            }
        } else {
            account.setType(Account.TYPE_COMMON);
        }
    }
}
