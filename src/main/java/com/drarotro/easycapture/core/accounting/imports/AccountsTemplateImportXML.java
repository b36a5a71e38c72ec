package com.drarotro.easycapture.core.accounting.imports;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.drarotro.easycapture.core.accounting.accounts.Account;

/**
 * Accounts from an XML file: one element named accountTag per account; each value is read from an
 * attribute or, failing that, a child element of the given name.
 */
public class AccountsTemplateImportXML extends AccountsTemplateImport {

    private String accountTag = "account";
    private String numberTag = "number";
    private String labelTag = "label";
    private String typeTag = "type";

    public AccountsTemplateImportXML() {
    }

    @Override
    public List<Account> readAccounts(InputStream source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList nodes = factory.newDocumentBuilder().parse(source).getElementsByTagName(accountTag);
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            Account account = toAccount(value(element, numberTag), value(element, labelTag), value(element, typeTag));
            if (account != null) accounts.add(account);
        }
        return accounts;
    }

    private static String value(Element element, String name) {
        if (name == null || name.isEmpty()) return null;
        if (element.hasAttribute(name)) return element.getAttribute(name);
        NodeList children = element.getElementsByTagName(name);
        return children.getLength() > 0 ? children.item(0).getTextContent() : null;
    }

    public String getAccountTag() {
        return accountTag;
    }

    public void setAccountTag(String accountTag) {
        this.accountTag = accountTag;
    }

    public String getNumberTag() {
        return numberTag;
    }

    public void setNumberTag(String numberTag) {
        this.numberTag = numberTag;
    }

    public String getLabelTag() {
        return labelTag;
    }

    public void setLabelTag(String labelTag) {
        this.labelTag = labelTag;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }
}
