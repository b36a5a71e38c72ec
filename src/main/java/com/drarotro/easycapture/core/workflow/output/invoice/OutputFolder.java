/*
 * Writes a processed document to the file system as an invoice XML file, a copy of its PDF, or
 * both. apply loads the output configuration on every call, resolves three XSL stylesheet paths,
 * and has CreateOutputRaw build a raw XML string, which wraps the element tree from getInvoice in
 * an Invoices root. That raw XML goes through one stylesheet whose text output is the PDF
 * destination path and another whose output is the XML destination path; a third, optional
 * stylesheet turns it into the XML file content. The decimal separator is an instance field that
 * apply sets before CreateOutputRaw reads it, and the bean's output state records the result.
 */
package com.drarotro.easycapture.core.workflow.output.invoice;

import com.google.inject.Inject;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.ConfigurationFactory;
import com.drarotro.common.utils.DataUtil;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.business.document.utils.DateFormatter;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.output.ForbiddenCharProcess;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.workflow.output.WorkflowOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import play.Logger;

public class OutputFolder implements WorkflowOutput {

    private final DocumentFileDao fsdao;
    private final Configuration conf;
    private final AccountEntryDAO entryDAO;
    private final AppInformationDAO appInformationDAO;
    /**
     * Stylesheet paths are resolved again on each apply call, after "~" expansion, and are also
     * written to the error log when apply fails.
     */
    private String OutputRawXSLPath;
    private String OutputPDFFileNameXSLPath;
    private String OutputXMLFileNameXSLPath;
    /**
     * Separator handed to DataUtil for DECIMAL index values in getInvoice; it is set in apply
     * before the raw XML is built.
     */
    private char DecimalSeparator;

    /**
     * The injected conf supplies only DateFormat for getInvoice; the output settings come from the
     * separate configuration that apply loads itself.
     */
    @Inject
    public OutputFolder(DocumentFileDao fsdao, Configuration conf, AccountEntryDAO entryDAO, AppInformationDAO appInformationDAO) {
        this.fsdao = fsdao;
        this.conf = conf;
        this.entryDAO = entryDAO;
        this.appInformationDAO = appInformationDAO;
    }

    /**
     * Returns true with state SENT when a non-empty PDF or XML destination path was produced, and
     * false with state FAILED otherwise. Every exception raised in the body, including those from
     * the transforms and file writes, is caught, logged with the three resolved paths, and
     * reported as FAILED.
     */
    @Override
    public boolean apply(DocumentBean bean) throws InterruptedException, ExecutionException, TimeoutException {
        try {
            // Loading the configuration on each call means edits to the output configuration apply
            // to the next document handled.
            final Configuration config = ConfigurationFactory.getInstance().getConfWithEnv(ConfigurationFactory.getInstance().getOutputConfFileInClasspath());
            String configDecimalSeparator = config.getString("DecimalSeparator", "");
            
            // An empty or absent DecimalSeparator falls back to the default locale's separator,
            // e.g. ',' under a French default locale or '.' under US English. Otherwise only the
            // first character counts, so a setting of ",." yields ','.
            if (configDecimalSeparator.isEmpty()) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance( Locale.getDefault() );
                DecimalSeparator = df.getDecimalFormatSymbols().getDecimalSeparator();
            } else DecimalSeparator = configDecimalSeparator.charAt(0);
            
            OutputRawXSLPath = config.getString("OutputRawXSLPath");
            // A leading "~" is replaced by the base configuration directory, e.g. "~/xsl/raw.xsl"
            // with base "/etc/app" becomes "/etc/app/xsl/raw.xsl".
            if (OutputRawXSLPath != null && OutputRawXSLPath.startsWith("~")) {
                OutputRawXSLPath = OutputRawXSLPath.replaceFirst("~", ConfigurationFactory.getInstance().getBaseConfigPath().getPath());
            }
            
            // Same "~" expansion as for the raw stylesheet path.
            OutputPDFFileNameXSLPath = config.getString("OutputPDFFileNameXSLPath");
            if (OutputPDFFileNameXSLPath != null && OutputPDFFileNameXSLPath.startsWith("~")) {
                OutputPDFFileNameXSLPath = OutputPDFFileNameXSLPath.replaceFirst("~", ConfigurationFactory.getInstance().getBaseConfigPath().getPath());
            }
            
            // Same "~" expansion again, for the stylesheet that yields the XML destination path.
            OutputXMLFileNameXSLPath = config.getString("OutputXMLFileNameXSLPath");
            if (OutputXMLFileNameXSLPath != null && OutputXMLFileNameXSLPath.startsWith("~")) {
                OutputXMLFileNameXSLPath = OutputXMLFileNameXSLPath.replaceFirst("~", ConfigurationFactory.getInstance().getBaseConfigPath().getPath());
            }
            
            TransformerFactory tFactory = TransformerFactory.newInstance();
            // CreateOutputRaw returns null when building the DOM fails; the PDF branch below
            // replaces a null with "" before transforming it.
            String RAW = CreateOutputRaw(bean);

            String strPdfPath = "";
            String strXmlPath = "";
            
            // The full text output of this stylesheet applied to the raw XML is used as the file
            // path, so the stylesheet must emit only the path, since any surrounding whitespace
            // becomes part of the file name.
            if (OutputPDFFileNameXSLPath != null && !OutputPDFFileNameXSLPath.isEmpty()){
                Transformer transformerToPDFPath = tFactory.newTransformer(new StreamSource(OutputPDFFileNameXSLPath));

                StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                if (RAW == null) {
                    RAW = "";
                }
                if (result != null){       
                    transformerToPDFPath.transform(new StreamSource(new StringReader(RAW)), result);
                }
                if(writer != null) 
                    strPdfPath = writer.toString();

                // Parent directories are created before anything is written to the destination.
                File pdfDestinationFile = new File(strPdfPath);
                if ( pdfDestinationFile != null )
                    pdfDestinationFile.getParentFile().mkdirs();
               
                // The PDF is copied only when the bean has a file id and the DAO returns a file.
                // strPdfPath stays set either way, so the success check at the end still counts
                // it.
                if (bean != null && bean.getFileId() != null) {
                    DocumentFile filePDF = fsdao.getById(bean.getFileId());
                    if (filePDF != null) {
                        // Any file already at the destination is removed before the stored content
                        // is written.
                        pdfDestinationFile.delete();
                        writePDF(filePDF.getContent(), strPdfPath);
                    }
                }
            }

            // The raw XML goes through two transforms here: one gives the destination path, and
            // the optional raw stylesheet gives the content written there.
            if (OutputXMLFileNameXSLPath != null && !OutputXMLFileNameXSLPath.isEmpty()){
                Transformer transformerToXMLpath = tFactory.newTransformer(new StreamSource(OutputXMLFileNameXSLPath));
                
                // Transform RAW into the XML file content
                String stXML;
                // Apply the raw XSL only when a path is configured
                if(OutputRawXSLPath != null && !OutputRawXSLPath.trim().equals(""))
                {
                    // The text output of the raw stylesheet becomes the whole content of the XML
                    // file.
                    Transformer transformerToXMLFile = tFactory.newTransformer(new StreamSource(OutputRawXSLPath));  
                    StringWriter writerXML = new StringWriter();
                    StreamResult resultXML = new StreamResult(writerXML);
                    transformerToXMLFile.transform(new StreamSource(new StringReader(RAW)), resultXML);
                    stXML = writerXML.toString();
                }
                else {
                    // With no raw stylesheet configured, the untransformed raw XML is written as
                    // it is.
                    stXML = RAW; 
                }
                
                //Transform RAW at XML PATH
                StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                        // The destination path is computed from RAW, not from the transformed
                        // content in stXML.
                        transformerToXMLpath.transform(new StreamSource(new StringReader(RAW)), result);
                strXmlPath = writer.toString();
                File xmlDestinationFile = new File(strXmlPath);
                xmlDestinationFile.getParentFile().mkdirs();
                xmlDestinationFile.delete();
                // The content is encoded as UTF-8 and replaces any file that was removed just
                // above.
                PrintWriter outXML = new PrintWriter(strXmlPath, "UTF-8");
                outXML.print(stXML);
                outXML.close();
            }

            // && binds tighter than ||, so this reads as "PDF path non-empty, or XML path
            // non-empty". One destination is enough to report SENT.
            if (strPdfPath != null && !strPdfPath.isEmpty() ||
                    strXmlPath != null && !strXmlPath.isEmpty()) {
                Logger.info("************* The result is in output.out *************");
                if (strPdfPath != null && !strPdfPath.isEmpty()){
                    Logger.info("Destination PDF => " + strPdfPath);
                }
                if (strXmlPath != null && !strXmlPath.isEmpty()){
                    Logger.info("Destination XML => " + strXmlPath);
                }
                // The output channel is recorded as "FOLDER" in both the success and the failure
                // branches.
                bean.setOutput(new DocumentOutput("FOLDER", DocumentOutput.STATE.SENT));
                return true;
            } else {
                bean.setOutput(new DocumentOutput("FOLDER", DocumentOutput.STATE.FAILED));
                return false;
            }

        } catch (Exception t) {
            // Logs the three resolved stylesheet paths because a bad path or stylesheet is a
            // likely cause of a transform failure.
            Logger.error("Error in Outputfolder");
            Logger.error("OutputRawXSLPath: " + OutputRawXSLPath);
            Logger.error("OutputXMLFileNameXSLPath: " + OutputXMLFileNameXSLPath);
            Logger.error("OutputPDFFileNameXSLPath: " + OutputPDFFileNameXSLPath);
            Logger.error("-------------------");
            Logger.error(ExceptionUtils.getStackTrace(t));
            bean.setOutput(new DocumentOutput("FOLDER", DocumentOutput.STATE.FAILED));
            return false;
        }
    }
    
    /**
     * Copies the stream to the file in 1 KB chunks; the input stream is not closed here.
     */
    public void writePDF(final InputStream inputStream, final String path) throws IOException {
        // try-with-resources closes the file stream even if a read or write throws; the caller
        // still owns the input stream.
        try (final OutputStream outputStream = new FileOutputStream(new File(path))) {
            final byte[] bytes = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written. A
            // 2500-byte stream is written as 1024, 1024 and 452 bytes.
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        }
    }
    
    /**
     * Builds a DOM with a single Invoices root holding one Invoice element from getInvoice, then
     * serialises it with an identity transformer. Any exception, including one thrown inside
     * getInvoice, is logged and turned into a null return, which apply has to tolerate.
     */
    public String CreateOutputRaw(DocumentBean bean) {

        Logger.debug("start CreateOutputRaw ----");

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // The root is created with an empty namespace URI, so it serialises as a plain
            // unqualified element.
            Element mainRootElement = doc.createElementNS("", "Invoices");
            doc.appendChild(mainRootElement);

            mainRootElement.appendChild(getInvoice(doc, bean));

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            // Indentation only changes whitespace in the output; the stylesheets in apply receive
            // this indented text.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
            Logger.info("\nXML DOM Created Successfully..");
            return writer.toString();

        } catch (Exception e) {
            Logger.error("Error in CreateOutputRaw");
            Logger.error(e.getMessage());
            Logger.error("-------------------");
            Logger.error(ExceptionUtils.getStackTrace(e));
            return null;
        }

    }

    /**
     * Builds the Invoice element in a fixed order: attributes, Buyer, ThirdPart, Fields,
     * LineItemRows, UserDefinedVariables, Pages, Appendices. The last account entry for the bean
     * feeds the financial period and ledger fields, and the forbidden-character processor cleans
     * the free-text values.
     */
    private Node getInvoice(Document doc, DocumentBean bean) {
        AccountEntry accountEntry = entryDAO.getLastFromDocumentBean(bean.getId());
        ForbiddenCharProcess forbiddenCharProcess = new ForbiddenCharProcess();
        AppInformation appInfo = appInformationDAO.getAppInformation();
        if (appInfo != null) {
            // The application's configured processor replaces the default one; without
            // AppInformation the default instance is used.
            forbiddenCharProcess = appInfo.getForbiddenCharProcess();
        }
        
        Logger.debug("start getInvoice ----");
        //Invoices

        Element invoice = doc.createElement("Invoice");
        Buyer buyer = (Buyer) bean.getDataBean(DataBeanId.Buyer);
        //Invoice
        invoice.setAttribute("SysDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        invoice.setAttribute("UserRemark", "");
        // These attributes carry constant values that do not depend on the bean.
        invoice.setAttribute("Type", "0");
        invoice.setAttribute("EndoserString", bean.getFilename());
        invoice.setAttribute("Currency", "EUR");
        invoice.setAttribute("Status", "64");
        invoice.setAttribute("ProfileName", "Factures");
        invoice.setAttribute("Id", bean.getId());
        // ShortId is the document number as a decimal string.
        invoice.setAttribute("ShortId", String.valueOf(bean.getDocumentNumber()));
        //Buyer
        Element buyerElement = doc.createElement("Buyer");
        // Id and Number both carry the buyer id.
        buyerElement.setAttribute("Id", buyer.getId());
        buyerElement.setAttribute("Number", buyer.getId());
        buyerElement.setAttribute("Name", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getName()));

        Node buyerChild = doc.createElement("MasterData");

        // BUYERID comes first, then one Data element per additional information keyed by its own
        // id, then the fixed list. An additional information whose id matches a fixed name
        // produces two Data elements with that name.
        buyerChild.appendChild(getElement(doc, "Data", "Name", "BUYERID", "Value", buyer.getId()));
        
        if (buyer.getAdditionalInformations() != null) {
            for (AdditionalInformation entry : buyer.getAdditionalInformations()) {
                buyerChild.appendChild(getElement(doc, "Data", "Name", entry.getId(), "Value", forbiddenCharProcess.replaceForbiddenCharWindows(entry.getValue())));
            }
        }
        buyerChild.appendChild(getElement(doc, "Data", "Name", "BUYERNUMBER", "Value", buyer.getId()));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "CORPORATEGROUPID", "Value", "1"));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "NAME1", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getName())));
        // NAME2 repeats the buyer name used for NAME1.
        buyerChild.appendChild(getElement(doc, "Data", "Name", "NAME2", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getName())));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "NAMESUPPLEMENT1", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "NAMESUPPLEMENT2", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "POBOX", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "STREET", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "STREETSUPPLEMENT", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "POSTALCODE", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "CITY", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "COUNTRYCODED", "Value", "FRA"));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "COUNTRYNAME", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "TELEPHONENUMBER", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getPhoneNumber())));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "FAXNUMBER", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getFaxNumber())));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "BLOCKED", "Value", ""));
        buyerChild.appendChild(getElement(doc, "Data", "Name", "VATREGISTRATIONNUMBER", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(buyer.getTvaIntra())));

        buyerElement.appendChild(buyerChild);
        invoice.appendChild(buyerElement);
        //ThirdPart
        Element thirdPartElement = doc.createElement("ThirdPart");
        ThirdPart thirdPart;

        // A stored data bean that is not a ThirdPart is replaced by an empty ThirdPart. In that
        // case the attributes below are still set, using the empty object's values.
        try {
            thirdPart = (ThirdPart) bean.getDataBean(DataBeanId.ThirdPart);
        } catch (ClassCastException e) {
            Logger.warn("Get thirdPart from docbean produce exception. Continue with default thirdPart", e);
            thirdPart = new ThirdPart();
        }

        // When no third part is stored, the ThirdPart element gets no attributes, but its
        // MasterData is still built from an empty ThirdPart.
        if (thirdPart != null) {
            thirdPartElement.setAttribute("Id", thirdPart.getId());
            thirdPartElement.setAttribute("Number", thirdPart.getId());
            thirdPartElement.setAttribute("Name", forbiddenCharProcess.replaceForbiddenCharWindows(thirdPart.getName()));
        } else {
            thirdPart = new ThirdPart();
        }

        Node thirdPartChild = doc.createElement("MasterData");

        thirdPartChild.appendChild(getElement(doc, "Data", "Name", "THIRDPARTID", "Value", thirdPart.getId()));
        thirdPartChild.appendChild(getElement(doc, "Data", "Name", "THIRDPARTNUMBER", "Value", thirdPart.getId()));
        // Here CORPORATEGROUPID carries the third-party name, whereas the buyer block uses the
        // constant "1".
        thirdPartChild.appendChild(getElement(doc, "Data", "Name", "CORPORATEGROUPID", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(thirdPart.getName())));
        thirdPartChild.appendChild(getElement(doc, "Data", "Name", "NAME1", "Value", forbiddenCharProcess.replaceForbiddenCharWindows(thirdPart.getName())));
        if(thirdPart.getValues() != null){
            for(ValueInfo value : thirdPart.getValues()){
                // Values with a null or empty id are skipped. Ids are upper-cased and then
                // trimmed, so " iban " becomes "IBAN".
                if(value.getId() != null && !value.getId().isEmpty()){
                    thirdPartChild.appendChild(getElement(doc, "Data", "Name", value.getId().toUpperCase().trim(), "Value", forbiddenCharProcess.replaceForbiddenCharWindows(value.getValue())));
                }
            }
        }

        thirdPartElement.appendChild(thirdPartChild);
        invoice.appendChild(thirdPartElement);

        //Fields
        Element Fields = doc.createElement("Fields");

        FlatDocumentIndexes detection = (FlatDocumentIndexes) bean.getDataBean(DataBeanId.FlatDocumentIndexes);

        // Maps index type names to the codes written in each Field's Type attribute.
        Map<String, String> types = new HashMap<>();
        types.put("VARCHAR", "0");
        types.put("DECIMAL", "1");
        types.put("DATE", "2");

        // The output date format comes from the injected conf and defaults to dd/MM/yyyy.
        String outFormat = conf.getString("DateFormat", "dd/MM/yyyy");
        for (IndexInfo indexInfo : detection.getIndexInfos()) {
            String value = indexInfo.getValue().getText();
            String indexID = indexInfo.getId();
            // Units after the first get a suffix one less than their unit number: unit 1 of
            // "TOTAL" stays "TOTAL", while unit 3 becomes "TOTAL_2".
            if (indexInfo.getIdUnit() > 1) {
                indexID = indexID + "_" + (indexInfo.getIdUnit() - 1);
            }
            switch (indexInfo.getDocIndexType()) {
                case DECIMAL:
                    // Amount text is passed to DataUtil together with the separator resolved in
                    // apply.
                    value = DataUtil.parseStringAmount(value, DecimalSeparator);
                    break;
                case DATE:
                    try {
                        // Dates are read as dd/MM/yyyy with the French locale and rewritten in
                        // outFormat. On a ParseException, value keeps the original text and only
                        // an error is logged.
                        value = DateFormatter.FormatDate(value, Locale.FRENCH, "dd/MM/yyyy", outFormat);
                    } catch (ParseException e) {
                        Logger.error("Impossible to parse date with format: " + outFormat);
                    }
                    break;
                case VARCHAR:
                    value = forbiddenCharProcess.replaceForbiddenCharWindows(value);
                    break;
                // Any other type leaves the value unchanged.
                default:
            }
            // Each index becomes one Field with Status "2", the index name, the processed value
            // and the suffixed id as SubTypeName.
            Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get(indexInfo.getDocIndexType().name()), "Status", "2", "Name", indexInfo.getName(), "Value", value, "SubTypeName", indexID));
        }

        // ID_DMS_VARIABLE is always emitted; its value is empty when the bean has no DMS output or
        // no DMS document id.
        String idDMS = "";
        if (bean.getDMSOutput() != null && bean.getDMSOutput().getIdDMSDocument() != null) {
            idDMS = bean.getDMSOutput().getIdDMSDocument();
        }
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("VARCHAR"), "Status", "2", "Name", "ID_DMS_VARIABLE", "Value", idDMS, "SubTypeName", "ID_DMS_VARIABLE"));

        String valueFINANCIAL_PERIOD_STARTDATE = "";
        String valueFINANCIAL_PERIOD_ENDDATE = "";

        // Period dates are formatted with the same outFormat as the index dates; setLenient
        // affects only parsing, not this formatting.
        SimpleDateFormat toFormat = new SimpleDateFormat(outFormat);
        toFormat.setLenient(false);

        // Each period date stays empty when there is no account entry, no financial period, or no
        // such date.
        if (accountEntry != null && accountEntry.getFinancialPeriod() != null) {
            if (accountEntry.getFinancialPeriod().getEndDate() != null) {
                valueFINANCIAL_PERIOD_ENDDATE = toFormat.format(accountEntry.getFinancialPeriod().getEndDate());
            }
            if (accountEntry.getFinancialPeriod().getStartDate() != null) {
                valueFINANCIAL_PERIOD_STARTDATE = toFormat.format(accountEntry.getFinancialPeriod().getStartDate());
            }
        }
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("DATE"), "Status", "2", "Name", "FINANCIAL_PERIOD_STARTDATE", "Value", valueFINANCIAL_PERIOD_STARTDATE, "SubTypeName", "FINANCIAL_PERIOD_STARTDATE"));
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("DATE"), "Status", "2", "Name", "FINANCIAL_PERIOD_ENDDATE", "Value", valueFINANCIAL_PERIOD_ENDDATE, "SubTypeName", "FINANCIAL_PERIOD_ENDDATE"));

        String valueNAME_LEDGER = "";
        String valueTYPE_LEDGER = "";
        // Both ledger fields stay empty unless an account entry with a ledger exists.
        if (accountEntry != null && accountEntry.getLedger() != null) {
            valueNAME_LEDGER = forbiddenCharProcess.replaceForbiddenCharWindows(accountEntry.getLedger().getName());
            valueTYPE_LEDGER = forbiddenCharProcess.replaceForbiddenCharWindows(accountEntry.getLedger().getLedgerType().toString());
        }
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("VARCHAR"), "Status", "2", "Name", "LEDGER_NAME", "Value", valueNAME_LEDGER, "SubTypeName", "LEDGER_NAME"));
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("VARCHAR"), "Status", "2", "Name", "LEDGER_TYPE", "Value", valueTYPE_LEDGER, "SubTypeName", "LEDGER_TYPE"));
        // DOCUMENT_TYPE holds the enum constant name of the bean's document type.
        Fields.appendChild(getElementDetails(doc, "Field", "Type", types.get("VARCHAR"), "Status", "2", "Name", "DOCUMENT_TYPE", "Value", bean.getDocumentType().name(), "SubTypeName", "DOCUMENT_TYPE"));

        invoice.appendChild(Fields);
        //LineItemRows
        Element LineItemRows = doc.createElement("LineItemRows");
        // LineItemRows, UserDefinedVariables and Appendices are emitted empty with a Count of "0".
        LineItemRows.setAttribute("Count", "0");
        invoice.appendChild(LineItemRows);
        //UserDefinedVariables
        Element UserDefinedVariables = doc.createElement("UserDefinedVariables");
        UserDefinedVariables.setAttribute("Count", "0");
        invoice.appendChild(UserDefinedVariables);
        //Pages
        Element Pages = doc.createElement("Pages");
        // Count reflects the bean's page count, but only one Page child with Number "1" is
        // written, so a 3-page document gives Count "3" and a single Page.
        Pages.setAttribute("Count", String.valueOf(bean.getNbPage()));
        Element Page = doc.createElement("Page");
        Page.setAttribute("Number", "1");
        Page.setAttribute("FileName", bean.getFilename());
        Pages.appendChild(Page);
        invoice.appendChild(Pages);
        //Appendices
        Element Appendices = doc.createElement("Appendices");
        Appendices.setAttribute("Count", "0");
        invoice.appendChild(Appendices);

        return invoice;
    }

    /**
     * Creates an element with exactly two attributes, set in argument order.
     */
    private Element getElement(Document doc, String elementName, String key1, String value1, String key2, String value2) {
        Element data = doc.createElement(elementName);
        data.setAttribute(key1, value1);
        data.setAttribute(key2, value2);
        return data;
    }

    /**
     * Creates an element with five attributes, set in argument order. getInvoice uses it for every
     * Field entry.
     */
    private Element getElementDetails(Document doc, String elementName, String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5) {
        Element data = doc.createElement(elementName);
        data.setAttribute(key1, value1);
        data.setAttribute(key2, value2);
        data.setAttribute(key3, value3);
        data.setAttribute(key4, value4);
        data.setAttribute(key5, value5);
        return data;
    }

}
