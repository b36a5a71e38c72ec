package com.drarotro.easycapture.core.services.accounting;

import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.bson.types.ObjectId;

import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.LineAccountEntry;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.accounting.AccountDAO;
import com.drarotro.easycapture.core.dao.accounting.GeneralAccountingConfigurationDAO;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;

/**
 * Accounts, the general accounting configuration and the entry templates of third parts.
 */
public class AccountService {

    private final AccountDAO accountDAO;
    private final GeneralAccountingConfigurationDAO configurationDAO;
    private final ThirdPartService thirdPartService;

    @Inject
    public AccountService(AccountDAO accountDAO, GeneralAccountingConfigurationDAO configurationDAO, ThirdPartService thirdPartService) {
        this.accountDAO = accountDAO;
        this.configurationDAO = configurationDAO;
        this.thirdPartService = thirdPartService;
    }

    /**
     * Saves the account; one with the same buyer and number is updated rather than duplicated.
     * With createNewSupliers, a SUPPLIER account without third part gets a new supplier named
     * after it.
     *
     * @return null when saved, else the error message
     */
    public String editAccount(Account account, boolean createNewSupliers, User user) {
        if (account.getBuyerID() == null || account.getBuyerID().isEmpty() || account.getNumber() == null || account.getNumber().trim().isEmpty())
            return "Account without buyer or number";
        if (!user.canAccessBuyer(account.getBuyerID()))
            return "User can not access this buyer : " + account.getBuyerID();

        Account stored = accountDAO.getByNumber(account.getBuyerID(), account.getNumber());
        if (stored != null) {
            account.setId(stored.getId());
            if (account.getThirdPartId() == null) account.setThirdPartId(stored.getThirdPartId());
        }

        if (createNewSupliers && AThirdPart.THIRD_PART_TYPE.SUPPLIER.name().equalsIgnoreCase(account.getType())
                && (account.getThirdPartId() == null || thirdPartService.getThirdPartById(account.getThirdPartId()) == null)) {
            ThirdPart supplier = new ThirdPart();
            supplier.setName(account.getLabel() != null && !account.getLabel().isEmpty() ? account.getLabel() : account.getNumber());
            supplier.setBuyerId(account.getBuyerID());
            supplier.setType(AThirdPart.THIRD_PART_TYPE.SUPPLIER);
            ThirdPart added = thirdPartService.addThirdPart(supplier);
            if (added == null || added.getId() == null) return "Can't create the supplier of account " + account.getNumber();
            account.setThirdPartId(added.getId());
        }
        accountDAO.save(account);
        return null;
    }

    /**
     * The buyer's accounts whose number or label starts with (START_WITH) or else contains the text;
     * text and type "_" or empty: no filter. nbMax 0: no limit; page is 0-based.
     */
    public List<Account> getAccountsByAutocomplete(String buyerId, String textToSearch, int nbMax, int page, Autocomplete.SearchMode mode, String type) {
        Pattern pattern = null;
        if (textToSearch != null && !textToSearch.isEmpty() && !textToSearch.equals("_")) {
            String quoted = Pattern.quote(textToSearch);
            pattern = Pattern.compile(mode == Autocomplete.SearchMode.START_WITH ? "^" + quoted : quoted, Pattern.CASE_INSENSITIVE);
        }
        String typeFilter = type == null || type.isEmpty() || type.equals("_") ? null : type;
        return accountDAO.search(buyerId, pattern, typeFilter, nbMax, page);
    }

    /** The stored general configuration, null when none. */
    public GeneralAccountingConfiguration getAccountingConfiguration() {
        return configurationDAO.get();
    }

    /** Stores the general configuration (its id is then set). */
    public void editAccountingConfiguration(GeneralAccountingConfiguration configuration) {
        configurationDAO.save(configuration);
    }

    /**
     * The entry template learned from a validated entry: the given template's id and name (a new
     * id when none), the entry's ledger, and per line its accounts, side and the document index
     * whose value equals the line's amount.
     */
    public TemplateAccountEntry changeTemplateAccountEntries(TemplateAccountEntry template, AccountEntry entry, String buyerId, FlatDocumentIndexes indexes) {
        TemplateAccountEntry learned = new TemplateAccountEntry();
        learned.setId(template != null && template.getId() != null ? template.getId() : new ObjectId().toHexString());
        learned.setName(template != null ? template.getName() : entry.getLedger() != null ? entry.getLedger().getName() : null);
        learned.setBuyerID(buyerId);
        learned.setLedger(entry.getLedger());
        for (LineAccountEntry line : entry.getLineAccountEntries()) {
            TemplateAccountEntry.TemplateLine t = new TemplateAccountEntry.TemplateLine();
            t.setAccount(line.getAccount());
            t.setPersonalAccount(line.getPersonalAccount());
            t.setLabel(line.getLabel());
            t.setVatRate(line.getVatRate());
            t.setDebit(line.getDebit() != 0);
            t.setIndexId(indexOfAmount(t.isDebit() ? line.getDebit() : line.getCredit(), indexes));
            learned.getLines().add(t);
        }
        return learned;
    }

    /** Id of the first index whose value is this amount, null when none. */
    private static String indexOfAmount(double amount, FlatDocumentIndexes indexes) {
        if (amount == 0 || indexes == null || indexes.getIndexInfos() == null) return null;
        for (IndexInfo info : indexes.getIndexInfos()) {
            Double value = info == null || info.getValue() == null ? null : amountOf(info.getValue().getText());
            if (value != null && Math.abs(value - amount) < 0.005) return info.getId();
        }
        return null;
    }

    /** The amount of an index value, read as the capture writes it; null when not an amount. */
    private static Double amountOf(String text) {
        String amount = DataUtil.parseStringAmount(text);
        return amount == null ? null : Double.valueOf(amount);
    }
}
