package com.drarotro.easycapture.core.services.accounting.export;

import javax.inject.Inject;

import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplateTxtCSV;
import com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO;
import com.drarotro.easycapture.core.model.exceptions.OBException;

/**
 * Exports bundles with the default export template.
 */
public class AccountingExportService {

    /** Who makes the export: the server (a file) or the client (into the accounting software). */
    public enum EXPORT_TYPE {
        FILE_SERVER_GENERATED, CLIENT_EXPORT;
    }

    private final AccountingTemplateExportDAO templateDAO;
    private final ExportAccountingServiceMustache mustache;

    @Inject
    public AccountingExportService(AccountingTemplateExportDAO templateDAO, ExportAccountingServiceMustache mustache) {
        this.templateDAO = templateDAO;
        this.mustache = mustache;
    }

    /** The kind of export of the default template; null when there is none. */
    public EXPORT_TYPE getExportType() {
        AccountingExportTemplate template = templateDAO.getDefault();
        if (template == null) return null;
        return template instanceof AccountingExportTemplateTxtCSV ? EXPORT_TYPE.FILE_SERVER_GENERATED : EXPORT_TYPE.CLIENT_EXPORT;
    }

    /**
     * Exports the bundle's loaded entries: a file for a server template, else the bundle itself
     * for the client.
     *
     * @throws OBException when there is no default export template
     */
    public ExportedBundle export(AccountEntryBundle bundle) throws OBException {
        AccountingExportTemplate template = templateDAO.getDefault();
        if (template == null) throw new OBException("No default export template");
        if (template instanceof AccountingExportTemplateTxtCSV) {
            return new ExportedBundleFile(bundle, mustache.render((AccountingExportTemplateTxtCSV) template, bundle));
        }
        return new ExportedBundle(bundle, true);
    }
}
