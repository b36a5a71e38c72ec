/*
 * Turns a bundle into the bytes of a text export file by filling a Mustache template with a nested
 * map of values. The render method builds the model and then runs the compiled template. The model
 * holds bundle-level values. Each entry adds its own map, and each line of an entry adds a map
 * inside that. Buyers, document beans and accounts are looked up through the injected services
 * during model building. The template's date format and decimal separator are applied here, before
 * rendering, so the template only places strings.
 */
package com.drarotro.easycapture.core.services.accounting.export;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.LineAccountEntry;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplateTxtCSV;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.accounting.AccountDAO;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.MustacheFactory;

/**
 * Renders a bundle through a text export template (Mustache, no escaping). The variables
 * (see getVariablesToBind) are laid out in three levels:
 * <ul>
 * <li>bundle: BUYER_VARIABLE, the buyer's additional informations by label, FINANCIAL_PERIOD_*,
 * LEDGER_NAME/CODE/TYPE, and the section "entries";</li>
 * <li>entry: ENTRY_DATE_VARIABLE, PIECE_NUMBER_ENTRY_VARIABLE, ID_DOCUMENT, ID_DMS_VARIABLE,
 * THIRDPART_VARIABLE, the document's index values by extractor id, and the section "lines";</li>
 * <li>line: DEBIT_VARIABLE, CREDIT_VARIABLE, DEBIT_OR_CREDIT_VARIABLE (the non-zero amount),
 * LABEL_DEBIT_CREDIT_VARIABLE (D or C), VAT_RATE_VARIABLE, LABEL_VARIABLE, ACCOUNT_VARIABLE,
 * PERSONAL_ACCOUNT_VARIABLE, PERSONALACCOUNT_OR_ACCOUNT_VARIABLE, ACCOUNT_NUMBER, ACCOUNT_LABEL,
 * PERSONAL_ACCOUNT_NUMBER and the custom column values by key.</li>
 * </ul>
 * Inner levels see the outer variables.
 */
public class ExportAccountingServiceMustache {

    /**
     * Used once per render, to read the bundle's buyer.
     */
    private final BuyerService buyerService;
    /**
     * Queried once for each entry that has a document id.
     */
    private final DocumentBeanDao documentBeanDao;
    /**
     * Queried once for each line that has an account, which resolves its label.
     */
    private final AccountDAO accountDAO;

    @Inject
    public ExportAccountingServiceMustache(BuyerService buyerService, DocumentBeanDao documentBeanDao, AccountDAO accountDAO) {
        this.buyerService = buyerService;
        this.documentBeanDao = documentBeanDao;
        this.accountDAO = accountDAO;
    }

    /** The file of the bundle's loaded entries, UTF-8. */
    public byte[] render(AccountingExportTemplateTxtCSV template, AccountEntryBundle bundle) {
        // The default factory HTML-escapes every value, which would turn characters such as an
        // ampersand into entities in a CSV or text file. Writing the value unchanged keeps the
        // export raw.
        MustacheFactory factory = new DefaultMustacheFactory() {
            @Override
            public void encode(String value, Writer writer) {
                try {
                    writer.write(value);
                } catch (IOException e) {
                    // The encode method cannot throw a checked IOException, so a failed write
                    // surfaces as an unchecked one.
                    throw new UncheckedIOException(e);
                }
            }
        };
        StringWriter out = new StringWriter();
        // A template with null content compiles as an empty one, giving an empty file rather than
        // an error.
        factory.compile(new StringReader(template.getContent() == null ? "" : template.getContent()), "export")
                .execute(out, model(template, bundle));
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, Object> model(AccountingExportTemplateTxtCSV template, AccountEntryBundle bundle) {
        // One formatter, built per render, serves the period dates and every entry date. Without a
        // configured pattern, dates come out as two-digit day, two-digit month and four-digit
        // year, separated by slashes.
        SimpleDateFormat dates = new SimpleDateFormat(template.getDateFormat() == null ? "dd/MM/yyyy" : template.getDateFormat());
        Map<String, Object> scope = new HashMap<>();
        Buyer buyer = bundle.getBuyerID() == null ? null : buyerService.getBuyerByID(bundle.getBuyerID());
        if (buyer != null) {
            scope.put("BUYER_VARIABLE", buyer.getName());
            if (buyer.getAdditionalInformations() != null) {
                // Labels become top-level keys after the buyer name. A label equal to
                // BUYER_VARIABLE therefore replaces the name. A label equal to a later key (a
                // period, ledger or "entries" key) is itself replaced, and with duplicate labels
                // the last one wins.
                for (AdditionalInformation info : buyer.getAdditionalInformations()) scope.put(info.getLabel(), info.getValue());
            }
        }
        // Without a period or ledger these keys are absent, and Mustache renders them as empty
        // text.
        if (bundle.getFinancialPeriod() != null) {
            scope.put("FINANCIAL_PERIOD_STARTDATE", format(dates, bundle.getFinancialPeriod().getStartDate()));
            scope.put("FINANCIAL_PERIOD_ENDDATE", format(dates, bundle.getFinancialPeriod().getEndDate()));
        }
        if (bundle.getLedger() != null) {
            scope.put("LEDGER_NAME", bundle.getLedger().getName());
            scope.put("LEDGER_CODE", bundle.getLedger().getCode());
            scope.put("LEDGER_TYPE", bundle.getLedger().getLedgerType());
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (AccountEntry entry : bundle.getListAccountEntries()) {
            // Entries are rendered in the bundle's list order. The buyer id is passed down so each
            // line's account can be looked up for that buyer.
            entries.add(entryScope(entry, bundle.getBuyerID(), dates, template.getDecimalSeparator()));
        }
        scope.put("entries", entries);
        return scope;
    }

    private Map<String, Object> entryScope(AccountEntry entry, String buyerId, SimpleDateFormat dates, String decimalSeparator) {
        Map<String, Object> scope = new HashMap<>();
        DocumentBean bean = entry.getDocumentBeanId() == null ? null : documentBeanDao.getByIdWithoutRPages(entry.getDocumentBeanId());
        if (bean != null) {
            Object indexes = bean.getDataBean(DataBeanId.FlatDocumentIndexes);
            // Index values are keyed by extractor id. Null infos and infos without a value are
            // left out rather than rendered as empty.
            if (indexes instanceof FlatDocumentIndexes && ((FlatDocumentIndexes) indexes).getIndexInfos() != null) {
                for (IndexInfo info : ((FlatDocumentIndexes) indexes).getIndexInfos()) {
                    if (info != null && info.getValue() != null) scope.put(info.getId(), info.getValue().getText());
                }
            }
            Object thirdPart = bean.getDataBean(DataBeanId.ThirdPart);
            if (thirdPart instanceof ThirdPart) scope.put("THIRDPART_VARIABLE", ((ThirdPart) thirdPart).getName());
            if (bean.getDMSOutput() != null) scope.put("ID_DMS_VARIABLE", bean.getDMSOutput().getIdDMSDocument());
        }
        // These keys are written after the index values, so an extractor whose id equals one of
        // them is overridden.
        scope.put("ID_DOCUMENT", entry.getDocumentBeanId());
        scope.put("ENTRY_DATE_VARIABLE", format(dates, entry.getDate()));
        scope.put("PIECE_NUMBER_ENTRY_VARIABLE", entry.getPieceNumber());

        List<Map<String, Object>> lines = new ArrayList<>();
        for (LineAccountEntry line : entry.getLineAccountEntries()) {
            Map<String, Object> l = new HashMap<>();
            // Custom column values go in first, so any of the fixed keys below overwrites a custom
            // value of the same name.
            if (line.getValues() != null) l.putAll(line.getValues());
            // A non-zero debit makes the line a debit. For example, debit 0 and credit 120.5 gives
            // "C" with amount "120.50". A line with both amounts at zero also counts as credit.
            boolean debit = line.getDebit() != 0;
            l.put("DEBIT_VARIABLE", amount(line.getDebit(), decimalSeparator));
            l.put("CREDIT_VARIABLE", amount(line.getCredit(), decimalSeparator));
            l.put("DEBIT_OR_CREDIT_VARIABLE", amount(debit ? line.getDebit() : line.getCredit(), decimalSeparator));
            l.put("LABEL_DEBIT_CREDIT_VARIABLE", debit ? "D" : "C");
            // A missing VAT rate renders as an empty string, not as "0.00".
            l.put("VAT_RATE_VARIABLE", line.getVatRate() == null ? "" : amount(line.getVatRate(), decimalSeparator));
            l.put("LABEL_VARIABLE", line.getLabel());
            l.put("ACCOUNT_VARIABLE", line.getAccount());
            l.put("ACCOUNT_NUMBER", line.getAccount());
            l.put("PERSONAL_ACCOUNT_VARIABLE", line.getPersonalAccount());
            l.put("PERSONAL_ACCOUNT_NUMBER", line.getPersonalAccount());
            // An empty personal account counts as missing, so the general account is used instead.
            l.put("PERSONALACCOUNT_OR_ACCOUNT_VARIABLE",
                    line.getPersonalAccount() != null && !line.getPersonalAccount().isEmpty() ? line.getPersonalAccount() : line.getAccount());
            // A number that the DAO does not find leaves ACCOUNT_LABEL null, which renders empty.
            Account account = line.getAccount() == null ? null : accountDAO.getByNumber(buyerId, line.getAccount());
            l.put("ACCOUNT_LABEL", account == null ? null : account.getLabel());
            lines.add(l);
        }
        scope.put("lines", lines);
        return scope;
    }

    private static String format(SimpleDateFormat dates, Date date) {
        // A null date stays null, so its variable renders empty.
        return date == null ? null : dates.format(date);
    }

    private static String amount(double value, String decimalSeparator) {
        // Locale.ROOT fixes the point as the separator before it is replaced, so the result does
        // not depend on the server locale. For example, 1234.5 with "," gives "1234,50", and -3
        // gives "-3,00". There is no thousands grouping.
        return String.format(Locale.ROOT, "%.2f", value).replace(".", decimalSeparator == null ? "." : decimalSeparator);
    }
}
