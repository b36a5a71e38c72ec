package com.drarotro.easycapture.core.services.accounting.bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.configuration.MessagesI18n;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.accounting.export.AccountingExportService;
import com.drarotro.easycapture.core.services.accounting.export.ExportedBundle;
import com.drarotro.easycapture.core.services.accounting.export.ExportedBundleFile;
import com.drarotro.easycapture.core.services.logs.LogService;

/**
 * Life of the bundles: entries not yet in a bundle are gathered into the current (WAITING) bundle
 * of their buyer, financial period and ledger; a bundle is exported as a server file (then
 * EXPORTED) or handed to the client (exporting) until the client reports success or failure.
 */
public class BundleService {

    private final AccountEntryDAO entryDAO;
    private final AccountEntryBundleDAO bundleDAO;
    private final AccountingExportService exportService;
    private final LogService logService;
    private final MessagesI18n messagesI18n;

    @Inject
    public BundleService(AccountEntryDAO entryDAO, AccountEntryBundleDAO bundleDAO, AccountingExportService exportService,
                         LogService logService, MessagesI18n messagesI18n) {
        this.entryDAO = entryDAO;
        this.bundleDAO = bundleDAO;
        this.exportService = exportService;
        this.logService = logService;
        this.messagesI18n = messagesI18n;
    }

    /**
     * Deletes the entries and takes them out of their bundles (a bundle left empty and not
     * exported is deleted).
     *
     * @return false, deleting nothing, when an id is unknown
     */
    public boolean deleteAccountEntries(List<String> accountEntryIds, User user) throws OBException {
        List<AccountEntry> entries = entryDAO.getByIds(accountEntryIds);
        if (entries.size() != accountEntryIds.size()) return false;
        for (AccountEntry entry : entries) {
            AccountEntryBundle bundle = isEmpty(entry.getBundleID()) ? null : bundleDAO.getByID(entry.getBundleID());
            if (bundle != null) {
                bundle.removeAccountEntry(entry.getId());
                if (bundle.getAccountEntryIds().isEmpty() && bundle.getState() != AccountEntryBundle.STATE.EXPORTED)
                    bundleDAO.delete(bundle.getId());
                else
                    bundleDAO.save(bundle);
            }
            entryDAO.delete(entry.getId());
            log("log.message.accounting.delete.accountentry", Log.ACTION.DELETE, Log.TOPIC.ACCOUNT_ENTRY, entry.getId(), user);
        }
        return true;
    }

    /** Same as deleteAccountEntries of their ids. */
    public boolean deleteAccountEntries(Iterable<AccountEntry> accountEntries, User user) throws OBException {
        List<String> ids = new ArrayList<>();
        accountEntries.forEach(e -> ids.add(e.getId()));
        return deleteAccountEntries(ids, user);
    }

    /**
     * Deletes the bundle. The entries of a bundle not exported go back to the current bundles;
     * those of an exported bundle are deleted with it.
     */
    public boolean deleteBundle(AccountEntryBundle bundle, User user) {
        for (AccountEntry entry : entryDAO.getByIds(bundle.getAccountEntryIds())) {
            if (bundle.getState() == AccountEntryBundle.STATE.EXPORTED) {
                entryDAO.delete(entry.getId());
            } else {
                entry.setBundleID(null);
                entryDAO.save(entry);
            }
        }
        bundleDAO.delete(bundle.getId());
        log("log.message.accounting.delete.bundle", Log.ACTION.DELETE, Log.TOPIC.ACCOUNT_BUNDLE, bundle.getId(), user);
        return true;
    }

    /** The client exported the bundle: it is EXPORTED. False when unknown. */
    public boolean exportBundleSuccess(String bundleId, User user) {
        AccountEntryBundle bundle = bundleDAO.getByID(bundleId);
        if (bundle == null) return false;
        bundle.setState(AccountEntryBundle.STATE.EXPORTED);
        bundle.setExporting(false);
        bundle.setExportDate(new Date());
        bundleDAO.save(bundle);
        log("log.message.accounting.export.bundle", Log.ACTION.SEND, Log.TOPIC.ACCOUNT_BUNDLE, bundleId, user);
        return true;
    }

    /** The client's export failed: the bundle is WAITING again. False when unknown. */
    public boolean exportBundleFailed(String bundleId, User user) {
        AccountEntryBundle bundle = bundleDAO.getByID(bundleId);
        if (bundle == null) return false;
        bundle.setState(AccountEntryBundle.STATE.WAITING);
        bundle.setExporting(false);
        bundleDAO.save(bundle);
        log("log.message.accounting.update.bundle", Log.ACTION.UPDATE, Log.TOPIC.ACCOUNT_BUNDLE, bundleId, user);
        return true;
    }

    /**
     * The WAITING bundles of this buyer, period and ledger, after the entries that are in no
     * bundle yet were gathered into the current one (made when missing).
     */
    public List<AccountEntryBundle> getCurrentBundles(String buyerId, FinancialPeriod financial, Ledger ledger) {
        List<AccountEntry> loose = entryDAO.getByBuyer(buyerId).stream()
                .filter(e -> isEmpty(e.getBundleID()) && FinancialPeriod.sameValues(financial, e.getFinancialPeriod())
                        && Ledger.sameValues(ledger, e.getLedger()))
                .collect(Collectors.toList());
        if (!loose.isEmpty()) {
            AccountEntryBundle current = bundleDAO.getGoodBundleForAccountEntry(buyerId, financial, ledger, null);
            if (current == null) {
                current = new AccountEntryBundle(null, buyerId, null, new Date(), AccountEntryBundle.STATE.WAITING,
                        new ArrayList<>(), null, financial, false, ledger);
                bundleDAO.save(current);
            }
            for (AccountEntry entry : loose) {
                current.addAccountEntry(entry);
                entry.setBundleID(current.getId());
                entryDAO.save(entry);
            }
            bundleDAO.save(current);
        }
        return bundleDAO.getByBuyer(buyerId, AccountEntryBundle.STATE.WAITING).stream()
                .filter(b -> FinancialPeriod.sameValues(financial, b.getFinancialPeriod()) && Ledger.sameValues(ledger, b.getLedger()))
                .collect(Collectors.toList());
    }

    /**
     * The buyer's bundles in this state (EMPTY: any), of this period and ledger when given,
     * newest first. limit "0" or not a number: all; page is 0-based.
     */
    public List<AccountEntryBundle> getBundles(String buyerId, String limit, String page, FinancialPeriod financialPeriodOrNull,
                                               Ledger ledgerOrNull, AccountEntryBundle.STATE state) {
        int max = toInt(limit);
        int skip = max * toInt(page);
        return bundleDAO.getByBuyer(buyerId, state).stream()
                .filter(b -> (financialPeriodOrNull == null || financialPeriodOrNull.isEqualsValues(b.getFinancialPeriod()))
                        && (ledgerOrNull == null || ledgerOrNull.isEqualsValues(b.getLedger())))
                .skip(skip).limit(max > 0 ? max : Long.MAX_VALUE)
                .collect(Collectors.toList());
    }

    /**
     * Exports the entries of the stored bundle that are selected (isExport) in the given one,
     * numbering their pieces from nbStartPieceNumber; the others go back to the current bundles.
     * A file export makes the bundle EXPORTED; a client export marks it exporting.
     *
     * @return the export, not exported when the bundle is unknown or already exported or no entry
     * is selected
     * @throws OBException when there is no default export template
     */
    public ExportedBundle export(AccountEntryBundle bundle, User user, int nbStartPieceNumber) throws OBException {
        AccountEntryBundle stored = bundleDAO.getByID(bundle.getId());
        if (stored == null || stored.getState() == AccountEntryBundle.STATE.EXPORTED) return new ExportedBundle(bundle, false);

        Set<String> selected = bundle.getListAccountEntries().stream().filter(AccountEntry::isExport)
                .map(AccountEntry::getId).collect(Collectors.toSet());
        List<AccountEntry> released = new ArrayList<>();
        int piece = nbStartPieceNumber;
        for (AccountEntry entry : new ArrayList<>(stored.getListAccountEntries())) {
            if (selected.contains(entry.getId())) {
                entry.setPieceNumber(piece++);
            } else {
                stored.removeAccountEntry(entry.getId());
                entry.setBundleID(null);
                released.add(entry);
            }
        }
        if (stored.getListAccountEntries().isEmpty()) return new ExportedBundle(stored, false);

        ExportedBundle exported = exportService.export(stored);
        if (exported instanceof ExportedBundleFile) {
            stored.setState(AccountEntryBundle.STATE.EXPORTED);
            stored.setExportDate(new Date());
        } else {
            stored.setExporting(true);
        }
        stored.getListAccountEntries().forEach(entryDAO::save);
        released.forEach(entryDAO::save);
        bundleDAO.save(stored);
        log("log.message.accounting.export.bundle", Log.ACTION.SEND, Log.TOPIC.ACCOUNT_BUNDLE, stored.getId(), user);
        return exported;
    }

    private void log(String key, Log.ACTION action, Log.TOPIC topic, String targetId, User user) {
        logService.sendAddLog(new Log(messagesI18n.getMessage(key), action, topic, targetId, user == null ? null : user.getLogin()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Math.max(Integer.parseInt(s), 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
