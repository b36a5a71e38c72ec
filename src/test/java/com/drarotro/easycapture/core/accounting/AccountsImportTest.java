package com.drarotro.easycapture.core.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportBDDSQL;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportTxtCSV;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImportXML;

import play.libs.Json;

/**
 * The same chart of accounts read from a CSV file, an XML file and an SQL table.
 */
public class AccountsImportTest {

    private static final List<String> EXPECTED = Arrays.asList(
            "401DUPONT|Dupont SA|SUPPLIER", "445660|VAT|GENERAL", "606100|Supplies|GENERAL");

    private static List<String> flat(List<Account> accounts) {
        return accounts.stream().map(a -> a.getNumber() + "|" + a.getLabel() + "|" + a.getType()).sorted().collect(Collectors.toList());
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void csvSkipsHeaderAndLinesWithoutNumber() throws Exception {
        AccountsTemplateImportTxtCSV csv = new AccountsTemplateImportTxtCSV();
        csv.setTypeColumn(2);
        String file = "number;label;type\n401DUPONT;\"Dupont SA\";SUPPLIER\n606100;Supplies;GENERAL\n;no number;GENERAL\n445660 ; VAT ;GENERAL\n";
        assertEquals(EXPECTED, flat(csv.readAccounts(stream(file))));
    }

    @Test
    public void xmlReadsAttributesAndChildElements() throws Exception {
        AccountsTemplateImportXML xml = new AccountsTemplateImportXML();
        String file = "<accounts>"
                + "<account number=\"401DUPONT\" type=\"SUPPLIER\"><label>Dupont SA</label></account>"
                + "<account><number>606100</number><label>Supplies</label><type>GENERAL</type></account>"
                + "<account><number>445660</number><label>VAT</label><type>GENERAL</type></account>"
                + "<account><label>no number</label></account>"
                + "</accounts>";
        assertEquals(EXPECTED, flat(xml.readAccounts(stream(file))));
    }

    @Test
    public void sqlTemplateFromJsonReadsTheQueryRows() throws Exception {
        String url = "jdbc:h2:mem:chart;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE plan(num VARCHAR(20), lib VARCHAR(50), kind VARCHAR(20), buyer VARCHAR(10))");
            PreparedStatement insert = c.prepareStatement("INSERT INTO plan VALUES (?, ?, ?, ?)");
            String[][] rows = {{"401DUPONT", "Dupont SA", "SUPPLIER", "B1"}, {"606100", "Supplies", "GENERAL", "B1"},
                    {"445660", "VAT", "GENERAL", "B1"}, {"999999", "Other buyer", "GENERAL", "B2"}};
            for (String[] row : rows) {
                for (int i = 0; i < row.length; i++) insert.setString(i + 1, row[i]);
                insert.executeUpdate();
            }
        }
        // Request bodies carry the kind of template in "type"
        AccountsTemplateImport template = Json.fromJson(Json.parse("{\"type\":\"AccountsTemplateImportBDDSQL\",\"name\":\"erp\","
                + "\"connectionString\":\"" + url + "\",\"login\":\"sa\",\"password\":\"\","
                + "\"query\":\"SELECT num, lib, kind FROM plan WHERE buyer = 'B1'\","
                + "\"numberColumn\":\"num\",\"labelColumn\":\"lib\",\"typeColumn\":\"kind\"}"), AccountsTemplateImport.class);
        assertTrue(template instanceof AccountsTemplateImportBDDSQL);
        assertEquals(EXPECTED, flat(template.readAccounts(null)));
    }
}
